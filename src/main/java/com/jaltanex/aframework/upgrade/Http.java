/*
 * Builds the HTTP requests that a diagnostic app makes to its API, file and CDN servers. Nearly
 * every method joins a base domain, chosen by region or by a local override file, to a path, the
 * device serial and the language, and then runs a blocking XHttp.getSync or an asynchronous XHttp
 * or xUtils call. Replies are either returned raw, written to local files, or parsed with fastjson
 * or org.json and stored in the vehicle database tables. Many fetches first ask LocalCacheMgr
 * whether a numbered cache slot is still valid for the current language and skip the network when
 * it is. Download methods hand FileDownloader progress to an HttpCallBack, with errors reported as
 * onNetErr.
 */
package com.jaltanex.aframework.upgrade;

import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.JsonReaderHelper;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.datamanager.reply.BaseJsonResult;
import com.jaltanex.aframework.datamanager.reply.UnreadReply;
import com.jaltanex.aframework.help.FAQ;
import com.jaltanex.aframework.setting.UserInfo;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.user.HttpResponse;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vehicle.CarFunction;
import com.jaltanex.aframework.vehicle.CarMenu;
import com.jaltanex.aframework.vehicle.CarMenuDb;
import com.jaltanex.aframework.vehicle.CarVerData;
import com.jaltanex.aframework.vehicle.CarVerDb;
import com.jaltanex.aframework.vehicle.CommerLogData;
import com.jaltanex.aframework.vehicle.CommerLogDb;
import com.jaltanex.aframework.vehicle.EcuBrushGroup;
import com.jaltanex.aframework.vehicle.EcuBrushLogDb;
import com.jaltanex.aframework.vehicle.EcuBrushMenuDb;
import com.jaltanex.aframework.vehicle.EcuBrushMenuMgr;
import com.jaltanex.aframework.vehicle.EcuBrushReadPkgExtra;
import com.jaltanex.aframework.vehicle.ExpiredData;
import com.jaltanex.aframework.vehicle.ExpiredDate;
import com.jaltanex.aframework.vehicle.Function;
import com.jaltanex.aframework.vehicle.LangNameDb;
import com.jaltanex.aframework.vehicle.ObdPosDb;
import com.jaltanex.aframework.vehicle.ObdPositionData;
import com.jaltanex.aframework.vehicle.P2CJumpDb;
import com.jaltanex.aframework.vehicle.P2CJumpParam;
import com.jaltanex.aframework.vehicle.ProductInfo;
import com.jaltanex.aframework.vehicle.ProductInfoDb;
import com.jaltanex.aframework.vehicle.RestrictAuthData;
import com.jaltanex.aframework.vehicle.RestrictAuthDb;
import com.jaltanex.aframework.vehicle.TestSnDb;
import com.jaltanex.aframework.vehicle.TryoutCarMenuDb;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.jaltanex.aframework.vehicle.VehicleMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Stateless holder of static request methods. Its only shared state lives outside the class:
 * GlobalVer settings, SpTools preferences, LocalCacheMgr slots and the database helpers. Blocking
 * calls such as checkSn or getCarMenu wait on XHttp.getSync, so they must run off the UI thread.
 */
public class Http {

    /**
     * Fixed internal download URL. getFileUrl builds the same path but passes its host through
     * getCityCarFileDomain, which honours the host setting and the region.
     */
    public static final String GETFILE = "http://files-cn.example/file/downfile/get";
    /**
     * Both file-domain constants end with "/", so callers append paths such as "downfile/get" with
     * no leading slash.
     */
    public static final String CITY_CAR_FILE_DOMAIN_INTERNAL = "http://files-cn.example/file/";
    public static final String CITY_CAR_FILE_DOMAIN_OVERSEA = "http://files-intl.example/";



    /**
     * Status codes that checkSn looks for in the plain-text reply of the auth endpoint. They are
     * compared as text, not parsed as numbers.
     */
    private static final String SN_SUCCESS = "1";
    private static final String SN_INVALID = "4";
    private static final String SN_NOT_EXIST = "5";
    private static final String SN_LOCKED = "6";

    /**
     * Return values of checkSn; SN_NET_ERROR is also the starting value, so any reply that matches
     * neither group is reported as a network fault.
     */
    private static final int SN_LOGIN_SUCCESS = 0;
    private static final int SN_PERMISSION_ERROR = -1;
    private static final int SN_NET_ERROR = -2;
    public static String getFileUrl() {
        return getCityCarFileDomain() + "downfile/get";
    }

    /**
     * Percentage in 0..100 for a download. The product is taken in long arithmetic before the
     * division so large byte counts keep their precision, e.g. current 250, count 1000 gives
     * 250*100/1000 = 25.
     */
    private static int changeProgressToString(long current, long count) {
        return (int) (current * 100 / count);
    }

    /**
     * Checks the device's own serial from GlobalVer.
     */
    public static int checkSn() {
        return checkSn(GlobalVer.getSerialNumber());
    }

    //0：验证成功   -1：验证失败     -2：网络故障
    public static int checkSn(String sn) {
        // Starts pessimistic: if the request returns null or an unmatched reply, the caller sees
        // -2.
        int result = SN_NET_ERROR;
        DebugLog.d("Http", "DebugLog checkSn:" + sn);
        // A cached auth reply for this serial skips the network entirely; needUpdate marks that
        // the reply was fetched fresh and may need to be cached.
        String check = LocalCacheMgr.get(GlobalVer.getAppContext()).getCheckSnCache(sn);
        boolean needUpdate = false;
        if (check == null || check.isEmpty()) {
            needUpdate = true;
            // The serial is sent in FcarCommon.encodeSn form as the key parameter.
            String encodeSn = FcarCommon.encodeSn(sn);
            String url = getUriHead() + "/online/auth?key=" + encodeSn;
            check = XHttp.getSync(url);
            DebugLog.d("Http", "DebugLog checkSn:" + url + " check:" + check);
            // Each fresh query is also appended to a debug text file under /sdcard/data, which
            // includes the serial, URL and reply.
            FileTools.writeStringToFile("checkSn: sn = " + sn + " , url = " + url + ", check = " + check, new File("/sdcard/data/checkSn.txt"));
        }
        if (check != null) {
            // Success requires FcarCommon.strContains to accept the reply against the success code
            // together with the serial. Only a fresh success is written back to the cache, so
            // error replies are retried on the next call.
            if (FcarCommon.strContains(check, SN_SUCCESS, sn)) {
                if (needUpdate) {
                    LocalCacheMgr.get(GlobalVer.getAppContext()).updateCheckSnCache(sn, check);
                }
                result = SN_LOGIN_SUCCESS;
            } else if (FcarCommon.strContains(check, SN_INVALID, SN_NOT_EXIST, SN_LOCKED)) {
                result = SN_PERMISSION_ERROR;
            }
        }
        return result;
    }

    /**
     * Downloads the menu configuration for the current language. The reply is returned as is, but
     * side effects only run when FcarCommon.isXml accepts it.
     */
    public static String getConfigMsg() {
        String url = getUriHead() + "/online/menu?lang=" + GlobalVer.getCurrLang();
        DebugLog.e("getConfigMsg", url);
        String config = XHttp.getSync(url);
        if (config != null && FcarCommon.isXml(config)) {
            String filePath = GlobalVer.getConfigPath();
            // Order matters: the file must be written before VehicleHelper.getCarMenu reads it,
            // and the shared FcarApplication.carMenu then receives the new function list.
            FileTools.writeStringToFile(config, new File(filePath));
            VehicleMenu menu = VehicleHelper.getCarMenu();
            FcarApplication.carMenu.setFunctionList(menu.getFunctionList());
            //记录基本权限
            String md5 = FileTools.getFileMD5(filePath);
            SpTools.putConfigAuthCode(GlobalVer.getSerialNumber(), GlobalVer.getCurrLang(), md5);
        }
        return config;
    }

    /**
     * Type 2 asks the server for the vehicle-package channel of this serial.
     */
    private static UpgradeChannelData getCommercialPkgUpgradeChannel() {
        return getUpgradeChannel(GlobalVer.getSerialNumber(), 2);
    }

    /**
     * Asks the server for a per-device menu child channel; any value not above zero, including the
     * -1 failure value, falls back to the child id from the local channel info.
     */
    public static int getCommercialMenuUpgradeChildChannel() {
        int defChildId = FcarApplication.getChannelInfo().getCommerMenuChildId();
        int upgradeChildChannel = getUpgradeChildChannel(FcarApplication.getChannelInfo().getCommerMenuUpgradeId(), GlobalVer.getSerialNumber(), 1);
        return upgradeChildChannel > 0 ? upgradeChildChannel : defChildId;
    }

    /**
     * type： 1 菜单（配置），2 车型包
     */
    private static UpgradeChannelData getUpgradeChannel(String sn, int type) {
        // Returns null when parsing throws; callers must check both the object and its success
        // flag.
        String url = getCityCarFileDomain() + "downfile/getupgradechannel?sn=" + sn + "&type=" + type;
        String str = XHttp.getSync(url);
        UpgradeChannelData data = null;
        try {
            data = JSON.parseObject(str, UpgradeChannelData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * type： 1 菜单（配置），2 车型包
     */
    private static int getUpgradeChildChannel(int title, String sn, int type) {
        // The title argument is sent as the fileapp parameter.
        String url = getCityCarFileDomain() + "downfile/getchildid?sn=" + sn + "&type=" + type + "&fileapp=" + title;
        int childId = -1;
        try {
            String str = XHttp.getSync(url);
            UpgradeChildChannelData data = JSON.parseObject(str, UpgradeChildChannelData.class);
            // A null reply, a failed parse or a missing data object all throw inside the try, so
            // every failure yields -1.
            childId = data.getData().getChildid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return childId;
    }

    /**
     * Asks for the latest full package of the commercial-vehicle channel. The upgrade id comes
     * from local channel info unless the server supplies a usable one.
     */
    public static String getNewDieselVersion() {

        int upgradeId = FcarApplication.getChannelInfo().getCommercialUpgradeId();
        UpgradeChannelData commercialPkgUpgradeChannel = getCommercialPkgUpgradeChannel();
        SLog.d("COMMER", "UpgradeChannelData : " + commercialPkgUpgradeChannel);
        // The server channel wins only when the reply parsed, reports success, has data and a
        // channel id above zero. Example: local id 7 and server id 12 query fileapp=12, while a
        // server id of 0 keeps 7.
        if (commercialPkgUpgradeChannel != null && commercialPkgUpgradeChannel.getSuccess() && commercialPkgUpgradeChannel.getData() != null && commercialPkgUpgradeChannel.getData().getChannelID() > 0) {
            upgradeId = commercialPkgUpgradeChannel.getData().getChannelID();
        }
        SLog.d("COMMER", "upgradeId : " + upgradeId);
        // Locale.getDefault() only affects how the %d numbers are rendered; the query also carries
        // serial, language id and region.
        String formatUrl = String.format(Locale.getDefault(), getCityCarFileDomain() + "downfile/getFullLater?fileapp=%d&sn=%s&langid=%d&region=%d", upgradeId, GlobalVer.getSerialNumber(), GlobalVer.getLangId(), GlobalVer.getRegion());
        String versionStr = XHttp.getSync(formatUrl);
        return versionStr;
    }

    // 获取ADAS固件版本号
    public static String getAdasVersion() {
        int upgradeId = 105;
        String formatUrl = String.format(Locale.getDefault(), getCityCarFileDomain() + "downfile/getFullLater?fileapp=%d&sn=%s&langid=%d&region=%d", upgradeId, GlobalVer.getSerialNumber(), GlobalVer.getLangId(), GlobalVer.getRegion());
        String versionStr = XHttp.getSync(formatUrl);
        return versionStr;
    }

    /**
     * lastVer is sent as releaseDate, so the server can answer relative to the version already
     * installed.
     */
    public static String getEcuBrushPkgVersion(int lastVer) {
        int upgradeId = FcarApplication.getChannelInfo().getEcuBrushUpgradeId();
        SLog.d("COMMER", "upgradeId : " + upgradeId);
        String formatUrl = String.format(Locale.getDefault(), getCityCarFileDomain() + "downfile/getFullLater?fileapp=%d&sn=%s&langid=%d&region=%d&releaseDate=%d", upgradeId, GlobalVer.getSerialNumber(), GlobalVer.getLangId(), GlobalVer.getRegion(), lastVer);
        String versionStr = XHttp.getSync(formatUrl);
        return versionStr;
    }

    /**
     * Uses the getfile2 endpoint, which takes both the menu upgrade id from channel info and the
     * given child id.
     */
    public static String getCommmerMenuVersion(int childId) {
        SLog.d("COMMER", "childId : " + childId);
        String formatUrl = String.format(Locale.getDefault(), getCityCarFileDomain() + "downfile/getfile2?fileapp=%d&childid=%d&sn=%s&langid=%d", FcarApplication.getChannelInfo().getCommerMenuUpgradeId(), childId, GlobalVer.getSerialNumber(), GlobalVer.getLangId());
        String versionStr = XHttp.getSync(formatUrl);
        return versionStr;
    }

    /**
     * Asks the OSS API for version lists of the named commercial packages, five rows each, by
     * posting a JSON body built from PkgQueryParam.
     */
    public static List<PkgVerList> getCommerPkgVerList(List<String> pkgNameList,String lang){
        PkgQueryParam param = new PkgQueryParam().setCvpath(pkgNameList)
                .setRows(5)
                .setSn(GlobalVer.getSerialNumber())
                .setLang(lang);
        String url = getOssApiDomain() + "/carappapi/carkind/cv/getcvvers";
        try {
            String pkgVerListStr = XHttp.postJsonContent(url, JSON.toJSONString(param));
            PkgVerData pkgVerData = PkgVerData.parseFromJsonStr(pkgVerListStr);
            // On success the product class path is pushed into the CommercialUpdateTask singleton
            // before the list is returned, so callers can rely on it being set once they get a
            // list back.
            if(pkgVerData.getSuccess()){
                CommercialUpdateTask.getInstance().setClassPath(pkgVerData.getData().getProductClassPath());
                return pkgVerData.getData().getVers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null covers both an unsuccessful reply and any exception during the request or parsing.
        return null;
    }

    /**
     * Exceptions are swallowed silently, so null means the request, parse or reply failed with no
     * log.
     */
    public static PhoneFeatureCode getPhoneFeatureCode(String sn) {
        String url = getOssApiDomain() + "/carappapi/product/getMopblieActivityCode?sn=" + sn;
        PhoneFeatureCode data = null;
        try {
            String str = XHttp.getSync(url);
            data = JSON.parseObject(str, PhoneFeatureCode.class);
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Refreshes the ECU-brush package filter JSON from the public CDN. The old file is deleted and
     * replaced only when the reply is non-empty, so a failed download leaves the previous filter
     * in place.
     */
    static void updateEcuBrushPkgFilter() {
        String ecuBrushPkgFilter = XHttp.getSync(getPublicCdn() + "ecucfg/ext/ecu_brush_pkg_filter.json");
        if (ecuBrushPkgFilter != null && !ecuBrushPkgFilter.isEmpty()) {
            File filterFile = GlobalVer.getEcuBrushPkgFilterFile();
            FileTools.delete(filterFile);
            FileTools.writeStringToFile(ecuBrushPkgFilter, filterFile);
        }
    }


    /**
     * Fetches the per-language extra names for read packages, e.g. lang "en" reads
     * ecucfg/ext/readPkgExtra_en.json; an empty or null reply gives null instead of an empty list.
     */
    private static @Nullable
    List<EcuBrushReadPkgExtra> updateEcuBrushReadPkgExtraName(String lang) {
        String url = getPublicCdn() + "ecucfg/ext/readPkgExtra_" + lang + ".json";
        String jsonMsg = XHttp.getSync(url);
        return jsonMsg != null && !jsonMsg.isEmpty() ? JsonReaderHelper.parseArray(jsonMsg, EcuBrushReadPkgExtra.class, false) : null;
    }

    /**
     * 参  数 : langId，语言 ID
     * 返  回 : 软件版本信息
     */
    public static String getOssAppVersion(int langId) {
        // Uses the plain get endpoint with the app's OSS upgrade id; the language id comes from
        // the caller rather than from GlobalVer.
        String formatUrl = String.format(Locale.getDefault(), getCityCarFileDomain() + "downfile/get?fileapp=%d&sn=%s&langid=%d", FcarApplication.getChannelInfo().getOssUpgradeId(), GlobalVer.getSerialNumber(), langId);
        String version = XHttp.getSync(formatUrl);
        return version;
    }

    /**
     * Fills in the device's own serial.
     */
    public static String getVciVersion(VciInfo info, int langId) {
        return getVciVersion(info, langId, GlobalVer.getSerialNumber());
    }

    /**
     * Passes GlobalVer.getRegion() as the langId argument of the three-argument form.
     */
    public static String getVciVersion(VciInfo info, String sn) {
        return getVciVersion(info, GlobalVer.getRegion(), sn);
    }

    public static String getVciVersion(VciInfo info, int langId, String sn) {
        // No request is made and null is returned when there is no VCI info or its child id is not
        // positive.
        if (info != null && info.getOssUpgradeChildId() > 0) {
            String formatUrl = String.format(Locale.getDefault(), getCityCarFileDomain() + "downfile/getfile2?fileapp=%d&childid=%d&sn=%s&langid=%d", info.getOssUpgradeId(), info.getOssUpgradeChildId(), sn, langId);
            String version = XHttp.getSync(formatUrl);
            return version;
        }
        return null;
    }

    /**
     * Same as the three-argument form, except the chinese flag picks the internal or overseas file
     * domain instead of GlobalVer.isInternal.
     */
    public static String getVciVersion(boolean chinese, VciInfo info, int langId, String sn) {
        if (info != null && info.getOssUpgradeChildId() > 0) {
            String version = getVersion(chinese, info.getOssUpgradeId(), info.getOssUpgradeChildId(), langId, sn);
            return version;
        }
        return null;
    }

    public static String getVersion(boolean chinese, int upgradeType, int childUpgradeType, int lang, String sn) {
        // The chinese flag is handed to getCityCarFileDomain(boolean), so true selects the
        // internal domain constant as the default.
        String formatUrl = String.format(Locale.getDefault(), getCityCarFileDomain(chinese) + "downfile/getfile2?fileapp=%d&childid=%d&sn=%s&langid=%d", upgradeType, childUpgradeType, sn, lang);
        String version = XHttp.getSync(formatUrl);
        return version;
    }

    public static String getNewAPKVersion(String sn, int title) {
        // Language id is fixed at 1 here, whatever the app's current language.
        String url = getCityCarFileDomain() + "downfile/get?fileapp=" + title + "&sn=" + sn + "&langid=1";
        String version = XHttp.getSync(url);
        DebugLog.d("Http", "DebugLog getNewAPKVersion:" + url + "\n" + version);
        return version;
    }

    public static String getNewFVAGDateVersion(boolean chinese, String sn) {
        // Fixed fileapp and language id; only the domain choice and serial vary.
        String url = getCityCarFileDomain(chinese) + "downfile/getFullLater?fileapp=18&sn=" + sn + "&langid=1";
        String version = XHttp.getSync(url);
        DebugLog.d("Http", "DebugLog getNewFVAGDateVersion:" + url + "\n" + version);
        return version;
    }

    /**
     * Language id 1 is passed to getVciVersion with the caller's domain flag.
     */
    public static String getNewFVAGVciVersion(boolean chinese, VciInfo info, String sn) {
        return getVciVersion(chinese, info, 1, sn);
    }

    /**
     * Expiry for a motorcycle device. The server value is stored in SpTools on success, and any
     * failure falls back to the value stored last time.
     */
    public static long getMotorCycleExpiredDate(String deviceNo) {
        String url = getUriHead() + "/carkind/motor/expiredate?deviceNo=" + deviceNo;

        String json = XHttp.getSync(url);
        Map<String, Object> data = null;
        if (json != null) {
            try {
                // Only the "data" object of the reply is kept; a parse error leaves data null,
                // which leads to the stored fallback below.
                data = (Map<String, Object>) JSON.parseObject(json, Map.class).get("data");
            } catch (Exception e) {
            }
        }
        long expiredDate;
        if (data == null || data.get("time") == null) {
            expiredDate = SpTools.getExpiredDate();
        } else {
            expiredDate = (long) data.get("time");
            SpTools.saveExpiredDate(expiredDate);
        }
        return expiredDate;
    }

    /**
     * Like getConfigMsg but for user data: the reply is saved to the user-info path only when it
     * is XML, and is returned either way.
     */
    public static String getUserMsg() {
        String url = getUriHead() + "/online/user";
        DebugLog.e("getUserMsg", url);
        String config = XHttp.getSync(url);
        if (config != null && FcarCommon.isXml(config)) {
            String filePath = GlobalVer.getUserInfoPath();
            FileTools.writeStringToFile(config, new File(filePath));
        }
        DebugLog.d("getUserMsg", config);
        return config;
    }

    /**
     * Saves the video guide list under the same rule: written only when the reply is XML.
     */
    public static String getVideoGuideFile() {
        String url = getUriHead() + "/res/F7S/video";
        DebugLog.e("getVideoGuideFile", url);
        String config = XHttp.getSync(url);
        if (config != null && FcarCommon.isXml(config)) {
            String filePath = GlobalVer.getVideoGuidePath();
            FileTools.writeStringToFile(config, new File(filePath));
        }
        return config;
    }

    public static String getVerLisMsg() {
        // The mere presence of verlist.url in the external storage root switches the query from
        // /online/vlic to /online/vers; its contents are not read.
        String webRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File urlCheckFile = new File(webRootPath, "verlist.url");
        String url = "";
        if (urlCheckFile.exists()) {
            url = getUriHead() + "/online/vers?lang=" + GlobalVer.getCurrLang();
        } else {
            url = getUriHead() + "/online/vlic?lang=" + GlobalVer.getCurrLang();
        }
        DebugLog.e("getVerLisMsg", url);
        String verList = XHttp.getSync(url);
        if (verList != null && FcarCommon.isXml(verList)) {
            String verListPath = GlobalVer.getVerListPath();
            FileTools.writeStringToFile(verList, new File(verListPath));
        }
        return verList;
    }

    /**
     * Never returns null: if the request fails or the body is not JSON, an empty JSONObject is
     * returned, so callers see missing keys instead.
     */
    public static JSONObject getVersionJson(String ver) {
        String url = getUriHead() + "/online/checksum?ver=" + ver;
        DebugLog.e("getVersionJson", url);
        String msg = XHttp.getSync(url);
        DebugLog.e("getVersionJson", "" + msg);
        JSONObject object = null;
        try {
            object = new JSONObject(msg);
        } catch (Exception e) {
            e.printStackTrace();
            object = new JSONObject();
        }
        return object;
    }

    /**
     * Returns the raw package-version text for the current language, with no validation.
     */
    public static String getPackageVerMsg() {
        String url = getUriHead() + "/res/F7S/pkgver_" + GlobalVer.getCurrLang();
        DebugLog.e("getPackageVerMsg", url);
        String msg = XHttp.getSync(url);
        DebugLog.e("getPackageVerMsg msg", "" + msg);
        return msg;
    }

    /**
     * Combines two requests: the expansion package info and the package-version text. Both must
     * succeed, and the second is parsed by UpdateTask.parasPkgXmlStr into the description, or null
     * is returned.
     */
    public static ExpansionPkgVer getExpansionPackVersion() {
        try {
            String url = getUriHead() + "/product/getExpansionPkg?localdown=0&deployRegion=" + GlobalVer.getRegion() + "&sn=" + GlobalVer.getSerialNumber();
            String resultStr = XHttp.getSync(url);
            HttpResult<ExpansionPkgVer> result = HttpResult.parseFromJson(resultStr, ExpansionPkgVer.class);
            if (result != null && result.getSuccess() && result.getDataObj() != null) {
                String pkgMsg = getPackageVerMsg();
                if (pkgMsg != null && !pkgMsg.isEmpty()) {
                    result.getDataObj().setVerdesc(UpdateTask.parasPkgXmlStr(pkgMsg));
                    return result.getDataObj();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFileListMsg() {
        return getFileListStr(true);
    }

    /**
     * Returns null for any non-XML reply, so callers can treat null as failure. With write=false
     * the list is returned without overwriting the local copy.
     */
    public static String getFileListStr(boolean write) {
        String url = getUriHead() + "/online/files/";
        DebugLog.e("getFileListMsg:", url);
        String cloudFileList = XHttp.getSync(url);
        if (cloudFileList != null && FcarCommon.isXml(cloudFileList)) {
            if (write) {
                FileTools.writeStringToFile(cloudFileList, new File(GlobalVer.getFileListPath()));
            }
        } else {
            cloudFileList = null;
        }
        return cloudFileList;
    }

    /**
     * Adapter from FileDownloader callbacks to HttpCallBack; each event is forwarded one to one,
     * and onError maps to onNetErr. The returned downloader lets the caller control the transfer.
     */
    public static FileDownloader getHelpFile(boolean needResume, File localFile, String url, final HttpCallBack callBack) {
        return FileDownloader.download(url, localFile, needResume, new FileDownloader.CallBack() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onProgress(long currentConut, long totalCount) {
                callBack.onProgress(currentConut, totalCount);
            }

            @Override
            public void onSuccess(File file) {
                callBack.onSuccess(file);
            }

            @Override
            public void onError() {
                callBack.onNetErr();
            }
        });
    }

    public static FileDownloader getApkFile(String url, String title, File localFile, boolean needResume, final HttpCallBack callBack) {
        // An empty or null URL is replaced by the file-service URL for the given title.
        if (TextUtils.isEmpty(url)) {
            url = getUriHead() + "/online/files/?id=" + title;
        }
        DebugLog.e("HttpHandle", url);
        return FileDownloader.download(url, localFile, needResume, new FileDownloader.CallBack() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onProgress(long currentConut, long totalCount) {
                callBack.onProgress(currentConut, totalCount);
            }

            @Override
            public void onSuccess(File file) {
                callBack.onSuccess(file);
            }

            @Override
            public void onError() {
                callBack.onNetErr();
            }
        });
    }

    /**
     * Downloads a car data version. isPackage adds lic=true to the query.
     */
    public static FileDownloader getCarDataFile(String ver, File tmpFile, final HttpCallBack callBack, boolean isPackage) {
        String url = getUriHead() + "/online/downver?ver=" + ver;
        if (isPackage) {
            url += "&lic=true";
        }
        DebugLog.e("getCarDataFile", url);
        // The temp file is deleted and recreated, and resume is forced off, so every call starts
        // the download from byte zero.
        FileTools.delete(tmpFile);
        FileTools.createFile(tmpFile);
        return FileDownloader.download(url, tmpFile, false, new FileDownloader.CallBack() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onProgress(long currentConut, long totalCount) {
                callBack.onProgress(currentConut, totalCount);
            }

            @Override
            public void onSuccess(File file) {
                callBack.onSuccess(file);
            }

            @Override
            public void onError() {
                callBack.onNetErr();
            }
        });
    }

    /**
     * Builds the data URL from the update item, e.g. car path A, version V1 and language en give
     * /res/program/A/V1/data.en.7z under the API head.
     */
    public static FileDownloader getCarDataFileNew(boolean needResume, CarUpdateItem item, File tmp7zFile, final HttpCallBack callBack) {
        String configFilePath = "/res/program/" + item.getCarPath() + "/" + item.getNewVerName();
        String newVerData = configFilePath + "/data." + GlobalVer.getCurrLang() + ".7z";
        String dataFileUrl = getUriHead() + newVerData;

        DebugLog.e("getCarDataFileNew", dataFileUrl);
        // Without resume any partial file is removed; with resume the existing bytes are kept so
        // FileDownloader can continue from them. The file is created only if it is missing.
        if (!needResume) {
            FileTools.delete(tmp7zFile);
        }
        if (!tmp7zFile.exists()) {
            FileTools.createFile(tmp7zFile);
        }
        return FileDownloader.download(dataFileUrl, tmp7zFile, needResume, new FileDownloader.CallBack() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onProgress(long currentConut, long totalCount) {
                callBack.onProgress(currentConut, totalCount);
            }

            @Override
            public void onSuccess(File file) {
                callBack.onSuccess(file);
            }

            @Override
            public void onError() {
                callBack.onNetErr();
            }
        });
    }

    /**
     * Downloads the FAQ PDF named by FAQ.getPdf into a temp file, then moves it into place on
     * success.
     */
    public static FileDownloader getFaqFile(final HttpCallBack callBack) {
        String faqCloudPath = getUriHead() + "/res/F7S/faq/" + FAQ.getPdf().getName();
        DebugLog.e("getFaqFile", faqCloudPath);
        final File tmpFile = new File(GlobalVer.getTmpPath(), "faq/pdf");
        FileTools.createFile(tmpFile);
        FileTools.delete(tmpFile);
        return FileDownloader.download(faqCloudPath, tmpFile, false, new FileDownloader.CallBack() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onProgress(long currentConut, long totalCount) {
                callBack.onProgress(currentConut, totalCount);
            }

            @Override
            public void onSuccess(File file) {
                // renameTo can fail, for example across file systems, so the temp file is copied
                // to the FAQ location instead. The callback still receives the downloaded file
                // object.
                if (!file.renameTo(FAQ.getPdf().getAbsoluteFile())) {
                    FileTools.syncCopyFile(tmpFile, FAQ.getPdf(), null);
                }
                callBack.onSuccess(file);
            }

            @Override
            public void onError() {
                callBack.onNetErr();
            }
        });
    }

    /**
     * Fetches the FAQ version description into a temp file. It replaces the FAQ XML only when
     * FAQ.getFaqVer finds a non-empty version in it, and returns the raw reply in every case.
     */
    public static String getFaqVerFile() {
        String faqCloudPath = getUriHead() + "/res/F7S/f7sfaq_en";
        DebugLog.e("getFaqVerFile", faqCloudPath);
        String cloudFileList = XHttp.getSync(faqCloudPath);
        File tmpFile = new File(GlobalVer.getTmpPath(), "faq/ver");
        FileTools.createFile(tmpFile);
        FileTools.delete(tmpFile);
        if (cloudFileList != null) {
            FileTools.writeStringToFile(cloudFileList, tmpFile);
            if (!FAQ.getFaqVer(tmpFile).isEmpty()) {
                FileTools.createFile(FAQ.getXml());
                FileTools.delete(FAQ.getXml());
                // Same rename-then-copy rule as for the PDF: a failed rename falls back to a
                // synchronous copy.
                if (!tmpFile.renameTo(FAQ.getXml())) {
                    FileTools.syncCopyFile(tmpFile, FAQ.getXml(), null);
                }
            }
        }
        return cloudFileList;
    }

    /**
     * The device serial goes into sn and the argument goes into pn.
     */
    public static String getActiveUri(String serialNumber) {
        String activeUri = getUriHead() + "/wap/active/?sn=" + GlobalVer.getSerialNumber() + "&pn=" + serialNumber;
        DebugLog.e("getActiveUri", activeUri);
        return activeUri;
    }

    /**
     * Returns the raw reply of the activation page for the given pn.
     */
    public static String getActiveCode(String serialNumber) {
        String url = getActiveUri(serialNumber);
        String config = XHttp.getSync(url);
        return config;
    }

    /**
     * Any language other than "cn" is sent as "en". The serial and the language code are appended
     * directly to the API head with no separator or parameter names.
     */
    public static String getActiveCodeByLang(String serialNumber) {
        String lang = "en";
        if (GlobalVer.getCurrLang().equals("cn")) {
            lang = "cn";
        }
        String url = getUriHead() + serialNumber + lang;
        DebugLog.e("getActiveCodeByLang", url);
        String config = XHttp.getSync(url);
        return config;
    }

    public static File getDictFile(final HttpCallBack callBack) {
        return null;
    }


    public static File getIndexFile(final HttpCallBack callBack) {
        return null;
    }


    public static File getDtcFie(final HttpCallBack callBack) {
        return null;
    }

    public static File getManmulFile(final HttpCallBack callBack) {
        return null;
    }

    public static File getPincodeFile(final HttpCallBack callBack) {
        return null;
    }

    public static List<String> getSupportLangsFromNet() {
        List<String> supportLangs = new ArrayList<>();
        return supportLangs;
    }

    /**
     * Base for the older /carappapi endpoints. A valid override from getTestUrl wins; otherwise
     * the region picks the host. The default values have no trailing slash, so callers' paths
     * begin with "/".
     */
    public static String getUriHead() {
        String head = getTestUrl();
        if (head == null) {
            if (GlobalVer.isInternal()) {
                head = "http://api-cn.example/carappapi";
            } else {
                head = "http://api-intl.example/carappapi";
            }
        }
        return head;
    }

    /**
     * Region-specific CDN root with a trailing slash, used for the ECU-brush config files.
     */
    public static String getPublicCdn() {
        if (GlobalVer.isInternal()) {
            return "http://cdn-cn.example/";
        } else {
            return "http://cdn-intl.example/";
        }
    }

    /**
     * Passes the name file_server.txt and the region's default domain to
     * FcarCommon.getHostSetting, whose result is the file-service base used by most version
     * queries.
     */
    public static String getCityCarFileDomain() {
        return FcarCommon.getHostSetting("file_server.txt", GlobalVer.isInternal() ? CITY_CAR_FILE_DOMAIN_INTERNAL : CITY_CAR_FILE_DOMAIN_OVERSEA);
    }

    /**
     * Same lookup, but the caller's flag chooses the default domain instead of the GlobalVer
     * region.
     */
    public static String getCityCarFileDomain(boolean internal) {
        return FcarCommon.getHostSetting("file_server.txt", internal ? CITY_CAR_FILE_DOMAIN_INTERNAL : CITY_CAR_FILE_DOMAIN_OVERSEA);
    }

    public static String getLocalTestUrl() {
        return "http://203.0.113.10:8800/carappapi";
    }

    /**
     * Home-site base. The same override file as getUriHead applies, so a test override redirects
     * both API and home requests to one host.
     */
    public static String getHomeUri() {
        String head = getTestUrl();
        if (head == null) {
            if (GlobalVer.isInternal()) {
                head = "http://home-cn.example";
            } else {
                head = "http://home-intl.example";
            }
        }

        return head;
    }

    public static String getTestUrl() {
        File file = new File(GlobalVer.getHttpHeadFilePath());
        String path = null;
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                byte[] buff = new byte[1024];
                int len = inputStream.read(buff);
                if (len > 0) {
                    String head = new String(buff, 0, len);
                    if (head.startsWith("http://")) {
                        path = head;
                    }
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } finally {
                FcarCommon.closeIO(inputStream);
            }
        }
        return path;
    }

    /**
     * Asks the home server for a host and stores its "host" value in preferences under
     * KEY_URI_HEAD. A null reply or a reply without "host" leaves the stored value unchanged.
     */
    public static void getUriHeadFormInternet() {
        String closeUrl = "http://home-cn.example/get_info/index/?sn=" + FcarCommon.encodeSn(GlobalVer.getSerialNumber());
        DebugLog.e("getUriHeadFormInternet", closeUrl);
        String config = XHttp.getSync(closeUrl);
        if (config != null) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                config = jsonObject.getString("host");
                SpTools.putStringToSp(KEY_URI_HEAD, config);
                DebugLog.e("getUriHeadFormInternet", config);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static final String KEY_URI_HEAD = "KEY_URI_HEAD";

    /**
     * Sends the user profile fields as parameters through XHttp.httpGet with the serial in encoded
     * form. The result arrives only through callBack, and the fields are also printed to stdout.
     */
    public static void updateUserInfo(UserInfo userInfo, Callback.CommonCallback callBack) {
        HashMap<String, String> pa = new HashMap<>();
        pa.put("sn", FcarCommon.encodeSn(GlobalVer.getSerialNumber()));
        pa.put("email", userInfo.getEmail());
        pa.put("diqu", userInfo.getDiqu());
        pa.put("company", userInfo.getCompany());
        pa.put("address", userInfo.getAddress());
        pa.put("tel", userInfo.getTel());
        pa.put("name", userInfo.getName());
        pa.put("zipcode", userInfo.getZipCode());
        System.out.println("updateUserInfo:" + pa);
        String url = getUriHead() + "/interface/user";
        DebugLog.e("updateUserInfo", url);
        XHttp.httpGet(url, pa, callBack);
        return;
    }

    /**
     * Fetches the user info for the encoded serial and persists it via saveUserInfoToSp. Null
     * replies and parse errors leave the stored info untouched.
     */
    public static void getUserInfo() {
        String url = getUriHead() + "/interface/info?sn=" + FcarCommon.encodeSn(GlobalVer.getSerialNumber());
        DebugLog.e("getUserInfo", url);
        String s = XHttp.getSync(url);
        if (s != null) {
            try {
                UserInfo userInfo = JSON.parseObject(s, UserInfo.class);
                userInfo.saveUserInfoToSp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return;
    }

    /**
     * Returns true only when the region endpoint replies exactly "0". Internal devices add their
     * province and skip the request entirely when the province is empty, so the default "1" then
     * yields false. Overseas devices query without a region parameter.
     */
    public static boolean checkLocked() {
        String url = "";
        String result = "1";
        try {
            url = getUriHead() + "/online/region";
            url += "?sn=" + GlobalVer.getSerialNumber();
            if (GlobalVer.isInternal()) {
                String province = FcarCommon.getProvince();
                DebugLog.e("checkLocked", "province=" + province);
                if (!province.isEmpty()) {
                    url += "&diqu=" + FcarCommon.urlStr(province);
                    DebugLog.e("checkLocked", url);
                    result = XHttp.getSync(url);
                }
            } else {
                result = XHttp.getSync(url);
                DebugLog.e("checkLocked", "regionUrl=" + url + ", result = " + result);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result != null && result.equals("0");
    }


    /**
     * Returns the raw push tag reply for this serial, or null if the request throws.
     */
    public static String getBaiduPushTags() {
        String url = "";
        String result = null;
        try {
            url = "http://push.example/generate_tags?sn=" + GlobalVer.getSerialNumber();
            result = XHttp.getSync(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Joins the tags with commas and drops the trailing one, e.g. ["a", "b"] becomes "a,b", then
     * posts them with the channel id and serial. The null callback makes this fire and forget.
     */
    public static void setPushChannelId(String channelId, List<String> tags) {
        HashMap<String, String> pa = new HashMap<>();
        String paraTag = "";
        for (String s : tags) {
            paraTag += s + ",";
        }
        paraTag = paraTag.substring(0, paraTag.length() - 1);
        pa.put("channelID", channelId);
        pa.put("tags", paraTag);
        pa.put("sn", GlobalVer.getSerialNumber());
        String url = "http://push.example/generate_tags";
        XHttp.httpPost(url, pa, null);
        return;
    }

    /**
     * Asynchronous expiry check against the old endpoint. The stored expiry date is updated from
     * "date" before the state is examined. The listener receives code 15 with the remaining days
     * when state is 0 and flag is 1, "-1" when the JSON is malformed and "-2" for any other state;
     * a network error gives code 13 with the exception text.
     */
    private static void checkUpdateDaysOld(final FileTaskListener listener) {
        String url = getCheckExpiredUrlOld();
        DebugLog.e("checkTimes", url);
        XHttp.httpGet(url, new SXHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    DebugLog.e("checkTimes", json.toString(2));
                    int state = json.getInt("state");
                    int flag = json.getInt("flag");
                    long dateLong = FcarCommon.parseDate(json.getString("date"), "MM-dd-yyyy");
                    DebugLog.e("updateExpired", "expired date:" + dateLong);
                    SpTools.saveExpiredDate(dateLong);
                    if (state == 0 && flag == 1) {
                        listener.omTaskStateChanged(15, "" + json.getInt("days"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.omTaskStateChanged(15, "-1");
                    return;
                }
                listener.omTaskStateChanged(15, "-2");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.omTaskStateChanged(13, SLog.parseException(ex));
            }
        });
    }

    /**
     * Public entry point; it uses the old expiry endpoint.
     */
    public static void checkUpdateDays(FileTaskListener listener) {
        checkUpdateDaysOld(listener);
    }

    @NonNull
    private static String getCheckExpiredUrlOld() {
        return getUriHead() + "/interface/over?sn=" + FcarCommon.encodeSn(GlobalVer.getSerialNumber());
    }

    public static long updateExpired() {
        return getExpiredDateOld();
    }

    /**
     * Uses the cached restrictions when cache slot 5 is still valid for the current language.
     */
    public static boolean updateRestrictAuth(List<Function> functionList) {
        return updateRestrictAuth(functionList, true);
    }

    /**
     * Returns true when the cache is valid or the server reports success and the restrictions were
     * written to RestrictAuthDb, and false otherwise. A null function list is replaced by the
     * functions of the shared carMenu.
     */
    public static boolean updateRestrictAuth(List<Function> functionList, boolean checkDbCache) {
        boolean result = true;
        if (checkDbCache && LocalCacheMgr.cacheValid(5, GlobalVer.getCurrLang())) {
            DebugLog.d("Http", "DebugLog getCarMenu: updateRestrictAuth has valid cache!!!");
        } else {
            String url = getOssApiDomain() + "/carappapi/product/getRestrictAuth?sn=" + GlobalVer.getSerialNumber() + "&lang=" + GlobalVer.getCurrLang() + "&authType=1";
            RestrictAuthData restrictAuthData = null;
            try {
                String result1 = XHttp.getSync(url);
                SLog.d("updateRestrictAuth result=" + result1);
                // A null reply makes restrictAuthData null, and the later getSuccess call then
                // throws into the catch, so that case also ends as false.
                restrictAuthData = JSON.parseObject(result1, RestrictAuthData.class);
                if (functionList == null) {
                    functionList = new ArrayList<>();
                    functionList.addAll(FcarApplication.carMenu.getFunctionList().values());
                }
                if (restrictAuthData.getSuccess()) {
                    RestrictAuthDb.updateRestrictData(GlobalVer.getCurrLang(), functionList, restrictAuthData.getData());
                    return result;
                }
            } catch (Exception e) {
                restrictAuthData = null;
                e.printStackTrace();
                SLog.d("updateRestrictAuth error=" + SLog.parseException(e));
            }
            SLog.d("updateRestrictAuth restrictAuthData=" + restrictAuthData);
            result = false;
        }
        return result;
    }

    /**
     * Reads cache slot 2 first; only when it is empty is the old expiry URL queried. The parsed
     * date is saved to SpTools, and a freshly fetched reply is cached only after it parsed, so a
     * bad reply is never stored. Any failure returns -1.
     */
    private static long getExpiredDateOld() {
        String message = getCacheMgr().getCache(2);
        DebugLog.e("updateExpired", message);
        boolean needUpdate = message == null;
        if (needUpdate) {
            String url = getCheckExpiredUrlOld();
            message = XHttp.getSync(url);
        }
        long dateLong = -1;
        try {
            JSONObject jsonObject = new JSONObject(message);
            DebugLog.e("updateExpired", jsonObject.toString(2));
            dateLong = FcarCommon.parseDate(jsonObject.getString("date"), "MM-dd-yyyy");
            DebugLog.e("updateExpired", "expired date:" + dateLong);
            SpTools.saveExpiredDate(dateLong);
            if (needUpdate) {
                getCacheMgr().updateCache(2, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dateLong = -1;
        }
        return dateLong;
    }

    /**
     * Both overloads look up email_pwd_server.txt through getHostSetting but use different default
     * hosts and paths; the second passes the email as a query value.
     */
    public static String getEmailPassword() {
        String url = FcarCommon.getHostSetting("email_pwd_server.txt", "http://cloud.example") + "/get_info/get_pwd/";
        String result = XHttp.getSync(url);
        return result;
    }

    public static String getEmailPassword(String email) {
        String url = FcarCommon.getHostSetting("email_pwd_server.txt", "http://api-intl.example") + "/carappapi/product/getPwForEmail?email=" + email;
        String result = XHttp.getSync(url);
        return result;
    }

    /**
     * Refreshes localised car names for the current language unless cache slot 6 is valid; only a
     * successful parse replaces the LangNameDb rows, and errors are just logged.
     */
    public static void getLangNames() {
        String lang = GlobalVer.getCurrLang();
        if (LocalCacheMgr.cacheValid(6, lang)) {
            DebugLog.d("Http", "DebugLog getLangNames has valid cache!!!");
        } else {
            String url = getOssApiDomain() + "/carappapi/carkind/getCarLangNames?sn=" + GlobalVer.getSerialNumber() + "&lang=" + lang;
            try {
                String menuStr = XHttp.getSync(url);
                LangNameResult result = LangNameResult.parseMenuFromJsonStr(menuStr);
                if (result != null && result.getSuccess()) {
                    LangNameDb.reInsertData(result.getData(), lang);
                }
            } catch (Exception e) {
                SLog.d("getLangNames error : " + SLog.parseException(e));
            }
        }
    }

    /**
     * Returns the raw menu JSON after storing it, the marker text "valid cache menu!!!" when the
     * cache was used, or null on error.
     */
    public static String getCarMenu() {
        ProductInfo productInfo = ProductInfoDb.getProductInfo();
        // The cache in slot 0 is honoured only when the stored product info has a UI type above
        // zero; every other device refetches the menu on each call.
        boolean oldUiIgnoreUpdate = productInfo != null && productInfo.getUiType() > 0;
        if (oldUiIgnoreUpdate && LocalCacheMgr.cacheValid(0, GlobalVer.getCurrLang())) {
            DebugLog.d("Http", "DebugLog getCarMenu: getCarMenu has valid cache!!!");
            return "valid cache menu!!!";
        } else {
            DebugLog.d("Http", "DebugLog getCarMenu: getCarMenu no cache!!!");
            String url = getCarMenuUrl(false);
            DebugLog.d("Http", "DebugLog getCarMenu:" + url);
            String carMenuStr;
            try {
                carMenuStr = XHttp.getSync(url);
                CarMenu carMenu = CarMenu.parseMenuFromJsonStr(carMenuStr);
                // The product info from the JSON reply is kept aside because the data may be
                // rebuilt from the config XML below, and it is reattached afterwards.
                productInfo = carMenu.getData().getProductInfo();
                String configUrl = carMenu.getConfig();
                // When the menu names a config URL, its XML replaces any embedded XML, and the
                // menu data is then rebuilt from that XML.
                if (configUrl != null && !configUrl.isEmpty()) {
                    String xml = XHttp.getSync(configUrl);
                    carMenu.setXml(xml);
                }
                String xml = carMenu.getXml();
                if (xml != null && !xml.isEmpty()) {
                    carMenu.setData(CarMenu.getCarDataFromConfig(xml));
                    carMenu.getData().setProductInfo(productInfo);
                }
                // A second request adds the diagnostic function permissions before the whole menu
                // is stored for the current language.
                carMenu.getData().setDiagFunctionAuth(getDiagFunctionMenuAuth());
                CarMenuDb.reInsertCarMenu(carMenu, GlobalVer.getCurrLang());
                return carMenuStr;
            } catch (Exception e) {
                SLog.d("getCarMenu error : " + SLog.parseException(e));
            }
        }
        return null;
    }

    /**
     * Returns the function list only for a successful reply, and null otherwise.
     */
    private static List<CarFunction> getDiagFunctionMenuAuth() {
        String result = XHttp.getSync(Http.getUriHead() + "/product/getproductckfunc?sn=" + GlobalVer.getSerialNumber());
        HttpResponse<CarFunction> httpResponse = HttpResponse.parseFromJson(result, CarFunction.class, true);
        return httpResponse.getSuccess() ? (List) httpResponse.getDataObj() : null;
    }

    /**
     * Trial-menu variant of getCarMenu with cache slot 12. It always honours the cache, requests
     * with tryOut=1, carries no product info or diagnostic permissions, and stores into
     * TryoutCarMenuDb.
     */
    public static String getTryOutCarMenu() {
        if (LocalCacheMgr.cacheValid(12, GlobalVer.getCurrLang())) {
            DebugLog.d("Http", "DebugLog getCarMenu: getCarMenu has valid cache!!!");
            return "valid cache menu!!!";
        } else {
            DebugLog.d("Http", "DebugLog getCarMenu: getCarMenu no cache!!!");
            String url = getCarMenuUrl(true);
            DebugLog.d("Http", "DebugLog getCarMenu:" + url);
            String carMenuStr;
            try {
                carMenuStr = XHttp.getSync(url);
                CarMenu carMenu = CarMenu.parseMenuFromJsonStr(carMenuStr);
                String configUrl = carMenu.getConfig();
                if (configUrl != null && !configUrl.isEmpty()) {
                    String xml = XHttp.getSync(configUrl);
                    carMenu.setXml(xml);
                }
                String xml = carMenu.getXml();
                if (xml != null && !xml.isEmpty()) {
                    carMenu.setData(CarMenu.getCarDataFromConfig(xml));
                }
                TryoutCarMenuDb.reInsertCarMenu(carMenu, GlobalVer.getCurrLang());
                return carMenuStr;
            } catch (Exception e) {
                SLog.d("getCarMenu error : " + SLog.parseException(e));
            }
        }
        return null;
    }

    @NonNull
    private static String getCarMenuUrl(boolean needTryout) {
        // Example: serial S, language en and app version 30 give
        // .../carkind/getmenu?sn=S&lang=en&appVerCode=30, plus &tryOut=1 for the trial menu.
        String url = getOssApiDomain() + "/carappapi/carkind/getmenu?sn=" + GlobalVer.getSerialNumber() + "&lang=" + GlobalVer.getCurrLang() + "&appVerCode=" + FcarCommon.getCurrentAppVersion();
        if (needTryout) {
            url += "&tryOut=1";
        }
        return url;
    }

    /**
     * Refreshes commercial update logs for the given channel and child channel unless cache slot 8
     * is valid. The cache is checked with the current language while the request and the storage
     * use the lang argument.
     */
    public static void getCommerLog(String sn, int chanelId, int childChanelId, String lang) {
        if (LocalCacheMgr.cacheValid(8, GlobalVer.getCurrLang())) {
            DebugLog.d("Http", "DebugLog getCarMenu: getCarMenu has valid cache!!!");
        } else {
            String url = getUriHead() + "/product/filedown/verlog?sn=" + sn + "&channelID=" + chanelId + "&childID=" + childChanelId + "&lang=" + lang;
            try {
                String logLisStr = XHttp.getSync(url);
                HttpResult result = HttpResult.parseFromJson(logLisStr, CommerLogData.class, true);
                if (result != null && result.getSuccess() && result.getDataObj() != null) {
                    CommerLogDb.reInsertData(lang, (List) result.getDataObj());
                }
            } catch (Exception e) {
                SLog.d("getCommerLog error : " + SLog.parseException(e));
            }
        }
    }

    /**
     * Returns true when cache slot 9 is valid or the server menu was stored. The read-package
     * extras are fetched before storing, so each menu write includes them (or null), and
     * EcuBrushMenuMgr reloads its car list only after the database holds the new menu.
     */
    public static boolean getEcuBrushMenu() {
        boolean result = false;
        String lang = GlobalVer.getCurrLang();
        if (LocalCacheMgr.cacheValid(9, lang)) {
            DebugLog.d("Http", "DebugLog getEcuBrushMenu has valid cache!!!");
            result = true;
        } else {
            String sn = GlobalVer.getSerialNumber();
            String url = getUriHead() + "/carkind/ecu/getcars?sn=" + sn + "&lang=" + lang;
            String jsonStr = XHttp.getSync(url);
            HttpResult httpResult = HttpResult.parseFromJson(jsonStr, EcuBrushGroup.class, true);
            SLog.d("getEcuBrushMenu httpResult : " + httpResult);
            if (httpResult != null && httpResult.getSuccess()) {
                List<EcuBrushReadPkgExtra> extraList = updateEcuBrushReadPkgExtraName(lang);
                EcuBrushMenuDb.reInsertMenu((List) httpResult.getDataObj(), extraList, lang);
                EcuBrushMenuMgr.get().loadCarList();
                result = true;
            }
        }
        return result;
    }

    /**
     * ECU-brush update logs unless cache slot 10 is valid. The query uses the ECU-brush upgrade
     * channel with no child id, and the entries are parsed as CommerLogData but stored in
     * EcuBrushLogDb.
     */
    public static void getEcuBrushLog() {
        if (LocalCacheMgr.cacheValid(10, GlobalVer.getCurrLang())) {
            DebugLog.d("Http", "DebugLog getCarMenu: getCarMenu has valid cache!!!");
        } else {
            int chanelId = FcarApplication.getChannelInfo().getEcuBrushUpgradeId();
            String sn = GlobalVer.getSerialNumber();
            String lang = GlobalVer.getCurrLang();
            String url = getUriHead() + "/product/filedown/verlog?sn=" + sn + "&channelID=" + chanelId + "&lang=" + lang;
            try {
                String logLisStr = XHttp.getSync(url);
                HttpResult result = HttpResult.parseFromJson(logLisStr, CommerLogData.class, true);
                if (result != null && result.getSuccess() && result.getDataObj() != null) {
                    EcuBrushLogDb.reInsertData(lang, (List) result.getDataObj());
                }
            } catch (Exception e) {
                SLog.d("getCommerLog error : " + SLog.parseException(e));
            }
        }
    }

    /**
     * Returns the marker text "valid cache version list!!!" when cache slot 1 is valid, the raw
     * list after storing it in CarVerDb, or null if anything throws.
     */
    public static String getCarVerList() {
        if (LocalCacheMgr.cacheValid(1, GlobalVer.getCurrLang())) {
            SLog.d("CACHE", "getCarVerList has valid cache!!!");
            return "valid cache version list!!!";
        } else {
            SLog.d("CACHE", "getCarVerList no cache!!!");
            String url = getOssApiDomain() + "/carappapi/carkind/getcarvers?sn=" + GlobalVer.getSerialNumber() + "&lang=" + GlobalVer.getCurrLang();
            try {
                String verListStr = XHttp.getSync(url);
                CarVerData carVerData = CarVerData.parseVerListFromJsonStr(verListStr);
                CarVerDb.reInsertCarVer(carVerData);
                return verListStr;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Loads the links from passenger to commercial vehicles into P2CJumpDb unless cache slot 7 is
     * valid; a failed or empty reply changes nothing.
     */
    public static void getCommercialRelate2Passenger() {
        String lang = GlobalVer.getCurrLang();
        if (LocalCacheMgr.cacheValid(7, GlobalVer.getCurrLang())) {
            SLog.d("CACHE", "getCarVerList has valid cache!!!");
        } else {
            String url = getOssApiDomain() + "/carappapi/carkind/getCkCommer?sn=" + GlobalVer.getSerialNumber() + "&lang=" + lang;
            try {
                String jumpStr = XHttp.getSync(url);
                HttpResult result = HttpResult.parseFromJson(jumpStr, P2CJumpParam.class, true);
                if (result != null && result.getSuccess() && result.getDataObj() != null) {
                    P2CJumpDb.reInsertData(lang, (List) result.getDataObj());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cache manager bound to the application context.
     */
    private static LocalCacheMgr getCacheMgr() {
        return LocalCacheMgr.get(GlobalVer.getAppContext());
    }

    /**
     * Returns the raw reply of the password check. The log line omits the query string, so the
     * password value does not appear in the log.
     */
    public static String superAuthLogin(String psd) {
        String url = getOssApiDomain() + "/carappapi/carkind/checkPassword?password=" + psd;
        SLog.d("superAuthLogin url=" + getOssApiDomain() + "/carappapi/carkind/checkPassword");
        return XHttp.getSync(url);
    }

    /**
     * Expiry from the newer endpoint, using cache slot 3 before the network. On a successful reply
     * it stores and returns the parsed date, or -1 when there is no date or the state is 5. An
     * unsuccessful reply or an exception gives 0.
     */
    private static long getExpiredDateNew() {
        long expiredDate = -1;
        String url = getCheckExpiredUrlNew();
        try {
            LocalCacheMgr cacheMgr = getCacheMgr();
            String expiredStr = cacheMgr.getCache(3);
            boolean needUpdate = expiredStr == null;
            if (needUpdate) {
                expiredStr = XHttp.getSync(url);
            }
            ExpiredData data = JSON.parseObject(expiredStr, ExpiredData.class);
            if (data.getSuccess()) {
                ExpiredDate expiredDate1 = data.getData();
                if (expiredDate1 != null && expiredDate1.getDate() != null && expiredDate1.getState() != 5) {
                    expiredDate = FcarCommon.parseDate(expiredDate1.getDate(), "MM-dd-yyyy");
                }
                SLog.d("\r\n================getExpiredDateNew date = " + expiredDate);
                SpTools.saveExpiredDate(expiredDate);
                return expiredDate;
            } else {
                if (needUpdate) {
                    cacheMgr.updateCache(3, expiredStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Asynchronous counterpart of getExpiredDateNew. Days default to 9999 and the date to -1 when
     * the reply has no date or state 5; the listener uses code 15 with the day count, "-1" on a
     * parse error and code 13 on a network error.
     */
    private static void checkUpdateDaysNew(final FileTaskListener listener) {
        String url = getCheckExpiredUrlNew();
        XHttp.httpGet(url, new SXHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    ExpiredData data = JSON.parseObject(s, ExpiredData.class);
                    SLog.d("\r\n****************checkUpdateDaysNew date=" + data);
                    if (data.getSuccess()) {
                        long expiredDate = -1;
                        int dates = 9999;
                        ExpiredDate expiredDate1 = data.getData();
                        if (expiredDate1 != null && expiredDate1.getDate() != null && expiredDate1.getState() != 5) {
                            expiredDate = FcarCommon.parseDate(data.getData().getDate(), "MM-dd-yyyy");
                            dates = data.getData().getDates();
                        }
                        SLog.d("checkUpdateDaysNew date = " + expiredDate);
                        SpTools.saveExpiredDate(expiredDate);
                        listener.omTaskStateChanged(15, String.valueOf(dates));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.omTaskStateChanged(15, "-1");
                    return;
                }
                listener.omTaskStateChanged(15, "-2");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.omTaskStateChanged(13, SLog.parseException(ex));
            }
        });
    }

    @NonNull
    private static String getCheckExpiredUrlNew() {
        return getOssApiDomain() + "/carappapi/carkind/expiredate?sn=" + GlobalVer.getSerialNumber();
    }

    /**
     * Region-specific download root with a trailing slash.
     */
    public static String getOssDownloadDomain() {
        return isInternal() ? "http://cdn-cn.example/" : "http://cdn-intl.example/";
    }

    /**
     * Sends the given number as the lock parameter and returns the raw reply.
     */
    public static String getLockParam(int diagMd5) {
        String urlLock = getOssApiDomain() + "/carappapi/product/getWillLockTime?sn=" + GlobalVer.getSerialNumber() + "&lock=" + diagMd5;
        DebugLog.d("Http OverseasLock", "DebugLog getLockParam:" + urlLock);
        return XHttp.getSync(urlLock);
    }

    /**
     * Base for the newer OSS endpoints. An override from getTestUrlNew gets a trailing "/" added
     * if it lacks one, while the region defaults have none.
     */
    public static String getOssApiDomain() {
        String head = getTestUrlNew();
        if (head != null) {
            if (!head.endsWith("/")) {
                head += "/";
            }
        } else if (isInternal()) {
            head = getInternalOssApiDomain();
        } else {
            head = getOverseaOssApiDomain();
        }
        return head;
    }

    private static String getInternalOssApiDomain() {
        return "http://api-cn.example";
    }

    private static String getOverseaOssApiDomain() {
        return "http://api-intl.example";
    }

    private static String getTestUrlNew() {
        File file = new File(GlobalVer.getHttpHeadFilePathOss());
        String path = null;
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                byte[] buff = new byte[1024];
                int len = inputStream.read(buff);
                if (len > 0) {
                    String head = new String(buff, 0, len);
                    if (head.startsWith("http://")) {
                        path = head;
                    }
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } finally {
                FcarCommon.closeIO(inputStream);
            }
        }
        return path;
    }

    /**
     * Always queries the internal file domain constant, not the region or host setting. An
     * unsuccessful reply returns false without touching TestSnDb. A failed request or parse
     * records false, and a test serial also triggers the test-serial broadcast.
     */
    public static boolean checkTestSn() {
        String getTestSnUrl = CITY_CAR_FILE_DOMAIN_INTERNAL + "/downfile/istestsn?sn=" + GlobalVer.getSerialNumber();
        String result = XHttp.getSync(getTestSnUrl);
        SLog.d("checkTestSn result = " + result);
        boolean testSn = false;
        try {
            JSONObject object = new JSONObject(result);
            if (object.getBoolean("success")) {
                testSn = object.getInt("data") > 0;
                SLog.d("testMode = " + testSn);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TestSnDb.insertTestSn(GlobalVer.getSerialNumber(), testSn);
        if (testSn) {
            GlobalVer.getAppContext().sendBroadcast(new Intent("com.jaltanex.super_auth_test_sn"));
        }
        return testSn;
    }

    private static boolean isInternal() {
        return GlobalVer.isInternal();
    }

    /**
     * Blocking lock-state query. Returns the server's integer "data" on success and -1 for a
     * failed request, a non-JSON body or success false.
     */
    public static int requestLockState() {
        String urlLock = getOssApiDomain() + "/carappapi/product/ckeckstatus";
        RequestParams params = new RequestParams(urlLock);
        params.addParameter("sn", GlobalVer.getSerialNumber());
        int lockState = -1;
        try {
            String result = XHttp.getSync(params);
            DebugLog.d("Http-1216", "DebugLog requestLockState: " + result);
            JSONObject object = new JSONObject(result);
            if(object.getBoolean("success")){
                lockState = object.getInt("data");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return lockState;
    }

    /**
     * Asynchronous variant with 3-second connect and read timeouts; nothing is sent when callback
     * is null. A network error is delivered as onSuccess(-1), while success false or a JSON error
     * invokes no callback method at all.
     */
    public static void requestLockState(final Callback.CommonCallback<Integer> callback){
        if(callback != null){
            String urlLock = getOssApiDomain() + "/carappapi/product/ckeckstatus";
            RequestParams params = new RequestParams(urlLock);
            params.setConnectTimeout(3000);
            params.setReadTimeout(3000);

            params.addParameter("sn", GlobalVer.getSerialNumber());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        DebugLog.d("Http", "DebugLog requestLockState onSuccess: " + object);
                        if(object.getBoolean("success")){
                            callback.onSuccess(object.getInt("data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    callback.onSuccess(-1);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Cache slot 4 is keyed by language and car id, so each car is fetched once per language.
     * Returns true on a cache hit, otherwise the result of ObdPosDb.reInsert, or false if the
     * request or parse throws.
     */
    public static boolean getObdPositionInfo(String carId, String lang) {
        boolean result = true;
        if (LocalCacheMgr.cacheValid(4, lang, carId)) {
            DebugLog.d("OBD_POS", "DebugLog getObdPositionInfo: has valid cache!!!");
        } else {
            SLog.d("OBD_POS", "DebugLog getObdPositionInfo: no cache!!!");
            String url = getOssApiDomain() + "/carappapi/carkind/obdposition/findObdpositionCar?carKindID=" + carId + "&lang=" + lang;
            SLog.d("OBD_POS", "getObdPositionInfo url=" + url);
            try {
                String resultStr = XHttp.getSync(url);
                ObdPositionData obdPositionData = JSON.parseObject(resultStr, ObdPositionData.class);
                SLog.d("OBD_POS", "getObdPositionInfo obdPositionData = " + obdPositionData);
                result = ObdPosDb.reInsert(lang, carId, obdPositionData);
            } catch (Exception e) {
                SLog.d("OBD_POS", "getObdPositionInfo error : " + SLog.parseException(e));
                result = false;
            }
        }
        return result;
    }

    /**
     * Complaint replies share the file-service domain, which ends with "/".
     */
    public static String getReplyBaseUrl(){
        return getCityCarFileDomain();
    }

    /**
     * Blocking POST of the serial; returns the unread list only when the reply reports success,
     * and null on failure, with exceptions silently ignored.
     */
    public static List<UnreadReply> queryUnreadReply(String sn) {
        HashMap<String, String> pa = new HashMap<>();
        pa.put("sn", sn);
        List<UnreadReply> data = null;
        try {
            String result = XHttp.postSync(getReplyBaseUrl() + "complain/countUnreadReply", pa, null);
            SLog.d("moHttp", "queryUnreadReply : " + result);
            BaseJsonResult<List<UnreadReply>> rootBean = JSON.parseObject(result, new TypeReference<BaseJsonResult<List<UnreadReply>>>() {});
            data = rootBean.isSuccess() ? rootBean.getData() : null;
        } catch (Exception e1) {

        }
        return data;
    }

    /**
     * Asynchronous POST for one complaint's reply history; the result reaches only callBack.
     */
    public static void queryReplyRecord(String complainId, Callback.CommonCallback callBack) {
        HashMap<String, String> pa = new HashMap<>();
        pa.put("complainId", complainId);
        String url = getReplyBaseUrl() + "complain/findreplybycomplain";
        XHttp.httpPost(url, pa, callBack);
    }
}
