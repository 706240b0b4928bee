/*
 * Exercises the vault's lifecycle end to end against the loopback TSP and queue hosts. Each test
 * builds a harness, issues vault calls and checks the result code of every broadcast. Many tests
 * also check the hosts' side, such as which vaults the TSP has provisioned or whether a queue
 * exists. Each test starts with no vault provisioned for the harness id and an empty vault list,
 * as the first assertions of the open and reporting tests show.
 */
package br.com.lorvelio.mtv;

import static br.com.lorvelio.mtv.MobileTokenVault.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import br.com.quarerel.app.ComBackend;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Provisioning, offline setup, open and close, password, decommission and the state queries. */
public class VaultLifecycleTest extends VaultTestCase {

    @Test
    public void provisionsOnlineThroughTheTspAndOpens() {
        VaultHarness h = new VaultHarness();

        h.provisionAndOpen();

        assertTrue(h.mtv.isOpened());
        // Both sides are checked: the vault reports itself open, and the TSP has recorded this
        // vault id as provisioned.
        assertTrue(VaultHarness.hosts.tsp.isProvisioned(h.vaultId));
        // the vault's queue is the one the TSP answers on, and provisioning created it
        String queue = h.mtv.getMTokenVaultUUID();
        assertEquals(VaultHarness.hosts.tsp.queueOf(h.vaultId), queue);
        // The queue's existence is polled until it appears rather than asserted once, so the check
        // does not depend on when the queue is created.
        ComBackend.esperar(() -> VaultHarness.hosts.sqs.exists(queue));
    }

    @Test
    public void provisioningRefusesMissingOrBadParametersAndAnOpenVault() {
        VaultHarness h = new VaultHarness();
        // Bad input is answered by a broadcast, not an exception: a null vault id, a null TSP link
        // and an e-mail without an at sign all give RESULT_ERROR_MANDATORY_PARAM, and only the
        // e-mail case carries a specific message.
        h.mtv.provision(null, "", VaultHarness.CPF, VaultHarness.PIN, VaultHarness.EMAIL, VaultHarness.TSP);
        h.await(ACTION_PROVISION, RESULT_ERROR_MANDATORY_PARAM);
        h.mtv.provision(h.vaultId, "", VaultHarness.CPF, VaultHarness.PIN, VaultHarness.EMAIL, null);
        h.await(ACTION_PROVISION, RESULT_ERROR_MANDATORY_PARAM);
        h.mtv.provision(h.vaultId, "", VaultHarness.CPF, VaultHarness.PIN, "admin.company.example", VaultHarness.TSP);
        assertEquals("email format is incorrect.", h.await(ACTION_PROVISION, RESULT_ERROR_MANDATORY_PARAM).getStringExtra(PARAM_MESSAGE));
        // None of the refused calls provisioned the vault at the TSP.
        assertFalse(VaultHarness.hosts.tsp.isProvisioned(h.vaultId));

        h.provisionAndOpen();
        // While a vault is open, provisioning another id is refused, and the broadcast carries
        // RESULT_ERROR_NOT_OPENED.
        h.mtv.provision("other", "", VaultHarness.CPF, VaultHarness.PIN, VaultHarness.EMAIL, VaultHarness.TSP);
        h.await(ACTION_PROVISION, RESULT_ERROR_NOT_OPENED);
    }

    @Test
    public void setsUpOfflineFromAnActivationKey() {
        VaultHarness h = new VaultHarness();
        // The activation key comes from the TSP host for this vault id and one card, so setup
        // needs no provisioning call from the test.
        String key = VaultHarness.hosts.tsp.activationKey(h.vaultId, VaultHarness.CARD1);

        h.mtv.offlineSetup(key);

        // Offline setup also broadcasts a successful open, and its own result carries the vault id
        // as extra data.
        h.await(ACTION_OPEN, RESULT_SUCCESS);
        assertEquals(h.vaultId, h.await(ACTION_OFFLINE_SETUP, RESULT_SUCCESS).getStringExtra(PARAM_EXTRA_DATA));
        assertEquals(Collections.singletonList(VaultHarness.CARD1), h.mtv.getProductIDList());
        h.mtv.close();
        h.await(ACTION_CLOSE, RESULT_SUCCESS);
        // Reopening succeeds with 0000, so that is the password this offline setup left in place.
        h.mtv.open(h.vaultId, "0000");
        h.await(ACTION_OPEN, RESULT_SUCCESS);
    }

    @Test
    public void opensAndClosesCountingTriesAndBlocksAfterTenFailures() {
        VaultHarness h = new VaultHarness();
        h.mtv.open(h.vaultId, VaultHarness.PIN);
        h.await(ACTION_OPEN, RESULT_ERROR_NOT_PROVISIONED);
        h.provisionAndOpen();
        h.mtv.open(h.vaultId, VaultHarness.PIN);
        h.await(ACTION_OPEN, RESULT_ERROR_ALREADY_OPENED);
        h.mtv.close();
        h.await(ACTION_CLOSE, RESULT_SUCCESS);
        assertFalse(h.mtv.isOpened());
        h.mtv.close();
        h.await(ACTION_CLOSE, RESULT_ERROR_ALREADY_CLOSED);

        // a good password gives the tries back
        h.mtv.open(h.vaultId, "0000");
        // Tries start at 10: one wrong password leaves 9, and the right one resets the count to
        // 10.
        assertEquals(9, h.await(ACTION_OPEN, RESULT_ERROR_NOT_AUTHENTICATED).getIntExtra(PARAM_PASSWORD_TRIES_LEFT, -1));
        h.mtv.open(h.vaultId, VaultHarness.PIN);
        assertEquals(10, h.await(ACTION_OPEN, RESULT_SUCCESS).getIntExtra(PARAM_PASSWORD_TRIES_LEFT, -1));
        h.mtv.close();
        h.await(ACTION_CLOSE, RESULT_SUCCESS);

        // Ten more failures count down from 9 to 0. The last of them still reports
        // NOT_AUTHENTICATED, with 0 tries left.
        for (int left = 9; left >= 0; left--) {
            h.mtv.open(h.vaultId, "0000");
            assertEquals(left, h.await(ACTION_OPEN, RESULT_ERROR_NOT_AUTHENTICATED).getIntExtra(PARAM_PASSWORD_TRIES_LEFT, -1));
        }
        // Once the tries are used up, even the right PIN is refused with RESULT_ERROR_MTV_BLOCKED,
        // and the vault stays closed.
        h.mtv.open(h.vaultId, VaultHarness.PIN);
        assertEquals(0, h.await(ACTION_OPEN, RESULT_ERROR_MTV_BLOCKED).getIntExtra(PARAM_PASSWORD_TRIES_LEFT, -1));
        assertFalse(h.mtv.isOpened());
    }

    @Test
    public void changesThePasswordKeepingTheCards() {
        VaultHarness h = new VaultHarness();
        // changePassword needs an open vault and a non-null password; each of those failures is
        // checked before the real change.
        h.mtv.changePassword("9876");
        h.await(ACTION_CHANGE_PASSWORD, RESULT_ERROR_NOT_OPENED);
        h.provisionAndOpen();
        h.addCards(VaultHarness.CARD1);
        h.mtv.changePassword(null);
        h.await(ACTION_CHANGE_PASSWORD, RESULT_ERROR_MANDATORY_PARAM);

        h.mtv.changePassword("9876");

        h.await(ACTION_CHANGE_PASSWORD, RESULT_SUCCESS);
        // A successful change also closes the vault, so a close broadcast follows, and afterwards
        // only the new password opens it.
        h.await(ACTION_CLOSE, RESULT_SUCCESS);
        h.mtv.open(h.vaultId, VaultHarness.PIN);
        h.await(ACTION_OPEN, RESULT_ERROR_NOT_AUTHENTICATED);
        h.mtv.open(h.vaultId, "9876");
        h.await(ACTION_OPEN, RESULT_SUCCESS);
        // The card added before the change is still listed after reopening with the new password.
        assertEquals(Collections.singletonList(VaultHarness.CARD1), h.mtv.getProductIDList());
    }

    @Test
    public void decommissionDeletesTheVault() {
        VaultHarness h = new VaultHarness();
        h.provisionAndOpen();

        // as MainActivity leaves: close, then decommission (each on its own thread, in either order)
        h.mtv.close();
        h.mtv.decommission(h.vaultId);

        // Only the decommission result is awaited here; the close broadcast stays unread in the
        // harness list.
        h.await(ACTION_DECOMMISSION, RESULT_SUCCESS);
        assertFalse(h.mtv.isProvisioned(h.vaultId));
        h.mtv.open(h.vaultId, VaultHarness.PIN);
        h.await(ACTION_OPEN, RESULT_ERROR_NOT_PROVISIONED);
        // A second decommission of the same id is refused as an invalid vault id, and a null id as
        // a missing parameter.
        h.mtv.decommission(h.vaultId);
        h.await(ACTION_DECOMMISSION, RESULT_ERROR_INVALID_TOKEN_VAULT_ID);
        h.mtv.decommission(null);
        h.await(ACTION_DECOMMISSION, RESULT_ERROR_MANDATORY_PARAM);
    }

    @Test
    public void unbindingThePushServiceThatWasNeverBoundDoesNotThrow() {
        VaultHarness h = new VaultHarness();
        // as Android answers an unbind of a connection that is not bound
        shadowOf(h.app).setUnbindServiceShouldThrowIllegalArgument(true);
        // The test has no assertion: returning normally from unbindPushService is the check.
        h.mtv.unbindPushService();
    }

    @Test
    public void aVaultThatCouldNotBeBuiltIsNotSaved() {
        TokenVaultStore store = new TokenVaultStore(RuntimeEnvironment.getApplication());
        // Checked directly on a store without a harness: saving a null vault returns false and
        // leaves no entry under that id.
        assertFalse(store.saveVaultById("x", null));
        assertFalse(store.vaultExists("x"));
    }

    @Test
    public void reportsItsVaultsProductsAndState() {
        VaultHarness h = new VaultHarness();
        assertTrue(h.mtv.getTokenVaultIDList().isEmpty());
        assertTrue(h.mtv.getProductIDList().isEmpty());
        // a second vault, provisioned with the vault id that the request carries
        h.mtv.provision("second", "", VaultHarness.CPF, VaultHarness.PIN, VaultHarness.EMAIL, VaultHarness.TSP);
        h.await(ACTION_PROVISION, RESULT_SUCCESS);
        h.provisionAndOpen();
        h.addCards(VaultHarness.CARD1, VaultHarness.CARD2);

        assertEquals(new HashSet<>(Arrays.asList("second", h.vaultId)), new HashSet<>(h.mtv.getTokenVaultIDList()));
        assertTrue(h.mtv.isProvisioned("second"));
        assertTrue(h.mtv.isOpened());
        assertEquals(h.vaultId, h.mtv.getMTokenVaultID());
        // Product ids come back in the order they were added.
        assertEquals(Arrays.asList(VaultHarness.CARD1, VaultHarness.CARD2), h.mtv.getProductIDList());

        h.mtv.close();
        h.await(ACTION_CLOSE, RESULT_SUCCESS);
        assertFalse(h.mtv.isOpened());
        // Closing clears both the current vault id and the product list.
        assertNull(h.mtv.getMTokenVaultID());
        assertTrue(h.mtv.getProductIDList().isEmpty());
    }
}
