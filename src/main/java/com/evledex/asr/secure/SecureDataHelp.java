/*
 * Declares native methods implemented in the library that the static initializer loads, so the
 * first use of this class fails if that library cannot be loaded.
 */
package com.evledex.asr.secure;

public class SecureDataHelp {
    static {
        System.loadLibrary("asrsecuredatahelp");
    }
    public static native String getAppCode();
    public static native String generateChecksum(String secureKeyStr, String checksumKey, String nonce, String content);
    public static native String getSecureKeyByChecksum(String checksumKey);
}
