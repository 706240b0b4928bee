/*
 * Stand-in for HceInterface of the HCE/EMV applet library br.com.lorvelio.jiemvapplet, which
 * lets a device pay over NFC (host card emulation) and can't be had here; there is no NFC
 * hardware either. It keeps what the vault hands it: the products registered for payment, the
 * default payment product and whether pay mode is on, and answers with the library's result
 * codes (0 success, 5 product not found).
 */
package br.com.lorvelio.jiemvapplet;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HceInterface {

    private static final int SUCCESS = 0;
    private static final int PRODUCT_NOT_FOUND = 5;

    /** Registered products by id: kernel, AID, label, type, PAN, key and custom JSON. */
    private static final Map<String, String[]> products = new ConcurrentHashMap<>();
    private static volatile String defaultProductId;
    private static volatile String payModeProductId;

    private final Context context;
    private Activity activity;

    public HceInterface(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void updateActivity(Activity activity) {
        this.activity = activity;
    }

    public Integer addProduct(String productId, String kernel, String aid, String label, String productType,
                              String pan, String key, String customJson) {
        products.put(productId, new String[]{kernel, aid, label, productType, pan, key, customJson});
        return SUCCESS;
    }

    public Integer setDefaultNFCPaymentApp(String productId) {
        if (!products.containsKey(productId)) {
            return PRODUCT_NOT_FOUND;
        }
        defaultProductId = productId;
        return SUCCESS;
    }

    public Integer startPayMode(String productId) {
        if (!products.containsKey(productId)) {
            return PRODUCT_NOT_FOUND;
        }
        payModeProductId = productId;
        return SUCCESS;
    }

    /**
     * @return true when pay mode was on.
     */
    public boolean stopPayMode() {
        boolean wasOn = payModeProductId != null;
        payModeProductId = null;
        return wasOn;
    }
}
