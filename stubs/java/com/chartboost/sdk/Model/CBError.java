// Stand-in for the Chartboost SDK's error model: only the "no ad found" impression error.
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
