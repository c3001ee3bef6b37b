/* Stand-in for the FairBid ad SDK: rewarded ads. */
package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.rewarded.RewardedListener;

import java.util.HashSet;
import java.util.Set;

public class Rewarded {
    private static RewardedListener listener;
    private static Set<String> available = new HashSet<>();

    public static void setRewardedListener(RewardedListener rewardedListener) {
        listener = rewardedListener;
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
        FullscreenAds.show(PlacementType.REWARDED, listener, available, placementId);
    }
}
