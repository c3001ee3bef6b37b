/* Stand-in for the FairBid ad SDK: where and how a banner is shown. */
package com.fyber.fairbid.ads.banner;

import android.view.ViewGroup;

public class BannerOptions {
    private ViewGroup container;

    public BannerOptions placeInContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    /**
     * Ignores adaptive, unlike the SDK's adaptive banners.
     */
    public BannerOptions setAdaptive(boolean adaptive) {
        return this;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
