/* Stand-in for the FairBid ad SDK: requests and shows of full-screen ads. Callbacks are posted on
 * the main looper, as the SDK calls back later and not inside the call. A shown ad is closed by the
 * user at once; a rewarded one is watched to its end. */
package com.fyber.fairbid.ads;

import android.os.Handler;
import android.os.Looper;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.rewarded.RewardedListener;

import java.util.Set;
import java.util.UUID;

final class FullscreenAds {
    private FullscreenAds() {}

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void request(FullscreenAdListener listener, Set<String> available, String placementId) {
        post(() -> {
            listener.onRequestStart(placementId, UUID.randomUUID().toString());
            if (FairBid.started && FairBid.hasFill) {
                available.add(placementId);
                listener.onAvailable(placementId);
            } else {
                listener.onUnavailable(placementId);
            }
        });
    }

    static void show(PlacementType type, FullscreenAdListener listener, Set<String> available, String placementId) {
        final boolean shown = available.remove(placementId);
        post(() -> {
            ImpressionData impression = new ImpressionData(type, placementId);
            if (!shown) {
                listener.onShowFailure(placementId, impression);
                return;
            }
            listener.onShow(placementId, impression);
            if (listener instanceof RewardedListener) {
                ((RewardedListener) listener).onCompletion(placementId, true);
            }
            listener.onHide(placementId);
        });
    }
}
