package org.qtproject.qt5.android.bindings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches MyQtActivity as Android would, then makes the calls the game's Qt side makes
 * at startup, and prints what Qt was told. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        System.setProperty("firebase.remoteconfig.file", "example/remote_config.properties");
        Robolectric.buildActivity(MyQtActivity.class).create().start().resume().visible();

        MyAnalytics.initAnalytics();
        MyAnalytics.fetchRemoteConfig();
        MyQtActivity.requestBanner();
        MyFyber.initAds();
        idle();
        // The consent form is up: the user gives consent.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        MyQtActivity.checkCapabilities();
        MyQtActivity.computeInsets();
        MyQtActivity.checkInternetConnection();
        MyGoogleInApp.initGoogleInApp();
        MyGoogleInApp.requestInAppInfo("gold_100;no_ads");
        MyGooglePlayGameServices.signInSilently();
        MyQtActivity.showBannerAd(true, 0f, 0f, 320f, 50f);
        MyQtActivity.requestRewarded();
        idle();
        MyQtActivity.showInterstitial();
        idle();

        System.out.println("What Qt was told:");
        QtHost.told.forEach((k, v) -> System.out.println("  " + k + " = " + v));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
