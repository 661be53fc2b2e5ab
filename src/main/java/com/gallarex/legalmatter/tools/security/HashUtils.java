/*
 * Wraps MessageDigest so callers get a hex string and no checked exception.
 */
package com.gallarex.legalmatter.tools.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes text for use as a preference key.
 */
public final class HashUtils {

    /**
     * Returns the digest of the UTF-8 bytes of text as lower-case hex; algorithm is a
     * MessageDigest name such as "MD5".
     */
    public static String hash(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, high nibble first; the 0xf mask drops the sign bits
                // that >> copies from a negative byte, so 0xAB gives "ab".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }
}
