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
    private static final int block = 256;
    private static final String soName = "libprogram.so";
    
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
    
    
    public static boolean decriptSo7Z(File soSrc, File soTarget) {
        SevenZFile sevenZFile;
        try {
            sevenZFile = new SevenZFile(soSrc);
            SevenZArchiveEntry soEntry = sevenZFile.getNextEntry();
            if (soEntry.getName().equals(soName)) {
                byte[] bytes = new byte[block];
                FileOutputStream fot = new FileOutputStream(soTarget);
                byte[] keyByte, encryptByte, deEncryptByte;
                while (true) {
                    int byteRead = sevenZFile.read(bytes);
                    if (byteRead > 0) {
                        keyByte = new byte[32];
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
        }
        return false;
    }
}
