/*
 * Wraps the app's default SharedPreferences behind static getters and setters. Every call goes
 * through getPreferences, which caches the instance on first use, and every write uses apply, so a
 * value is readable at once while the disk write happens later. Authorization codes are stored per
 * serial number and language by formatting both into a key template, giving each pair its own
 * slot. Other helpers store single values under fixed keys, and a connection sequence number is
 * kept and advanced here.
 */
package com.jaltanex.aframework.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SpTools {
    private static final String TAG = "SpTools";

    /**
     * Lazily set cache; once filled it is shared by all methods and is never reset.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * The no-argument form takes its context from GlobalVer.getAppContext(), so that must be
     * usable before any method here that does not take a context.
     */
    private static SharedPreferences getPreferences() {
        return getPreferences(GlobalVer.getAppContext());
    }

    /**
     * The context matters only on the first call; later calls return the cached instance and
     * ignore the context passed in.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return sharedPreferences;
    }

    public static String getStringFromSp(final String key, final String def) {
        return getPreferences().getString(key, def);
    }

    public static String getStringFromSp(Context context, final String key, final String def) {
        return getPreferences(context).getString(key, def);
    }

    public static void putStringToSp(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static int getIntFromSp(final String key, final int def) {
        return getPreferences().getInt(key, def);
    }

    public static void putIntToSp(final String key, final int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static boolean getBooleanFromSp(final String key, final boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static void putBooleanToSp(final String key, final boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * The key is the prefix plus the version number, so version 12 reads
     * "ignore_ecu_jump_image_ver_12" and each image version keeps its own flag, defaulting to
     * false.
     */
    public static boolean getEcuImageUpdateIgnore(final int imageVer) {
        return getBooleanFromSp(IGNORE_ECU_JUMP_IMAGE_VER_ + imageVer, false);
    }

    public static void setEcuImageUpdateIgnore(final int imageVer, final boolean bool) {
        putBooleanToSp(IGNORE_ECU_JUMP_IMAGE_VER_ + imageVer, bool);
    }

    public static void remove(final String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static void putLongToSp(String spKeySyncDateKms, long now) {
        getPreferences().edit().putLong(spKeySyncDateKms, now).apply();
    }

    /**
     * The int default is widened to long before the lookup.
     */
    public static long getLongFromSp(String spKeySyncDateOther, int def) {
        return getPreferences().getLong(spKeySyncDateOther, def);
    }

    public static long getLongFromSp(String spKeySyncDateOther, long def) {
        return getPreferences().getLong(spKeySyncDateOther, def);
    }

    //SP 存入格式化Key
    private static final String ECU_BRUSH_MENU_AUTH_FORMAT = "ecu_brush_menu_auth_%s_%s";
    /**
     * Each template takes the serial number then the language, so getMenuAuthKey("A1", "en") gives
     * "menu_auth_A1_en"; String.format writes a null argument as "null".
     */
    private static final String MENU_AUTH_FORMAT = "menu_auth_%s_%s";
    private static final String VER_LIST_AUTH_FORMAT = "ver_list_auth_%s_%s";
    private static final String CONFIG_AUTH_FORMAT = "config_auth_%s_%s";
    private static final String IGNORE_ECU_JUMP_IMAGE_VER_ = "ignore_ecu_jump_image_ver_";

    private static final String EXPIRED_DATE = "expired_date";
    private static final String CAR_INFO_KEY = "car_info_key";
    private static final String FCAR_USER_ACCOUNT = "fcar_user_account";
    private static final String FCAR_USER_PASSWORD = "fcar_user_password";
    private static final String KABA_PASSWORD_LOGIN = "kaba_password_login";
    private static final String YUNHAO_PHONE = "yunhao_phone";
    private static final String MQTT_DEVICE_MEM_SN = "mqtt_device_mem_sn";

    /**
     * Builds the key only; the public config getter and setter both use it, so a read finds what a
     * write with the same sn and lang stored.
     */
    private static String getConfigAuthKey(String sn, String lang) {
        return String.format(CONFIG_AUTH_FORMAT, sn, lang);
    }

    /**
     * Returns null when no code has been stored for this serial number and language; the other
     * auth getters behave the same.
     */
    public static String getConfigAuthCode(String sn, String lang) {
        return getPreferences().getString(getConfigAuthKey(sn, lang), null);
    }

    public static void putConfigAuthCode(String sn, String lang, String auth) {
        getPreferences().edit().putString(getConfigAuthKey(sn, lang), auth).apply();
    }

    private static String getMenuAuthKey(String sn, String lang) {
        return String.format(MENU_AUTH_FORMAT, sn, lang);
    }

    public static String getMenuAuthCode(String sn, String lang) {
        return getPreferences().getString(getMenuAuthKey(sn, lang), null);
    }

    public static void putMenuAuthCode(String sn, String lang, String auth) {
        getPreferences().edit().putString(getMenuAuthKey(sn, lang), auth).apply();
    }

    private static String getEcuBrushMenuAuthKey(String sn, String lang) {
        return String.format(ECU_BRUSH_MENU_AUTH_FORMAT, sn, lang);
    }

    public static String getEcuBrushMenuAuthCode(String sn, String lang) {
        return getPreferences().getString(getEcuBrushMenuAuthKey(sn, lang), null);
    }

    public static void putEcuBrushMenuAuthCode(String sn, String lang, String auth) {
        getPreferences().edit().putString(getEcuBrushMenuAuthKey(sn, lang), auth).apply();
    }

    private static String getCarVerAuthKey(String sn, String lang) {
        return String.format(VER_LIST_AUTH_FORMAT, sn, lang);
    }

    public static String getCarVerAuthCode(String sn, String lang) {
        return getPreferences().getString(getCarVerAuthKey(sn, lang), null);
    }

    public static void putCarVerAuthCode(String sn, String lang, String auth) {
        getPreferences().edit().putString(getCarVerAuthKey(sn, lang), auth).apply();
    }

    public static void saveExpiredDate(long expired_date) {
        getPreferences().edit().putLong(EXPIRED_DATE, expired_date).apply();
    }

    /**
     * Returns 0 until saveExpiredDate has been called.
     */
    public static long getExpiredDate() {
        return getPreferences().getLong(EXPIRED_DATE, 0L);
    }

    public static String getCarInfo() {
        return getPreferences().getString(CAR_INFO_KEY, null);
    }

    public static void saveCarInfo(String info) {
        getPreferences().edit().putString(CAR_INFO_KEY, info).apply();
    }

    public static String getFcarUserAccount() {
        return getPreferences().getString(FCAR_USER_ACCOUNT, null);
    }

    public static void saveFcarUserAccount(String info) {
        getPreferences().edit().putString(FCAR_USER_ACCOUNT, info).apply();
    }

    public static String getFcarUserPassword() {
        return getPreferences().getString(FCAR_USER_PASSWORD, null);
    }

    public static void saveFcarUserPassword(String info) {
        getPreferences().edit().putString(FCAR_USER_PASSWORD, info).apply();
    }

    public static void saveKabaPasswordLogin(boolean bool) {
        getPreferences().edit().putBoolean(KABA_PASSWORD_LOGIN, bool).apply();
    }

    /**
     * Defaults to true, so password login counts as enabled until false has been saved.
     */
    public static boolean getKabaPasswordLogin() {
        return getPreferences().getBoolean(KABA_PASSWORD_LOGIN, true);
    }

    public static String getYunhaoPhone() {
        return getPreferences().getString(YUNHAO_PHONE, null);
    }

    public static void saveYunhaoPhone(String info) {
        getPreferences().edit().putString(YUNHAO_PHONE, info).apply();
    }

    public static void saveMqttDeviceConnectSn(int sn) {
        getPreferences().edit().putInt(MQTT_DEVICE_MEM_SN, sn).apply();
    }

    /**
     * Defaults to 1 and is narrowed to byte, so a stored int is kept only in its low eight bits.
     */
    public static byte getMqttDeviceMemSn() {
        return (byte) getPreferences().getInt(MQTT_DEVICE_MEM_SN, 1);
    }

    // 返回当前序号并保存下一个，超过 0x7F 时回到 1
    public static byte incMqttDeviceConnectSn() {
        // With 5 stored, 6 is saved and 5 returned; with 127 stored, 128 exceeds 0x7F, so 1 is
        // saved and 127 returned. When only this method writes the slot, the sequence runs 1 to
        // 127 and wraps, staying a positive byte.
        byte serNum = getMqttDeviceMemSn();
        int next = serNum + 1;
        if (next > 0x7F) {
            next = 1;
        }
        saveMqttDeviceConnectSn(next);
        return serNum;
    }

}
