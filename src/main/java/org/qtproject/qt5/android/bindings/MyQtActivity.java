/*
 * Qt activity subclass that acts as the Java side of a native app: static helpers wrap ad calls in
 * MyFyber, consent handling in MyCMP, haptics, screen metrics, connectivity, store reviews,
 * sharing and settings screens. Most results go back to the native side through the native
 * setAppProperty_* calls, keyed by strings such as adBannerAvailable, insetTop or InternetOn;
 * isTablet instead returns its answer. Many helpers post their work with runOnUiThread, so callers
 * see the effect asynchronously rather than on return. Lifecycle overrides forward resume, pause,
 * stop, destroy and activity results to MyFyber, MyGoogleInApp and MyGooglePlayGameServices, and
 * onDestroy ends the whole process. The constructor stores the shared m_instance, so static
 * helpers that touch it must not run before the activity exists.
 */
package org.qtproject.qt5.android.bindings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class MyQtActivity extends QtActivity
{
    /**
     * Publishes the newest instance through the static m_instance; if the activity is recreated,
     * later static calls reach the new object.
     */
    public MyQtActivity() { m_instance = this; }

    /**
     * Shared handle that every static helper uses for runOnUiThread, system services and
     * startActivity; it is null until the constructor has run.
     */
    public static MyQtActivity m_instance;

    /**
     * Bundle last passed to onCreate; it is null on a fresh start and non-null only when Android
     * restores a previous state.
     */
    public static Bundle mySavedInstanceState;

    // ***************************************************************************
    //          Functions for checking ad availability
    // ***************************************************************************

    public static boolean wasBannerRequested = false;

    /**
     * MyFyber is told first, then the consent dialog is requested from MyCMP.
     */
    public static void requestPersonalizedAdsPermission ()
    {
        // Start with requesting Fyber to do an update of the infoBox
        MyFyber.requestPersonalizedAdsPermission ();

        // The consent request is skipped when consent checking is switched off or consent was
        // already recorded, so repeated calls do not reopen the dialog.
        if ( MyConstants.DO_CHECK_FOR_CONSENT && !MyCMP.doInitAds_ConsentGiven ) MyCMP.getConsent ();
    }

    /**
     * Reverses requestPersonalizedAdsPermission: MyFyber is told first, then the cached consent
     * state is cleared.
     */
    public static void revokePersonalizedAdsPermission ()
    {
        // Start with requesting Fyber to do an update of the infoBox
        MyFyber.revokePersonalizedAdsPermission ();

        // Then reset our local cache
        if ( MyConstants.DO_CHECK_FOR_CONSENT )
        {
            // Resetting the stored consent information together with clearing the flag below makes
            // the next requestPersonalizedAdsPermission call ask for consent again.
            MyCMP.consentInformation.reset ();
            MyCMP.doInitAds_ConsentGiven = false;
        }
    }

    /**
     * Copies the received flags from MyFyber into the native app properties; ADS_ALL refreshes all
     * three, ADS_BANNER only adBannerAvailable, and so on.
     */
    public static void updateQtAdStatus (int target)
    {
        // target is one of the MyConstants.ADS_ selectors. Any other value changes nothing.
        m_instance.runOnUiThread (new Runnable () {

            @Override
            public void run ()
            {
                // Guards against the ad wrapper or this activity not existing yet or anymore by
                // the time the posted runnable runs.
                if ( MyFyber.m_instance == null || MyQtActivity.m_instance == null ) return;

                if ( target == MyConstants.ADS_ALL || target == MyConstants.ADS_BANNER ) MyQtActivity.setAppProperty_Bool ("adBannerAvailable",       MyFyber.wasFyberBannerReceived      );
                if ( target == MyConstants.ADS_ALL || target == MyConstants.ADS_INTERSTITIAL ) MyQtActivity.setAppProperty_Bool ("adInterstitialAvailable", MyFyber.wasFyberInterstitialReceived);
                if ( target == MyConstants.ADS_ALL || target == MyConstants.ADS_REWARDED ) MyQtActivity.setAppProperty_Bool ("adRewardedAvailable",      MyFyber.wasFyberRewardedReceived    );
            }
        });
    }

    // ***************************************************************************
    //          Functions for playing ads
    // ***************************************************************************

    public static float myVolume = 0.5f;

    /**
     * The volume is stored before posting, and the runnable reads myVolume when it runs, so two
     * quick calls both apply the later value.
     */
    public static void setAdVolume (float volume)
    {
        myVolume = volume;
        m_instance.runOnUiThread (new Runnable () {

            @Override
            public void run ()
            {
                MyFyber.setFyberAdVolume (myVolume);
            }
        });
    }

    /**
     * Only the first call asks MyFyber for a banner; nothing in this class sets wasBannerRequested
     * back to false, so later calls do nothing.
     */
    public static void requestBanner ()
    {
        if ( !wasBannerRequested ) MyFyber.requestFyberBanner ();
        wasBannerRequested = true;
    }

    /**
     * Showing is skipped silently when no interstitial has been received yet; the caller gets no
     * failure signal.
     */
    public static void showInterstitial ()
    {
        if ( MyFyber.wasFyberInterstitialReceived ) MyFyber.showFyberInterstitial ();
    }

    /**
     * A new rewarded ad is requested only while none is loaded, so calling this repeatedly does
     * not stack requests.
     */
    public static void requestRewarded ()
    {
        if ( !MyFyber.wasFyberRewardedReceived ) MyFyber.requestFyberRewarded ();
    }

    /**
     * Like showInterstitial, this does nothing until MyFyber reports a rewarded ad as received.
     */
    public static void showRewarded ()
    {
        if ( MyFyber.wasFyberRewardedReceived ) MyFyber.showFyberRewarded ();
    }

    /**
     * Passes the visibility flag and the banner rectangle unchanged to MyFyber; the units of the
     * coordinates are whatever the native caller uses.
     */
    public static void showBannerAd (boolean isVisible, float posX, float posY, float width, float height)
    {
        MyFyber.showFyberBannerAd (isVisible, posX, posY, width, height);
    }

    // ***************************************************************************
    //          device Dimensions
    // ***************************************************************************

    public static boolean isTablet () {
        //calculate physical screen size and choose template depending on it
        //tablet if >= 6.8 inch screen size
        boolean isTablet=false;
        try {
            // Pixel counts are divided by the per-axis physical dpi, giving inches along each
            // axis.
            DisplayMetrics metrics = m_instance.getResources().getDisplayMetrics();
            float xInches = metrics.widthPixels / metrics.xdpi;
            float yInches = metrics.heightPixels / metrics.ydpi;
            // Diagonal by Pythagoras; for example 1600 by 2560 pixels at 320 dpi gives 5 by 8
            // inches and about 9.43 inches, a tablet, while 1080 by 2340 at 400 dpi gives about
            // 6.44 inches, not a tablet.
            double screenInches = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));
            Log.d("Spider Solitaire Mobile: Android", "{ screenSize:" + screenInches+" }");

            if ( screenInches >= 6.8 ) {
                isTablet = true;
            }
        } catch (Throwable t) {Log.d("Spider Solitaire Mobile: Android", "- Failed to compute screen size ",t);}
        // Any failure while reading the metrics leaves the default false, so such devices count as
        // phones.
        return isTablet;

    }


    // ***************************************************************************
    //          Computing the pixels for deviceNotch
    //          Below Android R the display cutout is used, from R on the window insets
    //          of navigation bars and display cutout.
    // ***************************************************************************

    public static void computeInsets ()
    {
        // Computes the left and top safe margins in pixels and reports them as insetLeft and
        // insetTop; below Android P both stay 0.
        WindowManager window = m_instance.getWindowManager ();

        int leftInset = 0;
        int topInset  = 0;

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P )
        {
            // Android P and Q read the display cutout directly; a cutout without bounding
            // rectangles leaves both insets at 0.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                try {
                    DisplayCutout displayCutout = window.getDefaultDisplay().getCutout();
                    if (displayCutout != null && displayCutout.getBoundingRects().size() > 0) {
                        leftInset = displayCutout.getSafeInsetLeft();
                        topInset = displayCutout.getSafeInsetTop();
                    }
                } catch (Throwable t) {Log.d("Spider Solitaire Mobile: Android", "- Failed to getCutout");}
            } else {
                // From Android R the current window metrics give insets for navigation bars and
                // the cutout combined, ignoring whether the bars are currently shown, so the
                // margins do not change when bars hide.
                WindowMetrics metrics = window.getCurrentWindowMetrics ();
                Insets insets = metrics.getWindowInsets ().getInsetsIgnoringVisibility (
                        WindowInsets.Type.navigationBars () | WindowInsets.Type.displayCutout ());

                leftInset = insets.left;
                topInset  = insets.top;
            }
        }

        // Both properties are sent on every path, including the zero values from older versions or
        // a failed cutout lookup.
        setAppProperty_Int ("insetLeft", leftInset);
        setAppProperty_Int ("insetTop",  topInset );
    }

    // ***************************************************************************
    //          Special handling to disable system volume control
    // ***************************************************************************

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {

        // Volume, mute and zoom keys go to super_onKeyDown instead of the regular onKeyDown path;
        // all other keys take the regular path.
        if (event.getKeyCode () == KeyEvent.KEYCODE_VOLUME_UP ||
                event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ||
                event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE ||
                event.getKeyCode() == KeyEvent.KEYCODE_ZOOM_IN ||
                event.getKeyCode() == KeyEvent.KEYCODE_ZOOM_OUT
        ) {
            return super.super_onKeyDown (keyCode, event);
        }
        return super.onKeyDown (keyCode, event);
    }

    // ***************************************************************************

    public static void setScreenOrientation (int requestedOrientation)
    {
        Log.d ("Spider Solitaire Mobile: Android", "............................ setScreenOrientation");
        // The orientation change is posted to the UI thread, so callers from other threads are
        // allowed.
        m_instance.runOnUiThread (new Runnable () {

            @Override
            public void run ()
            {
                m_instance.setRequestedOrientation (requestedOrientation);
            }
        });
    }

    // ***************************************************************************
    //          Native functions
    // ***************************************************************************

    public static native void setAppProperty_Bool (String key, boolean value);
    /**
     * These native methods are implemented in the loaded native library; each stores a typed value
     * under a string key on the native side.
     */
    public static native void setAppProperty_Int (String key, int value);
    public static native void setAppProperty_Float (String key, float value);

    /**
     * Native callbacks declared for other Java classes to report dialogs and ad events; this class
     * never calls them itself.
     */
    public static native void setShowOkDialogFor (String myTitle, String myData, String buttonCode);
    public static native void setAdRewardedCompleted ();
    public static native void setAdBannerClicked ();
    
    // ***************************************************************************

    public static void checkInternetConnection () {
        // Reports InternetOn from the active network's INTERNET capability and then clears
        // checkIC_Pending, which happens on success and on failure alike.
        m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectivityManager cm = (ConnectivityManager) m_instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Network nw = cm.getActiveNetwork();
                    // No active network means no internet, without querying capabilities.
                    if (nw == null)
                        MyQtActivity.setAppProperty_Bool("InternetOn", false);
                    else
                        MyQtActivity.setAppProperty_Bool("InternetOn", cm.getNetworkCapabilities(nw).hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
                } catch (Throwable t) {
                    // When the check itself throws, internet is reported as available, so a failed
                    // check never shows the app as offline.
                    setAppProperty_Bool("InternetOn", true);
                    Log.d("Spider Solitaire Mobile: Android", "- Failed to checkInternetConnection ",t);
                }
                setAppProperty_Bool("checkIC_Pending",false);
            }
        });
    }

    // ***************************************************************************

    @Override
    public View onCreateView (String name, Context context, AttributeSet attrs)
    {
        // Delegates unchanged to QtActivity.
        return super.onCreateView(name, context, attrs);
    }

    // ***************************************************************************

    @Override
    public void onActivityResult (final int requestCode, final int resultCode, final Intent data)
    {
        Log.d ("Spider Solitaire Mobile: Android", "............................ ActivityResult");
        // Results are passed on to MyGooglePlayGameServices only when it has been created;
        // super.onActivityResult is still called for every result.
        m_instance.runOnUiThread (new Runnable () {

            @Override
            public void run ()
            {
                if ( MyGooglePlayGameServices.m_instance != null )
                    MyGooglePlayGameServices.onActivityResult (requestCode, resultCode, data);
            }
        });

        super.onActivityResult (requestCode, resultCode, data);
    }

    // ***************************************************************************

    @Override
    public void onConfigurationChanged (Configuration newConfig) {

        super.onConfigurationChanged (newConfig);

        Log.d ("Spider Solitaire Mobile: Android", "............................ onConfigurationChanged");

        // Hide the splash screen shortly after the configuration change
        new CountDownTimer (45, 50) {

            public void onTick (long millisUntilFinished) {}

            public void onFinish () {

                m_instance.runOnUiThread (new Runnable () {

                    @Override
                    public void run ()
                    {
                        m_instance.hideSplashScreen (0);
                    }
                });
            }

        }.start ();
    }

    // ***************************************************************************

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        Log.d ("Spider Solitaire Mobile: Android", "............................ onCreate");
        // Kept for other classes; it holds only the bundle of the latest onCreate.
        mySavedInstanceState = savedInstanceState;
    }

    // ***************************************************************************

    @Override
    public void onResume ()
    {
        super.onResume ();

        Log.d ("Spider Solitaire Mobile: Android", "............................ Resume");
        // On resume the billing data is reloaded and its source resumed, but only when
        // MyGoogleInApp exists; MyFyber is resumed in every case.
        m_instance.runOnUiThread (new Runnable () {

            @Override
            public void run ()
            {
                if ( MyGoogleInApp.m_instance != null )
                {
                    MyGoogleInApp.refreshBillingDataSource ();
                    MyGoogleInApp.billingDataSource.resume ();
                }
                MyFyber.onResume ();
            }
        });
    }

    // ***************************************************************************

    @Override
    public void onPause ()
    {
        // Logged before super.onPause, while onStop below logs and calls super before notifying
        // MyFyber.
        Log.d ("Spider Solitaire Mobile: Android", "............................ Pause");

        super.onPause ();

        MyFyber.onPause ();
    }

    @Override
    public void onStop ()
    {
        Log.d ("Spider Solitaire Mobile: Android", "............................ Stop");
        super.onStop ();
        MyFyber.onStop ();
    }

    // ***************************************************************************

    @Override
    protected void onSaveInstanceState (Bundle outState)
    {
        super.onSaveInstanceState (outState);
        Log.d ("Spider Solitaire Mobile: Android", "............................ OnSaveInstanceState");
    }

    // ***************************************************************************

    @Override
    public void onDestroy ()
    {
        Log.d ("Spider Solitaire Mobile: Android", "............................ Destroy " + Build.VERSION.SDK_INT);

        // Game services are stopped and MyFyber told to quit only if each was created.
        if ( MyGooglePlayGameServices.m_instance != null )
        {
           MyGooglePlayGameServices.onStop ();
        }

        if ( MyFyber.m_instance != null )
        {
            MyFyber.aboutToQuit ();
        }

        // The posted runnable kills the app's own process, so the process does not outlive this
        // activity.
        m_instance.runOnUiThread (new Runnable () {

            @Override
            public void run ()
            {
                Log.d ("Spider Solitaire Mobile: Android", "MyQtActivity.onDestroy() - DONE ");

                android.os.Process.killProcess (android.os.Process.myPid ());
            }
        });

        super.onDestroy ();
    }

    // ***************************************************************************
    //          Haptic feedback vibration
    // ***************************************************************************

    static private Vibrator mVibrator;
    /**
     * Set to true once a vibrator is found; nothing here sets it back to false.
     */
    static private boolean  isPreparedForVibrate = false;

    /**
     * Fetches the vibrator service again on every call and marks haptics usable only when the
     * device reports hardware.
     */
    static public void prepareForVibrate ()
    {
        mVibrator = (Vibrator) m_instance.getSystemService (Context.VIBRATOR_SERVICE);
        if ( mVibrator.hasVibrator ()) isPreparedForVibrate = true;
    }

    /**
     * Plays a named effect: basic with level 1 to 3, select, success, error or warning; unknown
     * names or basic with another level vibrate nothing, and any exception is logged and ignored.
     */
    static public void vibrate (String effectName, int level)
    {
        prepareForVibrate ();
        if ( !isPreparedForVibrate) return;
        try
        {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
            {
                // From SDK 26 on, VibrationEffect waveforms with amplitudes are used.
                if ( effectName.compareTo ("basic") == 0 )
                {
                    if ( level == 1 ) mVibrator.vibrate (VibrationEffect.createWaveform (new long[]{40}, new int[]{6}, -1));
                    if ( level == 2 ) mVibrator.vibrate (VibrationEffect.createWaveform (new long[]{70}, new int[]{8}, -1));
                    if ( level == 3 ) mVibrator.vibrate (VibrationEffect.createWaveform (new long[]{150}, new int[]{10}, -1));
                }
                if ( effectName.compareTo ("select") == 0 )
                    mVibrator.vibrate (VibrationEffect.createOneShot (50, VibrationEffect.DEFAULT_AMPLITUDE));

                // Timings and amplitudes pair up, and an amplitude of 0 is a pause: success is 50
                // ms at 10, 100 ms off, then 150 ms at 6, while error plays the same shape
                // reversed.
                if ( effectName.compareTo ("success") == 0 )
                    mVibrator.vibrate (VibrationEffect.createWaveform (new long[] {50,100,150}, new int[] {10,0,6}, -1));

                if ( effectName.compareTo ("error") == 0 )
                    mVibrator.vibrate (VibrationEffect.createWaveform (new long[] {150,100,50}, new int[] {6,0,10}, -1));

                if ( effectName.compareTo ("warning") == 0 )
                    mVibrator.vibrate (VibrationEffect.createWaveform (new long[] {100,100,100}, new int[] {10,0,6}, -1));
            }
            else
            {
                // Below SDK 26 the effects are simulated with up to two basic vibrations in quick succession.
                if ( effectName.compareTo ("basic") == 0 )
                {
                    if ( level == 1 ) mVibrator.vibrate ( 35 );
                    if ( level == 2 ) mVibrator.vibrate ( 70 );
                    if ( level == 3 ) mVibrator.vibrate ( 150 );
                }
                if ( effectName.compareTo ("select") == 0 )
                {
                    mVibrator.vibrate ( 50 );
                }
                if ( effectName.compareTo ("success") == 0 )
                {
                    mVibrator.vibrate (50);
                    // A 70 ms timer with a longer tick interval only fires onFinish, so the second
                    // pulse starts about 70 ms after the first, for success a 50 ms then a 150 ms
                    // pulse.
                    new CountDownTimer (70, 100) {
                        public void onTick (long millisUntilFinished) {
                        }

                        public void onFinish () {
                            mVibrator.vibrate (150);
                        }
                    }.start ();
                }
                if ( effectName.compareTo ("error") == 0 )
                {
                    mVibrator.vibrate (150);
                    // Error mirrors success, with the long 150 ms pulse first and the short 50 ms
                    // one second.
                    new CountDownTimer (70, 100) {
                        public void onTick (long millisUntilFinished) {
                        }

                        public void onFinish () {
                            mVibrator.vibrate (50);
                        }
                    }.start ();
                }
                if ( effectName.compareTo ("warning") == 0 )
                {
                    mVibrator.vibrate (100);
                    // Warning uses two equal 100 ms pulses; the second one starts before the first
                    // has ended.
                    new CountDownTimer (70, 100) {
                        public void onTick (long millisUntilFinished) {
                        }

                        public void onFinish () {
                            mVibrator.vibrate (100);
                        }
                    }.start ();
                }
            }
        } catch ( Exception e ) { Log.d ("Spider Solitaire Mobile: Android", "............................ vibrate FAILED ");}
    }

    // ***************************************************************************
    //          Checking capabilities of the device
    // ***************************************************************************

    static public void checkCapabilities ()
    {
        // Always reports Android_SDK_INT and sets hasHaptic to true only when a vibrator exists;
        // hasHaptic is never set to false here.
        m_instance.runOnUiThread (new Runnable () {

            @Override
            public void run ()
            {
                // Store SDKint to decide on 25 and 26 split of vibration capabilities
                setAppProperty_Int ("Android_SDK_INT", Build.VERSION.SDK_INT);

                // Check Vibrator
                mVibrator = (Vibrator) m_instance.getSystemService (VIBRATOR_SERVICE);
                if ( mVibrator != null && mVibrator.hasVibrator()) MyQtActivity.setAppProperty_Bool ("hasHaptic", true);
            }
        });
    }

    // ***************************************************************************
    //          Using Google Play support for app reviews
    // ***************************************************************************

    public static void askReview ()
    {
        // Uses the Play in-app review library: first request review info, then launch the flow
        // with it on the UI thread.
        final ReviewManager  manager = ReviewManagerFactory.create (m_instance);
        Task<ReviewInfo> request = manager.requestReviewFlow ( );

        request.addOnCompleteListener (
                task -> m_instance.runOnUiThread (new Runnable () {

                    @Override
                    public void run ()
                    {
                        // When the request fails nothing is shown and nothing is reported back.
                        if ( task.isSuccessful ()) {

                            // we got some review info, launch the review flow with it
                            ReviewInfo reviewInfo = task.getResult ();
                            Task<Void> flow = manager.launchReviewFlow (m_instance, reviewInfo);
                            // The flow's result is ignored, because the review API does not say
                            // whether a review was actually left.
                            flow.addOnCompleteListener (flowTask -> {});
                        }
                    }
                }));
    }

    // ***************************************************************************
    //          Sharing apps
    // ***************************************************************************

    public static void shareApp (String url, String title, String desc)
    {
        // Sends a plain-text share through the system chooser, with the title as subject and the
        // text built as description, a space, then the link; desc "Play now" and url U give "Play
        // now U".
        m_instance.runOnUiThread (new Runnable () {

            @Override
            public void run ()
            {
                Intent sendIntent = new Intent ();

                sendIntent.setAction (Intent.ACTION_SEND);
                sendIntent.putExtra (Intent.EXTRA_SUBJECT, title);
                sendIntent.putExtra (Intent.EXTRA_TEXT, desc + " " + url);
                sendIntent.setType ("text/plain");

                // A null chooser title leaves the title to the system.
                Intent shareIntent = Intent.createChooser (sendIntent, null);
                m_instance.startActivity (shareIntent);
            }
        });
    }

    // ***************************************************************************

    static public void openSettingsForTTS ()
    {
        // Opens the text-to-speech settings through a settings action string; if no activity
        // handles it, the exception is logged and nothing else happens.
        m_instance.runOnUiThread (new Runnable () {

            @Override
            public void run ()
            {
                try
                {
                    Intent i = new Intent ();
                    i.setAction ("com.android.settings.TTS_SETTINGS");
                    // NEW_TASK starts the settings screen in its own task instead of this
                    // activity's task.
                    i.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_instance.startActivity (i);
                } catch ( Throwable e ) { Log.d ("Spider Solitaire Mobile: Android", "- Failed to openSettingsForTTS"); }
            }
        });
    }
}
