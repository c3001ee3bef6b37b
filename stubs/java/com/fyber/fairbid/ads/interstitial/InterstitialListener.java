/* Stand-in for the FairBid ad SDK: the interstitial callbacks. */
package com.fyber.fairbid.ads.interstitial;

import com.fyber.fairbid.ads.FullscreenAdListener;

public interface InterstitialListener extends FullscreenAdListener {
}
