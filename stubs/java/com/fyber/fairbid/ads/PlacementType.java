/* Stand-in for the FairBid ad SDK: the kind of a placement, with its internal code. */
package com.fyber.fairbid.ads;

public enum PlacementType {
    BANNER, INTERSTITIAL, REWARDED;

    public int getInternalCode() {
        return ordinal();
    }
}
