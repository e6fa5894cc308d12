/*
 * Keeps one user feedback report as a directory under the feedback path, named "Feedback_" plus a
 * timestamp to the second. The no-argument constructor starts a new report; the String constructor
 * reloads one from the "info" JSON file that saveFeedBack writes from toString. The same directory
 * also holds a copied log, an attached picture, a "sendOk" marker that may contain a server record
 * id, a "count" JSON file with the unread-reply count, and a reply.db database. Equality and
 * hashing both use the JSON text from toString.
 */
package com.jaltanex.aframework.datamanager;

import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.datamanager.reply.ReplyContent;
import com.jaltanex.aframework.datamanager.reply.ReplyDataImpl;
import com.jaltanex.aframework.datamanager.reply.ReplyDb;
import com.jaltanex.aframework.setting.UserInfo;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.IOUtil;

public class FeedBack extends ReplyDataImpl
{
    /**
     * Name of the per-report file holding the unread-count JSON.
     */
    private static final String FILE_NAME_COUNT = "count";
    private String fileName = "";
    private String title = "";
    private String classicInfo = "";
    private String classicOther = "";
    private String carYear = "";
    private String carVolume = "";
    private String carEngine = "";
    private String carConnector = "";
    private String carVIN = "";
    private String tel_email = "";
    /**
     * Defaults stay in place when a loaded info file lacks the matching key.
     */
    private String vciType = "not connect";
    private String vciVer = "V1.0";
    private String carTitle = "";
    /**
     * Taken from the running app at construction; with no setter, only a loaded info file can
     * change it.
     */
    private String apkVersion = FcarCommon.getApkVersion(GlobalVer.getAppContext());
    private String programVersion = "";
    private String carId = "";
    private String email = "";
    private String address = "";
    private String brand = "";
    private String type = "";
    private String userName = "";
    private List<File> attachs = new ArrayList<File>();

    /**
     * Starts a new report whose title is its directory name. The contact field takes the saved
     * phone number when the language is "cn", otherwise the saved email.
     */
    public FeedBack() {
        // Names have one-second resolution, so two reports created within the same second share a
        // directory.
        fileName = newFileName();
        title = fileName;
        UserInfo userInfo = UserInfo.getUserFromSp();
        if (GlobalVer.getCurrLang().equals("cn")) {
            tel_email = userInfo.getTel();
        } else {
            tel_email = userInfo.getEmail();
        }
        File feedbackFile = new File(GlobalVer.getFeedBackPath(), fileName);
        // The report directory is set up only when it does not already exist.
        if (!feedbackFile.exists()) {
            FileTools.mkdirs(feedbackFile);
        }
    }

    /**
     * Reloads a saved report. A missing or empty info file is caught, which leaves every field at
     * its default and apkVersion at the current app's value.
     */
    public FeedBack(String fileName) {
        this.fileName = fileName;
        File fb = new File(GlobalVer.getFeedBackPath(), fileName),
        fInfo = new File(fb, "info");
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fInfo);
            StringBuilder builder = new StringBuilder();
            // available() is taken as the whole file length and one read call fills the buffer. An
            // empty file leaves the builder empty, and parsing "" throws a JSONException that is
            // caught below.
            if (inputStream.available() > 0) {
                byte[] data = new byte[inputStream.available()];
                int len = inputStream.read(data);
                builder.append(new String(data, 0, len));
            }
            JSONObject jsonObject = new JSONObject(builder.toString());
            if (jsonObject.has("title"))
                title = (String) jsonObject.get("title");
            if (jsonObject.has("info"))
                classicInfo = (String) jsonObject.get("info");
            if (jsonObject.has("otherInfo"))
                classicOther = (String) jsonObject.get("otherInfo");
            if (jsonObject.has("carYear"))
                carYear = (String) jsonObject.get("carYear");
            if (jsonObject.has("carVolume"))
                carVolume = (String) jsonObject.get("carVolume");
            if (jsonObject.has("carEngine"))
                carEngine = (String) jsonObject.get("carEngine");
            if (jsonObject.has("carConnector"))
                carConnector = (String) jsonObject.get("carConnector");
            if (jsonObject.has("tel_email"))
                tel_email = (String) jsonObject.get("tel_email");
            if (jsonObject.has("carVIN"))
                carVIN = (String) jsonObject.get("carVIN");
            if (jsonObject.has("carId"))
                carId = (String) jsonObject.get("carId");
            if (jsonObject.has("vciType"))
                vciType = (String) jsonObject.get("vciType");
            if (jsonObject.has("vciVer"))
                vciVer = (String) jsonObject.get("vciVer");
            if (jsonObject.has("carTitle"))
                carTitle = (String) jsonObject.get("carTitle");
            if (jsonObject.has("apkVersion"))
                apkVersion = (String) jsonObject.get("apkVersion");
            if (jsonObject.has("programVersion"))
                programVersion = (String) jsonObject.get("programVersion");
            if (jsonObject.has("address"))
                address = jsonObject.getString("address");
            if (jsonObject.has("email"))
                email = jsonObject.getString("email");
            if (jsonObject.has("brand"))
                brand = jsonObject.getString("brand");
            if (jsonObject.has("type"))
                type = jsonObject.getString("type");
            if (jsonObject.has("userName"))
                userName = jsonObject.getString("userName");
            // carPath stays null when the key is absent.
            if (jsonObject.has("carPath")) {
                carPath = jsonObject.getString("carPath");
            }
            if (jsonObject.has("attaches")) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("attaches");
                // The attachment list is replaced only when "attaches" exists. Array items without
                // an "attach" key are skipped.
                attachs = new ArrayList<File>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    if (object.has("attach")) {
                        attachs.add(new File((String) object.get("attach")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(inputStream);
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Sent state is only the presence of the "sendOk" marker file in the report directory.
     */
    public boolean isSendOk() {
        File feedbackFile = new File(GlobalVer.getFeedBackPath(), fileName);
        return new File(feedbackFile, "sendOk").exists();
    }

    public void setSendOkFlag(boolean val) {
        setSendOkFlag(val, 0);
    }

    /**
     * When marking as sent, a positive id is written into the marker; otherwise the marker stays
     * empty. Clearing deletes the marker.
     */
    public void setSendOkFlag(boolean val, int sRecordId) {
        File feedbackFile = new File(GlobalVer.getFeedBackPath(), fileName);
        if (val) {
            File sendOkFile = new File(feedbackFile, "sendOk");
            FileTools.createFile(sendOkFile);
            if (sRecordId > 0) FileTools.writeStringToFile(String.valueOf(sRecordId), sendOkFile);
        } else {
            FileTools.delete(new File(feedbackFile, "sendOk"));
        }
    }

    /**
     * Returns null when the report is unsent; otherwise returns the marker's contents, which may
     * be empty if no id was stored.
     */
    public String getSendRecordId() {
        String recordId = null;
        if (isSendOk()) {
            File feedbackFile = new File(GlobalVer.getFeedBackPath(), fileName);
            recordId = FileTools.readString(new File(feedbackFile, "sendOk"));
        }
        return recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassicInfo() {
        return classicInfo;
    }

    public void setClassicInfo(String classicInfo) {
        this.classicInfo = classicInfo;
    }

    public String getClassicOther() {
        return classicOther;
    }

    public void setClassicOther(String classicOther) {
        this.classicOther = classicOther;
    }

    public String getCarYear() {
        return carYear;
    }

    public void setCarYear(String carYear) {
        this.carYear = carYear;
    }

    public String getCarVolume() {
        return carVolume;
    }

    public void setCarVolume(String carVolume) {
        this.carVolume = carVolume;
    }

    public String getCarEngine() {
        return carEngine;
    }

    public void setCarEngine(String carEngine) {
        this.carEngine = carEngine;
    }

    public String getCarConnector() {
        return carConnector;
    }

    public void setCarConnector(String carConnector) {
        this.carConnector = carConnector;
    }

    public String getTel_email() {
        return tel_email;
    }

    public void setTel_email(String tel_email) {
        this.tel_email = tel_email;
    }

    public String getCarVIN() {
        return carVIN;
    }

    public void setCarVIN(String carVIN) {
        this.carVIN = carVIN;
    }

    public void setVciType(String vciType) {
        this.vciType = vciType;
    }

    public String getVciType() {
        return vciType;
    }

    public void setVciVer(String vciVer) {
        this.vciVer = vciVer;
    }

    public String getVciVer() {
        return vciVer;
    }

    public String getCarTitle() {
        return carTitle;
    }

    public void setCarTitle(String carTitle) {
        this.carTitle = carTitle;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getProgramVersion() {
        return programVersion;
    }

    public void setProgramVersion(String programVersion) {
        this.programVersion = programVersion;
    }

    public String getEmail() {
        return email;
    }

    public FeedBack setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public FeedBack setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public FeedBack setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getType() {
        return type;
    }

    public FeedBack setType(String type) {
        this.type = type;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public FeedBack setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public List<File> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<File> attachs) {
        this.attachs = attachs;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    /**
     * Removes the "Feedback_" prefix and reformats the yyyyMMddHHmmss stamp as yyyy-MM-dd
     * HH:mm:ss. If parsing fails, the raw suffix is returned. The substring runs outside the try,
     * so fileName must be at least as long as the prefix.
     */
    public String getTimeStr() {
        String timeString = fileName.substring("Feedback_".length());
        try {
            SimpleDateFormat f1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()),
                    f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            timeString = f2.format(f1.parse(timeString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeString;
    }

    @Override
    public String toString() {
        // The keys must match the ones the String constructor reads; note that classicInfo is
        // stored as "info" and classicOther as "otherInfo". fileName itself is not written,
        // because it is the directory name. With org.json, putting a null carPath removes that
        // key, so on reload carPath stays null.
        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            object.put("info", classicInfo);
            object.put("otherInfo", classicOther);
            object.put("carYear", carYear);
            object.put("carVolume", carVolume);
            object.put("carEngine", carEngine);
            object.put("carVIN", carVIN);
            object.put("carConnector", carConnector);
            object.put("tel_email", tel_email);
            object.put("carId", carId);
            object.put("vciType", vciType);
            object.put("vciVer", vciVer);
            object.put("carTitle", carTitle);
            object.put("apkVersion", apkVersion);
            object.put("programVersion", programVersion);
            object.put("email", email);
            object.put("address", address);
            object.put("brand", brand);
            object.put("type", type);
            object.put("userName", userName);
            object.put("carPath", carPath);
            // Each attachment is stored by absolute path, so reloading rebuilds the File objects
            // from those paths.
            if (attachs != null) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jObject;
                for (File attach : attachs) {
                    jObject = new JSONObject();
                    jObject.put("attach", attach.getAbsolutePath());
                    jsonArray.put(jObject);
                }
                object.put("attaches", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Comparison uses the serialized content only, so two reports in different directories
        // with identical fields count as equal.
        return obj != null && obj instanceof FeedBack && toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    public String newFileName() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return "Feedback_" + f.format(new Date());
    }

    /**
     * Order matters: the shared log and the picture are added to the attachment list before
     * toString runs, so the info file records them. Does nothing when fileName is empty. Each call
     * appends the log again, so repeated calls add duplicate attachment entries.
     */
    public void saveFeedBack(String picPath) {
        if (TextUtils.isEmpty(fileName)) return;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // 处理程序日志
            File programLog = new File(GlobalVer.getFeedBackPath(), "feedback.log"),
                    targetLog;
            if (programLog.exists()) {
                targetLog = new File(GlobalVer.getFeedBackPath() + "/" + fileName, "feedback.log");
                inputStream = new FileInputStream(programLog);
                outputStream = new FileOutputStream(targetLog);
                IOUtil.copy(inputStream, outputStream);
                // Both streams are closed here so the same variables can be reused for the info
                // write; finally closes whichever streams are open last.
                FcarCommon.closeIO(inputStream);
                FcarCommon.closeIO(outputStream);
                DebugLog.d("FeedBack", "run feedback: " + targetLog + " " + targetLog.exists());
                if (targetLog.exists()) getAttachs().add(targetLog);
            }
            // 处理附加图片
            File target, dir = new File(GlobalVer.getFeedBackPath() + "/" + fileName, "info");
            File source ;
            if (!TextUtils.isEmpty(picPath)) {
                source = new File(picPath);
                target = new File(dir.getParent(), source.getName());
                DebugLog.d("FeedBack", "run renameTo: " + picPath + " tag:" + target + " " + target.exists());
                // An existing target counts as already moved. renameTo returns false, for example
                // across filesystems, and the picture is then not attached.
                if (target.exists() || source.renameTo(target)) {
                    getAttachs().add(target);
                }
            }
            // 保存反馈信息
            String infoStr = this.toString();
            FileTools.createFile(dir);
            // Opened with append false, so each save fully replaces the previous info.
            outputStream = new FileOutputStream(dir, false);
            IOUtil.writeStr(outputStream, infoStr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(inputStream);
            FcarCommon.closeIO(outputStream);
        }

    }

    private String carPath;

    public FeedBack setCarPath(String carPath) {
        this.carPath = carPath;
        return this;
    }

    public String getCarPath() {
        return carPath;
    }

    /**
     * Each report keeps its replies in its own database file inside its directory.
     */
    private String getReplyDbPath() {
        File feedbackFile = new File(GlobalVer.getFeedBackPath(), fileName);
        File replyFile = new File(feedbackFile, "reply.db");
        return replyFile.getAbsolutePath();
    }

    /**
     * A new ReplyDb pointing at this report's database is built on every call.
     */
    public ReplyDb getReplyDb() {
        ReplyDb replyDb = new ReplyDb();
        replyDb.setDbPath(getReplyDbPath());
        return replyDb;
    }

    /**
     * 获取未读数量
     */
    public int getUnreadCount() {
        // -1 means unknown: no count file, an empty file, unparsable JSON, a missing key, or any
        // other exception.
        int count = -1;
        try {
            // locate file
            File feedbackPath = new File(GlobalVer.getFeedBackPath(), fileName),
                    uCountFile = new File(feedbackPath, FILE_NAME_COUNT);
            if (!uCountFile.exists()) return count;
            // read
            String uCountStr = FileTools.readString(uCountFile);
            if (TextUtils.isEmpty(uCountStr)) return count;
            // parse
            JSONObject uCountJson = new JSONObject(uCountStr);
            if (uCountJson.has(KEY_UNREAD_COUNT))
                count = uCountJson.getInt(KEY_UNREAD_COUNT);
        } catch (Exception ignored) {}
        return count;
    }

    private static final String KEY_UNREAD_COUNT = "unreadCount";

    public void setUnreadCount(int count) {
        SLog.d("moTest", "setUnreadCount : " + count);
        try {
            // getOrCreate file
            JSONObject uCountJson;
            File feedbackPath = new File(GlobalVer.getFeedBackPath(), fileName),
                    uCountFile = new File(feedbackPath, FILE_NAME_COUNT);
            if (uCountFile.exists()) {
                String uCountStr = FileTools.readString(uCountFile);
                if (!TextUtils.isEmpty(uCountStr))
                    uCountJson = new JSONObject(uCountStr);
                else
                    uCountJson = new JSONObject();
            } else {
                FileTools.createFile(uCountFile);
                uCountJson = new JSONObject();
            }
            // write data
            uCountJson.put(KEY_UNREAD_COUNT, count);
            FileTools.writeStringToFile(uCountJson.toString(), uCountFile);
        } catch (Exception ignored) {}
    }

    public List<ReplyContent> getReplyRecord() {
        return getReplyDb().getReplyRecord();
    }

    /**
     * 保存回复到回复数据库
     */
    public void saveReply(ReplyContent replyContent) {
        // Tags the reply with this report's directory name before storing it in this report's own
        // database.
        replyContent.setFeedbackDir(getFileName());
        getReplyDb().saveReplyContent(replyContent);
    }

    @Override
    public FeedBack getFeedback() {
        return this;
    }

    @Override
    public ReplyContent getReplyContent() {
        // The report itself is the data item here, so it carries no reply content.
        return null;
    }

    @Override
    public int getViewType() {
        // -1 is the view type this report reports for itself.
        return -1;
    }
}
