package com.jaltanex.aframework.vcimanage;

import java.util.Arrays;

/**
 * Static helpers for the VCI byte frames: hex text to bytes and back, the frame checksum,
 * big-endian fields and array copies.
 */
public class Hex {
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    private Hex() {
    }

    /**
     * Parses hex text such as "0xa5, 0xa5, 0x00" or "A5 A5 00". Tokens are split on commas and
     * white space, a "0x" prefix is optional.
     */
    public static byte[] parse(String text) {
        if (text == null) {
            return new byte[0];
        }
        String[] tokens = text.trim().split("[,\\s]+");
        byte[] out = new byte[tokens.length];
        int n = 0;
        for (String token : tokens) {
            if (token.isEmpty()) {
                continue;
            }
            out[n++] = (byte) parseByte(token);
        }
        return n == out.length ? out : Arrays.copyOf(out, n);
    }

    /**
     * Parses one hex byte value, with or without a "0x" prefix, e.g. "1f" gives 31.
     */
    public static int parseByte(String text) {
        String s = text.trim();
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        return Integer.parseInt(s, 16);
    }

    /**
     * Bytes as lower-case hex, each followed by a space: "a5 a5 00 ".
     */
    public static String toString(byte[] data) {
        if (data == null) {
            return "";
        }
        return toString(data, 0, data.length);
    }

    /**
     * The first len bytes as hex text.
     */
    public static String toString(byte[] data, int len) {
        return toString(data, 0, len);
    }

    /**
     * len bytes from offset as hex text.
     */
    public static String toString(byte[] data, int offset, int len) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(len * 3);
        for (int i = offset; i < offset + len && i < data.length; i++) {
            int v = data[i] & 0xFF;
            sb.append(HEX_CHARS[v >>> 4]).append(HEX_CHARS[v & 0x0F]).append(' ');
        }
        return sb.toString();
    }

    /**
     * Bytes as contiguous lower-case hex without separators.
     */
    public static String byteToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            int v = b & 0xFF;
            sb.append(HEX_CHARS[v >>> 4]).append(HEX_CHARS[v & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Checksum of a VCI frame "a5 a5 len_hi len_lo body.. crc" of len bytes: the inverted byte
     * sum from the length field up to the byte before the last one. The buffer is not changed.
     */
    public static byte GenCRC(byte[] data, int len) {
        int sum = 0;
        for (int i = 2; i < len - 1; i++) {
            sum += data[i] & 0xFF;
        }
        return (byte) ~sum;
    }

    /**
     * XOR of len bytes from offset (the BCC of the network frames).
     */
    public static byte calcBbc(byte[] data, int offset, int len) {
        byte bcc = 0;
        for (int i = offset; i < offset + len; i++) {
            bcc ^= data[i];
        }
        return bcc;
    }

    /**
     * True when the first len bytes of both arrays are equal.
     */
    public static boolean compare(byte[] a, byte[] b, int len) {
        if (a == null || b == null || a.length < len || b.length < len) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies len bytes of src from srcPos into dest at destPos (destination first).
     */
    public static void copy(byte[] dest, int destPos, byte[] src, int srcPos, int len) {
        System.arraycopy(src, srcPos, dest, destPos, len);
    }

    /**
     * Writes the low 16 bits of value big-endian at index.
     */
    public static void fillShort(int value, byte[] data, int index) {
        data[index] = (byte) (value >>> 8);
        data[index + 1] = (byte) value;
    }

    /**
     * Reads an unsigned big-endian 16-bit value at index.
     */
    public static int getShort(byte[] data, int index) {
        return ((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF);
    }

    /**
     * Writes value as 8 bytes big-endian at index.
     */
    public static void fillLong(long value, byte[] data, int index) {
        for (int i = 7; i >= 0; i--) {
            data[index + i] = (byte) value;
            value >>>= 8;
        }
    }

    /**
     * Reads a big-endian 64-bit value at index.
     */
    public static long getLong(byte[] data, int index) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[index + i] & 0xFF);
        }
        return value;
    }

    /**
     * Pads text on the right with c to exactly len characters; longer text is cut to len.
     */
    public static String padRight(String text, int len, char c) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < len) {
            sb.append(c);
        }
        sb.setLength(len);
        return sb.toString();
    }
}
