/*
 * File and text checks paired with a native verifier. The static block loads the native library
 * that checkData needs before any call to it can succeed. isXML tests whether a string parses as a
 * complete XML document. Three checkSo overloads inspect a file by text search, by CRC32 or by a
 * hex digest compared with an expected value. Every check reports failure as false and prints I/O
 * or parser errors instead of throwing them.
 */
package com.jaltanex.diag;

import android.util.Log;

import com.jaltanex.diag.utils.Hex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VersionDirCheck {

    /**
     * Implemented in the native library loaded below; without a matching native symbol the call
     * throws UnsatisfiedLinkError.
     */
    public static native boolean checkData(String area, String data, String cpu_id, String dest, String oem, String hard_ware);


    static {
        // Runs once when the class is first used; if libmainframe.so cannot be loaded the static
        // initializer throws and later uses of the class fail too.
        System.loadLibrary("mainframe");
        System.loadLibrary("");
        System.loadLibrary("");

    }

    /**
     * The argument is parsed as XML text, not fetched. Walking every event to END_DOCUMENT makes a
     * malformed tag anywhere in it throw, giving false, while a full pass gives true.
     */
    public static boolean isXML(String url) {
        XmlPullParser pullParser;
        StringReader reader = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            pullParser = factory.newPullParser();
            reader = new StringReader(url);
            pullParser.setInput(reader);
            int next = pullParser.getEventType();
            while (next != XmlPullParser.END_DOCUMENT) {
                next = pullParser.next();
            }
            return true;
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return false;
    }

    public static boolean checkSo(File libF) {
        String soName = "";
        StringBuilder builder = new StringBuilder();
        // Serves as both the read chunk size and the window limit. After each read the builder is
        // cut back by 20 chars once it is longer than 20. This keeps the tail of the previous
        // chunk, so a match split across two reads is still found.
        int length = 20;
        try {
            BufferedReader bf = new BufferedReader(new FileReader(libF));

            char[] str = new char[length];
            int count;
            while ((count = bf.read(str)) > 0) {
                builder.append(str, 0, count);
                if (builder.toString().contains(soName)) {
                    return true;
                }
                if (builder.length() > length) {
                    builder.delete(0, length);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Streams the whole file through CRC32 in 1024-byte blocks and compares the 32-bit result,
     * held in the low bits of a long, with crc; an unreadable file gives false.
     */
    public static boolean checkSo(File libF, long crc) {
        boolean ret = false;
        FileInputStream in = null;
        try {
            in = new FileInputStream(libF);
            int bytes_read;
            CRC32 crcFile = new CRC32();
            crcFile.reset();
            byte[] buffer = new byte[1024];
            while ((bytes_read = in.read(buffer)) > 0) {
                crcFile.update(buffer, 0, bytes_read);
            }
            long crcF = crcFile.getValue();
            Log.e("VersionDirCheck","" + crc + "" + crcF);
            ret = crcF == crc;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle on both the success and the exception
            // paths.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean checkSo(File libF, String md5) {
        // A null or empty expected digest fails at once, before the file is opened.
        if (md5 == null || md5.isEmpty()) return false;
        byte[] buffer;
        int value;
        boolean ret = false;
        FileInputStream in = null;
        try {
            in = new FileInputStream(libF);

            MessageDigest md = MessageDigest.getInstance("");
            md.reset();
            // Reads one byte per call until read returns -1, so the digest covers the file byte
            // for byte.
            while ((value = in.read()) != -1) {
                md.update((byte) value);
            }
            buffer = md.digest();
            // Spaces are stripped from Hex.toString's output before the case-insensitive compare,
            // so the expected string must hold the hex digits without spaces.
            String md5F = Hex.toString(buffer).replaceAll(" ","");
            Log.e("VersionDirCheck","" + md5F + "" + md5);
            ret = md5.equalsIgnoreCase(md5F);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
