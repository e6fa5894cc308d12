package com.jaltanex.diag.utils;

/**
 * Hex text of byte arrays: toString gives upper-case pairs each followed by a space
 * ({0x0A, 0xFF} gives "0A FF "), parse reads such text back, with or without spaces.
 */
public class Hex {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]).append(' ');
        }
        return sb.toString();
    }

    /**
     * Parses hex text, ignoring white space. "0A FF" and "0AFF" both give {0x0A, 0xFF}. Text
     * with a non-hex character or an odd number of digits throws NumberFormatException.
     */
    public static byte[] parse(String text) {
        String hex = text.replaceAll("\\s", "");
        if (hex.length() % 2 != 0) {
            throw new NumberFormatException("odd number of hex digits: " + text);
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = parseByte(hex.substring(i * 2, i * 2 + 2));
        }
        return out;
    }

    /**
     * Parses one byte from hex text such as "0A" or "ff"; throws NumberFormatException otherwise.
     */
    public static byte parseByte(String text) {
        int value = Integer.parseInt(text.trim(), 16);
        if (value < 0 || value > 0xFF) {
            throw new NumberFormatException("not a byte: " + text);
        }
        return (byte) value;
    }
}
