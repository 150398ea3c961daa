// Stand-in for Google Analytics v3 GoogleAnalytics: a singleton that only keeps the app opt-out
// flag (tests read it with getAppOptOut()); nothing is sent.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics s_instance = null;

    private boolean m_appOptOut = false;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new GoogleAnalytics();
        }
        return s_instance;
    }

    public synchronized void setAppOptOut(boolean optOut) { m_appOptOut = optOut; }

    /** Read by tests. */
    public synchronized boolean getAppOptOut() { return m_appOptOut; }
}
