// Stand-in for OpenIAB's Purchase: just the bought sku.
package org.onepf.oms.appstore.googleUtils;

public class Purchase {

    private final String m_sku;

    public Purchase(String sku) { m_sku = sku; }

    public String getSku() { return m_sku; }
}
