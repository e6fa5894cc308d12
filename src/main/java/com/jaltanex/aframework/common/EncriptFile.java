/*
 * Restores a native library from a 7z archive whose first entry must be named libprogram.so. The
 * entry is read in 256-byte blocks, each a 32-character Base64 DESede key followed by ciphertext,
 * and every decrypted block is appended to the target file. A short block, failed decryption or
 * I/O error yields false.
 */
package com.jaltanex.aframework.common;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

public class EncriptFile {
    private static final String Algorithm = "DESede"; //定义 加密算法,可用 DES,DESede,Blowfish
    /**
     * One stored record: 32 key bytes plus up to 224 ciphertext bytes, which is 28 DESede blocks
     * of 8 bytes.
     */
    private static final int block = 256;
    private static final String soName = "libprogram.so";
    
    /**
     * Uses the provider's default mode and padding for "DESede"; any exception, such as a bad key
     * length or padding, is printed and becomes null.
     */
    public static byte[] decryptMode(byte[] keybyte, byte[] src) {
        try {
            SecretKey deskey = new javax.crypto.spec.SecretKeySpec(keybyte, Algorithm);
            Cipher c1 = Cipher.getInstance(Algorithm);
            c1.init(Cipher.DECRYPT_MODE, deskey);
            return c1.doFinal(src);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * Repeats read until the buffer is full or the entry ends, so only the last block can be
     * short; a partial read would otherwise shift the key and ciphertext boundaries of every later
     * block.
     */
    private static int readBlock(SevenZFile in, byte[] buf) throws IOException {
        int total = 0;
        while (total < buf.length) {
            int n = in.read(buf, total, buf.length - total);
            if (n <= 0) {
                break;
            }
            total += n;
        }
        return total;
    }
    
    public static boolean decriptSo7Z(File soSrc, File soTarget) {
        SevenZFile sevenZFile = null;
        FileOutputStream fot = null;
        try {
            sevenZFile = new SevenZFile(soSrc);
            SevenZArchiveEntry soEntry = sevenZFile.getNextEntry();
            // Only the first entry is examined; any other name falls through to false without
            // creating the target file.
            if (soEntry.getName().equals(soName)) {
                byte[] bytes = new byte[block];
                fot = new FileOutputStream(soTarget);
                byte[] keyByte, encryptByte, deEncryptByte;
                while (true) {
                    int byteRead = readBlock(sevenZFile, bytes);
                    if (byteRead > 0) {
                        // 32 Base64 characters decode to 32 / 4 * 3 = 24 bytes, the length of a
                        // three-key DESede key.
                        keyByte = new byte[32];
                        if (byteRead < keyByte.length) {
                            return false;
                        }
                        System.arraycopy(bytes, 0, keyByte, 0, keyByte.length);
                        byte[] key = Base64.decode(keyByte, android.util.Base64.DEFAULT);
                        encryptByte = new byte[byteRead - keyByte.length];
                        System.arraycopy(bytes, keyByte.length, encryptByte, 0, encryptByte.length);
                        deEncryptByte = decryptMode(key, encryptByte);
                        if (deEncryptByte == null) {
                            return false;
                        }
                        fot.write(deEncryptByte);
                    } else {
                        fot.close();
                        sevenZFile.close();
                        return true;
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Runs on every exit, including the early false returns, so both streams are released
            // there too.
            FcarCommon.closeIO(fot, sevenZFile);
        }
        return false;
    }
}
