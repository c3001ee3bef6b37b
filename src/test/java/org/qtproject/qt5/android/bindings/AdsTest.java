package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.fyber.fairbid.user.UserInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTestBase {

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static void consent() {
        MyFyber.initAds();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static Object field(String name) throws Exception {
        Field f = MyFyber.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void initAdsWaitsForConsent() {
        MyFyber.initAds();
        idle();
        assertFalse(FairBid.started);
        assertNull(told("adInterstitialAvailable"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(FairBid.started);
        assertTrue(MyCMP.doInitAds_ConsentGiven);
        assertEquals(true, UserInfo.gdprConsent);
        assertEquals(true, UserInfo.lgpdConsent);
    }

    @Test
    public void refusedConsentLeavesAdsOff() {
        MyQtActivity.requestPersonalizedAdsPermission();
        idle();
        answer(DialogInterface.BUTTON_NEGATIVE);
        MyFyber.initAds();
        idle();
        assertFalse(FairBid.started);
        assertNull(MyFyber.m_instance);
        assertFalse(MyCMP.doInitAds_ConsentGiven);
    }

    @Test
    public void revokeResetsConsentAndAskingAgainRestoresIt() {
        consent();
        MyQtActivity.revokePersonalizedAdsPermission();
        idle();
        assertEquals(false, UserInfo.gdprConsent);
        assertEquals(false, UserInfo.lgpdConsent);
        assertFalse(MyCMP.doInitAds_ConsentGiven);
        assertFalse(MyCMP.consentInformation.canRequestAds());
        MyQtActivity.requestPersonalizedAdsPermission();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(true, UserInfo.gdprConsent);
        assertTrue(MyCMP.doInitAds_ConsentGiven);
    }

    @Test
    public void initAdsStartsFairBidRequestsInterstitialAndCreatesEarlierBanner() {
        MyQtActivity.requestBanner();
        assertNull(MyFyber.bannerView);
        consent();
        assertTrue(FairBid.started);
        assertEquals(true, told("adInterstitialAvailable"));
        assertEquals(true, told("adBannerAvailable"));
        assertSame(activity.getWindow().getDecorView(), MyFyber.bannerView.getParent());
    }

    @Test
    public void interstitialShowTakesFocusAndHideGivesItBackAndReloads() {
        consent();
        MyQtActivity.showInterstitial();
        assertEquals(false, told("appHasFocus"));
        assertFalse(Interstitial.isAvailable("YOUR_INTERSTITIAL_PLACEMENT_ID"));
        idle();
        assertEquals(true, told("appHasFocus"));
        assertTrue(Interstitial.isAvailable("YOUR_INTERSTITIAL_PLACEMENT_ID"));
        assertEquals(true, told("adInterstitialAvailable"));
    }

    @Test
    public void interstitialShowFailureGivesFocusBackAndReloads() {
        consent();
        QtHost.told.put("appHasFocus", false);
        FairBid.hasFill = false;
        Interstitial.show("not available", activity);
        idle();
        assertEquals(true, told("appHasFocus"));
        // the reload's request found no fill
        assertEquals(false, told("adInterstitialAvailable"));
    }

    @Test
    public void interstitialNoFillsRetryAfterOneTwoThreeMinutesThenStop() throws Exception {
        FairBid.hasFill = false;
        consent();
        for (int n = 1; n <= 3; n++) {
            assertEquals(n, field("mInterstitialAdRetries"));
            idleFor(Duration.ofMinutes(n).minusSeconds(1));
            assertEquals(n, field("mInterstitialAdRetries"));
            idleFor(Duration.ofSeconds(1));
        }
        assertEquals(4, field("mInterstitialAdRetries"));
        idleFor(Duration.ofHours(1));
        assertEquals(4, field("mInterstitialAdRetries"));
        assertEquals(false, told("adInterstitialAvailable"));
        FairBid.hasFill = true;
        MyFyber.loadInterstitial();
        idle();
        assertEquals(0, field("mInterstitialAdRetries"));
        assertEquals(true, told("adInterstitialAvailable"));
    }

    @Test
    public void rewardedShowRewardsUser() {
        consent();
        MyQtActivity.requestRewarded();
        idle();
        assertEquals(true, told("adRewardedAvailable"));
        MyQtActivity.showRewarded();
        assertEquals(false, told("appHasFocus"));
        idle();
        assertNotNull(told("setAdRewardedCompleted"));
        assertEquals(true, told("appHasFocus"));
        assertEquals(false, told("adRewardedAvailable"));
    }

    @Test
    public void rewardedShowFailureGivesFocusBack() {
        consent();
        MyQtActivity.requestRewarded();
        idle();
        QtHost.told.put("appHasFocus", false);
        Rewarded.show("not available", activity);
        idle();
        assertEquals(true, told("appHasFocus"));
        assertEquals(false, told("adRewardedAvailable"));
    }

    @Test
    public void rewardedClosedEarlyGivesNoReward() throws Exception {
        consent();
        MyQtActivity.requestRewarded();
        idle();
        ((RewardedListener) field("fyberRewardedAdListener")).onCompletion("YOUR_REWARDED_PLACEMENT_ID", false);
        idle();
        assertFalse(QtHost.told.containsKey("setAdRewardedCompleted"));
    }

    @Test
    public void bannerShowsScaledHidesAndReportsClicks() {
        consent();
        MyQtActivity.requestBanner();
        idle();
        assertEquals(true, told("adBannerAvailable"));
        assertEquals((float) MyFyber.finalAdHeight / MyFyber.finalAdWidth, (Float) told("onlineBanner_HtoW_Ratio"), 1e-6f);
        // the stand-in's ad is 320x50 here: half its width and its full height -> scale 0.5
        MyQtActivity.showBannerAd(true, 10f, 20f, 160f, 50f);
        idle();
        View ad = MyFyber.bannerView.getChildAt(0);
        assertEquals(View.VISIBLE, MyFyber.bannerView.getVisibility());
        assertEquals(0.5f, MyFyber.bannerView.getScaleX(), 1e-6f);
        assertEquals(32.5f, MyFyber.bannerView.getTranslationY(), 1e-4f);
        assertEquals(1f, (Float) told("onlineBanner_W_Scale"), 1e-6f);
        assertEquals(0.5f, (Float) told("onlineBanner_H_Scale"), 1e-6f);
        MyQtActivity.showBannerAd(false, 10f, 20f, 160f, 50f);
        idle();
        assertEquals(View.INVISIBLE, MyFyber.bannerView.getVisibility());
        assertNull(ad.getParent());
        MyQtActivity.showBannerAd(true, 10f, 20f, 160f, 50f);
        idle();
        assertSame(MyFyber.bannerView, ad.getParent());
        ad.performClick();
        assertNotNull(told("setAdBannerClicked"));
    }

    @Test
    public void adVolumeBelowOneHundredthMutes() {
        MyQtActivity.setAdVolume(0f);
        idle();
        consent();
        assertTrue(FairBid.Settings.muted);
        MyQtActivity.setAdVolume(0.01f);
        idle();
        assertFalse(FairBid.Settings.muted);
    }

    @Test
    public void eachShownAdLogsAnImpression() {
        MyAnalytics.initAnalytics();
        MyQtActivity.requestBanner();
        consent();
        MyQtActivity.requestRewarded();
        idle();
        MyQtActivity.showRewarded();
        MyQtActivity.showInterstitial();
        idle();
        Set<String> formats = new HashSet<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getInstance(activity).events) {
            if (e.name.equals("ad_impression")) {
                formats.add(e.params.getString("ad_format"));
                assertEquals("Fyber_FairBid", e.params.getString("ad_platform"));
            }
        }
        assertEquals(Set.of("BANNER", "INTERSTITIAL", "REWARDED"), formats);
    }
}
