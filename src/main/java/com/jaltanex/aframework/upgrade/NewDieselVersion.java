package com.jaltanex.aframework.upgrade;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Result of the vehicle data pack check ({success, msg, token, data:[VersionData]}), and the
 * static helpers for the installed pack: its data directory and the version file inside it.
 */
public class NewDieselVersion implements Serializable {

    private String msg;
    private String token;
    private boolean success;
    private List<VersionData> data;

    public String getMsg() {
        return msg;
    }

    public NewDieselVersion setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getToken() {
        return token;
    }

    public NewDieselVersion setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean getSuccess() {
        return success;
    }

    public NewDieselVersion setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public List<VersionData> getData() {
        return data;
    }

    public NewDieselVersion setData(List<VersionData> data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "\n    NewDieselVersion{" +
                "\n        msg=\"" + msg + '\"' +
                "\n        token=\"" + token + '\"' +
                "\n        success=" + success +
                "\n        data=" + data +
                "\n    }NewDieselVersion\n";
    }

    private static final String VERSION_FILE_NAME = ".data.version";
    private static final String VERSION_INFO_FILE_NAME = ".data.verInfo";
    private static final String VER_TAG = "Version";
    private static final String VER_CODE = "code";
    private static final String VER_NAME = "name";
    private static final String VER_ENCRYPT = "encrypt";

    /**
     * Directory the pack is unpacked into: the application's commercial data directory when it
     * names one, otherwise the vehicle database directory (<data>/cardb) the car menu reads.
     */
    public static String getDataPath() {
        String path = FcarApplication.getInstence().getCommercialDataPath();
        return TextUtils.isEmpty(path) ? GlobalVer.getCardbPath() : path;
    }

    public static File getVersionFile() {
        return new File(getDataPath(), VERSION_FILE_NAME);
    }

    public static File getVersionInfoFile() {
        return new File(getDataPath(), VERSION_INFO_FILE_NAME);
    }

    /**
     * Saves the installed VersionData as JSON beside the version file.
     */
    public static void setVerInfo(VersionData data) {
        deleteVersionInfoFile();
        FileTools.writeStringToFile(JSON.toJSONString(data), getVersionInfoFile());
    }

    /**
     * Never returns null. Code -1 with an empty name means no readable version file.
     */
    public static VersionVer getVersionVerFromFile() {
        VersionVer versionVer = getVersionVer();
        if (versionVer == null) {
            versionVer = getFileVersionOld();
        }
        if (versionVer == null) {
            versionVer = new VersionVer().setCode(-1).setName("");
        }
        return versionVer;
    }

    /**
     * Reads the first <Version code name encrypt/> element; null on any error.
     */
    private static VersionVer getVersionVer() {
        VersionVer versionVer = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getVersionFile());
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(fis, "UTF-8");
            while (true) {
                int type = parser.getEventType();
                if (type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (type == XmlPullParser.START_TAG && VER_TAG.equals(parser.getName())) {
                    versionVer = parseVer(parser);
                    break;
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

    private static VersionVer parseVer(XmlPullParser parser) {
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
                    versionVer.setEncrypt(Boolean.parseBoolean(parser.getAttributeValue(i)));
                    break;
                default:
                    break;
            }
        }
        return versionVer;
    }

    /**
     * Old format: the file holds only the integer code (at most 20 bytes); the name becomes
     * "V<code>.0".
     */
    private static VersionVer getFileVersionOld() {
        VersionVer versionVer = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getVersionFile());
            int len = fis.available();
            if (len <= 20) {
                byte[] buf = new byte[len];
                if (fis.read(buf) > 0) {
                    versionVer = new VersionVer();
                    versionVer.setCode(Integer.parseInt(new String(buf).trim()));
                    versionVer.setName("V" + versionVer.getCode() + ".0");
                }
            }
        } catch (Exception e) {
            versionVer = null;
            SLog.d("getFileVersion error: " + SLog.parseException(e));
        } finally {
            FcarCommon.closeIO(fis);
        }
        return versionVer;
    }

    public static String getVersionFileContent(int verCode, String verName) {
        return getVersionFileContent(verCode, verName, false);
    }

    /**
     * For example (12, "V12.0", true) gives
     * <Version code="12" name="V12.0" encrypt="true"/>, the form getVersionVerFromFile reads.
     */
    public static String getVersionFileContent(int verCode, String verName, boolean encrypt) {
        return String.format(Locale.ENGLISH,
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                        "<Version code=\"%d\" name=\"%s\" encrypt=\"%s\"/>",
                verCode, verName, String.valueOf(encrypt));
    }

    public static synchronized void deleteVersionFile() {
        FileTools.delete(getVersionFile());
    }

    public static synchronized void deleteVersionInfoFile() {
        FileTools.delete(getVersionInfoFile());
    }

    public static synchronized void writeVersionFile(String content) {
        deleteVersionFile();
        FileTools.writeStringToFile(content, getVersionFile());
    }

    /**
     * "V12" or "12" gives 12; anything else (null, "V1.2", "") gives -1.
     */
    public static int genIntVer(String verNum) {
        int ver = -1;
        try {
            ver = Integer.parseInt(verNum.startsWith("V") || verNum.startsWith("v")
                    ? verNum.substring(1) : verNum);
        } catch (Exception e) {
        }
        return ver;
    }
}
