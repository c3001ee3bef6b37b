package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.*;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.LoggedEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnalyticsTest extends AppTestBase {
    private static final String CONFIG = "firebase.remoteconfig.file";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearConfig() {
        System.clearProperty(CONFIG);
    }

    private void config(String text) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), text);
        System.setProperty(CONFIG, file.getPath());
    }

    private FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(activity);
    }

    @Test
    public void eventsAndUserDataReachAnalyticsAfterInit() {
        MyAnalytics.initAnalytics();
        MyAnalytics.postScore(10);
        MyAnalytics.postScoreLevel(20, 3);
        MyAnalytics.spendCurrency("hint", 5, "gold");
        MyAnalytics.postEvent("game_won");
        MyAnalytics.setUserData("tier", "pro");
        FirebaseAnalytics fa = analytics();
        assertEquals(5, fa.events.size());
        LoggedEvent score = fa.events.get(0), post = fa.events.get(1), up = fa.events.get(2), spend = fa.events.get(3);
        assertEquals("post_score", score.name);
        assertEquals(10, score.params.getLong("score"));
        assertEquals("post_score", post.name);
        assertEquals(20, post.params.getLong("score"));
        assertEquals(3, post.params.getLong("level"));
        assertEquals("level_up", up.name);
        assertEquals(3, up.params.getLong("level"));
        assertFalse(up.params.containsKey("score"));
        assertEquals("spend_virtual_currency", spend.name);
        assertEquals("hint", spend.params.getString("item_name"));
        assertEquals(5, spend.params.getLong("value"));
        assertEquals("gold", spend.params.getString("virtual_currency_name"));
        assertEquals("game_won", fa.events.get(4).name);
        assertEquals(Map.of("tier", "pro"), fa.userProperties);

        MyAnalytics.resetAnalyticsData();
        assertTrue(fa.events.isEmpty());
        assertTrue(fa.userProperties.isEmpty());
        MyAnalytics.setAnalyticsCollectionEnabled(false);
        assertFalse(fa.collectionEnabled);
    }

    @Test
    public void beforeInitOnlyDisableDataCollectionActs() throws Exception {
        config("k=v");
        FirebaseAnalytics fa = analytics();
        fa.userProperties.put("seen", "1");
        MyAnalytics.postScore(1);
        MyAnalytics.postScoreLevel(1, 2);
        MyAnalytics.spendCurrency("hint", 1, "gold");
        MyAnalytics.postEvent("e");
        MyAnalytics.setUserData("k", "v");
        MyAnalytics.resetAnalyticsData();
        MyAnalytics.setAnalyticsCollectionEnabled(false);
        MyAnalytics.fetchRemoteConfig();
        idle();
        assertTrue(fa.events.isEmpty());
        assertEquals(Map.of("seen", "1"), fa.userProperties);
        assertTrue(fa.collectionEnabled);
        assertNull(told("setFetchRemoteConfigReady"));

        MyAnalytics.disableDataCollection();
        assertFalse(fa.collectionEnabled);
        assertTrue(fa.userProperties.isEmpty());
        MyAnalytics.initAnalytics();
        assertTrue(fa.collectionEnabled);
    }

    @Test
    public void fetchRemoteConfigSendsEveryKeyAndValue() throws Exception {
        config("hint_limit=3\ndaily_deal=gold_100\n");
        MyAnalytics.initAnalytics();
        MyAnalytics.fetchRemoteConfig();
        idle();
        assertEquals("daily_deal;;;gold_100;;;hint_limit;;;3;;;", told("setFetchRemoteConfigReady"));
    }

    @Test
    public void failedFetchTellsQtNothingAndEmptyConfigGivesEmptyString() throws Exception {
        MyAnalytics.initAnalytics();
        System.setProperty(CONFIG, new File(folder.getRoot(), "missing").getPath());
        MyAnalytics.fetchRemoteConfig();
        idle();
        assertNull(told("setFetchRemoteConfigReady"));

        config("");
        MyAnalytics.fetchRemoteConfig();
        idle();
        assertEquals("", told("setFetchRemoteConfigReady"));
    }
}
