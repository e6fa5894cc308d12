/*
 * Hands cipher bytes to the native Jni routine and returns its output unchanged.
 */
package com.jaltanex.adiagf8;

class NativeRSA {
    static final int ENCRYPT_METHOD_CODE = 0;
    static byte[] decryptByPublicKey(byte[] cipherData){
        return Jni.callJni3(cipherData);
    }
}
