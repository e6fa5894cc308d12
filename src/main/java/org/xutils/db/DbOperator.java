/*
 * Holds SQL keyword and punctuation fragments as constants of an annotation type, which Java makes
 * implicitly public, static and final, for assembling query strings.
 */
package org.xutils.db;

public @interface DbOperator {

    String AND = " and ";
    String OR = " or ";
    String COMMA = ",";
    String DOT = ".";
    String EQUAL = "=";
    String UNEQUAL = "!=";
    String ASC = "asc";
    String DESC = "desc";
    /**
     * ASC_ and DESC_ carry surrounding spaces for direct concatenation, while ASC and DESC are
     * bare words.
     */
    String ASC_ = " asc ";
    String DESC_ = " desc ";
    String GREATER = ">";
    String GREATER_EQUAL = ">=";
    String LESS = "<";
    String LESS_EQUAL = "<=";
    String EMPTY = "";
    String SELECT = "select ";
    String SELECT_ALL_FROM = "select * from ";
    String FROM = " from ";
    String WHERE = " where ";
    /**
     * Joining a and b with this separator and wrapping the result in SINGLE_QUOTE gives 'a','b'
     * for an IN list.
     */
    String IN_FORMAT_SPACE = "','";
    String IN = " in ";
    String UNIQUE = "UNIQUE";
    String SINGLE_QUOTE = "'";
    String ON = " on ";
    String INNER_JOIN = " inner join ";
    String LEFT_JOIN = " left join ";
    String RIGHT_JOIN = " right join ";
    String ORDER_BY = " order by ";

    String LEFT_BRACKET = "(";
    String RIGHT_BRACKET = ")";
    String LEFT_BRACE = "{";
    String RIGHT_BRACE = "}";

}
