/*
 * Covers both payment paths. One is NFC payment with a card set as the default HCE product. The
 * other is a QR code token paid at the TSP host, whose result the vault receives from its queue as
 * a push broadcast. The second test also plants a pending push that is sixteen minutes old and
 * expects the vault to answer it with an expiry push.
 */
package br.com.lorvelio.mtv;

import static br.com.lorvelio.mtv.MobileTokenVault.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import br.com.quarerel.app.ComBackend;

import org.json.JSONObject;
import org.junit.Test;

/** Paying: by NFC through HCE, and by a token whose result the push service brings from SQS. */
public class VaultPaymentTest extends VaultTestCase {

    private static final String C1 = VaultHarness.CARD1;

    @Test
    public void paysWithNfcThroughHce() {
        VaultHarness h = new VaultHarness();
        // Paying needs an open vault, checked before anything is set up.
        h.mtv.payWithNfc(C1);
        h.await(ACTION_PAY_WITH_NFC, RESULT_ERROR_NOT_OPENED);
        h.provisionAndOpen();
        h.addCards(C1);

        h.mtv.setDefaultNfcPaymentProduct(C1);
        h.await(ACTION_SET_DEFAULT_NFC_PRODUCT, RESULT_SUCCESS);
        h.mtv.payWithNfc(C1);
        h.await(ACTION_PAY_WITH_NFC, RESULT_SUCCESS);
        h.mtv.leaveNfcPayment();
        h.await(ACTION_LEAVE_NFC_PAYMENT, RESULT_SUCCESS);

        // A card the vault does not hold fails as an internal error, with an HCE message.
        h.mtv.payWithNfc("unknown");
        assertEquals("HCE Product not found",
                h.await(ACTION_PAY_WITH_NFC, RESULT_ERROR_INTERNAL_ERROR).getStringExtra(PARAM_MESSAGE));
    }

    @Test
    public void aPaymentReachesTheVaultThroughSqsAndPendingPushesExpire() throws Exception {
        VaultHarness h = new VaultHarness();
        h.provisionAndOpen();
        h.addCards(C1);
        String queue = h.mtv.getMTokenVaultUUID();
        // an OTP token generated 16 minutes ago and never paid
        h.mtv.addPendingPush(C1, 99, System.currentTimeMillis() - 16 * 60 * 1000L, TokenInfo.TokenType.OTP, "QUARAREL", "ALIMENTACAO");

        // The online QR code, the second of the pair, is paid, because its token is the one the
        // TSP holds as open.
        String qr = VaultTokensTest.qrCodes(h)[1].getStringExtra(PARAM_QR_CODE);
        JSONObject paid = new JSONObject(VaultHarness.hosts.tsp.payQrCode(qr, 1234, "Padaria", "00000000000191").toString());
        assertEquals("00", paid.getString("ps_response_code"));

        Intent push = h.await(ACTION_PUSH_NOTIFICATION_RECEIVED, RESULT_SUCCESS);
        // The token id is the card, the separator and the token's sequence number, which is 1 for
        // the first token of this card.
        assertEquals(C1 + TOKEN_ID_SEPARATOR + "1", push.getStringExtra(PARAM_UNIQUE_TOKEN_ID));
        JSONObject tx = new JSONObject(push.getStringExtra(PARAM_TRANSACTION_DATA)).getJSONObject("transaction_data");
        assertEquals("00", tx.getString("ps_response_code"));
        assertEquals("1234", tx.getString("amount"));
        assertEquals("Padaria", tx.getString("company_trading_name"));
        // Both pushes share one action, so these two awaits take them in arrival order: the
        // payment push must arrive before the expiry push for the asserts to hold.
        Intent expired = h.await(ACTION_PUSH_NOTIFICATION_RECEIVED, RESULT_SUCCESS);
        assertEquals(C1 + TOKEN_ID_SEPARATOR + "99", expired.getStringExtra(PARAM_UNIQUE_TOKEN_ID));
        assertEquals("EO", new JSONObject(expired.getStringExtra(PARAM_TRANSACTION_DATA))
                .getJSONObject("transaction_data").getString("ps_response_code"));
        // Both pushes have been delivered, including the planted one, so no pending push remains.
        assertTrue(h.mtv.getPendingPushes().isEmpty());
        // The balance starts at 50000, and paying 1234 leaves 48766.
        assertEquals(50000 - 1234, VaultHarness.hosts.tsp.balanceOf(h.vaultId, C1));
        // the message was deleted from the queue, so it doesn't come again
        ComBackend.esperar(() -> VaultHarness.hosts.sqs.size(queue) == 0);
    }
}
