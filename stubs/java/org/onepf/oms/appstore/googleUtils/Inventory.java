// Stand-in for OpenIAB's Inventory: the known prices and owned purchases handed back by a query.
package org.onepf.oms.appstore.googleUtils;

import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> m_details;
    private final Map<String, Purchase> m_purchases;

    /**
     * OpenIAB fills an empty Inventory instead, while here both maps come ready-made.
     */
    public Inventory(Map<String, SkuDetails> details, Map<String, Purchase> purchases) {
        m_details = details;
        m_purchases = purchases;
    }

    /** Null when the store knows no price for the sku. */
    public SkuDetails getSkuDetails(String sku) { return m_details.get(sku); }

    public boolean hasPurchase(String sku) { return m_purchases.containsKey(sku); }
}
