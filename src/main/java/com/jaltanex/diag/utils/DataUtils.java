package com.jaltanex.diag.utils;

import java.util.List;

/**
 * Collection checks.
 */
public class DataUtils {

    /**
     * True when the list is null or has no element.
     */
    public static boolean listEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
