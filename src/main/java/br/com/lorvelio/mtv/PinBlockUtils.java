package br.com.lorvelio.mtv;

import com.payneteasy.tlv.HexUtil;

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
        String pinField = rightPad("0" + Integer.toHexString(pin.length()) + pin, 16, 'F');
        String digits = pan.replaceAll("\\D", "");
        String account = digits.length() > 1 ? digits.substring(0, digits.length() - 1) : "";
        account = leftPad(account.length() > 12 ? account.substring(account.length() - 12) : account, 12, '0');
        byte[] block = HexUtil.parseHex(pinField);
        byte[] panBlock = HexUtil.parseHex("0000" + account);
        for (int i = 0; i < block.length; i++) {
            block[i] ^= panBlock[i];
        }
        byte[] key16 = HexUtil.parseHex(keyHex);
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
     * @return The bytes as uppercase hex.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        return HexUtil.toHexString(bytes);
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
