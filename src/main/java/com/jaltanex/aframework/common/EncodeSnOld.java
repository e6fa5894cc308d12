/*
 * Encodes a key string for an authorization request. encodeSN Base64-encodes it, drops the last
 * three characters, and maps every remaining byte b to the character 0xA0 - b by way of a
 * space-separated hex text (parseAscii, then parseString). The result is then URL-encoded as
 * UTF-8.
 */
package com.jaltanex.aframework.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class EncodeSnOld {
    /**
     * Maps 10..15 to "A".."F" and prints any other value in decimal, so only 0..15 yields a single
     * hex digit.
     */
    private static String toHexUtil(int n) {
        String rt = "";
        switch (n) {
            case 10: {
                rt = "A";
                break;
            }
            case 11: {
                rt = "B";
                break;
            }
            case 12: {
                rt = "C";
                break;
            }
            case 13: {
                rt = "D";
                break;
            }
            case 14: {
                rt = "E";
                break;
            }
            case 15: {
                rt = "F";
                break;
            }
            default: {
                rt = n + "";
            }
        }
        return rt;
    }

    /**
     * Recurses on n / 16 for the leading digits and appends the digit for n % 16; e.g. 79 gives
     * toHex(4) = "4" followed by "F", so "4F".
     */
    public static String toHex(int n) {
        StringBuilder sb = new StringBuilder();
        if (n / 16 == 0) {
            return toHexUtil(n);
        } else {
            String t = toHex(n / 16);
            int nn = n % 16;
            sb.append(t).append(toHexUtil(nn));
        }

        return sb.toString();

    }

    public static String parseAscii(String str) {

        StringBuilder sb = new StringBuilder();
        byte[] bs = str.getBytes();
        for (byte b : bs) {
            sb.append(toHex(0xA0 - (int) b)); // 先把字符（每个键）转成ASCII码表值，取十六进制并用空格分开
            sb.append(" ");
        }

        return sb.toString();
    }

    public static String parseString(String s) {
        StringBuilder result = new StringBuilder();
        String[] chars = s.split(" ");
        for (String s1 : chars) {
            result.append((char) Integer.parseInt(s1, 16));
        }
        return result.toString();
    }

    /**
     * 由底层生成的KEY，APP再根据规则加密
     *
     * @param str 底层生成的KEY，用于授权
     * @return 用于请求授权的KEY
     */
    public static String encodeSN(String str) {
        //Base64编码
        String strBase64 = new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
        //ascii编码及倒序
        String encode = parseAscii(strBase64.substring(0, strBase64.length() - 3));
        //ascii转字符串
        try {
            // Base64.DEFAULT ends with a newline, which the substring drops together with two more
            // characters. Example: "A" encodes to "QQ==\n", leaving "QQ"; 'Q' is 81, 0xA0 - 81 =
            // 79 = "4F", so parseAscii gives "4F 4F " and parseString returns "OO".
            return URLEncoder.encode(parseString(encode), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
