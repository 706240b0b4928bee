/*
 * Stand-in for HceInterface of the HCE/EMV applet library br.com.lorvelio.jiemvapplet, which
 * lets a device pay over NFC (host card emulation) and can't be had here; there is no NFC
 * hardware either. It keeps what the vault hands it: the products registered for payment and
 * whether pay mode is on (for the process, as the library's service does, whichever instance is
 * used), and answers with the library's result codes (0 success, 5 product not found).
 */
package br.com.lorvelio.jiemvapplet;

import android.app.Activity;
import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HceInterface {

    private static final int SUCCESS = 0;
    private static final int PRODUCT_NOT_FOUND = 5;

    /** The ids of the registered products. */
    private static final Set<String> products = ConcurrentHashMap.newKeySet();
    private static volatile String payModeProductId;

    /** The activity is the one that shows the library's screens; none is shown here. */
    public HceInterface(Context context, Activity activity) {
    }

    public void updateActivity(Activity activity) {
    }

    public Integer addProduct(String productId, String kernel, String aid, String label, String productType,
                              String pan, String key, String customJson) {
        products.add(productId);
        return SUCCESS;
    }

    public Integer setDefaultNFCPaymentApp(String productId) {
        return products.contains(productId) ? SUCCESS : PRODUCT_NOT_FOUND;
    }

    public Integer startPayMode(String productId) {
        if (!products.contains(productId)) {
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
