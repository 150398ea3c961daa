// Stand-in for OpenIAB's SkuDetails: just the price text of a sku.
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails {

    private final String m_price;

    public SkuDetails(String price) { m_price = price; }

    public String getPrice() { return m_price; }
}
