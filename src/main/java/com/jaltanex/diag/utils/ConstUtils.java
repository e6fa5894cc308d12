/*
 * Declares shared string constants: plain identifier-like words, file names, file-name prefixes
 * that end in a dot, one extension and one subdirectory name. The class has no behaviour.
 */
package com.jaltanex.diag.utils;

public class ConstUtils {

    /**
     * Each field is a static final String set from a literal, so Java inlines the value into the
     * classes that read it; changing one means those classes must be rebuilt too.
     */
    public final static String CAR_DB_BASE = "dbase";
    /**
     * Two constants share this declaration.
     */
    public final static String CAR_DB_PATH = "cardbpath", HAS_MENU_DICT = "has_menu_dict";
    public final static String SD_PATH = "sdpath";
    public final static String PROFESSIONAL_PATH = "professionalpath";
    public final static String APP_DATA_PATH = "appdatapath";
    public final static String PLAYBACK_PATH = "playbackpath";
    public final static String PLAYBACK_FILE = "playback.spb";
    public final static String FEED_BACK_LOG_FILE = "feedback.log";
    public final static String FEED_BACK_LOG_FILE_1 = "feedback1.log";
    public final static String FEEDBACK_PATH = "feedbackpath";
    public final static String FEEDBACK_LOG_NAME = "feedbacklogname";

    public final static String MENU_NODE = "menunode";
    public final static String CAR_GROUP = "group";
    public final static String CAR_NAME = "name";
    public final static String CAR_LANG = "car_lang";
    public final static String CAR_VIN = "vin";
    public final static String CAR_ID = "carid";
    /**
     * The value is "carName", unlike CAR_NAME's "name", and it has a capital letter where the
     * values around it are lowercase; String.equals would treat "carname" as different.
     */
    public final static String CAR_DESCRIPTION = "carName";
    public final static String OBD_VOLTAGE = "obd_voltage";
    public final static String LANG = "lang";
    public final static String DB_VER = "dbver";
    public final static String APK_VER = "apkver";
    public final static String SN = "sn";
    public final static String HW_SN = "hw_sn";
    public final static String NEW_STYLE = "newstyle";
    public final static String VCI_INFO = "vci_info";
    public final static String AUTO_LOCATION = "auto_location";
    public final static String SIMULATOR = "simulator";
    public final static String ECU_BRUSH_ONLINE = "ecu_brush_online";
    public final static String HTML_INSTRUCTION = "html_instruction";
    public final static String LOCATED_ECU = "located_ecu";
    public final static String DICT_ENCRYPT = "dict_encrypt";

    /**
     * These prefixes end in the dot, so an extension is added without one: DATA_FILE_NAME_PART +
     * DICT_DATA_EXTNAME gives "data.dat", the same text as DICT_DATA_FILE, and
     * LICENSE_FILE_NAME_PART + "dat" equals DICT_LICENSE_FILE.
     */
    public final static String APK_LICENSE_FILE_NAME_PART = "license_apk.";
    public final static String APK_DATA_FILE_NAME_PART = "data_apk.";
    public final static String LICENSE_FILE_NAME_PART = "license.";
    public final static String DATA_FILE_NAME_PART = "data.";
    public final static String DICT_FILE_NAME_PART = "dict.";

    public final static String DICT_DATA_FILE = "data.dat";
    public final static String DICT_TEST_DATA_FILE = "data.test";
    public final static String DICT_DATA_EXTNAME = "dat";

    public final static String DICT_LICENSE_FILE = "license.dat";

    public final static String DTC_HELP_FILE = "dtchelp.txt";

    public final static String DIAG_ACTION = "diag_action";
    public final static String DIAG_ACTION_TO_APK = "toApk";
    public final static String DIAG_ACTION_TO_SO = "toSo";

    public final static String DICT_SUB_PATH = "dict";

    public final static String ENTER_SUB_PROGRAM_DIRECT = "Extra_EnterSubProgramDirect";
}
