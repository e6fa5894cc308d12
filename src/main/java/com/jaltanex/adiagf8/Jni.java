/*
 * Declares native callJni3 from library fcar8; load failures are only printed.
 */
package com.jaltanex.adiagf8;

class Jni {
    static native byte[] callJni3(byte[] cipher);
    static {
        try {
            System.loadLibrary("fcar8");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }
}
