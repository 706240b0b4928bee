package br.com.quarerel.app.util;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;

public class TOTP {
    // Arquivo geracao token

    public static String getToken() throws NoSuchAlgorithmException {

        String key = "12345678901234567890"; // Need this in Hex  3132333435363738393031323334353637383930
        key = convertStringToHex(key);
        byte[] keyBytes = hexStr2Bytes(key);

        long T = (System.currentTimeMillis() / 1000L) / 30; //30 second window size

        String time = Long.toHexString(T).toUpperCase(); //Need this in hex
        while (time.length() < 16) {
            time = "0" + time;
        }

        byte[] msg = hexStr2Bytes(time);

        byte[] hash = HMAC.hmac(keyBytes, msg); // Step 3

        int offset = hash[hash.length - 1] & 0xf;  // Step 4

        String result = Integer.toString(((hash[offset + 0] & 0x7f) << 24 |
                (hash[offset + 1] & 0xff) << 16 |
                (hash[offset + 2] & 0xff) << 8 |
                (hash[offset + 3] & 0xff)) % 1_000_000); // Step 5
        // Completa com zeros a esquerda ate 6 digitos
        while (result.length() < 6) {
            result = "0" + result;
        }
        return result;
    }

    private static byte[] hexStr2Bytes(String hex) {
        // Adiciono 1 no BigInteger contrutor para prevenir que MSB equivale (0)
        byte[] bArray = new BigInteger("10" + hex, 16).toByteArray();

        //Copia dos bytes e tripar o primeiro byte.
        byte[] ret = new byte[bArray.length - 1];
        for (int i = 0; i < ret.length; i++)
            ret[i] = bArray[i + 1];
        return ret;
    }

    public static String convertStringToHex(String str) {

        char[] chars = str.toCharArray();
        StringBuffer hex = new StringBuffer();

        for (int i = 0; i < chars.length; i++) {
            hex.append(Integer.toHexString(chars[i]));
        }
        return hex.toString();
    }
}
