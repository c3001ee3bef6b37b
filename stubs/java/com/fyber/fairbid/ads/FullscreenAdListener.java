/* Stand-in for the FairBid ad SDK: the callbacks interstitial and rewarded listeners share. */
package com.fyber.fairbid.ads;

public interface FullscreenAdListener {
    void onShow(String placementId, ImpressionData impressionData);

    void onClick(String placementId);

    void onHide(String placementId);

    void onShowFailure(String placementId, ImpressionData impressionData);

    void onAvailable(String placementId);

    void onUnavailable(String placementId);

    void onRequestStart(String placementId, String requestId);
}
