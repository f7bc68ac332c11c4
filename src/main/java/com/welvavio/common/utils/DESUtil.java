/*
 * encode turns UTF-8 text into Base64 cipher text and decode reverses it. Both build a fresh
 * Cipher and key through secretKey on every call, so no state is shared between calls, and both
 * sides must use the same key text.
 */
package com.welvavio.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a key built from the first 8 bytes of the key text. The cipher text
 * is carried as Base64. Both methods return "" when the operation fails, e.g. a wrong key.
 */
public class DESUtil {

    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    public static String encode(String key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
            byte[] bytes = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line with no trailing newline, matching the NO_WRAP
            // used in decode.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            ComLogs.e(e);
            return "";
        }
    }

    public static String decode(String key, String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            byte[] bytes = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            ComLogs.e(e);
            return "";
        }
    }

    private static SecretKey secretKey(String key) throws Exception {
        // DESKeySpec throws when the key text has fewer than 8 UTF-8 bytes; encode and decode
        // catch that through their general catch.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
    }
}
