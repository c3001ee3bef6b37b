/* Stand-in for the FairBid ad SDK: interstitial ads. */
package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.interstitial.InterstitialListener;

import java.util.HashSet;
import java.util.Set;

public class Interstitial {
    private static InterstitialListener listener;
    private static Set<String> available = new HashSet<>();

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void request(String placementId) {
        FullscreenAds.request(listener, available, placementId);
    }

    public static boolean isAvailable(String placementId) {
        return available.contains(placementId);
    }

    /**
     * Ignores activity, over which the SDK shows the ad.
     */
    public static void show(String placementId, Activity activity) {
        FullscreenAds.show(PlacementType.INTERSTITIAL, listener, available, placementId);
    }
}
