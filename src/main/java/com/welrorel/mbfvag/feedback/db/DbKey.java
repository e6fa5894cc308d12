/*
 * Holds the database name and version, the table and column names shared by the two xUtils entity
 * classes and FeedbackDbMgr's queries, the attachment file-type codes, and string fragments for
 * building SQL by concatenation.
 */
package com.welrorel.mbfvag.feedback.db;

public class DbKey {
    public static final String DB_NAME = "feedback.db";
    /**
     * FeedbackDbMgr passes this to xUtils; raising it triggers FeedbackDbMgr.onUpgrade, which does
     * nothing, so schema changes need handling there.
     */
    public static final int DB_VERSION = 1;

    public static final String TABLE_FEED_BACK = "feedback";
    public static final String TABLE_ATTACH = "feedbackAttach";


    /**
     * ID is the primary key of both tables; TIME exists in both, so deleteExpiredFeedback can
     * apply one cutoff to each.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String TIME = "time";
    public static final String MODIFY_TIME = "modifyTime";
    public static final String MODEL = "model";
    public static final String BRAND = "brand";
    public static final String CAPACITY = "Capacity";
    public static final String YEAR = "year";
    public static final String LOG_PATH = "logPath";
    public static final String DESCRIPTION = "description";
    public static final String SENT = "sent";
    /**
     * Links an attachment row to FeedbackBean's id.
     */
    public static final String FEEDBACK_ID = "feedbackId";
    public static final String FILE_PATH = "filePath";
    public static final String FILE_TYPE = "fileType";

    /**
     * Codes for FeedAttachBean.fileType.
     */
    public static final int FILE_TYPE_LOG = 0;
    public static final int FILE_TYPE_PIC = 1;
    public static final int FILE_TYPE_AUDIO = 2;
    public static final int FILE_TYPE_VIDEO = 3;
    public static final int FILE_TYPE_OTHER = 4;



    /**
     * Keywords carry their own surrounding spaces so they can be appended directly; EQUAL and LESS
     * are also passed as operator arguments to the xUtils where calls.
     */
    public static final String EMPTY = "";
    public static final String LEFT_BRACE = "{";
    public static final String RIGHT_BRACE = "}";
    public static final String LEFT_BRACKET = "(";
    public static final String RIGHT_BRACKET = ")";
    public static final String DOT = ".";
    public static final String COMMA = ",";
    /**
     * Quote, comma, quote: joining values with it and wrapping the result in SINGLE_QUOTE gives
     * 'a','b'.
     */
    public static final String IN_FORMAT_SPACE = "','";
    public static final String SINGLE_QUOTE = "'";
    public static final String ORDER_BY = " order by ";
    public static final String DESC = "desc";
    public static final String DESC_ = " desc ";
    public static final String ASC = "asc";
    public static final String ASC_ = " asc ";
    public static final String EQUAL = "=";
    public static final String UNEQUAL = "!=";
    public static final String AND = " and ";
    public static final String OR = " or ";
    public static final String UNIQUE = "UNIQUE";
    public static final String SELECT = "select ";
    public static final String SELECT_ALL_FROM = "select * from ";
    public static final String FROM = " from ";
    public static final String WHERE = " where ";
    public static final String IN = " in ";
    /**
     * > 
     */
    public static final String GREATER = ">";
    /**
     * < 
     */
    public static final String LESS = "<";
    /**
     * >= 
     */
    public static final String GREATER_EQUAL = ">=";
    /**
     * <= 
     */
    public static final String LESS_EQUAL = "<=";
    public static final String INNER_JOIN = " inner join ";
    public static final String LEFT_JOIN = " left join ";
    public static final String RIGHT_JOIN = " right join ";
    public static final String ON = " on ";
}
