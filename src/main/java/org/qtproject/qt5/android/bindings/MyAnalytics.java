/*
 * Wraps Firebase Analytics and Remote Config in static methods for the Qt side of the app to call.
 * initAnalytics creates the one instance, whose constructor takes the FirebaseAnalytics object
 * from the activity in MyQtActivity.m_instance, and then turns collection on. Until that has run,
 * every logging method and fetchRemoteConfig returns without doing anything, because each checks
 * the shared static fields first. Each logging method fills a Bundle with standard Firebase
 * parameters, logs the event and writes a debug line. fetchRemoteConfig passes the fetched values
 * to native code as one delimited string, while disableDataCollection works even before
 * initialization.
 */
package org.qtproject.qt5.android.bindings;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Map;

public class MyAnalytics {
    /**
     * Acts as the "initialized" flag: it is non-null only after initAnalytics, and every guarded
     * method tests it.
     */
    public static MyAnalytics m_instance = null;

    // Obtain the FirebaseAnalytics instance.
    public static FirebaseAnalytics mFirebaseAnalytics;

    public static void initAnalytics() {
        // Repeated calls do nothing, so the FirebaseAnalytics object is taken only once.
        if(m_instance != null){
            return;
        }
        m_instance = new MyAnalytics();
        // This must come after m_instance is assigned, because setAnalyticsCollectionEnabled
        // returns early while m_instance is null.
        MyAnalytics.setAnalyticsCollectionEnabled(true);
    }

    public MyAnalytics() {
        super();
        // MyQtActivity.m_instance must already be set when initAnalytics runs, since its context
        // is passed here.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyQtActivity.m_instance);
    }

    public static void postScore(long score) {
        if(m_instance == null || mFirebaseAnalytics == null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.SCORE, score);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.POST_SCORE, bundle);
        Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>postScore (%d)", score));
    }
    /**
     * Logs two events. For example, postScoreLevel(1200, 3) logs POST_SCORE with score 1200 and
     * level 3, then LEVEL_UP with level 3.
     */
    public static void postScoreLevel(long score, long level) {
        if(m_instance == null || mFirebaseAnalytics == null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.SCORE, score);
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
        mFirebaseAnalytics.logEvent( FirebaseAnalytics.Event.POST_SCORE, bundle);

        // A fresh Bundle keeps the score out of the LEVEL_UP event.
        bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
        mFirebaseAnalytics.logEvent( FirebaseAnalytics.Event.LEVEL_UP, bundle);

        Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>postScoreLevel (%d,%d)", score, level));
    }
    public static void spendCurrency(String itemName, long value, String currencyName) {
        if(m_instance == null || mFirebaseAnalytics == null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, currencyName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
        Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>spendCurrency (%s,%d,%s)", itemName,value,currencyName));
    }
    public static void postEvent(String eventName) {
        if(m_instance == null || mFirebaseAnalytics == null){
            return;
        }
        Bundle bundle = new Bundle();
        // The Bundle has no parameters, so only the event name is recorded.
        mFirebaseAnalytics.logEvent(eventName, bundle);
        Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>postEvent (%s)", eventName));
    }

    public static void setUserData(String id, String value) {
        if(m_instance == null || mFirebaseAnalytics == null){
            return;
        }
        mFirebaseAnalytics.setUserProperty(id, value);
        Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>setUserData (%s,%s)", id,value));
    }

    /**
     * Clears all analytics data for this app from the device and resets the app instance id.
     */
    public static void resetAnalyticsData() {
        if(m_instance == null || mFirebaseAnalytics == null){
            return;
        }
        mFirebaseAnalytics.resetAnalyticsData();
        Log.d(MyConstants.LOG_TAG, "FIREBASE=>resetAnalyticsData ()");
    }
    /**
     * Sets whether analytics collection is enabled for this app on this device.
     *
     * @param enabled true to enable analytics collection, false to disable
     */
    public static void setAnalyticsCollectionEnabled(boolean enabled) {
        if(m_instance == null || mFirebaseAnalytics == null){
            return;
        }
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
        Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>setAnalyticsCollectionEnabled (%b)", enabled));
    }

    /**
     * Implemented natively; it receives the remote config keys and values joined into one string.
     */
    public static native void setFetchRemoteConfigReady(String myListParam);
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Does not depend on initAnalytics; it fetches the FirebaseAnalytics object directly, clears
     * the stored data before disabling collection, and only logs any exception.
     */
    public static void disableDataCollection() {
        try{
            FirebaseAnalytics.getInstance(MyQtActivity.m_instance).resetAnalyticsData();
            FirebaseAnalytics.getInstance(MyQtActivity.m_instance).setAnalyticsCollectionEnabled(false);
            Log.d(MyConstants.LOG_TAG, "FIREBASE=>Data Collection Disabled! Waiting for Consent from the User!");
        }catch(Exception e){
            Log.d(MyConstants.LOG_TAG, "FIREBASE=>MyAnalytics disableDataCollection FAILED ");
        }
    }

    public static void fetchRemoteConfig() {
        Log.d(MyConstants.LOG_TAG, "FIREBASE=>MyAnalytics fetchRemoteConfig");
        if(m_instance == null){
            return;
        }
        // Created lazily on the first fetch and reused on later calls.
        if(mFirebaseRemoteConfig == null){
            // Get Remote Config instance.
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        }

        // Fetch at most once per hour.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        // Applied asynchronously; the fetch below does not wait for it to finish.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(MyQtActivity.m_instance, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(final Task<Boolean> task) {
                        // Moves to the UI thread before reading the values and calling into native
                        // code.
                        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (task.isSuccessful()) {
                                    String resultVal = "";
                                    for (Map.Entry<String, FirebaseRemoteConfigValue> entry : MyAnalytics.mFirebaseRemoteConfig.getAll().entrySet()) {
                                        // Each key and each value is followed by ";;;". For
                                        // example, keys a=1 and b=x give "a;;;1;;;b;;;x;;;", so
                                        // keys and values alternate and the string ends with the
                                        // separator.
                                        resultVal += entry.getKey() + ";;;" + entry.getValue().asString() + ";;;";
                                    }
                                    Log.d(MyConstants.LOG_TAG, String.format("FIREBASE(RemoteConfig)=>Fetch and activate succeeded: (%s)", resultVal));
                                    MyAnalytics.setFetchRemoteConfigReady(resultVal);
                                } else {
                                    // On failure the native callback is not called at all.
                                    Log.d(MyConstants.LOG_TAG, "FIREBASE(RemoteConfig)=>Fetch failed");
                                }
                            }
                        });
                    }
                });
    }

}
