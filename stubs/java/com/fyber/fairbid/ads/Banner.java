/* Stand-in for the FairBid ad SDK: banner ads. Showing puts a plain ad view into the container
 * and posts onLoad (first time only) and onShow; a banner already on screen is left alone; hide
 * and destroy take the view away. Tapping the view is the user's click. */
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.banner.BannerError;
import com.fyber.fairbid.ads.banner.BannerListener;
import com.fyber.fairbid.ads.banner.BannerOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Banner {
    private static BannerListener listener;
    private static Map<String, View> banners = new HashMap<>();

    public static void setBannerListener(BannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void show(String placementId, BannerOptions options, Activity activity) {
        View ad = banners.get(placementId);
        if (ad != null && ad.getParent() != null) {
            return;
        }
        final boolean load = ad == null;
        if (load) {
            if (!(FairBid.started && FairBid.hasFill)) {
                FullscreenAds.post(() -> listener.onError(placementId, new BannerError("No fill")));
                return;
            }
            float density = activity.getResources().getDisplayMetrics().density;
            // A plain text view is shown in place of an ad loaded from a network.
            TextView view = new TextView(activity);
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF2E5E8C);
            // The size is always 320 by 50 dp, whatever the options ask. The SDK's banner size
            // follows the loaded ad and the adaptive option.
            view.setLayoutParams(new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density)));
            view.setOnClickListener(v -> listener.onClick(placementId));
            banners.put(placementId, view);
            ad = view;
        }
        options.getContainer().addView(ad);
        FullscreenAds.post(() -> {
            if (load) {
                listener.onRequestStart(placementId, UUID.randomUUID().toString());
                listener.onLoad(placementId);
            }
            listener.onShow(placementId, new ImpressionData(PlacementType.BANNER, placementId));
        });
    }

    public static void hide(String placementId) {
        View ad = banners.get(placementId);
        if (ad != null && ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
    }

    public static void destroy(String placementId) {
        hide(placementId);
        banners.remove(placementId);
    }
}
