/* Stand-in for the FairBid ad SDK: reports mediated networks as they start. */
package com.fyber.fairbid.ads.mediation;

public interface MediationStartedListener {
    void onNetworkStarted(MediatedNetwork network);

    void onNetworkFailedToStart(MediatedNetwork network, String errorMessage);
}
