// Stand-in for the AdColony SDK: pause/resume do nothing and no rewarded video is ready unless a
// test calls setVideoAvailable(amount); V4VC listeners are kept here to receive rewards.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdColony {

    private static final List<AdColonyV4VCListener> s_listeners = new ArrayList<AdColonyV4VCListener>();
    private static boolean s_videoReady = false;
    private static int s_rewardAmount = 0;

    /** Test hook: one rewarded video is ready and pays this amount when shown. */
    public static synchronized void setVideoAvailable(int rewardAmount) {
        s_videoReady = true;
        s_rewardAmount = rewardAmount;
    }

    /** Test hook: no video is ready any more (added V4VC listeners are kept). */
    public static synchronized void reset() {
        s_videoReady = false;
        s_rewardAmount = 0;
    }

    /**
     * The SDK tracks the current activity in these calls; here both do nothing.
     */
    public static void resume(Activity activity) { }

    public static void pause() { }

    public static synchronized void addV4VCListener(AdColonyV4VCListener listener) {
        if (listener != null && !s_listeners.contains(listener)) {
            s_listeners.add(listener);
        }
    }

    public static synchronized void removeV4VCListener(AdColonyV4VCListener listener) {
        s_listeners.remove(listener);
    }

    static synchronized boolean isVideoReady() { return s_videoReady; }

    /** Marks the ready video used and returns its reward amount, or -1 if none was ready. */
    static synchronized int useVideo() {
        if (!s_videoReady) {
            return -1;
        }
        s_videoReady = false;
        return s_rewardAmount;
    }

    static synchronized List<AdColonyV4VCListener> listeners() {
        return new ArrayList<AdColonyV4VCListener>(s_listeners);
    }
}
