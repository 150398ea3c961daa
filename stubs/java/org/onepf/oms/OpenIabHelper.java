// Stand-in for the OpenIAB billing helper: setup always succeeds; nothing is owned, priced or
// paid unless a test calls setOwned/setPrice/setPaid. Everything answers synchronously.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OpenIabHelper {

    public static final String NAME_GOOGLE = "com.google.play";

    private static final Set<String> s_paid = new HashSet<String>();
    private static final Set<String> s_owned = new HashSet<String>();
    private static final Map<String, String> s_prices = new HashMap<String, String>();

    /** Test hook: the next purchase of this sku succeeds (until it is consumed). */
    public static synchronized void setPaid(String sku) { s_paid.add(sku); }

    /** Test hook: the user already owns this sku. */
    public static synchronized void setOwned(String sku) { s_owned.add(sku); }

    /** Test hook: the store knows this price for the sku. */
    public static synchronized void setPrice(String sku, String price) { s_prices.put(sku, price); }

    /** Test hook: forget all paid, owned and priced skus. */
    public static synchronized void reset() {
        s_paid.clear();
        s_owned.clear();
        s_prices.clear();
    }

    public static class Options {
        public static class Builder {
            public Builder setVerifyMode(int verifyMode) { return this; }
            public Builder addStoreKey(String storeName, String publicKey) { return this; }
            public Builder setStoreSearchStrategy(int strategy) { return this; }
            public Options build() { return new Options(); }
        }
    }

    public OpenIabHelper(Context context, Options options) {
    }

    /**
     * Reports success at once on the caller's thread, while the library finishes setup
     * asynchronously after binding to a store.
     */
    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    IabHelper.QueryInventoryFinishedListener listener) {
        Map<String, Purchase> purchases = new HashMap<String, Purchase>();
        Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
        synchronized (OpenIabHelper.class) {
            for (String sku : s_owned) {
                purchases.put(sku, new Purchase(sku));
            }
            if (moreSkus != null) {
                for (String sku : moreSkus) {
                    if (s_prices.containsKey(sku)) {
                        details.put(sku, new SkuDetails(s_prices.get(sku)));
                    }
                }
            }
        }
        listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."),
                new Inventory(details, purchases));
    }

    /**
     * Answers at once instead of opening a store's purchase screen. A paid sku wins over an owned
     * one, and anything else comes back as a user cancel.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        boolean paid;
        boolean owned;
        synchronized (OpenIabHelper.class) {
            paid = s_paid.contains(sku);
            owned = s_owned.contains(sku);
        }
        if (paid) {
            listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else if (owned) {
            listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned"), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled"), null);
        }
    }

    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        synchronized (OpenIabHelper.class) {
            s_paid.remove(purchase.getSku());
        }
        listener.onConsumeFinished(purchase, new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Consumed"));
    }

    /**
     * Always false, so no activity result is ever taken as a purchase reply. The library returns
     * true for its own request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
