/* Stand-in for Firebase Remote Config (not served here): fetchAndActivate reads key/values from the
   java.util.Properties file named by the system property "firebase.remoteconfig.file" instead of
   a server, honouring the minimum fetch interval (timed with SystemClock.elapsedRealtime). */
package com.google.firebase.remoteconfig;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Only getAll reads values here; Firebase's typed getters such as getString and getLong are
 * absent.
 */
public final class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private long minimumFetchIntervalInSeconds = 43200;
    private Long lastFetchMillis;
    private Map<String, String> activated = new TreeMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.minimumFetchIntervalInSeconds;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        long now = SystemClock.elapsedRealtime();
        if (lastFetchMillis != null && now - lastFetchMillis < minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false);
        }
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            return Tasks.forException(new IOException("no remote config file set (system property " + FILE_PROPERTY + ")"));
        }
        Properties props = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            props.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Map<String, String> fetched = new TreeMap<>();
        for (String key : props.stringPropertyNames()) {
            fetched.put(key, props.getProperty(key));
        }
        lastFetchMillis = now;
        boolean changed = !fetched.equals(activated);
        activated = fetched;
        return Tasks.forResult(changed);
    }

    /**
     * Returns activated values only, whereas Firebase's getAll also includes in-app defaults,
     * which this stub has no way to set.
     */
    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new TreeMap<>();
        for (Map.Entry<String, String> entry : activated.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }
}
