/* Stand-in for Google Play Games' AchievementsClient (not served here): unlocks into Games.unlockedAchievements. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    AchievementsClient() {
    }

    /**
     * Only records the id in memory, whereas Play Games sends the unlock to its servers.
     */
    public void unlock(String id) {
        Games.unlockedAchievements.add(id);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_VIEW_ACHIEVEMENTS));
    }
}
