/*
 * Maps a fixed set of Chinese names to fixed lower-case letter codes through a static table filled
 * once when the class loads. The lookup matches only whole names exactly, and any other input,
 * null included, returns null.
 */
package com.jaltanex.aframework.common;

import java.util.HashMap;
import java.util.Map;

public class MultiToneHelper {
    private static Map<String, String> MultiToneMap = new HashMap<>();

    static {
        MultiToneMap.put("长安福特", "caft");
        MultiToneMap.put("长城", "cc");
        MultiToneMap.put("朝柴", "cc");
        MultiToneMap.put("绿控变速箱", "lkbsx");
        MultiToneMap.put("长安铃木", "calm");
        MultiToneMap.put("长安汽车", "caqc");
        MultiToneMap.put("长城汽车", "ccqc");
        MultiToneMap.put("长丰猎豹", "cflb");
    }

    public static String multiToneParseFirstLetterPinyin(String name) {
        if (MultiToneMap.containsKey(name)) {
            return MultiToneMap.get(name);
        } else {
            return null;
        }
    }
}
