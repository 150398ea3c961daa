// Stand-in for the Pushwoosh PushManager: keeps the ids and a registered flag (tests read them
// with getAppId() and isRegistered()); it contacts no server.
package com.arellomobile.android.push;

import android.content.Context;

public class PushManager {

    private static PushManager s_instance = null;
    private static String s_appId = null;

    private boolean m_registered = false;

    /**
     * Context and projectId are ignored; only appId is kept.
     */
    public static synchronized void initializePushManager(Context context, String appId, String projectId) {
        s_appId = appId;
    }

    public static synchronized PushManager getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new PushManager();
        }
        return s_instance;
    }

    public void onStartup(Context context) throws Exception { }

    public synchronized void registerForPushNotifications() { m_registered = true; }

    /** Read by tests. */
    public static synchronized String getAppId() { return s_appId; }

    /** Read by tests. */
    public synchronized boolean isRegistered() { return m_registered; }
}
