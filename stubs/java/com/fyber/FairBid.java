/* Stand-in for the FairBid ad SDK (not served here; an ad service is not rebuilt): configuring
 * and starting it, and its muted setting. Once started it fills every request, unless a test
 * turns hasFill off. */
package com.fyber;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.fairbid.ads.mediation.MediatedNetwork;
import com.fyber.fairbid.ads.mediation.MediationStartedListener;

public class FairBid {
    public static boolean started = false;
    public static boolean hasFill = true;

    private final String appId;
    private MediationStartedListener listener;

    private FairBid(String appId) {
        this.appId = appId;
    }

    public static FairBid configureForAppId(String appId) {
        return new FairBid(appId);
    }

    /**
     * Turns on no logging, unlike the SDK's enableLogs.
     */
    public FairBid enableLogs() {
        return this;
    }

    public FairBid disableAutoRequesting() {
        return this;
    }

    public FairBid withMediationStartedListener(MediationStartedListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Activity activity) {
        started = true;
        System.out.println("FairBid stand-in started for " + appId);
        if (listener != null) {
            final MediationStartedListener l = listener;
            new Handler(Looper.getMainLooper()).post(() -> l.onNetworkStarted(new MediatedNetwork("FairBid stand-in", "1.0")));
        }
    }

    public static class Settings {
        public static boolean muted = false;

        /**
         * Only records the flag, where the SDK's setMuted mutes the sound of its ads.
         */
        public static void setMuted(boolean muted) {
            Settings.muted = muted;
        }
    }
}
