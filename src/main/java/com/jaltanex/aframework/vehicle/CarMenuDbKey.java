/*
 * Holds, as constants of an annotation type, the table names, column names and SQL fragments for
 * the car-menu database, plus two version markers. Some fragments carry their own surrounding
 * spaces, so they can be joined by plain string concatenation. For example, SELECT_ALL_FROM +
 * CAR_VER + WHERE + VER + EQUAL + SINGLE_QUOTE + "V1.6" + SINGLE_QUOTE gives "select * from
 * car_ver where ver='V1.6'".
 */
package com.jaltanex.aframework.vehicle;

/*
 *车型相关数据库配置
 * save local strings
 */
@interface CarMenuDbKey {

    /**
     * Members of an annotation type are implicitly public static final, so these act as
     * compile-time constants; -1 differs from DEFAULT_DB_VER of 1 and from any version counted up
     * from it.
     */
    int INVALID_DB_VER = -1;
    int DEFAULT_DB_VER = 1;


    /****************************车型相关**********************************/
    String ID = "id";
    String TYPE = "type";
    String NAME = "name";
    String VALUE = "value";
    /**
     * DOT and EMPTY are plain text pieces, not column names, and carry no padding spaces.
     */
    String DOT = ".";
    String EMPTY = "";
    String URL = "url";
    String ICON_URL = "icon_url";
    String ICON_TYPE = "icon_type";
    String ENGINE_MODEL = "engine_model";
    /**
     * The half-width brackets can wrap a group of conditions or an IN list when a query is
     * assembled from these pieces.
     */
    String LEFT_BRACKET = "(";                                  //半角左括号
    String RIGHT_BRACKET = ")";                                 //半角右括号
    String CODE = "code";
    String STARTUP_TIME = "startup_time";
    String CREATE_TIME = "createtime";
    String UPDATE_TIME = "updatetime";
    String JUMPER_PATH = "jumper_path";
    String PKG_PATH = "pkg_path";
    /**
     * Upper case, unlike the lower-case column and table names, because it is an SQL keyword
     * rather than a stored name.
     */
    String UNIQUE = "UNIQUE";
    String AUTO_COMPLAIN = "auto_complain";
    String SHOW = "show";
    String TRYOUT_COUNT = "tryout_count";
    /**
     * Joining values with this separator and wrapping the result in SINGLE_QUOTE yields a quoted
     * list: a and b joined give a','b, and wrapping gives 'a','b'.
     */
    String IN_FORMAT_SPACE = "','";                   //','用于格式化多个之间的字符串（空）
    String CAR_CLASSIC = "car_classic";
    String CAR = "car";
    String REPORT = "report";
    String LICENSE_PLATE = "license_plate";
    /**
     * Padded with spaces on both sides so two conditions can be glued straight to it, as in "x=1"
     * + AND + "y=2".
     */
    String AND = " and ";
    String MOTOR_CODE = "motor_code";
    String SO_PATH = "so_path";
    String CAR_KIND = "car_kind";
    /**
     * Stored in camelCase, unlike most keys here, so the exact spelling must be kept when it is
     * matched.
     */
    String CAR_KIND_ID = "carKindID";
    String CUSTOM_ENGINE_TYPE = "customizationenginetype";
    String CAR_MENU_SET = "car_menu_set";
    /****************************车型菜单相关**********************************/
    String CAR_MENU_SETTING = "car_menu_setting";
    /**
     * WHERE, and other padded fragments such as ORDER_BY, IN and the join keywords, need no extra
     * spaces around them; the comparison operators below have none, which SQL accepts.
     */
    String WHERE = " where ";
    String UNEQUAL = "!=";
    String EQUAL = "=";
    String EXPEND = "expend";
    String REMARK = "remark";
    String AUTH = "auth";
    String PINYIN = "pinyin";
    String MOTOR_LINK = "motor_link";
    String RESTRICT_AUTH = "restrict_auth";
    /**
     * The trailing-underscore forms DESC_ and ASC_ are the padded sort keywords for an ORDER BY
     * clause; DESC and ASC below are the bare words used as names.
     */
    String DESC_ = " desc ";
    /****************************车型版本号相关**********************************/
    String CAR_VER = "car_ver";
    String ASC_ = " asc ";
    String TIME = "time";
    String VER = "ver";
    String DESC = "desc";
    String DATE = "date";
    String ASC = "asc";
    String LIC = "lic";
    /****************************车系相关**********************************/
    String VERSION = "version";
    String MILEAGE = "mileage";
    String VIN = "vin";
    String OR = " or ";
    String ECU_TYPE = "ecu_type";
    String TICK = "tick";
    /**
     * Ends in an underscore so that a suffix can be appended to form a family of related keys,
     * unlike ECU_TYPE.
     */
    String ECU_TYPE_ = "ecu_type_";
    String CACHE_TICK = "cache_tick";
    String CAR_INDEX = "car_index";
    String CAR_PATH = "car_path";
    String CAR_VER_LIC = "car_ver_lic";
    String CAR_VER_AUTH = "car_ver_auth";
    String CAR_NAME = "car_name";
    /****************************通用 相关**********************************/
    /**
     * 车系类型
     */
    String SYSTEM = "system";
    /**
     * 诊断日志
     */
    String DIAG_LOG = "diag_log";
    /**
     * 商用车日志
     */
    String COMMER_LOG = "commer_log";
    /**
     * 诊断流程log
     */
    String LOG = "log";
    /**
     * 诊断流程pdf
     */
    String DIAG_PDF = "diag_pdf";
    String PDF = "pdf";
    /**
     * 抱怨单需要上传的数据
     */
    String COMPLAIN_JSON = "complain_json";

    String FILE_TYPE = "file_type";
    String BIN_TYPE = "bin_type";
    String FILE_DATA = "file_data";
    String APP_VER_CODE = "app_ver_code";
    String CLASSIC_ID = "classic_id";
    String CLASSIC_NAME = "classic_name";
    /**
     * OBD_POS, OBD_POS_GB and OBD_POS_SP are separate keys with a shared stem; OBD_POSITION
     * further down uses a different spelling.
     */
    String OBD_POS = "obdpos";
    String OBD_POS_GB = "obdposgb";
    String OBD_POS_SP = "obdpossp";
    String OBD_IMG_POS = "obdimgpos";
    String PID = "p_id";
    String CID = "c_id";
    String LANG = "lang";
    /**
     * COMMA separates column lists and SINGLE_QUOTE wraps string literals when a query is
     * concatenated.
     */
    String COMMA = ",";
    String SINGLE_QUOTE = "'";
    String CAR_ID = "car_id";
    String YEAR_FROM = "yearfrom";
    String YEAR_TO = "yearto";
    String MODEL = "model";
    String LANG_NAME = "lang_name";
    String GROUP_ID = "group_id";
    String GROUP_NAME = "group_name";
    String MAKER = "maker";
    String CHANNEL_ID = "channelId";
    String CAR_GROUP = "car_group";
    String GREATER = ">";
    String LESS = "<";
    String GREATER_EQUAL = ">=";
    String LESS_EQUAL = "<=";
    String LEFT_BRACE = "{";
    String RIGHT_BRACE = "}";
    String MODEL_YEAR = "modelyear";
    String OBD_POSITION = "obd_position";
    String GROUP = "group";
    String ICON = "icon";
    String TAG = "tag";
    String PATH = "path";
    String READ_PKG_EXTRA = "read_pkg_extra";
    String CAR_FUNCTION = "car_function";

    /**
     * 功能数据
     */
    String FUNCTION = "function";
    String CHILD_ID = "childId";
    String PINYIN_HEAD = "pinyin_head";
    String CHILD_NAME = "childName";
    String SENT = "sent";
    String FUNC = "func";
    String JUMPER_INFO = "JumperInfo";
    String UI_TYPE = "ui_type";
    String TAG_CACHE_TICK = "tag_cache_tick";

    String IN = " in ";
    String FUNCID = "funcid";
    String FUNC_TYPE = "functype";
    String PRODUCT_INFO = "product_info";
    String DESCRIPTION = "description";
    String READ_TYPE = "read_type";
    String REMAIN_TIMES = "remain_times";

    String CLASSIC = "classic";
    /**
     * Ends with a space, so a table name can follow directly.
     */
    String SELECT_ALL_FROM = "select * from ";
    String LEFT_JOIN = " left join ";
    String RIGHT_JOIN = " right join ";
    String ON = " on ";

    String FILE_VER = "file_ver";
    String ROOT = "root";
    String ROW = "row";
    String LOCAL_ID = "local_id";
    String INCOMPLETE_CAR = "incomplete_car";

    /**
     * SELECT ends with a space and FROM is padded on both sides, so a column list can sit between
     * them, as in SELECT + ID + FROM + CAR_VER.
     */
    String SELECT = "select ";
    String FROM = " from ";
    String FILE_ID = "file_id";
    String ORDER_BY = " order by ";
    String FILE_TYPE_NAME = "fileTypeName";
    String FILE_TYPE_LOG_ID = "fileTypeLogId";

    String INNER_JOIN = " inner join ";
    String TEST_SN = "test_sn";
    String SN = "sn";

}
