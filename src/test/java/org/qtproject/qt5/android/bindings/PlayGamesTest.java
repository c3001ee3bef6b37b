/*
 * Exercises MyGooglePlayGameServices: signing in through a faked sign-in screen result,
 * leaderboards, achievements, and snapshot cloud saves. GoogleSignIn and Games keep their state in
 * static fields that the tests set and read directly. Screens the app opens are checked by action
 * and request code through Robolectric's shadow activity. What the app told Qt is read with
 * told(). Most steps call idle(), because results arrive on posted tasks.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.renvivia.spidersolitairemobile.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PlayGamesTest extends AppTestBase {
    /**
     * The account name the faked sign-in screen hands back.
     */
    private static final String ANN = "ann@example.com";

    /**
     * Pops the next activity started for a result and checks its action and request code. When
     * none was started, r is null and this throws.
     */
    private IntentForResult started(String action, int requestCode) {
        IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, r.intent.getAction());
        assertEquals(requestCode, r.requestCode);
        return r;
    }

    /**
     * Logs in and expects the sign-in screen with request code 9001. It then feeds result back as
     * RESULT_OK. GoogleSignIn reads either an account name or a googleSignInStatus from that
     * intent.
     */
    private void signIn(Intent result) {
        MyGooglePlayGameServices.logIn();
        idle();
        shadowOf(activity).receiveResult(started(GoogleSignInClient.ACTION_SIGN_IN, 9001).intent, Activity.RESULT_OK, result);
        idle();
    }

    private void signIn() {
        signIn(new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ANN));
    }

    /**
     * The expected dialog is a list of the app title, message and the platform's OK label, in that
     * order.
     */
    private void assertDialog(String message) {
        assertEquals(Arrays.asList("Spider Solitaire Mobile", message, activity.getString(android.R.string.ok)),
                told("setShowOkDialogFor"));
    }

    @Test
    public void logInSignInSilentlyAndLogOutSetIsLoggedToGS() {
        signIn();
        assertEquals(true, told("isLoggedToGS"));
        assertEquals(ANN, GoogleSignIn.lastSignedIn.getEmail());
        // Cleared so the next assertion can only pass on a value sent by signInSilently.
        QtHost.told.clear();
        MyGooglePlayGameServices.signInSilently();
        idle();
        assertEquals(true, told("isLoggedToGS"));
        MyGooglePlayGameServices.logOut();
        idle();
        assertEquals(false, told("isLoggedToGS"));
        // Logging out forgets the account, so the silent sign-in below finds none and reports
        // false.
        assertNull(GoogleSignIn.lastSignedIn);
        QtHost.told.clear();
        MyGooglePlayGameServices.signInSilently();
        idle();
        assertEquals(false, told("isLoggedToGS"));
    }

    @Test
    public void failedSignInShowsItsMessageOrTheGenericOneUnderTenCharacters() {
        // ApiException's text is "<code>: <status message>": here 10 characters, then 9.
        signIn(new Intent().putExtra("googleSignInStatus", new Status(7, "net err")));
        assertEquals(false, told("isLoggedToGS"));
        // At 10 characters, the exception's own text is long enough to be shown as it is.
        assertDialog("7: net err");
        signIn(new Intent().putExtra("googleSignInStatus", new Status(7, "net er")));
        // At 9 characters, the generic signin_other_error text is shown instead.
        assertDialog(activity.getString(R.string.signin_other_error));
    }

    @Test
    public void leaderboardsTakeScoresAndOpenOneOrAll() {
        signIn();
        MyGooglePlayGameServices.submitScore("lb1", 120);
        // Games records the submitted score under its leaderboard id.
        assertEquals(Long.valueOf(120), Games.scores.get("lb1"));
        MyGooglePlayGameServices.showLeaderboard("lb1");
        idle();
        IntentForResult one = started(LeaderboardsClient.ACTION_VIEW_LEADERBOARD_SCORES, 9004);
        assertEquals("lb1", one.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        // An empty id opens the list of all leaderboards, with the same request code 9004.
        MyGooglePlayGameServices.showLeaderboard("");
        idle();
        started(LeaderboardsClient.ACTION_VIEW_LEADERBOARDS, 9004);
    }

    @Test
    public void achievementsUnlockAndShow() {
        signIn();
        MyGooglePlayGameServices.unLockAchivement("ach1");
        assertTrue(Games.unlockedAchievements.contains("ach1"));
        MyGooglePlayGameServices.showAchievements();
        idle();
        started(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, 5001);
    }

    @Test
    public void accountCachedFromAnEarlierSessionShowsAchievementsBeforeConnect() {
        // Only a cached account is set, as if from an earlier run. No sign-in happens in this
        // test.
        GoogleSignIn.lastSignedIn = GoogleSignInAccount.fromAccount(new Account(ANN, "com.google"));
        MyGooglePlayGameServices.showAchievements();
        idle();
        started(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, 5001);
    }

    @Test
    public void signedOutLeaderboardsAndAchievementsShowDialogs() {
        MyGooglePlayGameServices.submitScore("lb1", 120);
        MyGooglePlayGameServices.unLockAchivement("ach1");
        // While signed out, the score and the unlock are dropped without reaching Games.
        assertTrue(Games.scores.isEmpty() && Games.unlockedAchievements.isEmpty());
        MyGooglePlayGameServices.showLeaderboard("lb1");
        idle();
        assertDialog(activity.getString(R.string.leaderboards_exception));
        MyGooglePlayGameServices.showAchievements();
        idle();
        assertDialog(activity.getString(R.string.achievements_exception));
        // Neither show call opened a screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cloudSavePushFetchAndDelete() {
        signIn();
        MyGooglePlayGameServices.pushSave("slot", "{\"a\":1}", 5, 60000);
        idle();
        // Success tells Qt the slot name and true.
        assertEquals(Arrays.asList("slot", true), told("setPushSaveReady"));
        // pushSave's third argument ends up as the snapshot's progressValue.
        assertEquals(5, Games.snapshotMetadata.get("slot").progressValue);
        MyGooglePlayGameServices.fetchSave("slot");
        idle();
        assertEquals(Arrays.asList("slot", "{\"a\":1}"), told("setFetchSaveReady"));
        // Fetching leaves no snapshot open.
        assertTrue(Games.openSnapshots.isEmpty());
        // the second delete finds the snapshot gone: that failure is only logged
        MyGooglePlayGameServices.deleteSave("slot");
        MyGooglePlayGameServices.deleteSave("slot");
        idle();
        assertFalse(Games.snapshotData.containsKey("slot"));
    }

    @Test
    public void snapshotsThatFailToOpenReportFailureToQt() {
        signIn();
        // signed out while the clients are still set: the opens fail
        MyGooglePlayGameServices.logOut();
        MyGooglePlayGameServices.pushSave("slot", "v", 1, 1);
        MyGooglePlayGameServices.fetchSave("slot");
        idle();
        assertEquals(Arrays.asList("slot", false), told("setPushSaveReady"));
        // A failed push reports false. A failed fetch reports an empty string.
        assertEquals(Arrays.asList("slot", ""), told("setFetchSaveReady"));
    }

    @Test
    public void fetchAtConnectRunsOnce() {
        // With this flag set, signing in fetches the globalJSON slot, which here answers with an
        // empty value.
        MyGooglePlayGameServices.doFetchSaveAtConnect = true;
        signIn();
        assertEquals(Arrays.asList("globalJSON", ""), told("setFetchSaveReady"));
        QtHost.told.clear();
        MyGooglePlayGameServices.signInSilently();
        idle();
        assertEquals(true, told("isLoggedToGS"));
        // A later silent sign-in does not fetch again.
        assertNull(told("setFetchSaveReady"));
    }

    @Test
    public void signedOutPushSaveStartsSignInFetchAnswersEmptyDeleteDoesNothing() {
        MyGooglePlayGameServices.pushSave("slot", "v", 1, 1);
        idle();
        // While signed out, pushSave opens the sign-in screen instead of saving, and tells Qt
        // nothing.
        started(GoogleSignInClient.ACTION_SIGN_IN, 9001);
        assertNull(told("setPushSaveReady"));
        MyGooglePlayGameServices.fetchSave("slot");
        MyGooglePlayGameServices.deleteSave("slot");
        idle();
        // fetchSave answers empty at once, and deleteSave sends nothing.
        assertEquals(Arrays.asList("slot", ""), told("setFetchSaveReady"));
    }

    @Test
    public void savesReturnAtOnceWithoutCloudSave() {
        signIn();
        MyGooglePlayGameServices.pushSave("slot", "v", 1, 1);
        idle();
        QtHost.told.clear();
        // With doCloudSave off, push, fetch and delete leave the stored "v" in place and tell Qt
        // nothing.
        MyGooglePlayGameServices.doCloudSave = false;
        MyGooglePlayGameServices.pushSave("slot", "w", 2, 2);
        MyGooglePlayGameServices.fetchSave("slot");
        MyGooglePlayGameServices.deleteSave("slot");
        idle();
        assertEquals("v", new String(Games.snapshotData.get("slot")));
        assertTrue(QtHost.told.isEmpty());
    }
}
