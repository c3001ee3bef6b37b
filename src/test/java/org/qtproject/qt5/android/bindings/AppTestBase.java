/*
 * Before each test, every non-final static field of the classes in STATEFUL is put back to the
 * value it had when the first test began, so no test sees another's leftovers. Then MyQtActivity
 * is built and set up, and the main looper is drained. Subclasses work through controller and
 * activity. They call idle() to run posted callbacks and told() to read what QtHost.told recorded.
 */
package org.qtproject.qt5.android.bindings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Resets the static state of the app and its stand-ins, then launches MyQtActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A class holding static state that is missing from this list keeps that state from one test
     * to the next.
     */
    private static final Class<?>[] STATEFUL = {
        QtHost.class, MyConstants.class, MyQtActivity.class, MyFyber.class, MyCMP.class, MyAnalytics.class, MyGoogleInApp.class,
        MyGooglePlayGameServices.class, BillingDataSource.class,
        com.fyber.FairBid.class, com.fyber.FairBid.Settings.class, com.fyber.fairbid.ads.Banner.class,
        com.fyber.fairbid.ads.Interstitial.class, com.fyber.fairbid.ads.Rewarded.class, com.fyber.fairbid.user.UserInfo.class,
        com.google.firebase.analytics.FirebaseAnalytics.class, com.google.firebase.remoteconfig.FirebaseRemoteConfig.class,
        com.google.android.gms.auth.api.signin.GoogleSignIn.class, com.google.android.gms.games.Games.class,
        com.google.android.gms.games.GamesClient.class,
    };
    /**
     * Each field's value as first seen, before any test changed it. It stays null until the first
     * resetAndLaunch fills it, and is never refilled after that.
     */
    private static Map<Field, Object> initial;

    protected ActivityController<MyQtActivity> controller;
    protected MyQtActivity activity;

    @Before
    public void resetAndLaunch() throws Exception {
        if (initial == null) {
            initial = new HashMap<>();
            for (Class<?> c : STATEFUL) {
                for (Field f : c.getDeclaredFields()) {
                    // Only static, non-final, non-synthetic fields are kept. A final field can't
                    // be written back with set.
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.isSynthetic()) {
                        // Private fields need this before both get and set.
                        f.setAccessible(true);
                        initial.put(f, f.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : initial.entrySet()) {
            Object v = e.getValue();
            // Collections start empty again; other values are put back as they were.
            if (v instanceof Collection || v instanceof Map) {
                // The value's class must have a public no-argument constructor, as HashMap and
                // ArrayList do, or this throws. A fresh instance is made each time, so one test's
                // additions never reach the shared snapshot.
                v = v.getClass().getConstructor().newInstance();
            }
            e.getKey().set(null, v);
        }
        // setup() takes the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(MyQtActivity.class).setup();
        activity = controller.get();
        // Work posted during launch runs before the test body starts.
        idle();
    }

    protected static void idle() {
        // Runs every task already due on the paused main looper. Callbacks posted by the app stay
        // queued until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the value QtHost.told holds under name, or null when nothing was recorded.
     */
    protected static Object told(String name) {
        return QtHost.told.get(name);
    }
}
