/*
 * Static string helpers that pull a numeric version out of a file name and rewrite text with
 * regular expressions. Each helper turns failure into a default value.
 */
package com.welrorel.mbfvag.tools.ota;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyStringUtils {

	/**
	 * Takes the text from two characters past the found position up to the last four characters
	 * and splits it at the first dot. It returns major times 10 plus minor, so 12.3 gives 123; any
	 * exception gives 0.
	 */
	public static int getIntVerFromFileName(String fileName) {

		int ver = 0;
		try {
			String file = fileName.toUpperCase();
			int pos = file.indexOf("");
			if (pos < 0) {
				pos = file.indexOf("");
			}
			String[] ss = file.substring(pos + 2, file.length() - 4).split("\\.", 2);
			ver = Integer.valueOf(ss[0]) * 10 + Integer.valueOf(ss[1]);
		} catch (Exception e) {
		}
		return ver;
	}

    //将字符串中的序列号替换成num
    public static String replaceSerialNumber(String txt, int num) {

        String find = "";
        Pattern pattern = Pattern.compile(find);

        Matcher matcher = pattern.matcher(txt);
        // Replaces only when the first occurrence of the matched text starts txt; otherwise it
        // returns an empty string.
        if (matcher.find() && txt.indexOf(matcher.group()) == 0) {
            return txt.replace(matcher.group(), String.format("", num));
        }
        return "";
    }


    public static String trimDecimalZero(String txt) {

        String find = "";
        Pattern pattern = Pattern.compile(find);

        Matcher matcher = pattern.matcher(txt);
        // Returns the first capture group of the first match, or txt unchanged when nothing
        // matches.
        if (matcher.find()) {
            return matcher.group(1);
        }
        return txt;

    }

    public static void main(String[] args) {

        String str1 = "8,00";
        String str2 = "";

        System.out.println(MyStringUtils.trimDecimalZero(str1));
        System.out.println(MyStringUtils.trimDecimalZero(str2));

    }
	
}
