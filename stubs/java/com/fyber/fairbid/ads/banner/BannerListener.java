/* Stand-in for the FairBid ad SDK: the banner callbacks. */
package com.fyber.fairbid.ads.banner;

import com.fyber.fairbid.ads.ImpressionData;

public interface BannerListener {
    void onLoad(String placementId);

    void onError(String placementId, BannerError error);

    void onShow(String placementId, ImpressionData impressionData);

    void onClick(String placementId);

    void onRequestStart(String placementId, String requestId);
}
