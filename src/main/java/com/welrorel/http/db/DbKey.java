/*
 * Shared string constants for the name and columns of the OSS file table and for pieces of SQL
 * text. Keyword pieces such as WHERE, AND and ORDER_BY carry their own surrounding spaces, so they
 * can be joined directly: SELECT_ALL_FROM + TABLE_OSS_FILE + WHERE + FILE_MD5 + EQUAL gives
 * "select * from ossFileTable where file_md5=". OssFileBean's annotations take the table and
 * column names from here, so renaming a constant renames the stored table or column.
 */
package com.welrorel.http.db;

public class DbKey {
    public static final String LEFT_BRACKET = "(";
    public static final String RIGHT_BRACKET = ")";
    public static final String LEFT_BRACE = "{";
    public static final String RIGHT_BRACE = "}";
    public static final String ID = "id";
    public static final String END_POINT = "endpoint";

    public static final String TABLE_OSS_FILE = "ossFileTable";
    public static final String FILE_MD5 = "file_md5";
    public static final String OSS_KEY = "oss_key";
    public static final String TIME = "time";

    public static final String SELECT = "select ";
    public static final String SELECT_ALL_FROM = "select * from ";
    public static final String FROM = " from ";
    public static final String WHERE = " where ";
    public static final String IN = " in ";
    public static final String AND = " and ";
    public static final String OR = " or ";

    public static final String EQUAL = "=";
    public static final String GREATER_EQUAL = ">=";
    public static final String LESS_EQUAL = "<=";
    public static final String GREATER = ">";
    public static final String LESS = "<";
    public static final String UNEQUAL = "!=";
    /**
     * Padded forms for joining into SQL text; DESC and ASC below are the bare words.
     */
    public static final String DESC_ = " desc ";
    public static final String ASC_ = " asc ";
    public static final String DESC = "desc";
    public static final String ASC = "asc";
    /**
     * Used as a column property in OssFileBean to make file_md5 unique.
     */
    public static final String UNIQUE = "UNIQUE";
    public static final String COMMA = ",";
    public static final String DOT = ".";
    public static final String SINGLE_QUOTE = "'";

    public static final String LEFT_JOIN = " left join ";
    public static final String INNER_JOIN = " inner join ";
    public static final String RIGHT_JOIN = " right join ";
    public static final String ON = " on ";
    public static final String ORDER_BY = " order by ";
}
