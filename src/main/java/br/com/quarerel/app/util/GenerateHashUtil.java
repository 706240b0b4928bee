package br.com.quarerel.app.util;

import com.payneteasy.tlv.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest of a text as uppercase hex, e.g. getHash("abc", "MD5") gives
 * "900150983CD24FB0D6963F7D28E17F72". Login joins the MD5 and SHA-1 digests of the password.
 */
public class GenerateHashUtil {

    public static String getHash(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return HexUtil.toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
