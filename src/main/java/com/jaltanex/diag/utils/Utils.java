/*
 * Turns text into a URL-encoded string in three stages. The text's bytes are Base64-encoded, and
 * each Base64 byte is mapped to a shifted value written as space-separated uppercase hex. Those
 * hex tokens are then read back into characters and URL-encoded as UTF-8. toHex and toHexUtil
 * produce the digits that parseString parses.
 */
package com.jaltanex.diag.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    public static String encodeURL(String text) {
        String strBase64 = new String(Base64.encode(text.getBytes(), Base64.DEFAULT));
        String encode = parseAscii(strBase64);
        try {
            encode = URLEncoder.encode(parseString(encode), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encode = null;
        }
        return encode;
    }

    public static String parseAscii(String text) {

        StringBuilder sb = new StringBuilder();
        byte[] bs = text.getBytes();
        for (byte b : bs) {
            // Each byte b becomes 160 - b; for 'A' (65) that is 95. A space follows every value,
            // including the last one, which split later drops.
            sb.append(toHex(160 - b));
            sb.append(" ");
        }
        return sb.toString();

    }


    public static String parseString(String hexText) {
        StringBuilder result = new StringBuilder();
        String[] chars = hexText.split(" ");
        for (String hex : chars) {
            // An empty hexText splits into one empty token, and Integer.parseInt rejects that with
            // NumberFormatException.
            result.append((char) Integer.parseInt(hex, 16));
        }
        return result.toString();
    }


    /**
     * Digits are built recursively from the most significant end. For 26: 26 / 16 = 1, so toHex(1)
     * gives "1", then 26 % 16 = 10 gives "A", producing "1A".
     */
    public static String toHex(int value) {
        StringBuilder sb = new StringBuilder();
        if (value / 16 == 0) {
            return toHexUtil(value);
        } else {
            String hex = toHex(value / 16);
            int curVal = value % 16;
            sb.append(hex).append(toHexUtil(curVal));
            return sb.toString();
        }
    }


    private static String toHexUtil(int value) {

        String rt = "";

        switch (value) {
            case 10:
                rt = "A";
                break;
            case 11:
                rt = "B";
                break;
            case 12:
                rt = "C";
                break;
            case 13:
                rt = "D";
                break;
            case 14:
                rt = "E";
                break;
            case 15:
                rt = "F";
                break;
            default:
                rt = "" + value;

        }

        return rt;
    }
}
