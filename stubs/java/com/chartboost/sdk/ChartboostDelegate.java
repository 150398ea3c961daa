// Stand-in for the Chartboost SDK's delegate: callbacks the app overrides; they do nothing by default.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public class ChartboostDelegate {

    public void didDismissInterstitial(String location) { }

    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) { }
}
