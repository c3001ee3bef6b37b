/*
 * Drives FairBid ads (interstitial, rewarded and banner) for the Qt activity and reports their
 * state back to Qt. initAds creates the single MyFyber instance once consent allows it, and its
 * constructor starts the SDK and builds the interstitial and, if one was requested, the banner.
 * Nearly every SDK call is posted to the activity's UI thread through MyQtActivity.m_instance, so
 * that activity must exist before any method here runs. State lives in static fields that the
 * listeners, the load and show methods and the banner layout code all read and write. Readiness
 * reaches Qt through MyQtActivity.updateQtAdStatus and app properties such as appHasFocus.
 */
package org.qtproject.qt5.android.bindings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.Banner;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.banner.BannerError;
import com.fyber.fairbid.ads.banner.BannerListener;
import com.fyber.fairbid.ads.banner.BannerOptions;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.ads.mediation.MediatedNetwork;
import com.fyber.fairbid.ads.mediation.MediationStartedListener;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.fyber.fairbid.user.UserInfo;

/**
 * All members except the constructor and adRevenuePaid are static, so the ad state is per process.
 * Ad callbacks reach adRevenuePaid through m_instance.
 */
public class MyFyber {

    /**
     * Container that the SDK places the banner into. While it is null, the show, position and load
     * calls do nothing, and requestFyberBanner may build a new one.
     */
    public static FrameLayout bannerView ; 
    
    /**
     * When consent checking is on and consent is still missing, each call asks MyCMP again and
     * creates nothing. Once consent is given, or checking is off, the first call creates the
     * instance and later calls do nothing.
     */
    public static void initAds() 
    {
        if ( MyConstants.DO_CHECK_FOR_CONSENT && ! MyCMP.doInitAds_ConsentGiven ) {
            MyCMP.getConsent();
        }
        // The m_instance null check keeps the SDK from being configured a second time.
        if ( ( ! MyConstants.DO_CHECK_FOR_CONSENT || MyCMP.doInitAds_ConsentGiven ) && m_instance == null )  m_instance = new MyFyber();

    }
    
    public static MyFyber m_instance = null;
    

    /**
     * Refreshed by setUpMetrics, so these hold the values from the most recent call, including the
     * calls made through isPortrait.
     */
    public static DisplayMetrics outMetrics;
    public static Display display;

    /**
     * Defaults are the standard phone banner size. setUpMetrics overwrites them from the screen,
     * and the onLoad handler derives the height-to-width ratio it sends to Qt from them.
     */
    public static int finalAdWidth = 320;
    public static int finalAdHeight = 50;
    
    public static boolean isDeviceWithRoundedCorners = false;

    /**
     * Works out the ad size from the screen's shorter side. Example for a 1080x2340 phone: aspect
     * 2340/1080 ≈ 2.17 > 1.78, so the rounded-corner flag is set. Width is max(320,1080) = 1080,
     * and height is max(50,(int)(1080*0.15625)) = max(50,168) = 168.
     */
    public static void setUpMetrics() {
        display = MyQtActivity.m_instance.getWindowManager().getDefaultDisplay();

        outMetrics = new DisplayMetrics ();
        display.getMetrics( outMetrics );

        // Using min and max makes the result the same in portrait and landscape.
        float smallerDeviceSide=  Math.min(outMetrics.widthPixels,outMetrics.heightPixels);
        float largerDeviceSide=  Math.max(outMetrics.widthPixels,outMetrics.heightPixels);

        float deviceAspectRatio =  largerDeviceSide/smallerDeviceSide;

        // taller than 16:9
        isDeviceWithRoundedCorners = deviceAspectRatio > 1.7777778f;
        
        // Never smaller than 320, so a narrow screen still gets a 320-wide ad and a height of at
        // least 50.
        final int scaledSmallerDeviceSideForAd = Math.max(320,(int)smallerDeviceSide);
        
        // A tablet with a 1600 px short side gets 1600*0.125 = 200 px of height, where a phone
        // ratio would give 250.
        final float scaleFactor = MyQtActivity.isTablet()? 0.125f : 0.15625f ; // banner height-to-width ratio (phones 320x50)
        final int scaledAdHeight = Math.max(50,(int)(scaledSmallerDeviceSideForAd*scaleFactor));
        
        finalAdWidth = scaledSmallerDeviceSideForAd;
        finalAdHeight = scaledAdHeight;
    }

    /**
     * Calls setUpMetrics each time, so every orientation check also recomputes finalAdWidth,
     * finalAdHeight and the display metrics as a side effect. A square screen counts as landscape.
     */
    public static boolean isPortrait()
    {
       setUpMetrics();
       return ( outMetrics.heightPixels > outMetrics.widthPixels );
    }   
    
    /**
     * Sets the GDPR and LGPD flags together to the same value on the UI thread. Any exception
     * thrown by the SDK is swallowed, so a failed call leaves the earlier consent in place without
     * notice.
     */
    public static void setConsent( final boolean allowConsent) {
        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
            public void run(){
                try {
                    if ( allowConsent ) {
                        UserInfo.setGdprConsent(true, MyQtActivity.m_instance);
                        UserInfo.setLgpdConsent(true, MyQtActivity.m_instance);
                    } else {
                        UserInfo.setGdprConsent(false, MyQtActivity.m_instance);
                        UserInfo.setLgpdConsent(false, MyQtActivity.m_instance);
                    }
                 } catch (Throwable t) {
                 }
            }
        });
    }
    
    /**
     * Withdrawing permission stores false for both consent kinds through setConsent.
     */
    public static void revokePersonalizedAdsPermission() {
        setConsent(false);
    }

    public static void requestPersonalizedAdsPermission() {
    }
    
    /**
     * Set at the end of the constructor's UI-thread runnable. requestFyberBanner builds a banner
     * only after this is true, so a banner asked for earlier depends on
     * MyQtActivity.wasBannerRequested instead.
     */
    public static boolean wasFyberInitialized = false;

    /**
     * All setup is posted to the UI thread, so it runs after the constructor returns and after
     * initAds has stored m_instance. Order matters: metrics and consent are set before the SDK
     * starts, and the ad types are created after it.
     */
    public MyFyber() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            public void run(){

                setUpMetrics();

                // Consent is granted here because construction only happens once initAds has seen
                // consent, or when consent checking is off.
                setConsent(true);

                MediationStartedListener mediationStartedListener = new MediationStartedListener() {
                    @Override
                    public void onNetworkStarted(MediatedNetwork network) {
                    Log.d("Spider Solitaire Mobile: Android", String.format("onNetworkStarted (%s,%s)",network.getName(),network.getVersion()));
                    }

                    @Override
                    public void onNetworkFailedToStart(MediatedNetwork network, String errorMessage) {
                    Log.d("Spider Solitaire Mobile: Android", String.format("onNetworkFailedToStart (%s,%s,%s)",network.getName(),network.getVersion(),errorMessage));
                    }
                }; // Fyber MediationStartedListener()


                // Uses the volume stored by any earlier setFyberAdVolume call, so ads start muted
                // if that volume was below 0.01.
                FairBid.Settings.setMuted(myVolume < 0.01f);

                // Auto requesting is off, so the SDK fetches nothing unless loadInterstitial,
                // loadRewarded or Banner.show asks for it.
                FairBid.configureForAppId("YOUR_FAIRBID_APP_ID")
                        .enableLogs() // optional
                        .disableAutoRequesting() // optional - ad requests are controlled by the app instead of the SDK
                        .withMediationStartedListener(mediationStartedListener) // optional - reports when a mediated network starts or fails to start
                        .start(MyQtActivity.m_instance);

                createInterstitial();

                // A banner requested before the SDK was ready is built here, because
                // requestFyberBanner does nothing until wasFyberInitialized is true.
                if ( MyQtActivity.wasBannerRequested ) {
                    createAdBanner();
                }

                wasFyberInitialized = true;
            }
        });
    }

    /**
     * Sends an ad_impression event to Firebase Analytics for each shown ad. If either analytics
     * object is null, only the log line is written.
     */
    public void adRevenuePaid(ImpressionData adValue) {

        Log.d("Spider Solitaire Mobile: Android", "adRevenuePaid " + adValue.toString());

        if (  null != MyAnalytics.m_instance && null !=  MyAnalytics.mFirebaseAnalytics ) {
            final Bundle adparams = new Bundle();
            adparams.putString("ad_platform", "Fyber_FairBid");
            adparams.putString("ad_source", adValue.getDemandSource());
            // The placement type's internal code indexes this array: 0 gives BANNER, 1
            // INTERSTITIAL and 2 REWARDED.
            String[] adTypes = {"BANNER", "INTERSTITIAL", "REWARDED"};
            adparams.putString("ad_format", adTypes[adValue.getPlacementType().getInternalCode()]);
            adparams.putString("ad_unit_name", adValue.getNetworkInstanceId());
            adparams.putDouble("value", adValue.getNetPayout());
            adparams.putString("currency", adValue.getCurrency());
            MyAnalytics.mFirebaseAnalytics.logEvent("ad_impression", adparams);
        }
    }

    /**
     * Also serves as the flag for whether createInterstitial has run. showFyberInterstitial uses
     * it to decide between showing and setting up.
     */
    private static InterstitialListener fyberInterstitialListener;

    /**
     * Up to 3 delayed re-requests follow consecutive interstitial failures. A successful load
     * resets the counter to 0.
     */
    private static int allowedRetries = 3;
    private static int mInterstitialAdRetries = 0;

    /**
     * Builds the interstitial listener on the UI thread, registers it, then makes the first
     * request. Calling it again replaces the listener and requests again.
     */
    public static void createInterstitial(){
        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
            public void run(){
                fyberInterstitialListener = new InterstitialListener() {

                    @Override
                    public void onAvailable(String placementId) {
                        Log.d("Spider Solitaire Mobile: Android", "onAvailable -> Fyber Interstitial");
                        // A successful load restarts the retry budget, so a later run of failures
                        // again gets up to three delayed retries.
                        mInterstitialAdRetries = 0;
                        wasFyberInterstitialReceived = true;
                        MyQtActivity.updateQtAdStatus(MyConstants.ADS_INTERSTITIAL);
                    }

                    @Override
                    public void onUnavailable(String placementId) {
                        Log.d("Spider Solitaire Mobile: Android", "onUnavailable -> Fyber  Interstitial");
                        wasFyberInterstitialReceived = false;
                        MyQtActivity.updateQtAdStatus(MyConstants.ADS_INTERSTITIAL);
                        // The wait grows with each failure: retry 1 waits 60000 ms, retry 2 waits
                        // 120000 ms and retry 3 waits 180000 ms. The fourth failure in a row
                        // returns without a timer. The tick interval is 5 s shorter than the total
                        // and onTick does nothing, so only onFinish matters.
                        final int retry = ++mInterstitialAdRetries;
                        if (retry > allowedRetries) {
                            // we've reached the retry limit.
                            return;
                        }
                        // wait retry minutes before requesting again
                        new CountDownTimer(retry * 1 * 60 * 1000, ((retry * 1 * 60 * 1000) - 5000)) {
                            public void onFinish() {
                                loadInterstitial();
                            }

                            public void onTick(long millisUntilFinished) {
                            }
                        }.start();
                    }

                    @Override
                    public void onRequestStart(String placementId, String impressionId) {
                        Log.d("Spider Solitaire Mobile: Android", String.format("onRequestStart (%s,%s)-> Fyber  Interstitial", placementId, impressionId));
                    }

                    @Override
                    public void onShowFailure(String placementId, ImpressionData impressionData) {
                        // Attention: onShowFailure was called, loading another ad
                        Log.d("Spider Solitaire Mobile: Android", String.format("onShowFailure (%s) -> Fyber  Interstitial", impressionData.getJsonString()));
                        // Focus was taken away in showFyberInterstitial just before
                        // Interstitial.show, so a failed show must give it back before requesting
                        // the next ad.
                        MyQtActivity.setAppProperty_Bool("appHasFocus", true);
                        loadInterstitial();
                    }

                    @Override
                    public void onShow(String placementId, ImpressionData impressionData) {
                        Log.d("Spider Solitaire Mobile: Android", "onShow -> Fyber  Interstitial");
                        // Needs m_instance to be set. Shows only happen after initAds has created
                        // it.
                        m_instance.adRevenuePaid(impressionData);
                    }

                    @Override
                    public void onClick(String placementId) {
                        Log.d("Spider Solitaire Mobile: Android", "onAdClicked -> Fyber  Interstitial");
                    }

                    @Override
                    public void onHide(String placementId) {
                        // reload the interstitial so another one is ready for the next show
                        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
                            public void run(){
                                Log.d("Spider Solitaire Mobile: Android", "onHide -> Fyber  Interstitial");
                                // Hands focus back to the Qt side when the ad closes. The reload
                                // then keeps an interstitial ready for the next show.
                                MyQtActivity.setAppProperty_Bool("appHasFocus", true);
                                loadInterstitial();
                            }
                        });
                    }
                };

                Interstitial.setInterstitialListener(fyberInterstitialListener);

                // This first request goes through loadInterstitial, which posts one more UI-thread
                // runnable. It runs after the listener is registered, so onAvailable or
                // onUnavailable reaches this listener.
                loadInterstitial();
            }
        });
    }

    /**
     * Cleared by each request and set only by onAvailable, so Qt sees not-ready while a request is
     * pending.
     */
    public static boolean wasFyberInterstitialReceived = false;

    /**
     * Clears the ready flag and tells Qt before the answer arrives. The onAvailable and
     * onUnavailable listener callbacks then set the final state.
     */
    public static void loadInterstitial(){
        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
            public void run(){
                wasFyberInterstitialReceived = false;
                Interstitial.request("YOUR_INTERSTITIAL_PLACEMENT_ID");
                MyQtActivity.updateQtAdStatus(MyConstants.ADS_INTERSTITIAL);
            }
        });
    }

    /**
     * With a listener in place, it shows the ad if the SDK reports it available, after taking
     * focus away from the app; otherwise it only logs. Without a listener, it sets up the ad
     * instead of showing one, so the caller must call again later.
     */
    public static void showFyberInterstitial() {
        if ( null != fyberInterstitialListener ) {
            MyQtActivity.m_instance.runOnUiThread(new Runnable(){
                public void run(){
                    Log.d("Spider Solitaire Mobile: Android", "showFyberInterstitialAd");
                    if (Interstitial.isAvailable("YOUR_INTERSTITIAL_PLACEMENT_ID")) {
                        // Cleared before the show so the app treats itself as unfocused while the
                        // ad is on screen. onHide or onShowFailure sets it back to true.
                        MyQtActivity.setAppProperty_Bool("appHasFocus", false);
                        Interstitial.show("YOUR_INTERSTITIAL_PLACEMENT_ID", MyQtActivity.m_instance);
                    } else {
                        Log.d("Spider Solitaire Mobile: Android", "Interstitial ad was not ready to be shown. -> Fyber Interstitial");
                    }
                }
            });
        } else {
            // When no listener exists yet, this call only initializes, which requests an
            // interstitial once consent allows it. Nothing is shown this time.
            if ( null == m_instance ) initAds();
            else createInterstitial();
        }
    }

    /**
     * Null until createRewarded runs. requestFyberRewarded uses it to choose between creating and
     * re-requesting.
     */
    private static RewardedListener fyberRewardedAdListener;

    private static int mRewardedAdRetries = 0;

    /**
     * The first call registers the listener and requests an ad. Later calls only request again.
     */
    public static void requestFyberRewarded() {
        Log.d("Spider Solitaire Mobile: Android", "requestFyberRewarded -> Fyber Rewarded");
        if ( null == fyberRewardedAdListener ) {
            createRewarded();
        } else {
            loadRewarded();
        }
    }

    /**
     * Unlike the interstitial, a rewarded failure schedules no retry. A new ad is fetched only
     * when requestFyberRewarded or loadRewarded is called again.
     */
    public static void createRewarded(){
        Log.d("Spider Solitaire Mobile: Android", "createRewarded -> Fyber Rewarded");
        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
            public void run(){
                fyberRewardedAdListener = new RewardedListener() {

                    @Override
                    public void onAvailable(String placementId) {
                        Log.d("Spider Solitaire Mobile: Android", "onAvailable -> Fyber Rewarded");
                        mRewardedAdRetries = 0;
                        wasFyberRewardedReceived = true;
                        MyQtActivity.updateQtAdStatus(MyConstants.ADS_REWARDED);
                    }

                    @Override
                    public void onUnavailable(String placementId) {
                        Log.d("Spider Solitaire Mobile: Android", "onUnavailable -> Fyber  Rewarded");
                        // Qt is told the rewarded ad is not ready. Whether to request again is
                        // left to the caller.
                        wasFyberRewardedReceived = false;
                        MyQtActivity.updateQtAdStatus(MyConstants.ADS_REWARDED);
                    }

                    @Override
                    public void onShowFailure(String placementId, ImpressionData impressionData)
                    {
                        Log.d("Spider Solitaire Mobile: Android", String.format("onShowFailure (%s) -> Fyber  Rewarded", impressionData.toString()));
                        // showFyberRewarded took focus from the app just before show.
                        MyQtActivity.setAppProperty_Bool("appHasFocus", true);
                        // Marks the ad as unavailable after the failed show so Qt does not offer
                        // it again until it is reloaded.
                        wasFyberRewardedReceived = false;
                        MyQtActivity.updateQtAdStatus(MyConstants.ADS_REWARDED);
                    }

                    @Override
                    public void onShow(String placementId, ImpressionData impressionData)
                    {
                        // Rewarded ad was displayed successfully
                        Log.d("Spider Solitaire Mobile: Android", "onShow -> Fyber Rewarded");
                        m_instance.adRevenuePaid(impressionData);
                    }

                    @Override
                    public void onClick(String placementId) {
                        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                            public void run() {
                                Log.d("Spider Solitaire Mobile: Android", "onAdClicked -> Fyber Rewarded");
                                // A click can send the user outside the app, so focus is marked as
                                // lost here as well as at show time.
                                MyQtActivity.setAppProperty_Bool("appHasFocus", false);
                            }
                        });
                    }

                    @Override
                    public void onHide(String placementId) {
                        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                            public void run() {
                                Log.d("Spider Solitaire Mobile: Android", "onAdHidden -> Fyber Rewarded");
                                MyQtActivity.setAppProperty_Bool("appHasFocus", true);
                                // After the ad closes, the flag is cleared so the used ad is not
                                // offered again. A fresh one needs another request.
                                wasFyberRewardedReceived = false;
                                MyQtActivity.updateQtAdStatus(MyConstants.ADS_REWARDED);
                            }
                        });
                    }

                    @Override
                    public void onRequestStart(String placementId, String impressionId) {
                        Log.d("Spider Solitaire Mobile: Android", String.format("onRequestStart (%s,%s)-> Fyber Rewarded", placementId, impressionId));
                    }

                    @Override
                    public void onCompletion(String placementId, boolean userRewarded) {
                        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                            public void run() {
                                // reward
                                Log.d("Spider Solitaire Mobile: Android", String.format("onCompletion (%s) -> Fyber  Rewarded",userRewarded));
                                // The reward is passed to Qt only when the SDK reports the user
                                // earned it. A skipped ad completes without a reward.
                                if ( userRewarded ) MyQtActivity.setAdRewardedCompleted();
                            }
                        });
                    }

                };
                // Registration comes before loadRewarded's runnable runs, so the first
                // availability callback reaches this listener.
                Rewarded.setRewardedListener(fyberRewardedAdListener);

                loadRewarded();
            }
        });
    }

    /**
     * Posts the request and resets the ready flag in one UI-thread step. onAvailable then sets the
     * flag again when an ad arrives.
     */
    public static void loadRewarded(){
        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
            public void run(){
                // Request a new rewarded ad to be pre-loaded
                Rewarded.request("YOUR_REWARDED_PLACEMENT_ID");
                wasFyberRewardedReceived = false;
                MyQtActivity.updateQtAdStatus(MyConstants.ADS_REWARDED);
            }
        });
    }

    /**
     * Set true only by onAvailable. Reset on request, failure, failed show and hide.
     */
    public static boolean wasFyberRewardedReceived = false;

    /**
     * Availability is asked of the SDK at call time, not read from wasFyberRewardedReceived. If no
     * ad is ready, only a log line results and no reload is started.
     */
    public static void showFyberRewarded() {
        // Check if the Rewarded ad is ready
        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
            public void run(){
                Log.d("Spider Solitaire Mobile: Android", "showFyberRewarded");
                if (Rewarded.isAvailable("YOUR_REWARDED_PLACEMENT_ID")) {
                    // Focus is given back in onHide or onShowFailure.
                    MyQtActivity.setAppProperty_Bool("appHasFocus", false);
                    Rewarded.show("YOUR_REWARDED_PLACEMENT_ID", MyQtActivity.m_instance);
                } else {
                    Log.d("Spider Solitaire Mobile: Android", "Rewarded ad was not ready to be shown. -> Fyber Rewarded");
                }
            }
        });
    }

        /**
         * Expected range is 0 to 1. Anything below 0.01 counts as muted, for example 0.005 mutes
         * and 0.5 does not. The constructor also reads it, so a value set before initAds takes
         * effect when the SDK starts.
         */
        public static float myVolume = 0.5f;
    // mute
    public static void setFyberAdVolume( float volume ) { // volume 0-1
        // Stored right away on the calling thread, but applied to the SDK later on the UI thread.
        myVolume = volume;
        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
            public void run(){
                try {
                    // Wrapped in try/catch so an SDK failure here is only logged.
                    FairBid.Settings.setMuted(myVolume < 0.01f);
                    Log.d("Spider Solitaire Mobile: Android", "Fyber-> setAppVolume: " + myVolume);
                } catch (Throwable t) {
                    Log.d("Spider Solitaire Mobile: Android", "Fyber-> Failed to setFyberAdVolume ", t);
                }
            }
        });
    }

    /**
     * Set by the banner's onLoad and cleared by onError and loadAdBanner. Qt reads it after each
     * updateQtAdStatus(ADS_BANNER).
     */
    public static boolean wasFyberBannerReceived = false;

    /**
     * Holds the rendering SDK name from the most recent banner onShow. It stays empty until a
     * banner has been displayed.
     */
    public static String bannerRenderingSdk = "";
    /**
     * Builds a banner only once the SDK has started and no container exists. aboutToQuit nulls the
     * container, which lets a later call build it again.
     */
    public static void requestFyberBanner() {

        if ( ( bannerView == null ) && wasFyberInitialized ) createAdBanner();
    }

    /**
     * Makes the container, asks the SDK to show the banner in it, registers the banner listener,
     * and hooks layout changes so the banner is repositioned. The container is added to the
     * window's root view on the first onLoad, not here.
     */
    public static void createAdBanner()
    {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            public void run(){
                bannerView = new FrameLayout(MyQtActivity.m_instance);

                // Turning clipping off lets the scaled and translated banner draw outside the
                // container's own bounds.
                bannerView.setClipChildren(false);
                bannerView.setClipToPadding(false);
                bannerView.setPaddingRelative(0, 0, 0, 0);
                // Focus is blocked so the banner's views cannot take key focus.
                bannerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                // Set layout parameters for the FrameLayout based on device type and screen orientation
                if ( isPortrait() && MyQtActivity.isTablet() ) {
                    // On portrait tablets the requested area is enlarged by density/1.75, but
                    // never by less than 1.1. At density 2.0: factor 1.1429, so 320x50 becomes
                    // 365x57. At density 1.5: 0.857 is below the floor, so the factor is 1.1,
                    // giving 352x55.
                    int scaledBannerWidth = (int)(bannerWidth*Math.max(1.1f,outMetrics.density/1.75f));
                    int scaledBannerHeight = (int)(bannerHeight*Math.max(1.1f, outMetrics.density / 1.75f));

                    bannerView.setLayoutParams(new ViewGroup.LayoutParams(scaledBannerWidth, scaledBannerHeight));
                } else {
                        // Everywhere else the container takes the size of the banner the SDK puts
                        // in it.
                        bannerView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        ));
                }

                // Place the placement into the placeholder
                Banner.show("YOUR_BANNER_PLACEMENT_ID", new BannerOptions().placeInContainer(bannerView).setAdaptive( isPortrait() && MyQtActivity.isTablet() ), MyQtActivity.m_instance);

                // The listener is set after Banner.show but in the same UI-thread step. onLoad
                // posts its work back to the UI thread before reading the stored position.
                Banner.setBannerListener(new BannerListener() {

                    @Override
                    public void onLoad(String placementId) {
                        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                            public void run() {
                                // Ratio of the computed ad size, for example 168/1080 ≈ 0.156 on a
                                // 1080-wide phone. Qt receives it as onlineBanner_HtoW_Ratio.
                                float ratioAdBannerHeightToWidth = (float) finalAdHeight / finalAdWidth;

                                MyQtActivity.setAppProperty_Float("onlineBanner_HtoW_Ratio", ratioAdBannerHeightToWidth);

                                Log.d("Spider Solitaire Mobile: Android", String.format("Screen Size { Width: %d, Height: %d, Density: %f} AdSize { finalAdWidth: %d, finalAdHeight: %d, Width: %d, Height: %d, H/W:%f}",
                                        outMetrics.widthPixels, outMetrics.heightPixels, outMetrics.density,
                                        finalAdWidth, finalAdHeight, finalAdWidth, finalAdHeight, ratioAdBannerHeightToWidth));

                                Log.d("Spider Solitaire Mobile: Android", "onAdLoaded -> Fyber Banner");
                                MyFyber.mBannerViewRetries = 0;
                                wasFyberBannerReceived = true;
                                MyQtActivity.updateQtAdStatus(MyConstants.ADS_BANNER);
                                // The first load attaches the container and applies the stored
                                // position. On later loads the container is already attached, so
                                // the banner is moved off-screen and then placed again at the
                                // saved position.
                                if ( wasAdBannerAddedToLayout ) {
                                    // need to adjust the banner scale, translation, and such - replicate showFyberBannerAd
                                    final boolean show = doShowBannerAd;
                                    // The saved values are copied first because the first timer's
                                    // showFyberBannerAd call overwrites the static position fields
                                    // with the off-screen values.
                                    final float x = bannerX,y = bannerY, w = bannerWidth,h = bannerHeight;
                                    // After about 10 ms the banner is hidden at the default
                                    // off-screen rectangle.
                                    new CountDownTimer(  10, 5 ) {
                                        public void onFinish() {
                                            showFyberBannerAd(false, -320.0f,-50.0f,320.0f,50.0f);
                                        }

                                        public void onTick(long millisUntilFinished) {
                                        }
                                    }.start();
                                    // At about 105 ms and again at about 205 ms, the saved show
                                    // flag and rectangle are restored. Applying them twice gives
                                    // the newly loaded banner a second chance after its size has
                                    // settled.
                                    new CountDownTimer(  105, 95 ) {
                                        public void onFinish() {
                                            showFyberBannerAd(show, x,y,w,h);
                                        }

                                        public void onTick(long millisUntilFinished) {
                                        }
                                    }.start();
                                    new CountDownTimer(  205, 195 ) {
                                        public void onFinish() {
                                            showFyberBannerAd(show, x,y,w,h);
                                        }

                                        public void onTick(long millisUntilFinished) {
                                        }
                                    }.start();

                                } else {
                                    // Set before addView so that any later load goes through the
                                    // timer branch.
                                    wasAdBannerAddedToLayout = true;
                                    // viewGroup is the window's root view, captured further down
                                    // in this same runnable. It is null only when the root view is
                                    // not a ViewGroup.
                                    if ( viewGroup != null ) viewGroup.addView(bannerView);
                                    showFyberBannerAd(doShowBannerAd, bannerX, bannerY, bannerWidth, bannerHeight);
                                }
                            }
                        });
                    }

                    /**
                     * Notifies that a {@link Banner} failed to show.
                     *
                     * @param impressionId the impression id
                     * @param error        the error
                     */

                    @Override
                    public void onError(String impressionId, BannerError error) {
                        // After a failure nothing requests again here. The banner stays marked
                        // unavailable until another load succeeds.
                        wasFyberBannerReceived = false;
                        MyQtActivity.updateQtAdStatus(MyConstants.ADS_BANNER);
                        Log.d("Spider Solitaire Mobile: Android", String.format("onAdDisplayFailed (%s) -> Fyber  Banner", error.getErrorMessage()));
                    }

                    @Override
                    public void onShow(String impressionId, ImpressionData impressionData) {
                        // The rendering SDK is saved for other code to read, and the impression is
                        // logged to analytics.
                        bannerRenderingSdk = impressionData.getRenderingSdk();
                        Log.d("Spider Solitaire Mobile: Android", "onAdDisplayed -> Fyber Banner " + impressionData.getRenderingSdk());
                        m_instance.adRevenuePaid(impressionData);

                        // Repositions the banner once it has been displayed.
                        MyFyber.positionFyberBannerAd();
                    }

                    @Override
                    public void onClick(String placementId) {
                        Log.d("Spider Solitaire Mobile: Android", "onAdClicked -> Fyber Banner");
                        MyQtActivity.setAdBannerClicked();
                    }

                    @Override
                    public void onRequestStart(String placementId, String impressionId) {
                        Log.d("Spider Solitaire Mobile: Android", String.format("onRequestStart (%s,%s)-> Fyber Banner",placementId,impressionId));
                    }
                });

                // Add an OnGlobalLayoutListener to listen for layout changes
                View rootView = MyQtActivity.m_instance.getWindow().getDecorView().getRootView();

                // If the root view is not a ViewGroup, viewGroup stays null, so the banner is
                // never attached and the layout listener is not added.
                if ( rootView instanceof ViewGroup ) {
                    viewGroup = (ViewGroup) rootView;
                    // Called on every layout pass of the banner. Each pass reapplies scale and
                    // translation from the stored rectangle, so size changes after loading are
                    // picked up.
                    bannerView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (bannerView != null) {
                                        Log.d("Spider Solitaire Mobile: Android", "-- Fyber -- BANNER SIZE ----- Height: " + finalAdHeight + " Width:" + finalAdWidth );
                                        positionFyberBannerAd();
                                    }
                                }
                            });
                }

                // Marks the banner as not yet received and tells Qt. The ad itself was already
                // requested by Banner.show above.
                loadAdBanner();
            }
        });
    }
    /**
     * Reset to 0 on each banner load.
     */
    private static int mBannerViewRetries = 0;
    /**
     * Only resets the received flag and notifies Qt. It does nothing when no container exists.
     */
    public static void loadAdBanner(){
        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
            public void run(){
                if ( bannerView == null ) return;
                wasFyberBannerReceived = false;
                MyQtActivity.updateQtAdStatus(MyConstants.ADS_BANNER);
            }
        });
    }

    /**
     * Last show flag and rectangle given to showFyberBannerAd, in Qt's pixel space.
     * positionFyberBannerAd and the onLoad replay read them.
     */
    private static boolean doShowBannerAd = false;
    /**
     * The defaults place a 320x50 banner exactly one banner-size up and to the left, off-screen.
     */
    private static float bannerX = -320; //  Offsetting the X and Y of views is done by applying a translation on top of their layout position. translationX
    private static float bannerY = -50;
    private static float bannerWidth = 320;
    private static float bannerHeight = 50;

    /**
     * Tells whether the container has been attached to the root view by a first onLoad. It decides
     * between the attach branch and the replay branch there.
     */
    private static boolean wasAdBannerAddedToLayout = false;

    /**
     * Root view of the activity window, captured in createAdBanner. It is the only parent the
     * banner container is ever added to.
     */
    private static ViewGroup viewGroup;

    /**
     * Stores the rectangle even when the container is missing only if a container exists; with no
     * container the call does nothing. When showing, the container is removed and added again so
     * it becomes the last child of the root view and draws above the other children. Both
     * runnables are posted in order, so removal runs first.
     */
    public static void showFyberBannerAd(final boolean show, final float x,final float y, final float w,final float h) {
        Log.d("Spider Solitaire Mobile: Android", "Fyber - Positioning Ad( " + x + "," + y+") - ("+w+","+h +")" );
        if ( null != bannerView ) {

            // These are stored before any UI work is posted, so the runnables and the layout
            // listener read the new values.
            doShowBannerAd = show;
            bannerX = x;
            bannerY = y;
            bannerWidth = w;
            bannerHeight = h;

            // Re-adding the container only matters when showing. Hiding just repositions, and
            // positionFyberBannerAd then hides the banner.
            if ( show ) {
                MyQtActivity.m_instance.runOnUiThread( new Runnable(){
                    public void run(){
                        if ( null != bannerView && ( viewGroup != null ) && ( viewGroup.indexOfChild(bannerView) >= 0 ) ) {
                            viewGroup.removeView(bannerView);
                        }
                    }
                });
                // Runs after the removal runnable, so the index check finds the container detached
                // and adds it at the end.
                MyQtActivity.m_instance.runOnUiThread( new Runnable(){
                    public void run(){
                        if ( null != bannerView ) {
                            // add view if not added yet
                            if ( ( null != viewGroup ) && ( viewGroup.indexOfChild(bannerView) < 0 ) ) {
                                viewGroup.addView(bannerView);
                            }
                            // set position
                            positionFyberBannerAd();
                        }
                    }
                });
            } else {
                // positionFyberBannerAd sees doShowBannerAd false and hides the banner.
                positionFyberBannerAd();
            }
        }
    }

    /**
     * Applies the stored rectangle on the UI thread: it sizes the container, scales it to fit,
     * centres it, makes it visible and calls Banner.show again. When showing is off, it hides the
     * banner instead.
     */
    private static void positionFyberBannerAd() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
            public void run(){
                if ( null != bannerView ) {
                    // With the pivot at the top-left corner, scaling shrinks toward the origin, so
                    // the translation below sets the banner's top-left position directly.
                    bannerView.setPivotX(0);// 0 for horizontal start and 1 for the horizontal end
                    bannerView.setPivotY(0);// for vertical 0 for top and 1 for bottom
                }

                if ( null != bannerView ) {
                    if ( doShowBannerAd ) {
                        // Uses the same enlargement rule as createAdBanner, but with the current
                        // bannerWidth and bannerHeight, so the container follows the rectangle
                        // most recently requested.
                        if ( isPortrait() && MyQtActivity.isTablet() ) {
                            int scaledBannerWidth = (int)(bannerWidth*Math.max(1.1f, outMetrics.density/1.75f));
                            int scaledBannerHeight = (int)(bannerHeight*Math.max(1.1f, outMetrics.density/1.75f));

                            bannerView.getLayoutParams().width = scaledBannerWidth;
                            bannerView.getLayoutParams().height = scaledBannerHeight;
                        } else {
                            bannerView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT ;
                            bannerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }

                        boolean isPortrait = isPortrait();

                        // Scale is the smallest fit ratio, capped at 1. Example: a 640x100
                        // container in a 320x50 area on a 1080-wide screen gives min(320,1080)/640
                        // = 0.5 and 50/100 = 0.5, so the scale is 0.5. Before layout, the width
                        // and height are 0, so the ratios are infinite and the scale is 1.
                        float myScale = Math.min(1, // max is 1
                                Math.min( Math.min(bannerWidth,finalAdWidth)/bannerView.getWidth()
                                        , bannerHeight/bannerView.getHeight())
                                );

                        Log.d("Spider Solitaire Mobile: Android", "bannerView.getWidth():" + bannerView.getWidth() + " bannerView.getHeight():" +  bannerView.getHeight());
                        Log.d("Spider Solitaire Mobile: Android", "MyFyber.bannerWidth:" + MyFyber.bannerWidth + " MyFyber.bannerHeight:" +  MyFyber.bannerHeight);
                        Log.d("Spider Solitaire Mobile: Android", "myScale:" + myScale);

                        // The displayed size is reported to Qt relative to the requested area. In
                        // the example above, 0.5*640/320 = 1.0 for both width and height.
                        MyQtActivity.setAppProperty_Float("onlineBanner_W_Scale",myScale*bannerView.getWidth()/MyFyber.bannerWidth);
                        MyQtActivity.setAppProperty_Float("onlineBanner_H_Scale",myScale*bannerView.getHeight()/MyFyber.bannerHeight);

                        // The same factor on both axes keeps the banner's aspect ratio.
                        bannerView.setScaleX(                                      myScale);     // scale both x and y
                        bannerView.setScaleY(                                      myScale);

                        // center the scaled banner inside the requested area
                        bannerView.setTranslationX(MyFyber.bannerX + Math.max(0,(MyFyber.bannerWidth-bannerView.getWidth()*myScale)/2f)  );
                        // Each axis adds half of the space left over, so a banner narrower than
                        // its area is centred. Example: area 320, scaled width 300, so 10 is added
                        // to bannerX. A banner wider than its area adds 0 and starts at bannerX.
                        bannerView.setTranslationY(MyFyber.bannerY + Math.max(0,(MyFyber.bannerHeight-bannerView.getHeight()*myScale)/2f));

                        // Undoes any earlier hide, which set the container to INVISIBLE.
                        bannerView.setVisibility(View.VISIBLE);

                        bannerView.invalidate(); // force redraw

                        // Show is called again with the current adaptive setting, because the
                        // portrait-tablet check can change after rotation.
                        Banner.show("YOUR_BANNER_PLACEMENT_ID", new BannerOptions().placeInContainer(bannerView).setAdaptive(isPortrait() && MyQtActivity.isTablet()), MyQtActivity.m_instance);

                    } else {
                        // Because the layout listener calls this often, the check makes
                        // Banner.hide run only when the banner is not already invisible.
                        if ( bannerView.getVisibility() != View.INVISIBLE ) {
                            Banner.hide("YOUR_BANNER_PLACEMENT_ID");
                            bannerView.setVisibility(View.INVISIBLE);
                            Log.d("Spider Solitaire Mobile: Android", "Banner.hide -> Fyber Banner");
                        }
                    }
                }
            }
        });
    }

    /**
     * Tears the banner down on the UI thread: it hides the container, detaches it, destroys the
     * SDK banner and nulls the container. Nulling it turns off later show and position calls and
     * lets requestFyberBanner build a new one.
     */
    public static void aboutToQuit() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
            public void run(){
                if ( bannerView != null ) {
                    bannerView.setVisibility(FrameLayout.INVISIBLE);
                    bannerView.invalidate(); // force redraw

                    if ( ( viewGroup != null) && ( viewGroup.indexOfChild(bannerView) >= 0 ) ) {
                        viewGroup.removeView(bannerView);
                        viewGroup.invalidate(); // force redraw
                    }

                    // Destroy comes after the container is detached from the root view.
                    Banner.destroy("YOUR_BANNER_PLACEMENT_ID");
                    // wasAdBannerAddedToLayout stays true, so the first load of a rebuilt banner
                    // takes the replay branch in onLoad instead of attaching the new container.
                    bannerView = null;

                    Log.d("Spider Solitaire Mobile: Android", "MyFyber.bannerView.destroy() - DONE ");
                }
            }
        });
    }

    /**
     * The lifecycle hooks make no SDK calls.
     */
    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStop() {
    }
}
