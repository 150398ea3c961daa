// Stand-in for the RevMob SDK: starting contacts no server and banners show nothing.
package com.revmob;

import android.app.Activity;

import com.revmob.ads.banner.RevMobBanner;

public class RevMob {

    /**
     * Ignores appId and starts no session.
     */
    public static RevMob start(Activity activity, String appId) { return new RevMob(); }

    public RevMobBanner createBanner(Activity activity) { return new RevMobBanner(activity); }
}
