/*
 * Constant holder declared as an annotation type, so its members are implicitly public static
 * final. It holds SQL keyword fragments padded with spaces for concatenation, brackets and
 * comparison operators, the lock_data table name, the valid and invalid schema version values, and
 * the table's column names.
 */
package com.jaltanex.aframework.lock;

@interface LockDbKey {
    String EMPTY = "";
    String DOT = ".";
    String SELECT = "select ";
    String FROM = " from ";
    String WHERE = " where ";
    String ON = " on ";
    String AND = " and ";
    String OR = " or ";
    String INNER_JOIN = " inner join ";
    String LEFT_JOIN = " left join ";
    String RIGHT_JOIN = " right join ";
    String ORDER_BY = " order by ";
    String DESC_ = " desc ";
    String ASC_ = " asc ";
    String SELECT_ALL_FROM = "select * from ";
    String IN = " in ";
    /**
     * Joins values inside quotes; wrapped in SINGLE_QUOTE and brackets, a and b become ('a','b')
     * for an IN clause.
     */
    String IN_FORMAT_SPACE = "','";
    String COMMA = ",";
    String SINGLE_QUOTE = "'";

    String LEFT_BRACE = "{";
    String RIGHT_BRACE = "}";
    String LEFT_BRACKET = "(";
    String RIGHT_BRACKET = ")";

    String ASC = "asc";
    String DESC = "desc";

    String EQUAL = "=";
    String UNEQUAL = "!=";
    String GREATER_EQUAL = ">=";
    String LESS_EQUAL = "<=";
    String LESS = "<";
    String GREATER = ">";

    String LOCK_DATA_TABLE = "lock_data";
    int INVALID_DB_VER = -1;
    int LOCK_DB_VER = 1;
    String UNIQUE = "UNIQUE";

    String RECORD_ID = "id";
    String EXPIRED_TICK = "expired_tick";
    String LOCAL_BASE_TICK = "l_base_tick";
    String SERVER_BASE_TICK = "s_base_tick";
    String LAST_RUN_TICK = "last_run_tick";
    String DATA_VALID = "data_valid";
}
