/*
 * A serializable contract for a menu entry that gives its pinyin, pinyin header, display text and
 * an index object.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

public interface FunctionMenuItem extends Serializable {
    String getPinyin();

    String getPinyinHeader();

    String getDisplayText();

    Object getInd();
}
