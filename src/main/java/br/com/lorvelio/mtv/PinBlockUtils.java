package br.com.lorvelio.mtv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * PIN block, hex and padding helpers for the EMV QR Code, and inflating of activation data.
 */
final class PinBlockUtils {

    private PinBlockUtils() {
    }

    /**
     * Builds an ISO 9564 format 0 PIN block (PIN field XOR PAN field) and enciphers it with
     * two-key Triple DES.
     *
     * @param pan The card PAN.
     * @param pin The PIN, 4 to 12 digits.
     * @param keyHex The 16-byte key, in hex.
     * @return The enciphered PIN block, in hex.
     */
    public static String cipherPinBlock(String pan, String pin, String keyHex)
            throws NoSuchAlgorithmException, InvalidKeyException {
        if (pin == null || !pin.matches("\\d{4,12}")) {
            throw new IllegalArgumentException("PIN must have 4 to 12 digits.");
        }
        String pinField = rightPad("0" + Integer.toHexString(pin.length()) + pin, 16, 'F');
        String digits = pan.replaceAll("\\D", "");
        String account = digits.length() > 1 ? digits.substring(0, digits.length() - 1) : "";
        account = leftPad(account.length() > 12 ? account.substring(account.length() - 12) : account, 12, '0');
        byte[] block = hexStringToByteArray(pinField);
        byte[] panBlock = hexStringToByteArray("0000" + account);
        for (int i = 0; i < block.length; i++) {
            block[i] ^= panBlock[i];
        }
        byte[] key16 = hexStringToByteArray(keyHex);
        byte[] key24 = new byte[24];
        System.arraycopy(key16, 0, key24, 0, 16);
        System.arraycopy(key16, 0, key24, 16, 8);
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24, "DESede"));
            return byteArrayToHexString(cipher.doFinal(block));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            // padding and block size are fixed here: an 8-byte block with no padding
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return The bytes as lowercase hex.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static byte[] hexStringToByteArray(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * Pads the text on the left with the character up to the length; longer text is kept whole.
     */
    public static String leftPad(String text, int length, char padChar) {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            sb.append(padChar);
        }
        return sb.append(text).toString();
    }

    private static String rightPad(String text, int length, char padChar) {
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < length) {
            sb.append(padChar);
        }
        return sb.toString();
    }

    /**
     * Inflates deflated data.
     *
     * @param data The deflated bytes.
     * @param nowrap true for raw deflate data, without the zlib header and checksum.
     * @return The inflated bytes.
     */
    public static byte[] decompress(byte[] data, boolean nowrap) throws IOException, DataFormatException {
        Inflater inflater = new Inflater(nowrap);
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("Truncated deflate data.");
                }
                out.write(buffer, 0, n);
            }
        } finally {
            inflater.end();
        }
        out.close();
        return out.toByteArray();
    }
}
