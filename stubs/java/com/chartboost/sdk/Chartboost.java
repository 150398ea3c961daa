// Stand-in for the Chartboost SDK: lifecycle calls do nothing and no advert is ever available;
// showMoreApps reports "no ad found" to the delegate unless a test calls setMoreAppsAvailable(true).
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {

    private static ChartboostDelegate s_delegate = null;
    private static boolean s_moreAppsAvailable = false;

    /** Test hook: whether showMoreApps finds something to show (it still shows nothing). */
    public static synchronized void setMoreAppsAvailable(boolean available) { s_moreAppsAvailable = available; }

    public static void startWithAppId(Activity activity, String appId, String appSignature) { }

    public static synchronized void setDelegate(ChartboostDelegate delegate) { s_delegate = delegate; }

    public static void onCreate(Activity activity) { }
    public static void onStart(Activity activity) { }
    public static void onStop(Activity activity) { }
    public static void onDestroy(Activity activity) { }
    public static void onPause(Activity activity) { }
    public static void onResume(Activity activity) { }

    /** Nothing is ever on screen, so back is never consumed. */
    public static boolean onBackPressed() { return false; }

    public static void cacheMoreApps(String location) { }
    public static void cacheInterstitial(String location) { }
    public static void showInterstitial(String location) { }

    /**
     * Unlike the SDK, which calls its delegate later on the UI thread, this reports the failure at
     * once on the caller's thread.
     */
    public static void showMoreApps(String location) {
        ChartboostDelegate delegate;
        boolean available;
        synchronized (Chartboost.class) {
            delegate = s_delegate;
            available = s_moreAppsAvailable;
        }
        if (!available && delegate != null) {
            delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
        }
    }
}
