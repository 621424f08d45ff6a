// Stand-in for com.msagecore.util.CryptoUtils, part of the JS ad engine library that the SDK is built on:
// AES decryption through javax.crypto.
package com.msagecore.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    /** Decrypts data with key (AES/ECB/PKCS5Padding); a bad key or data throws. */
    public static byte[] transform(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
