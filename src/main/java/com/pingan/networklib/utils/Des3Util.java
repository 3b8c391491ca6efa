/*
 * Encrypts text with Triple DES using a key fixed in the class, and returns single-line Base64.
 */
package com.pingan.networklib.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加密，结果为 Base64 文本
 */
public class Des3Util {

    /** 24 字节密钥 */
    private static final String SECRET_KEY = "networklib-3des-key-0024";

    /**
     * Deterministic: the same input always gives the same output. Any failure, including a null
     * input, surfaces as a RuntimeException.
     */
    public static String encode(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(SECRET_KEY.getBytes(Charset.forName("UTF-8")), "DESede"));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
