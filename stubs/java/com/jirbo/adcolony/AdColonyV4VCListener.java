// Stand-in for the AdColony SDK's rewarded-video (V4VC) reward listener.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {

    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
