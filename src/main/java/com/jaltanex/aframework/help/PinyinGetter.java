/*
 * Converts Chinese text to lowercase toneless pinyin: getPinyin gives the full spelling and
 * getPinyinHead gives one initial per character. Both use one lazily built output format and
 * return null for null or empty input or a format error.
 */
package com.jaltanex.aframework.help;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinGetter {
    /**
     * Built once by createPinyinOutputFormat and reused by every conversion.
     */
    private static HanyuPinyinOutputFormat defaultFormat;

    public static String getPinyin(String src) {
        String dst = null;
        if (!TextUtils.isEmpty(src)) {
            try {
                // Characters without a reading are kept and the whole result is lowercased, so
                // "中国A" gives "zhongguoa".
                dst = PinyinHelper.toHanYuPinyinString(src, createPinyinOutputFormat(), "", true).toLowerCase();
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return dst;
    }

    public static String getPinyinHead(String src) {
        String dst = null;
        if (!TextUtils.isEmpty(src)) {
            try {
                // Lowercasing here also folds the retained characters, so "中国A" gives "zga" rather
                // than the helper's "zgA".
                dst = toHanYuPinyinStringFirstLetter(src, createPinyinOutputFormat(), "", true).toLowerCase();
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return dst;
    }

    /**
     * The initial of each Chinese character's first reading, joined by separate; with retain, other
     * characters are kept as they are, e.g. "中国A" gives "zgA". Served pinyin4j lacks this call.
     */
    public static String toHanYuPinyinStringFirstLetter(String src, HanyuPinyinOutputFormat format, String separate, boolean retain)
            throws BadHanyuPinyinOutputFormatCombination {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            // A null or empty array means the character has no Chinese reading, as with a digit or
            // a Latin letter.
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(src.charAt(i), format);
            String part = readings != null && readings.length > 0 ? readings[0].substring(0, 1)
                    : retain ? String.valueOf(src.charAt(i)) : "";
            if (!part.isEmpty()) {
                // The separator goes only between non-empty parts, so "中国" with separate "-" gives
                // "z-g", never with a leading or trailing separator.
                if (sb.length() > 0) sb.append(separate);
                sb.append(part);
            }
        }
        return sb.toString();
    }

    @NonNull
    private static HanyuPinyinOutputFormat createPinyinOutputFormat() {
        // Lowercase, no tone marks, and ü written as v.
        if (defaultFormat == null) {
            defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        }
        return defaultFormat;
    }
}
