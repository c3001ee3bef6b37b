/* Stand-in for the FairBid ad SDK: the rewarded callbacks; onCompletion says whether the user
 * earned the reward. */
package com.fyber.fairbid.ads.rewarded;

import com.fyber.fairbid.ads.FullscreenAdListener;

public interface RewardedListener extends FullscreenAdListener {
    void onCompletion(String placementId, boolean userRewarded);
}
