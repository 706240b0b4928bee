/*
 * Sets up process-wide state for the app and exposes it through static accessors. onCreate opens
 * the greenDAO session, stores the application context and builds the MobileTokenVault, so it must
 * run before any vault call here. The activities record themselves through setActivity.
 * Provisioning either opens an id that is already provisioned or hands the vault an
 * IssuerTSPMessage callback, which sends the provision request over HTTPS through TspClient.
 * openMobileTokenVault is the single point that opens the vault, and it is called from the
 * provisioning path and from outside.
 */
package br.com.quarerel.app;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.com.quarerel.app.dao.DaoMaster;
import br.com.quarerel.app.dao.DaoSession;
import br.com.quarerel.app.restclient.TspClient;
import br.com.lorvelio.mtv.IssuerTSPMessage;
import br.com.lorvelio.mtv.MobileTokenVault;
import br.com.lorvelio.mtv.OtpTokenRequest;
import br.com.lorvelio.mtv.OtpTokenResponse;
import br.com.lorvelio.mtv.ProductRequest;
import br.com.lorvelio.mtv.ProductResponse;
import br.com.lorvelio.mtv.ProvisionRequest;
import br.com.lorvelio.mtv.ProvisionResponse;
import br.com.lorvelio.mtv.QrCodeRequest;
import br.com.lorvelio.mtv.QrCodeResponse;

import com.orm.SugarApp;

import java.io.IOException;

import org.greenrobot.greendao.database.Database;

public class App extends SugarApp {

    public static final String APP = "quarerel";
    private static final String TAG = "MTV";
    /**
     * Holds the application context set in onCreate; provisionMobileTokenVaultNovo casts it to
     * App, which holds because getApplicationContext returns this Application object.
     */
    private static Context mContext;
    private static MobileTokenVault mtv;
    /**
     * Set by each activity's onStart and cleared on logout or leaving the credit flow, so it can
     * be null between screens.
     */
    private static AppCompatActivity activity;
    private DaoSession daoSession;


    public static AppCompatActivity getActivity() {
        return activity;
    }

    public static void setActivity(AppCompatActivity activity) {
        App.activity = activity;
    }

    public static Context getAppContext() {
        return App.mContext;
    }

    private static void setAppContext(Context context) {
        App.mContext = context;
    }

    /**
     * Provisions the vault for merchantId only once. An id that is already provisioned is opened,
     * without any network call. The callback answers only provision requests; the other issuer
     * operations return null.
     */
    public static void provisionMobileTokenVaultNovo(final String merchantId, String account, String userId, String walletPin, String walletEmail) {
        if (mtv.isProvisioned(merchantId)) {
            ((App) mContext).openMobileTokenVault(merchantId, walletPin);
            return;// Ja esta provisionado...
        }
        // The vault calls back into this object; the provision branch returns the TSP reply, and
        // after an IOException it logs the error and hands null back to the vault.
        mtv.provision(merchantId, account, userId, walletPin, walletEmail, new IssuerTSPMessage() {
            @Override
            public ProvisionResponse provision(ProvisionRequest provisionRequest) {
                String provisionRequestMessage = provisionRequest.getProvisionRequestMessage();
                TspClient tspClient = new TspClient(App.mContext);
                String provisionResponseMessage = null;
                try {
                    // The merchantId goes with the request so the server can match the reply to
                    // this vault id.
                    provisionResponseMessage = tspClient.provisionHttps(provisionRequestMessage, merchantId);
                    return new ProvisionResponse(provisionResponseMessage);
                } catch (IOException e) {
                    Log.e(TAG, "Failed to provision.", e);
                }
                return null;
            }

            @Override
            public ProductResponse addProduct(ProductRequest productRequest) {
                return null;
            }

            @Override
            public ProductResponse removeProduct(ProductRequest productRequest) {
                return null;
            }

            @Override
            public OtpTokenResponse generateOtpToken(OtpTokenRequest tokenRequest) {
                return null;
            }

            @Override
            public QrCodeResponse generateQrCodeToken(QrCodeRequest qrCodeTokenRequest) {
                return null;
            }
        });
    }

    public static void initTokenVault(Activity activity) {
        mtv.init(activity);
    }

    public static MobileTokenVault getPureMtv() {
        return mtv;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // DevOpenHelper opens or creates the database file, and on a schema version change it
        // drops and recreates every greenDAO table.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "quarerel-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();

        // Stored statically so that code without a Context, such as the provisioning callback and
        // TokenActivity's error logging, can reach one after startup.
        App.setAppContext(getApplicationContext());

        mtv = new MobileTokenVault(this.getBaseContext(), false);
    }

    public void openMobileTokenVault(String merchantId, String walletPin) {
        // Both checks make repeat calls harmless: an id that is not provisioned, or a vault that
        // is already open, leaves the vault unchanged.
        if (mtv.isProvisioned(merchantId) && !mtv.isOpened()) {
            mtv.open(merchantId, walletPin);
        }
    }
}
