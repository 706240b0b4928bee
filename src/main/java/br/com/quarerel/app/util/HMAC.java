/*
 * Builds a new HmacSHA1 Mac on every call, so no instance is shared between calls. A key that init
 * rejects is rethrown as IllegalArgumentException, while a missing algorithm reaches the caller as
 * the checked exception.
 */
package br.com.quarerel.app.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 (RFC 2104) of msg under key, the 20-byte hash TOTP truncates.
 */
public class HMAC {

    public static byte[] hmac(byte[] key, byte[] msg) throws NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA1");
        try {
            mac.init(new SecretKeySpec(key, "RAW"));
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }
        return mac.doFinal(msg);
    }
}
