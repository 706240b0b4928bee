package br.com.quarerel.app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest of a text as lowercase hex, e.g. getHash("abc", "MD5") gives
 * "900150983cd24fb0d6963f7d28e17f72". Login joins the MD5 and SHA-1 digests of the password.
 */
public class GenerateHashUtil {

    public static String getHash(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
