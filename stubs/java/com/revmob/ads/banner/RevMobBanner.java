// Stand-in for the RevMob banner: an empty view, since no advert is ever available.
package com.revmob.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class RevMobBanner extends FrameLayout {

    public RevMobBanner(Context context) { super(context); }
}
