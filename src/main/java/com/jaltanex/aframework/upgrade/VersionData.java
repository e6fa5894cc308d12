/*
 * Holds one version record that xUtils maps to the versionInfo table. Each setter returns this, so
 * a record can be built in one chained expression. getVersionName prefers filever and otherwise
 * builds a name from version. sortVerList orders a list by version read as an integer.
 */
package com.jaltanex.aframework.upgrade;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "versionInfo")
public class VersionData implements Serializable{
    /**
     * Primary key column; isId = true makes xUtils use it as the row id.
     */
    @Column(name = "id", isId = true)private int id;
    /**
     * Must hold a base-10 integer string for sortVerList, which reads it with Integer.parseInt.
     */
    @Column(name = "version")private String version;  //版本号
    @Column(name = "filever")private String filever;  //软件版本号
    @Column(name = "ossPath")private String ossPath;  //固件ossPath
    @Column(name = "localPath")private String localPath;  //下载后存储的本地路径
    @Column(name = "verDesc")private String verDesc;  //版本描述
    @Column(name = "isPublish")private int isPublish;  //是否发布 1-正式版本，0-测试版本
    @Column(name = "date")private String verDate;  //软件发布日期
    @Column(name = "size")private String filesize;  //文件大小
    private boolean isCloud;
    private int isDifference;//是否有差分包



    public int getId(){ return id; }
    public VersionData setId(int id){ this.id = id; return this; }

    public String getVersion(){ return version; }
    public VersionData setVersion(String version){ this.version = version; return this; }

    public String getOssPath(){ return ossPath; }
    public VersionData setOssPath(String ossPath){ this.ossPath = ossPath; return this; }

    public String getLocalPath() {
        return localPath;
    }

    public VersionData setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public String getVerDesc(){ return verDesc; }
    public VersionData setVerDesc(String verDesc){ this.verDesc = verDesc; return this; }

    public int getIsPublish(){ return isPublish; }
    public VersionData setIsPublish(int isPublish){ this.isPublish = isPublish; return this; }

    public String getVerDate(){ return verDate; }
    public VersionData setVerDate(String verDate){ this.verDate = verDate; return this; }

    public String getFilesize(){ return filesize; }
    public VersionData setFilesize(String filesize){ this.filesize = filesize; return this; }

    public boolean getCloud(){ return isCloud; }


    public VersionData setCloud(boolean cloud){ isCloud = cloud; return this; }

    public int getIsDifference() {
        return isDifference;
    }

    public VersionData setIsDifference(int isDifference) {
        this.isDifference = isDifference;
        return this;
    }

    /**
     * Any positive isDifference counts as having a diff package; 0 and negative values give false.
     */
    public boolean isDiff(){
        return getIsDifference()>0;
    }

    public String getFilever(){ return filever; }
    /**
     * Returns filever when it is non-null and non-empty; otherwise it builds a name from version,
     * e.g. version "3" gives "V3.0".
     */
    public String getVersionName(){ return !TextUtils.isEmpty(filever)?filever:"V"+version+".0"; }
    public VersionData setFilever(String filever){ this.filever = filever; return this; }

    /**
     * Sorts the given list in place in ascending numeric order, so the list must be modifiable.
     * For example "10", "9", "2" end as "2", "9", "10", where a string sort would give "10", "2",
     * "9". Equal versions keep their relative order because Collections.sort is stable.
     */
    public static void sortVerList(List<VersionData> versionDataList){
        Comparator<VersionData> versionSorter = new Comparator<VersionData>(){
            public int compare(VersionData o1, VersionData o2) {
                // A null or non-integer version makes parseInt throw NumberFormatException, which
                // escapes sortVerList.
                int o1Ver = Integer.parseInt(o1.getVersion());
                int o2Ver = Integer.parseInt(o2.getVersion());
                // Comparing explicitly instead of subtracting keeps the sign correct for any pair
                // of int values.
                return o1Ver>o2Ver ? 1 : o1Ver<o2Ver ? -1 : 0;
            }
        };
        Collections.sort(versionDataList, versionSorter);
    }

    @Override
    public String toString() {
        // Builds an indented multi-line dump for logs, with string values wrapped in double
        // quotes.
        return "\n    VersionData{" +
                "\n        id=" + id +
                "\n        isDifference=" + isDifference +
                "\n        version=\"" + version + '"' +
                "\n        filever=\"" + filever + '"' +
                "\n        ossPath=\"" + ossPath + '"' +
                "\n        localPath=\"" + localPath + '"' +
                "\n        isPublish=" + isPublish +
                "\n        verDate=\"" + verDate + '"' +
                "\n        filesize=\"" + filesize + '"' +
                "\n        isCloud=" + isCloud +
                "\n    }VersionData\n";
    }
}
