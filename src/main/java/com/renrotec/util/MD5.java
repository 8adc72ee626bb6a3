/*
 * Hashes the text's bytes, taken in the platform default charset, and writes the digest as hex.
 */
package com.renrotec.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text, as 32 lower-case hex digits.
 */
public class MD5 {
    public static String getMD5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff makes the byte unsigned, so -1 becomes 255 and prints as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
