/*
 * Holds a JSON response (message, token, success flag and a list of VersionData) and, through
 * static helpers, manages version files under a data directory set by setDataPath. setDataPath
 * must be called first: getDataFile builds a File from that path, and a null path throws from the
 * File constructor. The version file is read as XML with a single Version element; if that fails,
 * it is read as a short plain integer, and if that fails too, a fallback with code -1 is returned.
 * A separate JSON file stores the version info and is always deleted before it is rewritten.
 */
package com.jaltanex.aframework.upgrade;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.VehicleVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class AdasPkgVersion implements Serializable {

    private String msg;
    private String token;
    private boolean success;
    private List<VersionData> data;


    public String getMsg() {
        return msg;
    }

    /**
     * The setters return this, so calls can be chained.
     */
    public AdasPkgVersion setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getToken() {
        return token;
    }

    public AdasPkgVersion setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public AdasPkgVersion setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public List<VersionData> getData() {
        return data;
    }

    public AdasPkgVersion setData(List<VersionData> data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    AdasPkgVersion{\n        " +
                "msg=\"" + msg + "\"\n        " +
                "token=\"" + token + "\"\n        " +
                "success=" + success + "\n        " +
                "data=" + data +
                "\n    }" +
                "AdasPkgVersion\n";
    }


    /**
     * These names are relative to the directory returned by getDataFile.
     */
    private static final String SERVICE_DATA_PATH = "service_data/";
    private static final String VERSION_FILE_NAME = ".data.version";
    private static final String VERSION_INFO_FILE_NAME = ".data.verInfo";


    public static File getVersionFile() {
        return new File(getDataFile(), VERSION_FILE_NAME);
    }

    public static File getVersionInfoFile() {
        return new File(getDataFile(), VERSION_INFO_FILE_NAME);
    }

    public static File getServiceDataFile() {
        return getServiceDataFile(null);
    }
    /**
     * A null or empty name falls back to the default service_data/ folder.
     */
    public static File getServiceDataFile(String definedName) {
        return new File(getDataFile(),
                TextUtils.isEmpty(definedName)?SERVICE_DATA_PATH:definedName);

    }


    /**
     * Reads the whole version-info file in one read, sized by available(), and parses it as UTF-8
     * JSON. A missing, empty or unparsable file gives null.
     */
    public static VersionData getVerInfo()
    {

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getVersionInfoFile());
            int available = fis.available();
            if (available > 0) {
                byte[] data = new byte[available];
                int read = fis.read(data);
                if (read > 0) {
                    String content = new String(data, "utf-8");
                    return JSON.parseObject(content, VersionData.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(fis);
        }
        return null;
    }




    /**
     * Deletes the old file first and then writes the new JSON.
     */
    public static void setVerInfo(VersionData data)
    {
        deleteVersionInfoFile();
        FileTools.writeStringToFile(JSON.toJSONString(data),getVersionInfoFile());
    }

    public static String getVersionFromFile()
    {
        VersionVer versionVer = getVersionVerFromFile();
        // getVersionVerFromFile never returns null, so when no version can be read this gives the
        // fallback's empty name.
        return versionVer!=null?versionVer.getName():null;
    }


    /**
     * 获取数据版本
     * @return 版本号
     */
    private static VersionVer getFileVersion(){
        //优先获取新版本
        VersionVer versionVer = getVersionVer();
        if (versionVer == null){
            //新版本不存在时获取旧版本
            versionVer = getFileVersionOld();
        }
        return versionVer;
    }


    /**
     * 获取旧格式的数据版本
     * @return 版本号
     */
    private static VersionVer getFileVersionOld(){
        VersionVer versionVer = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getVersionFile());
            int available = fis.available();
            // A legacy file holds only a short integer, so anything longer than 20 bytes is
            // rejected as not legacy.
            if(available>20){
                return null;
            }
            byte[] data = new byte[available];
            int read = fis.read(data);
            if(read>0){
                versionVer = new VersionVer();
                // Decodes with the default charset. A value such as "12" gives code 12 and, when
                // no name is set, the name "V12.0"; whitespace or other text makes parseInt throw,
                // and the result is null.
                versionVer.setCode(Integer.parseInt(new String(data)));
                if(TextUtils.isEmpty(versionVer.getName())){
                    versionVer.setName("V" + versionVer.getCode() + ".0");
                }
            }
        }catch (Exception e){
            versionVer = null;
            SLog.d("getFileVersion error: " + SLog.parseException(e));
        }finally {
            FcarCommon.closeIO(fis);
        }

        return versionVer;
    }

    /**
     * 获取文件中对应的版本信息
     * @return 版本信息
     */
    public static VersionVer getVersionVerFromFile(){
        VersionVer versionVer = getFileVersion();
        if (versionVer == null){
            // The fallback when neither format can be read: code -1 with an empty name.
            versionVer = new VersionVer().setCode(-1).setName("");
        }
        return versionVer;
    }

    /**
     * Pull-parses the version file and stops at the first Version start tag. A missing file,
     * malformed XML or a bad code attribute all give null, which sends getFileVersion to the
     * legacy reader.
     */
    private static VersionVer getVersionVer() {
        VersionVer versionVer = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getVersionFile());

            org.xmlpull.v1.XmlPullParserFactory factory = org.xmlpull.v1.XmlPullParserFactory.newInstance();
            org.xmlpull.v1.XmlPullParser parser = factory.newPullParser();
            parser.setInput(fis, "UTF-8");
            int type;
            while (true) {
                type = parser.getEventType();
                if (type ==org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (type ==org.xmlpull.v1.XmlPullParser.START_TAG) {
                    if (parser.getName().equals(VER_TAG)) {
                        versionVer = parseVer(parser);
                        break;
                    }
                }
                parser.next();
            }
        } catch (Exception e) {
            versionVer = null;
        } finally {
            FcarCommon.closeIO(fis);
        }
        return versionVer;
    }

    private static final String VER_TAG = "Version";
    private static final String VER_CODE = "code";
    private static final String VER_NAME = "name";
    private static final String VER_ENCRYPT = "encrypt";


    /**
     * Reads code, name and encrypt from the tag's attributes and ignores any others. A non-numeric
     * code throws out of this method and is caught by getVersionVer.
     */
    private static VersionVer parseVer(org.xmlpull.v1.XmlPullParser parser) {
        VersionVer versionVer = new VersionVer();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            switch (parser.getAttributeName(i)) {
                case VER_CODE:
                    versionVer.setCode(Integer.parseInt(parser.getAttributeValue(i)));
                    break;
                case VER_NAME:
                    versionVer.setName(parser.getAttributeValue(i));
                    break;
                case VER_ENCRYPT:
                    try {
                        versionVer.setEncrypt(Boolean.parseBoolean(parser.getAttributeValue(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return versionVer;
    }


    public static String getEcuVersionName(String tableName, String ecuId) {
        return String.format("%s", getVersionFromFile());
    }

    public static String getVersionFileContent(String verCode, String verName) {
        // encrypt defaults to true.
        return getVersionFileContent(verCode, verName, true);
    }


    /**
     * Produces the XML that getVersionVer reads back. For example, ("3", "V3.0") gives <Version
     * code="3" name="V3.0" encrypt="true"/>.
     */
    public static String getVersionFileContent(String verCode, String verName, boolean encrypt) {
        return String.format(Locale.getDefault(),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                        "<Version code=\"%s\" name=\"%s\" encrypt=\"%s\"/>",
                verCode, verName,String.valueOf(encrypt));
    }

    public synchronized static void deleteVersionFile() {
        FileTools.delete(getVersionFile());
    }

    public synchronized static void deleteVersionInfoFile() {
        FileTools.delete(getVersionInfoFile());
    }


    /**
     * Delete and write run under the class lock, as do the other synchronized helpers. The nested
     * delete call takes the same lock again, which Java allows.
     */
    public synchronized static void writeVersionFile(String content) {
        deleteVersionFile();
        FileTools.writeStringToFile(content, getVersionFile());
    }


    /**
     * Process-wide setting that every path helper reads.
     */
    private static String dataPath;



    public static String getDataPath() {


        return getDataFile().getAbsolutePath();


    }

    public static void setDataPath(String dataPath) {
        AdasPkgVersion.dataPath = dataPath;
    }

    public static File getDataFile() {
        return new File(dataPath);
    }

    /**
     * 是否是ADAS诊断
     */
    public static boolean isAdasDiag(VehicleVersion vehicleVersion)
    {
        try {
            // Vehicle data counts as ADAS data when its version path lies under the data
            // directory. Any exception, such as a null path, gives false.
            return vehicleVersion.getVersionPath().startsWith(AdasPkgVersion.getDataPath());
        }catch (Exception e)
        {

        }

        return false;
    }

    public static int genIntVer(String verNum)
    {
        int iver = -1;
        try {
            // Strips one leading V or v. For example, "V12" and "12" both give 12, while "V1.2" or
            // null give -1.
            iver = Integer.parseInt(verNum.startsWith("V")||verNum.startsWith("v")?
                    verNum.substring(1):verNum);
        }catch (Exception e)
        {

        }

        return iver;
    }

}
