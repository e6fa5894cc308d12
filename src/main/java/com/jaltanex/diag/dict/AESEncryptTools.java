/*
 * Encrypts and decrypts text with AES in CBC mode, using a fixed key and IV held in constants, and
 * carries ciphertext as Base64 text. The file methods read a whole file into a string through
 * IOUtil, pass it through encryptAES or decryptAES, and write the result to the destination path.
 * The string methods do the cipher work and return null on any failure. One eagerly created
 * instance is shared, and it holds no mutable state.
 */
package com.jaltanex.diag.dict;

import android.text.TextUtils;
import android.util.Base64;

import com.jaltanex.diag.utils.SLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptTools {
    /**
     * Both constants are turned into bytes with the platform default charset. Cipher.init rejects
     * the key unless it is 16, 24 or 32 bytes long, and rejects the IV unless it is 16 bytes.
     */
    private static final String IV_KEY="YOUR_AES_KEY_16B";
    private static final String IV_STRING="2019052312345678";
    private static AESEncryptTools instance = new AESEncryptTools();

    private AESEncryptTools() {
    }

    public static AESEncryptTools getInstance() {
        return instance;
    }

    /**
     * Returns true only once the decrypted text has been written to desFile. It returns false for
     * a null or missing source path, or when any step throws. Both streams are closed in finally,
     * the output stream first.
     */
    public boolean decryptFile(String data, String desFile) {
        boolean result = false;
        FileInputStream i = null;
        FileOutputStream ou = null;
        try {
            if (data == null) return false;
            String str = null;
            String jiaMi = null;
            File file = new File(data);
            if (!file.exists()) return false;
            i = new FileInputStream(file);
            str = IOUtil.readStr(i);
            jiaMi = decryptAES(str);
            ou = new FileOutputStream(desFile);
            IOUtil.writeStr(ou, jiaMi);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeIO(ou);
            IOUtil.closeIO(i);
        }
        return result;
    }

    public boolean encryptFile(String data, String desFile) {
        boolean result = false;
        FileInputStream i = null;
        FileOutputStream ou = null;
        try {
            // Unlike decryptFile, this also rejects an empty path, not only null.
            if (TextUtils.isEmpty(data)) return false;
            String str = null;
            String jiaMi = null;
            File file = new File(data);
            if (!file.exists()) {
                SLog.d("encryptFile 输入文件路径错误: " + file);
                return false;
            }
            i = new FileInputStream(file);
            str = IOUtil.readStr(i);
            jiaMi = encryptAES(str);
            ou = new FileOutputStream(desFile);
            IOUtil.writeStr(ou, jiaMi);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeIO(ou);
            IOUtil.closeIO(i);
        }
        return result;
    }

    /**
     * Returns Base64 text, or null if data is null or the cipher throws. PKCS5 padding always adds
     * 1 to 16 bytes, so 5 input bytes become one 16-byte block, which Base64 turns into 24
     * characters. Base64.DEFAULT also adds line breaks.
     */
    public String encryptAES(String data) {
        String encryptResultStr = null;
        try {
            byte[] byteContent = data.getBytes("UTF-8");
            byte[] enCodeFormat = IV_KEY.getBytes();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            byte[] initParam = IV_STRING.getBytes();
            IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);

            // 指定加密的算法、工作模式和填充方式
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);

            byte[] encryptResult = cipher.doFinal(byteContent);
            encryptResultStr = new String(Base64.encode(encryptResult, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptResultStr;
    }

    /**
     * Reverses encryptAES, and the decoder skips the line breaks that encoding added. A mismatched
     * key or damaged input typically fails in doFinal and yields null.
     */
    public String decryptAES(String data) {
        String decryptResultStr = null;
        try {
            // 将 Base64 字符串解码为 2 进制
            byte[] content = Base64.decode(data, Base64.DEFAULT);

            byte[] enCodeFormat = IV_KEY.getBytes();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            byte[] initParam = IV_STRING.getBytes();
            IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);

            // 指定加密的算法、工作模式和填充方式
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);

            byte[] result = cipher.doFinal(content);
            decryptResultStr = new String(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptResultStr;
    }

}
