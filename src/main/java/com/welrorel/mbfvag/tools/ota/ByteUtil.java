package com.welrorel.mbfvag.tools.ota;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte helpers for the OTA commands. Multi-byte integers are big-endian (high byte first).
 */
public class ByteUtil {

    /**
     * A null array gives an empty list.
     */
    public static ArrayList<Byte> BytesToArrayList(byte[] bytes) {
        ArrayList<Byte> list = new ArrayList<>();
        if (bytes != null) {
            for (byte b : bytes) {
                list.add(b);
            }
        }
        return list;
    }

    public static byte[] arrayListToBytes(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    /**
     * e.g. {0x55, 0xAA, 0x01} gives "55,AA,01".
     */
    public static String bytesToHexStringWithComma(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Reads hex digit pairs; spaces and commas between them are skipped. "55 AA,01" gives
     * {0x55, 0xAA, 0x01}.
     */
    public static byte[] hexStringToBytes(String hex) {
        String s = hex.replaceAll("[\\s,]", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static byte[] intTo2Bytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] intTo4Bytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static int intFrom2Bytes(byte[] bytes) {
        return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
    }

    public static int intFrom4Bytes(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16)
                | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    /**
     * length bytes of src from start.
     */
    public static byte[] subBytes(byte[] src, int start, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(src, start, bytes, 0, length);
        return bytes;
    }
}
