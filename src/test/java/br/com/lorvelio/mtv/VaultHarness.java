/*
 * Drives the vault the way the app does. Each test builds a harness, which registers one local
 * receiver that queues every vault broadcast. The test then calls the vault and blocks in await
 * until a broadcast of the wanted action arrives. The static TSP link turns each vault request
 * into a TspClient HTTPS call against the loopback hosts, which startHosts starts once per test
 * class. Vault ids are built from the CPF and the per-install suffix. await returns the oldest
 * unconsumed broadcast of an action, so an earlier result that was left unread is what the next
 * await of that action sees.
 */
package br.com.lorvelio.mtv;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import br.com.quarerel.app.App;
import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.restclient.TspClient;
import br.com.quarerel.app.util.IdSuffix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubs.StubProxy;
import stubs.VaultStandIns;

/**
 * Shared setup of the vault tests: the stand-ins on loopback, the app's own vault (App's static
 * instance), the app's TspClient as the vault's IssuerTSPMessage, and the vault's local broadcasts.
 */
public final class VaultHarness {

    static final String CPF = "12345678900";
    static final String PIN = "4321";
    // MainActivity's wallet e-mail
    public static final String EMAIL = "admin@company.example";
    static final String CARD1 = "5067****0001_ALIMENTACAO_cGFuMQ";
    static final String CARD2 = "5067****0002_REFEICAO_cGFuMg";
    static final String CARD3 = "5067****0003_QUARERELCARD_cGFuMw";

    /**
     * These are static so the hosts outlive single harnesses: they are started in the class setup
     * and closed after the class, and VaultTokensTest replaces hosts after closing it in one test.
     */
    static StubProxy proxy;
    static VaultStandIns hosts;

    final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * The vault is read once at construction, so a harness keeps the vault instance that App held
     * when the harness was built.
     */
    final MobileTokenVault mtv = App.getPureMtv();
    /**
     * This is computed once per harness. IdSuffix keeps its suffix in preferences, so vaultIdOf
     * gives the same id each time it is called within a test.
     */
    final String vaultId = vaultIdOf(CPF);
    /**
     * Guarded by its own monitor because onReceive adds and take removes, possibly on different
     * threads. An entry leaves the list only when an await of its action takes it.
     */
    private final List<Intent> received = new ArrayList<>();

    /** The issuer link the app gives the vault: each message goes to the TSP by TspClient. */
    static final IssuerTSPMessage TSP = new IssuerTSPMessage() {
        @Override
        public ProvisionResponse provision(ProvisionRequest r) throws IOException {
            // A new TspClient is made for every message, and the client's reply is handed straight
            // to the response constructor the vault expects.
            return new ProvisionResponse(client().provisionHttps(r.getProvisionRequestMessage(), r.getTokenVaultID()));
        }

        @Override
        public ProductResponse addProduct(ProductRequest r) throws IOException {
            return new ProductResponse(client().addProductBundleHttps(r.getProductIDList(), r.getProductRequestMessage(), r.getTokenVaultID()));
        }

        @Override
        public ProductResponse removeProduct(ProductRequest r) throws IOException {
            return new ProductResponse(client().removeProductBundleHttps(r.getProductIDList(), r.getProductRequestMessage(), r.getTokenVaultID()));
        }

        @Override
        public OtpTokenResponse generateOtpToken(OtpTokenRequest r) throws IOException {
            return new OtpTokenResponse(client().generateOtpToken(r.getProductID(), 0, r.getOtpTokenRequestMessage(), r.getTokenVaultID()));
        }

        @Override
        public QrCodeResponse generateQrCodeToken(QrCodeRequest r) throws IOException {
            return new QrCodeResponse(client().generateQrCodeTokenHttps(r.getProductID(), r.getQrCodeRequestMessage(), r.getTokenVaultID()));
        }
    };

    /** The vault id as MainActivity makes it: the CPF, "_" and this installation's suffix. */
    public static String vaultIdOf(String cpf) {
        // For example, CPF 12345678900 gives 12345678900_ followed by the UUID that IdSuffix
        // stored on its first use.
        return cpf + "_" + IdSuffix.get();
    }

    static TspClient client() {
        return new TspClient(App.getAppContext());
    }

    /**
     * The proxy must exist before the hosts start against it, and stopHosts closes the two in the
     * reverse order.
     */
    static void startHosts() throws Exception {
        proxy = new StubProxy();
        hosts = VaultStandIns.start(proxy);
    }

    static void stopHosts() throws IOException {
        hosts.close();
        proxy.close();
    }

    VaultHarness() {
        IntentFilter filter = new IntentFilter();
        // Every vault action a test may await is added here. A broadcast whose action is missing
        // from this filter would never reach the list, so await could not see it.
        for (String action : Arrays.asList(MobileTokenVault.ACTION_PROVISION, MobileTokenVault.ACTION_OPEN,
                MobileTokenVault.ACTION_CLOSE, MobileTokenVault.ACTION_CHANGE_PASSWORD, MobileTokenVault.ACTION_DECOMMISSION,
                MobileTokenVault.ACTION_OFFLINE_SETUP, MobileTokenVault.ACTION_ADD_PRODUCT,
                MobileTokenVault.ACTION_ADD_PRODUCT_BUNDLE, MobileTokenVault.ACTION_REMOVE_PRODUCT,
                MobileTokenVault.ACTION_REMOVE_PRODUCT_BUNDLE, MobileTokenVault.ACTION_OTP,
                MobileTokenVault.ACTION_GENERATE_OTP_TOKEN, MobileTokenVault.ACTION_GENERATE_QR_CODE_TOKEN,
                MobileTokenVault.ACTION_CREATE_EXPORTABLE_LINK, MobileTokenVault.ACTION_SET_DEFAULT_NFC_PRODUCT,
                MobileTokenVault.ACTION_PAY_WITH_NFC, MobileTokenVault.ACTION_LEAVE_NFC_PAYMENT,
                MobileTokenVault.ACTION_PUSH_NOTIFICATION_RECEIVED)) {
            filter.addAction(action);
        }
        // The receiver goes through the app's LocalBroadcastManager, so only intents sent within
        // the process are queued.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (received) {
                    received.add(intent);
                }
            }
        }, filter);
    }

    /** The next broadcast of action, waiting for the vault's threads and running the main looper. */
    Intent await(String action) {
        // A one-element array lets the lambda keep the taken intent. Once it is set, the condition
        // short-circuits, so take is not called again and a second matching broadcast is not
        // removed.
        Intent[] next = new Intent[1];
        ComBackend.esperar(() -> next[0] != null || (next[0] = take(action)) != null);
        return next[0];
    }

    private Intent take(String action) {
        synchronized (received) {
            // Scans in arrival order and removes only the first match, leaving broadcasts of other
            // actions in place for their own awaits.
            for (Iterator<Intent> it = received.iterator(); it.hasNext(); ) {
                Intent i = it.next();
                if (action.equals(i.getAction())) {
                    it.remove();
                    return i;
                }
            }
        }
        // A null result makes esperar keep waiting.
        return null;
    }

    /** The next broadcast of action, which must carry resultCode. */
    Intent await(String action, int resultCode) {
        Intent i = await(action);
        // The vault's message is the assertion text, so a wrong result explains itself. A
        // broadcast with no result code reads as -1.
        assertEquals(i.getStringExtra(MobileTokenVault.PARAM_MESSAGE), resultCode,
                i.getIntExtra(MobileTokenVault.PARAM_RESULT_CODE, -1));
        return i;
    }

    /** MainActivity's start: App provisions the vault and, on success, opens it with the PIN. */
    void provisionAndOpen() {
        // The vault is opened only after provisioning succeeds, because opening a vault that is
        // not provisioned reports RESULT_ERROR_NOT_PROVISIONED.
        App.provisionMobileTokenVaultNovo(vaultId, "", CPF, PIN, EMAIL);
        await(MobileTokenVault.ACTION_PROVISION, MobileTokenVault.RESULT_SUCCESS);
        app.openMobileTokenVault(vaultId, PIN);
        await(MobileTokenVault.ACTION_OPEN, MobileTokenVault.RESULT_SUCCESS);
    }

    /** ListaCartaoVirtualFragment's load: the user's cards as one bundle through the TSP. */
    void addCards(String... cards) {
        // The bundle's success is awaited so that the cards are in the vault before the caller
        // continues.
        mtv.addProductBundle(Arrays.asList(cards), TSP, "extraDataBundle");
        await(MobileTokenVault.ACTION_ADD_PRODUCT_BUNDLE, MobileTokenVault.RESULT_SUCCESS);
    }
}
