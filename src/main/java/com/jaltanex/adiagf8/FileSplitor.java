package com.jaltanex.adiagf8;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Rebuilds a file whose head is stored encrypted in a licence and whose tail is stored as-is on
 * disk.
 */
class FileSplitor{

    /**
     * writes the decoded auth data followed by the content of bigOne into smallOne
     * @param authDatas the encrypted auth data holding the head of the result file
     * @param bigOne the file holding the rest of the result file
     * @param smallOne the result file
     * @param salt the bytes the decrypted auth data is xored with
     */
    static boolean mergeFile(byte[] authDatas, File bigOne, File smallOne,byte[] salt){
        // A missing or empty tail file fails before smallOne is opened, so smallOne is left
        // untouched.
        if(authDatas == null || !bigOne.exists() || !bigOne.isFile() || bigOne.length() == 0){
            return false;
        }
        InputStream authIs = null;
        FileInputStream srcIs = null;
        FileOutputStream mergeOs = null;
        try {
            // Opening truncates smallOne, so a failure after this point leaves a partial file
            // behind while false is returned.
            mergeOs = new FileOutputStream(smallOne);
            authIs = new ByteArrayInputStream(authDatas);
            srcIs = new FileInputStream(bigOne);

            //read bytes from authByte steam
            byte[] retainDatas = readAuthFile(authIs,salt);
            mergeOs.write(retainDatas);

            //copy the remaining bytes from srcIs
            byte [] datas = new byte[4096];
            int len;
            while ((len = srcIs.read(datas))!=-1){
                mergeOs.write(datas, 0, len);
            }

            return true;

        } catch (IOException | UnsupportedProgramPackException e) {
            e.printStackTrace();
        }finally {
            if(mergeOs!=null){
                try {
                    mergeOs.close();
                } catch (IOException ignored) { }
            }
            if(authIs !=null){
                try {
                    authIs.close();
                } catch (IOException ignore) { }
            }
            if(srcIs !=null){
                try {
                    srcIs.close();
                } catch (IOException ignore) { }
            }
        }
        return false;
    }

    /**
     * Layout is one protocol byte followed by cipher text filling the rest of the stream. Only
     * protocol 0 is read; others throw UnsupportedProgramPackException. mergeFile passes a
     * ByteArrayInputStream, whose available() is the exact remaining size.
     */
    protected static byte[] readAuthFile(InputStream authPack, byte [] salt) throws IOException{
        byte[] productData = new byte[authPack.available() - 1];
        int protocolVersion = authPack.read();
        switch ( protocolVersion ){
            case 0:
                authPack.read(productData);
                byte[] used = NativeRSA.decryptByPublicKey(productData);
                int i = 0, j = 0;
                // The salt repeats over the plain text. With a 3-byte salt, byte 3 is xored with
                // salt[0] again. An empty salt throws once there is any plain text.
                while ( i < used.length ){
                    used[i] ^= salt[j++];
                    if( j == salt.length ){
                        j = 0;
                    }
                    i++;
                }
                return used;
            default: throw new UnsupportedProgramPackException();
        }
    }

    private static class UnsupportedProgramPackException extends RuntimeException{
        private UnsupportedProgramPackException(){
            super("UnsupportedProgramPackException");
        }
    }
}
