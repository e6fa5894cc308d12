/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding. The key and IV come from the
 * platform-default bytes of the given strings and are fixed at construction. Each call builds its
 * own Cipher, so calls keep no cipher state between them.
 */
package com.jaltanex.aframework.auth;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
    private static final String DES = "DES";
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final String UTF_8 = "utf-8";

    private final AlgorithmParameterSpec iv;
    private final SecretKey key;

    public DesUtil(String keyStr, String ivStr) throws Exception {
        byte[] desKey = keyStr.getBytes();
        byte[] desIV = ivStr.getBytes();
        // DESKeySpec throws if the key has fewer than 8 bytes; only the first 8 are used.
        DESKeySpec spec = new DESKeySpec(desKey);
        iv = new IvParameterSpec(desIV);
        SecretKeyFactory factory = SecretKeyFactory.getInstance(DES);
        key = factory.generateSecret(spec);
    }

    public byte[] encode(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // Padding rounds the output up to the next multiple of 8 bytes: a 5-byte input gives 8
        // bytes, and an 8-byte input gives 16.
        return cipher.doFinal(data.getBytes(UTF_8));
    }

    public String decode(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // Throws if the data was not made with the same key and IV, or if its padding is bad.
        byte[] pasByte = cipher.doFinal(data);
        return new String(pasByte, UTF_8);
    }
}
