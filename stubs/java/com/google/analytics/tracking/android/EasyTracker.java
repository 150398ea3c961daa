// Stand-in for Google Analytics v3 EasyTracker: activity start/stop are recorded nowhere and
// nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

    private static EasyTracker s_instance = null;

    public static synchronized EasyTracker getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new EasyTracker();
        }
        return s_instance;
    }

    public void activityStart(Activity activity) { }

    public void activityStop(Activity activity) { }
}
