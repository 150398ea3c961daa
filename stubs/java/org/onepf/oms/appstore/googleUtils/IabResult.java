// Stand-in for OpenIAB's IabResult: a billing response code and message.
package org.onepf.oms.appstore.googleUtils;

public class IabResult {

    private final int m_response;
    private final String m_message;

    public IabResult(int response, String message) {
        m_response = response;
        // The message is kept as given, while OpenIAB's IabResult adds the response description to
        // it.
        m_message = message;
    }

    public int getResponse() { return m_response; }
    public String getMessage() { return m_message; }
    public boolean isSuccess() { return m_response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
}
