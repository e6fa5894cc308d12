/*
 * A database-mapped vehicle model entry (table car_kind) that holds its classic, group and display
 * fields and finds its installed version directories on disk. Version lookups resolve path against
 * the internal or the external car database root. They list the subdirectories that hold data for
 * the item's language and turn each one into a VehicleVersion seeded with this car's fields.
 * getVersionList merges internal and external results and sorts them by parsed version value,
 * highest first. The object also travels between components as a Parcelable, and equality and
 * hashing depend only on carId.
 */
package com.jaltanex.aframework.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.upgrade.Http;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "car_kind")
public class VehicleCar extends LangItem implements Parcelable {
    /**
     * An icon URL starting with this prefix is kept as is; any other non-null value is treated as
     * a path relative to the OSS download domain.
     */
    private static final String HTTP_URL_HEAD = "http";
    @Column(name = "classic_name")
    private String classicName;
    @Column(name = "classic_id")
    private String classicId;
    @Column(name = "group_name")
    private String groupName;
    @Column(name = "group_id")
    private String groupId;
    @Column(name = "car_id")
    private String carId;
    @Column(name = "name")
    private String carName;
    @Column(name = "func")
    private String func;
    @Column(name = "pinyin_head")
    public String firstPinYin;
    @Column(name = "pinyin")
    public String pinyin;
    @Column(name = "log")
    private String log;
    @Column(name = "icon")
    private String icon;
    @Column(isId = true, name = "id")
    private int id;
    @Column(name = "icon_url")
    private String iconUrl;
    /**
     * Relative directory of this car; getWholePath and getExWholePath resolve it against the
     * internal and external car database roots.
     */
    @Column(name = "path")
    private String path;
    @Column(name = "icon_type")
    private String iconType;

    /**
     * Rebuilds a car through the Parcel constructor, so it yields only the fields that
     * writeToParcel writes.
     */
    public static final Creator<VehicleCar> CREATOR = new Creator<VehicleCar>() {
        @Override
        public VehicleCar createFromParcel(Parcel in) {
            return new VehicleCar(in);
        }

        @Override
        public VehicleCar[] newArray(int size) {
            return new VehicleCar[size];
        }
    };

    public String getClassicName() {
        return classicName;
    }

    protected void setClassicName(String classicName) {
        this.classicName = classicName;
    }

    public String getClassicId() {
        return classicId;
    }

    public void setClassicId(String classicId) {
        this.classicId = classicId;
    }

    public String getGroupName() {
        return groupName;
    }

    protected void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    protected void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    protected void setCarName(String carName) {
        this.carName = carName;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public VehicleCar setPinyin(String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public VehicleCar setIconUrl(String iconUrl) {
        if (iconUrl != null && !iconUrl.startsWith(HTTP_URL_HEAD)) {
            while (iconUrl.startsWith(PATH_LEVEL)) {
                iconUrl = iconUrl.substring(PATH_LEVEL.length());
            }
            this.iconUrl = Http.getOssDownloadDomain() + iconUrl;
        } else {
            this.iconUrl = iconUrl;
        }
        return this;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Joins the internal car database root with path; the external variant below does the same
     * against the external root.
     */
    public String getWholePath() {
        return new File(GlobalVer.getCardbPath(), path).getAbsolutePath();
    }

    public String getExWholePath() {
        return new File(GlobalVer.getEXCarDBPath(), path).getAbsolutePath();
    }

    public List<VehicleVersion> getVersionList() {
        return getVersionList(false);
    }

    /**
     * Native versions come first, and external ones are appended only when GlobalVer.ExistSDCard()
     * returns 2. The merged list is then sorted, so callers never see the two sources grouped.
     */
    public List<VehicleVersion> getVersionList(boolean containsCompatibleLang) {
        List<VehicleVersion> versionList = getNativeVersionList(containsCompatibleLang);
        if (GlobalVer.ExistSDCard() == 2 && versionList != null) {
            versionList.addAll(getSDCardVersionList(containsCompatibleLang));
        }
        sortVersion(versionList);
        return versionList;
    }

    public List<VehicleVersion> getSDCardVersionList() {
        return getSDCardVersionList(true);
    }

    public List<VehicleVersion> getSDCardVersionList(boolean containsCompatibleLang) {
        return getVersionList(getExWholePath(), containsCompatibleLang);
    }

    public List<VehicleVersion> getNativeVersionList() {
        return getNativeVersionList(true);
    }

    public List<VehicleVersion> getNativeVersionListLanguage() {
        return getVersionListLanguage(getWholePath());
    }

    /**
     * Copies this car's identity, naming, func, log and tryout fields into a fresh VehicleVersion;
     * each caller then adds the path, name and language of one version directory.
     */
    private VehicleVersion createBaseVersion() {
        VehicleVersion version = new VehicleVersion();
        version.setClassicId(classicId);
        version.setClassicName(classicName);
        version.setGroupId(groupId);
        version.setGroupName(groupName);
        version.setCarId(carId);
        version.setCarName(carName);
        version.setFunc(func);
        version.setLog(log);
        version.setTryout(tryout);
        return version;
    }

    /**
     * Unlike the language-aware lookup, this sets versionPath to the car directory itself and sets
     * neither carPath nor primaryLang.
     */
    private List<VehicleVersion> getVersionListLanguage(final String path) {
        List<VehicleVersion> versionList = new ArrayList<>();
        File carFile = new File(path);
        // The filter tests data.cn and data.test inside the car directory, not inside each entry,
        // so it accepts either every entry or none.
        File[] verList = carFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                File data = new File(path + "/" + "data.cn");
                File testFlag = new File(path + "/" + "data.test");
                if (testFlag.exists() || data.exists()) {
                    return true;
                }
                return false;
            }
        });
        if (verList != null) {
            for (File verFile : verList) {
                VehicleVersion version = createBaseVersion();
                version.setVersionPath(path);
                version.setVersionName(verFile.getName());
                versionList.add(version);
            }
        }
        return versionList;
    }

    public List<VehicleVersion> getNativeVersionList(boolean containsCompatibleLang) {
        return getVersionList(getWholePath(), containsCompatibleLang);
    }

    /**
     * Looks up versions in the car's own language first. Only when that finds nothing and
     * containsCompatibleLang is true does it repeat the scan with the channel's compatible
     * language.
     */
    private List<VehicleVersion> getVersionList(String path, boolean containsCompatibleLang) {
        String lang = getCarLang();
        List<VehicleVersion> vehicleVersions = getVersionList(path, lang);
        if (containsCompatibleLang && vehicleVersions.isEmpty()) {
            String compatibleLang = FcarApplication.getChannelInfo().getCompatibleLang(lang);
            vehicleVersions = getVersionList(path, compatibleLang);
        }
        return vehicleVersions;
    }

    /**
     * Uses the language stored on the item and falls back to the app's current language when it is
     * null or empty.
     */
    private String getCarLang() {
        String lang = getLang();
        if (lang == null || lang.isEmpty()) {
            lang = GlobalVer.getCurrLang();
        }
        return lang;
    }

    private List<VehicleVersion> getVersionList(String path, String lang) {
        List<VehicleVersion> versionList = new ArrayList<>();
        // An empty path or language yields an empty list rather than a scan, so callers can always
        // call isEmpty on the result.
        if (strEmpty(path) || strEmpty(lang)) {
            return versionList;
        }
        // listFiles returns null when the path is not a readable directory, and that case also
        // leaves the list empty.
        File[] verList = new File(path).listFiles(new VersionFilter(lang));
        if (verList != null) {
            for (File verFile : verList) {
                VehicleVersion version = createBaseVersion();
                // carPath holds the relative car path, while versionPath holds the absolute path
                // of the version directory just found.
                version.setCarPath(this.path);
                version.setVersionPath(verFile.getAbsolutePath());
                version.setVersionName(verFile.getName());
                version.setPrimaryLang(lang);
                versionList.add(version);
            }
        }
        return versionList;
    }

    /**
     * A null list is left as it is; otherwise the list is sorted in place.
     */
    private void sortVersion(List<VehicleVersion> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<VehicleVersion>() {
                @Override
                public int compare(VehicleVersion o1, VehicleVersion o2) {
                    String ver1 = o1.getVersionName();
                    String ver2 = o2.getVersionName();
                    // The arguments are swapped (ver2 before ver1), so the order is descending: a
                    // version whose value is 2.1 sorts ahead of one whose value is 1.9.
                    return Float.compare(VehicleVersion.getVersionFloat(ver2), VehicleVersion.getVersionFloat(ver1));
                }
            });
        }
    }

    /**
     * Two cars are equal when they are the same class and share a carId; a null carId on this
     * object throws NullPointerException here and in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VehicleCar that = (VehicleCar) o;

        return carId.equals(that.carId);

    }

    @Override
    public int hashCode() {
        return carId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field by field. iconUrl, pinyin,
     * firstPinYin and id are not written, so they are null or 0 after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classicName);
        dest.writeString(this.classicId);
        dest.writeString(this.groupName);
        dest.writeString(this.groupId);
        dest.writeString(this.carId);
        dest.writeString(this.carName);
        dest.writeString(this.func);
        dest.writeString(this.log);
        dest.writeString(this.icon);
        dest.writeString(this.path);
        dest.writeString(this.iconType);
        // A Parcel has no boolean writer here, so tryout travels as 1 or 0 and is read back as
        // true when greater than 0.
        dest.writeInt(this.tryout ? 1 : 0);
    }

    public VehicleCar() {
    }

    protected VehicleCar(Parcel in) {
        this.classicName = in.readString();
        this.classicId = in.readString();
        this.groupName = in.readString();
        this.groupId = in.readString();
        this.carId = in.readString();
        this.carName = in.readString();
        this.func = in.readString();
        this.log = in.readString();
        this.icon = in.readString();
        this.path = in.readString();
        this.iconType = in.readString();
        this.tryout = in.readInt() > 0;
    }

    @Override
    public String toString() {
        return "\n    VehicleCar{" +
                "\n        classicName=\"" + classicName + "\"" +
                "\n        classicId=\"" + classicId + "\"" +
                "\n        groupName=\"" + groupName + "\"" +
                "\n        groupId=\"" + groupId + "\"" +
                "\n        carId=\"" + carId + "\"" +
                "\n        carName=\"" + carName + "\"" +
                "\n        func=\"" + func + "\"" +
                "\n        firstPinYin=\"" + firstPinYin + "\"" +
                "\n        pinyin=\"" + pinyin + "\"" +
                "\n        log=\"" + log + "\"" +
                "\n        icon=\"" + icon + "\"" +
                "\n        iconUrl=\"" + iconUrl + "\"" +
                "\n        path=\"" + path + "\"" +
                "\n        iconType=\"" + iconType + "\"" +
                "\n    }VehicleCar\n";
    }

    public void setId(String id) {
        this.carId = id;
    }

    public void setName(String name) {
        this.carName = name;
    }

    /**
     * Accepts a directory that holds data.<lang>, or data.test, or data.dat together with
     * dict/dict.<lang>.
     */
    private static class VersionFilter implements FileFilter {
        private String lang;

        private VersionFilter(String lang) {
            this.lang = lang;
        }

        public boolean accept(File pathname) {
            if (pathname.isDirectory()) {
                // && binds tighter than ||, so data.dat counts only with the matching dict file.
                // With lang "en", a directory holding only data.dat is rejected.
                if ((new File(pathname, "data." + lang)).exists()
                        || (new File(pathname, "data.test")).exists()
                        || (new File(pathname, "data.dat")).exists() && (new File(new File(pathname, "dict"), "dict." + lang)).exists()) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean strEmpty(String str) {
        return str == null || str.isEmpty();
    }

    private static final String PATH_LEVEL = "/";

    /**
     * Trial flag; createBaseVersion passes it to every version and it is parcelled as an int.
     */
    private boolean tryout;//试用

    /**
     * These LangItem overrides identify the item as type "car" keyed by carId, and route localized
     * names into carName.
     */
    @Override
    public String getLangType() {
        return "car";
    }

    @Override
    public String getLangId() {
        return getCarId();
    }

    @Override
    public void setLangName(String langName) {
        setCarName(langName);
    }

    public VehicleCar setTryout(boolean tryout) {
        this.tryout = tryout;
        return this;
    }

    public boolean getTryout() {
        return tryout;
    }
}
