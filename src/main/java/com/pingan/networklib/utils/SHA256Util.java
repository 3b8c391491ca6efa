/*
 * Hashes a string into a 64-character lowercase hex digest.
 */
package com.pingan.networklib.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256Util {

    /**
     * UTF-8 字节的 SHA-256，小写十六进制
     */
    public static String getSHA256Encode(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps a signed byte into 0..255, so -1 becomes ff, and %02x pads 10 to
                // 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required algorithm on Java platforms, so this branch is not expected to
            // run.
            throw new RuntimeException(e);
        }
    }
}
