// Stand-in for the AdColony SDK's rewarded (V4VC) video: ready only when a test made a video
// available; show() plays it at once and hands its reward to the V4VC listeners.
package com.jirbo.adcolony;

public class AdColonyV4VCAd {

    public boolean isReady() { return AdColony.isVideoReady(); }

    public void show() {
        // Pays at once, always successfully, with no video played.
        int amount = AdColony.useVideo();
        if (amount < 0) {
            return;
        }
        for (AdColonyV4VCListener listener : AdColony.listeners()) {
            listener.onAdColonyV4VCReward(new AdColonyV4VCReward(true, amount));
        }
    }
}
