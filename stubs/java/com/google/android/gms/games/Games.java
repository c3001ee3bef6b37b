/* Stand-in for Google Play Games' Games (not served here): hands out the clients and keeps the run's games state. */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static Set<String> unlockedAchievements = new LinkedHashSet<>();
    /** Leaderboard id to the best score submitted. */
    public static Map<String, Long> scores = new HashMap<>();
    /** Snapshot name to its committed contents and metadata. */
    public static Map<String, byte[]> snapshotData = new HashMap<>();
    public static Map<String, SnapshotMetadata> snapshotMetadata = new HashMap<>();
    /** Names of the snapshots opened and not yet closed. */
    public static Set<String> openSnapshots = new HashSet<>();

    private Games() {
    }

    /**
     * Each getter ignores context and account and returns a new client, whereas the real clients
     * act for the given signed-in account.
     */
    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static EventsClient getEventsClient(Context context, GoogleSignInAccount account) {
        return new EventsClient();
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient();
    }

    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient();
    }
}
