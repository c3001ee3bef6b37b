/* Stand-in for Firebase Analytics (not served here): keeps logged events, user properties and the
   collection flag in memory so tests can read them. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final List<LoggedEvent> events = new ArrayList<>();
    public final Map<String, String> userProperties = new LinkedHashMap<>();
    public boolean collectionEnabled = true;

    public static final class Param {
        public static final String SCORE = "score";
        public static final String LEVEL = "level";
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    }

    public static final class Event {
        public static final String POST_SCORE = "post_score";
        public static final String LEVEL_UP = "level_up";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    }

    /** One kept event: its name and a copy of its parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored here, whereas Firebase uses it to set up the instance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Keeps any event name and parameters, whereas Firebase checks names and parameters against
     * its rules and drops the invalid ones.
     */
    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        events.add(new LoggedEvent(name, copy));
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + copy);
    }

    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    /**
     * Clears only the kept events and properties, whereas Firebase also resets the app instance
     * id.
     */
    public void resetAnalyticsData() {
        events.clear();
        userProperties.clear();
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
