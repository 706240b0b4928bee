/*
 * Tests the vault's token work against the loopback TSP: adding and removing products, the device
 * OTP that the TSP validates, OTP and QR code tokens with their pending pushes, TspClient requests
 * failing when the host is closed, and exportable links. The helpers decode a QR code into its EMV
 * template and generate an offline and an online QR code in one call; VaultPaymentTest reuses the
 * second helper. Most checks compare the vault's broadcast with the TSP host's own record, such as
 * its product list or its open tokens.
 */
package br.com.lorvelio.mtv;

import static br.com.lorvelio.mtv.MobileTokenVault.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.restclient.TspClient;

import com.payneteasy.tlv.BerTag;
import com.payneteasy.tlv.BerTlv;
import com.payneteasy.tlv.BerTlvParser;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stubs.VaultStandIns;

/** Products through the TSP, the device OTP, OTP and QR code tokens and the exportable links. */
public class VaultTokensTest extends VaultTestCase {

    private static final String C1 = VaultHarness.CARD1;

    /** The EMV application template (tag 61) of a QR code the vault made. */
    static BerTlv emv(String qrCode) {
        // The QR payload is Base64 without line breaks. Its first 7 bytes must equal a fixed
        // header, and the BER-TLV data after them must hold template 61.
        byte[] data = Base64.decode(qrCode, Base64.NO_WRAP);
        assertEquals("85054350563031", PinBlockUtils.byteArrayToHexString(Arrays.copyOf(data, 7)).toUpperCase());
        return new BerTlvParser().parse(data, 7, data.length - 7).find(new BerTag(0x61));
    }

    /** Token QR codes of one generation: the offline one, then the online one through the TSP. */
    static Intent[] qrCodes(VaultHarness h) {
        // One call yields two broadcasts of the same action. The first await takes the earlier
        // one, so naming it offline assumes the offline result arrives first, which the message
        // asserts confirm.
        h.mtv.generateQrCodeToken(C1, VaultHarness.TSP);
        Intent offline = h.await(ACTION_GENERATE_QR_CODE_TOKEN, RESULT_SUCCESS);
        Intent online = h.await(ACTION_GENERATE_QR_CODE_TOKEN, RESULT_SUCCESS);
        assertEquals("QR Code generated!", offline.getStringExtra(PARAM_MESSAGE));
        assertEquals("Online QR Code generated!", online.getStringExtra(PARAM_MESSAGE));
        return new Intent[] {offline, online};
    }

    @Test
    public void addsAndRemovesProductsAndBundlesThroughTheTsp() {
        VaultHarness h = new VaultHarness();
        h.mtv.addProduct(C1, VaultHarness.TSP);
        // addProduct before provisioning reports RESULT_ERROR_NOT_OPENED.
        h.await(ACTION_ADD_PRODUCT, RESULT_ERROR_NOT_OPENED);
        h.provisionAndOpen();

        h.mtv.addProduct(C1, VaultHarness.TSP, "x");
        assertEquals(C1, h.await(ACTION_ADD_PRODUCT, RESULT_SUCCESS).getStringExtra(PARAM_PRODUCT_ID));
        h.mtv.addProductBundle(Arrays.asList(VaultHarness.CARD2, VaultHarness.CARD3), VaultHarness.TSP);
        // The bundle result lists the ids as Java's List text, in brackets and separated by a
        // comma and a space.
        assertEquals("[" + VaultHarness.CARD2 + ", " + VaultHarness.CARD3 + "]",
                h.await(ACTION_ADD_PRODUCT_BUNDLE, RESULT_SUCCESS).getStringExtra(PARAM_PRODUCT_ID_LIST));
        h.mtv.addProductBundle(Arrays.asList(C1, C1), VaultHarness.TSP);
        // A bundle that repeats a card already held fails as a whole: afterwards the list holds
        // only the three earlier cards.
        h.await(ACTION_ADD_PRODUCT_BUNDLE, RESULT_ERROR_INTERNAL_ERROR);
        assertEquals(Arrays.asList(C1, VaultHarness.CARD2, VaultHarness.CARD3), h.mtv.getProductIDList());
        // The vault's list and the TSP's record must agree, order included.
        assertEquals(h.mtv.getProductIDList(), VaultHarness.hosts.tsp.productsOf(h.vaultId));

        h.mtv.removeProduct(C1, VaultHarness.TSP);
        h.await(ACTION_REMOVE_PRODUCT, RESULT_SUCCESS);
        h.mtv.removeProductBundle(Arrays.asList(VaultHarness.CARD2, VaultHarness.CARD3), VaultHarness.TSP);
        h.await(ACTION_REMOVE_PRODUCT_BUNDLE, RESULT_SUCCESS);
        assertTrue(h.mtv.getProductIDList().isEmpty());
        assertTrue(VaultHarness.hosts.tsp.productsOf(h.vaultId).isEmpty());
    }

    @Test
    public void generatesADeviceOtpThatTheTspValidates() throws Exception {
        VaultHarness h = new VaultHarness();
        h.mtv.generateOTP(VaultHarness.PIN, 6);
        h.await(ACTION_OTP, RESULT_ERROR_NOT_OPENED);
        h.provisionAndOpen();
        h.mtv.generateOTP(VaultHarness.PIN, 3);
        // Sizes 3 and 13 are rejected before any OTP is made.
        h.await(ACTION_OTP, RESULT_ERROR_INVALID_OTP_SIZE);
        h.mtv.generateOTP(VaultHarness.PIN, 13);
        h.await(ACTION_OTP, RESULT_ERROR_INVALID_OTP_SIZE);

        h.mtv.generateOTP(VaultHarness.PIN, 6);

        Intent otp = h.await(ACTION_OTP, RESULT_SUCCESS);
        assertTrue(otp.getStringExtra(PARAM_OTP).matches("\\d{6}"));
        long left = otp.getLongExtra(PARAM_TIME_LEFT_MS, -1);
        // The remaining validity must be positive and at most 30000 ms.
        assertTrue(left > 0 && left <= 30000);
        // The TSP checks the OTP together with the PIN, and the successful reply carries code 0.
        String reply = VaultHarness.client().validateOtp(h.vaultId, otp.getStringExtra(PARAM_OTP), VaultHarness.PIN);
        assertEquals(0, new JSONObject(reply).getJSONObject("response").getInt("code"));
        // the clock check against the time source finds the device clock in synch
        TimeInfo clock = ReflectionHelpers.getField(h.mtv, "timeInfo");
        // timeInfo is private and is read by reflection. Its state is polled until it reaches
        // CLOCK_IN_SYNCH, so the check does not depend on when the clock check finishes.
        ComBackend.esperar(() -> clock.state == TimeInfo.TimeStates.CLOCK_IN_SYNCH);
    }

    @Test
    public void generatesAnOtpTokenThroughTheTsp() {
        VaultHarness h = new VaultHarness();
        h.provisionAndOpen();
        h.addCards(C1);

        h.mtv.generateOtpToken(C1, 6, VaultHarness.TSP);

        Intent token = h.await(ACTION_GENERATE_OTP_TOKEN, RESULT_SUCCESS);
        assertEquals(C1 + TOKEN_ID_SEPARATOR + "1", token.getStringExtra(PARAM_UNIQUE_TOKEN_ID));
        // The TSP holds exactly this token as open for the card, and a pending push of type OTP is
        // now awaited.
        assertEquals(Collections.singletonList(token.getStringExtra(PARAM_OTP_TOKEN)),
                VaultHarness.hosts.tsp.openTokensOf(h.vaultId, C1));
        assertTrue(token.getStringExtra(PARAM_OTP_TOKEN).matches("\\d{6}"));
        assertEquals(TokenInfo.TokenType.OTP, h.mtv.getPendingPushes().get(0).getTokenType());

        // a TSP that can't be reached: one failure, no token
        h.mtv.generateOtpToken(C1, 6, (IssuerTSPMessage) Proxy.newProxyInstance(IssuerTSPMessage.class.getClassLoader(),
                new Class<?>[] {IssuerTSPMessage.class}, (proxy, method, args) -> {
                    throw new IOException("TSP unreachable");
                }));
        h.await(ACTION_GENERATE_OTP_TOKEN, RESULT_ERROR_INTERNAL_ERROR);
        // and no push awaited for it (getPendingPushes waits for the vault's lock, held until the request ends)
        assertEquals(1, h.mtv.getPendingPushes().size());
    }

    @Test
    public void aTspThatCantBeReachedFailsEachRequestWithAnIOException() throws Exception {
        // Closing the hosts makes every client request fail. The finally block restarts them on
        // the same proxy so that later tests in the class still have hosts.
        VaultHarness.hosts.close();
        try {
            TspClient client = VaultHarness.client();
            List<String> cards = Collections.singletonList(C1);
            // Each TspClient method reports the unreachable host as an IOException rather than as
            // an error reply.
            assertThrows(IOException.class, () -> client.provisionHttps("data", "id"));
            assertThrows(IOException.class, () -> client.addProductBundleHttps(cards, "data", "id"));
            assertThrows(IOException.class, () -> client.removeProductBundleHttps(cards, "data", "id"));
            assertThrows(IOException.class, () -> client.generateOtpToken(C1, 0, "data", "id"));
            assertThrows(IOException.class, () -> client.generateQrCodeTokenHttps(C1, "data", "id"));
            assertThrows(IOException.class, () -> client.validateOtp("id", "123456", VaultHarness.PIN));
        } finally {
            VaultHarness.hosts = VaultStandIns.start(VaultHarness.proxy);
        }
    }

    @Test
    public void generatesAQrCodeOfflineThenOnlineThroughTheTsp() {
        VaultHarness h = new VaultHarness();
        h.provisionAndOpen();
        h.addCards(C1);
        h.mtv.generateQrCodeToken("unknown", VaultHarness.TSP);
        // A card the vault does not hold is refused with an internal error.
        h.await(ACTION_GENERATE_QR_CODE_TOKEN, RESULT_ERROR_INTERNAL_ERROR);

        Intent[] qr = qrCodes(h);

        assertEquals(C1 + TOKEN_ID_SEPARATOR + "1", qr[0].getStringExtra(PARAM_UNIQUE_TOKEN_ID));
        BerTlv offline = emv(qr[0].getStringExtra(PARAM_QR_CODE)).find(new BerTag(0x63));
        // The offline code carries template 63. Its tag 9F36, the EMV application transaction
        // counter, is 0001 for the first token, and tag 9F26, the application cryptogram, is
        // present.
        assertEquals("0001", offline.find(new BerTag(0x9f, 0x36)).getHexValue());
        assertNotNull(offline.find(new BerTag(0x9f, 0x26)));
        String track = emv(qr[1].getStringExtra(PARAM_QR_CODE)).find(new BerTag(0x57)).getHexValue().toUpperCase();
        // The online token is read from tag 57, the EMV track 2 equivalent data: it is the text
        // after a fixed 8-character marker, with the F padding removed. For example, a track
        // ending with the marker and 123456F gives 123456.
        String token = track.substring(track.indexOf("D3512121") + 8).replace("F", "");
        assertEquals(Collections.singletonList(token), VaultHarness.hosts.tsp.openTokensOf(h.vaultId, C1));
        // Only the offline code has template 63; the online code has none.
        assertNull(emv(qr[1].getStringExtra(PARAM_QR_CODE)).find(new BerTag(0x63)));

        h.mtv.close();
        h.await(ACTION_CLOSE, RESULT_SUCCESS);
        h.mtv.generateQrCodeToken(C1, VaultHarness.TSP);
        // After the vault is closed, generating a QR code again reports RESULT_ERROR_NOT_OPENED.
        h.await(ACTION_GENERATE_QR_CODE_TOKEN, RESULT_ERROR_NOT_OPENED);
    }

    @Test
    public void makesSignedAndUnsignedExportableLinksOfAnOnlineQrCode() throws Exception {
        VaultHarness h = new VaultHarness();
        h.provisionAndOpen();
        h.addCards(C1);
        Intent[] qr = qrCodes(h);
        String online = qr[1].getStringExtra(PARAM_QR_CODE);
        String token = VaultHarness.hosts.tsp.openTokensOf(h.vaultId, C1).get(0);

        h.mtv.createUnsignedExportableLink(online);
        // The unsigned link's data is split by pipes: an empty first field, 3, the vault id, the
        // token, a fixed name, and an empty last field.
        assertEquals("|3|" + h.vaultId + "|" + token + "|quarerel|", linkData(h));
        h.mtv.createExportableLink(online, 1500, "x");
        String[] signed = linkData(h).split("\\|");
        // The signed data's fields are: empty, 3-shr, the vault id, the encrypted token and
        // amount, a fixed name, then the extra data joined to the amount, giving x1500.
        assertEquals(Arrays.asList("", "3-shr", h.vaultId), Arrays.asList(signed).subList(0, 3));
        assertEquals("quarerel", signed[4]);
        assertEquals("x1500", signed[5]);
        // the token and amount, encrypted with a key only the vault's issuer can derive from the id
        byte[] id = h.vaultId.getBytes(StandardCharsets.UTF_8);
        String otpKey = Base64.encodeToString(VaultHarness.hosts.tsp.otpKeyOf(h.vaultId), Base64.NO_WRAP);
        // The key is derived with PBKDF2-HMAC-SHA1 over the Base64 OTP key. The salt is the first
        // 8 bytes of the vault id, the iteration count is the first byte's absolute value plus 1,
        // and the key is 256 bits. An id starting with the digit 1 (byte 49) gives 50 iterations.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(otpKey.toCharArray(), Arrays.copyOf(id, 8), Math.abs(id[0]) + 1, 256)).getEncoded();
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        // Field 3, decrypted with AES-CBC and PKCS5 padding, must give the token and the amount
        // joined by a pipe.
        assertEquals(token + "|1500", new String(aes.doFinal(Base64.decode(signed[3], Base64.NO_WRAP)), StandardCharsets.UTF_8));

        h.mtv.createUnsignedExportableLink(qr[0].getStringExtra(PARAM_QR_CODE));
        // Only an online QR code can be exported; the offline one is refused as an invalid QR
        // code.
        h.await(ACTION_CREATE_EXPORTABLE_LINK, RESULT_ERROR_INVALID_QR_CODE);
    }

    private static String linkData(VaultHarness h) {
        // The link must point at the expected host. Its data query parameter is Base64 text,
        // decoded as UTF-8.
        Uri link = Uri.parse(h.await(ACTION_CREATE_EXPORTABLE_LINK, RESULT_SUCCESS).getStringExtra(PARAM_EXPORTABLE_LINK));
        assertEquals("share.example", link.getHost());
        return new String(Base64.decode(link.getQueryParameter("data"), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
