/*
 * Connects the app's activity to Google Play Games sign-in, leaderboards, achievements and
 * saved-game snapshots, all through static methods. logIn and signInSilently rebuild a shared
 * sign-in client, requesting the Drive app-folder scope only when doCloudSave is set. Their
 * results reach onConnected or onDisconnected, which run on the UI thread to fill or clear the
 * per-feature client fields and set the isLoggedToGS app property. Leaderboard and achievement
 * calls build fresh clients from the last signed-in account, while pushSave, fetchSave and
 * deleteSave need mSnapshotsClient and so depend on onConnected having run. Cloud-save outcomes go
 * back to native code through setPushSaveReady and setFetchSaveReady on the UI thread.
 */
package org.qtproject.qt5.android.bindings;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.renvivia.spidersolitairemobile.R;

import java.io.IOException;
import java.util.Calendar;

public class MyGooglePlayGameServices
{
	/**
	 * Only created by initGooglePlayGameServices; every method and field used here is static, so
	 * the instance itself holds no state.
	 */
	public static MyGooglePlayGameServices m_instance;

	/**
	 * Replaced on each logIn or signInSilently call; logOut signs out whichever client was built
	 * last.
	 */
	public static GoogleSignInClient mGoogleSignInClient = null;
	/**
	 * These five are set together in onConnected from the signed-in account and cleared together
	 * in onDisconnected, both on the UI thread; of them only mSnapshotsClient is read elsewhere in
	 * this class.
	 */
	public static AchievementsClient mAchievementsClient = null;
	public static LeaderboardsClient mLeaderboardsClient = null;
	public static EventsClient mEventsClient = null;
	public static PlayersClient mPlayersClient = null;
	public static SnapshotsClient mSnapshotsClient = null;

    /**
     * When true, sign-in also asks for the Drive app-folder scope and the three cloud-save methods
     * act; when false, pushSave, fetchSave and deleteSave return at once without any native
     * callback.
     */
    public static boolean doCloudSave = true;

    /**
     * One-shot flag: onConnected fetches fetchKeyAtConnect and then clears it, so a later
     * connection fetches again only if this is set back to true.
     */
    public static boolean doFetchSaveAtConnect = false;
    public static String fetchKeyAtConnect = "globalJSON";

	// Request codes for the UIs that we show with startActivityForResult:
	private final static int RC_SIGN_IN = 9001;
	/**
	 * Used for the achievements screen; onActivityResult only acts on RC_SIGN_IN, so results with
	 * this code or RC_LEADERBOARD_UI have no effect here.
	 */
	private final static int RC_UNUSED = 5001;
	private final static int RC_LEADERBOARD_UI = 9004;

	/**
	 * Only the first call creates the instance; later calls leave it as is.
	 */
	public static void initGooglePlayGameServices()
	{
		if( null == m_instance )
		{
			m_instance = new MyGooglePlayGameServices();
		}
	}

	/**
	 * Starts the interactive sign-in screen; its outcome is handled later by onActivityResult when
	 * that is called with RC_SIGN_IN.
	 */
	public static void logIn()
	{
		Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "logIn(): connecting");

		if( null == m_instance )
		{
			initGooglePlayGameServices();
		}
        
        if( doCloudSave )
        {
            // Built with the same options as in signInSilently for the same doCloudSave value, so
            // both paths ask for the same scopes.
            mGoogleSignInClient = GoogleSignIn.getClient(MyQtActivity.m_instance, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                   .requestScopes(Drive.SCOPE_APPFOLDER)
                                   .build());
        }
        else
        {
            mGoogleSignInClient = GoogleSignIn.getClient(MyQtActivity.m_instance, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        }

		// The sign-in screen is started on the UI thread, and the Runnable reads the shared client
		// when it runs, not when it is posted.
		MyQtActivity.m_instance.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				MyQtActivity.m_instance.startActivityForResult( mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
			}
		});
	}

	/**
	 * Signs out and, once the sign-out task completes, successful or not, clears the per-feature
	 * clients through onDisconnected.
	 */
	public static void logOut()
	{
		Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "logOut()");

		// With no cached account the isLoggedToGS property is set to false right away, yet
		// sign-out is still attempted below.
		if( !isLoggedIn() )
		{
			MyQtActivity.m_instance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
                    MyQtActivity.setAppProperty_Bool("isLoggedToGS", false);
					Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "isLoggedIn() called, but was not signed in! Setting isLoggedToGS to FALSE.");
				}
			});
		}

		// Any exception thrown while starting sign-out is only logged, and onDisconnected then
		// does not run.
		try
        {
			mGoogleSignInClient.signOut().addOnCompleteListener( MyQtActivity.m_instance , new OnCompleteListener<Void>()
			{
				@Override
				public void onComplete( Task<Void> task )
				{
					boolean successful = task.isSuccessful();
					Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "signOut(): " + (successful ? "success" : "failed") );

					onDisconnected();
				}
			});
		}
		catch( Exception e )
		{
			Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", " FAILURE to logOut");
		}
	}

	/**
	 * Checks the account cached by Google Sign-In, not the client fields, so this can be true
	 * before onConnected has filled them.
	 */
	public static boolean isLoggedIn()
	{
		return GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance) != null;
	}

	/**
	 * Tries to restore an earlier sign-in without showing UI; success passes the account to
	 * onConnected, while failure goes to onDisconnected, which also sets isLoggedToGS to false.
	 */
	public static void signInSilently()
	{
		Log.d("Spider Solitaire Mobile: Android", "MyGooglePlayGameServices - signInSilently()");

		if (null == m_instance)
		{
			initGooglePlayGameServices();
		}

		if (doCloudSave)
        {
            mGoogleSignInClient = GoogleSignIn.getClient(MyQtActivity.m_instance, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                   .requestScopes(Drive.SCOPE_APPFOLDER)
                   .build());
        }
        else
        {
            mGoogleSignInClient = GoogleSignIn.getClient(MyQtActivity.m_instance, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

        }

		mGoogleSignInClient.silentSignIn().addOnCompleteListener(MyQtActivity.m_instance, new OnCompleteListener<GoogleSignInAccount>()
		{
			@Override
			public void onComplete( Task<GoogleSignInAccount> task )
			{
				if( task.isSuccessful() )
				{
					Log.d("Spider Solitaire Mobile: Android", "MyGooglePlayGameServices - signInSilently(): success");
					onConnected( task.getResult() );
				}
				else
				{
					Log.d("Spider Solitaire Mobile: Android", "MyGooglePlayGameServices - signInSilently(): failure", task.getException());
					onDisconnected();
				}
			}
		});
	}

	/**
	 * Only logs; no client or state is released here.
	 */
	public static void onStop()
	{
		Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "onStop(): disconnecting");
	}

	/**
	 * Acts only on RC_SIGN_IN; any other request code returns with no effect.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == RC_SIGN_IN)
		{
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

			try
			{
				// getResult with ApiException.class rethrows a sign-in failure as ApiException, so
				// it reaches the catch below instead of onConnected.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				onConnected(account);
			}
			catch (final ApiException apiException)
			{
				onDisconnected();

				MyQtActivity.m_instance.runOnUiThread(new Runnable()
				{
					public void run()
					{
						String message = apiException.getMessage();

						// A null, empty or under-10-character message, for example one of 9
						// characters, is replaced by the generic signin_other_error text before
						// the dialog is shown.
						if (message == null || message.isEmpty()  || message.length() < 10 )
						{
							message = MyQtActivity.m_instance.getString(R.string.signin_other_error);
						}

						MyQtActivity.setShowOkDialogFor("Spider Solitaire Mobile", message, MyQtActivity.m_instance.getResources().getString(android.R.string.ok) );
					}
				});
			}
		}
	}

	//LEADERBOARDS
	public static void submitScore(String key, int score)
	{
		// Skipped when not signed in; the client comes from the cached account on each call, so
		// this works before onConnected sets mLeaderboardsClient, and the submit task's result is
		// not observed.
		if( isLoggedIn() )
		{
			Games.getLeaderboardsClient(MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance) ).submitScore(key, score);
		}
	}
	//LEADERBOARDS

	//ACHIVEMENTS
	public static void unLockAchivement(String key)
	{
		// Skipped silently when not signed in; the unlock task's result is not observed.
		if( isLoggedIn() )
		{
			Games.getAchievementsClient(MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance)).unlock(key);
		}
	}

	/**
	 * Same rule as submitScore: the client is built from the last account, so this works before
	 * onConnected has run. When not signed in, an OK dialog with the achievements error is shown
	 * instead.
	 */
	public static void showAchievements()
	{
		if( isLoggedIn() )
		{
			Games.getAchievementsClient(MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance)).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>()
			{
				@Override
				public void onSuccess( Intent intent)
				{
					// Started with RC_UNUSED, so whatever the screen returns is ignored by
					// onActivityResult.
					MyQtActivity.m_instance.startActivityForResult( intent, RC_UNUSED);
				}
			}).addOnFailureListener( new OnFailureListener()
			{
				@Override
				public void onFailure(Exception e)
				{
					handleException( e, MyQtActivity.m_instance.getString(R.string.achievements_exception));
				}
			});
		}
		else
		{
			MyQtActivity.m_instance.runOnUiThread(new Runnable()
			{
				public void run()
				{
					MyQtActivity.setShowOkDialogFor("Spider Solitaire Mobile", MyQtActivity.m_instance.getResources().getString(R.string.achievements_exception), MyQtActivity.m_instance.getResources().getString(com.fyber.fairbid.sdk.R.string.ok) );
				}
			});
		}
	}
	//ACHIVEMENTS

	//LEADERBOARDS
	public static void showLeaderboard(String key)
	{
		if( isLoggedIn() )
		{
			try
			{
				// An empty key opens the list of all leaderboards and a non-empty one that single
				// board; a null key throws here and is only logged by the outer catch.
				if( key.length() > 0 )
				{
					Games.getLeaderboardsClient(MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance) ).getLeaderboardIntent( key )
					.addOnSuccessListener(new OnSuccessListener<Intent>()
					{
						@Override
						public void onSuccess( Intent intent )
						{
							try
							{
								MyQtActivity.m_instance.startActivityForResult(intent, RC_LEADERBOARD_UI);
							}
							catch( Exception e )
							{
								Log.d("Spider Solitaire Mobile: Android", "MyGooglePlayGameServices - FAILURE to showLeaderboard - onSuccess()");
							}
						}
					}).addOnFailureListener( new OnFailureListener()
					{
						@Override
						public void onFailure( Exception e)
						{
							handleException( e, MyQtActivity.m_instance.getString(R.string.leaderboards_exception));
						}
					});
				}
				else
				{
					// Show all leaderboards
					Games.getLeaderboardsClient(MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount(MyQtActivity.m_instance) ).getAllLeaderboardsIntent()
					.addOnSuccessListener(new OnSuccessListener<Intent>()
					{
						@Override
						public void onSuccess(Intent intent)
						{
							try
							{
								MyQtActivity.m_instance.startActivityForResult(intent, RC_LEADERBOARD_UI);
							}
							catch( Exception e )
							{
								Log.d("Spider Solitaire Mobile: Android", "MyGooglePlayGameServices - FAILURE to showLeaderboard - onSuccess()");
							}
						}
					}).addOnFailureListener( new OnFailureListener()
					{
						@Override
						public void onFailure(Exception e)
						{
							handleException( e, MyQtActivity.m_instance.getString(R.string.leaderboards_exception));
						}
					});
				}
			}
			catch( Exception e )
			{
				Log.d("Spider Solitaire Mobile: Android", "MyGooglePlayGameServices - MAJOR FAILURE to showLeaderboard");
			}
		}
		else
		{
			MyQtActivity.m_instance.runOnUiThread(new Runnable()
			{
				public void run()
				{
					MyQtActivity.setShowOkDialogFor("Spider Solitaire Mobile", MyQtActivity.m_instance.getResources().getString(R.string.leaderboards_exception), MyQtActivity.m_instance.getResources().getString(com.fyber.fairbid.sdk.R.string.ok) );
				}
			});
		}
	}

	/**
	 * Shows an OK dialog whose text is the status_exception_error format filled with the details,
	 * a status code and the exception; the status is the ApiException code, or 0 for any other
	 * exception type.
	 */
	private static void handleException( final Exception e, String details )
	{
		MyQtActivity.m_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				final int status = e instanceof ApiException ? ((ApiException) e).getStatusCode() : 0;
				String message = MyQtActivity.m_instance.getString(R.string.status_exception_error, details, status, e);
				MyQtActivity.setShowOkDialogFor("Spider Solitaire Mobile", message, MyQtActivity.m_instance.getResources().getString(com.fyber.fairbid.sdk.R.string.ok) );
			}
		});
	}
	//LEADERBOARDS

	private static void onConnected(GoogleSignInAccount googleSignInAccount)
	{
		// All client fields are set inside this Runnable, so a caller on another thread may still
		// see them null until the UI thread runs it.
		MyQtActivity.m_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "onConnected(): connected to Google APIs");

				GamesClient client = Games.getGamesClient(MyQtActivity.m_instance, googleSignInAccount);
				// Gives Play Games popups the activity's root view to show on.
				client.setViewForPopups(MyQtActivity.m_instance.getWindow().getDecorView().getRootView());

				mAchievementsClient = Games.getAchievementsClient(MyQtActivity.m_instance, googleSignInAccount);
				mLeaderboardsClient = Games.getLeaderboardsClient(MyQtActivity.m_instance, googleSignInAccount);
				mEventsClient = Games.getEventsClient(MyQtActivity.m_instance, googleSignInAccount);
				mPlayersClient = Games.getPlayersClient(MyQtActivity.m_instance, googleSignInAccount);
				mSnapshotsClient = Games.getSnapshotsClient(MyQtActivity.m_instance, googleSignInAccount);

				// fetchSave runs after mSnapshotsClient is set above, so the fetch has a client to
				// use.
				if( true == doFetchSaveAtConnect )
				{
					MyGooglePlayGameServices.fetchSave( fetchKeyAtConnect );
					doFetchSaveAtConnect = false;
				}

                // isLoggedToGS turns true only after every client field is ready.
                MyQtActivity.setAppProperty_Bool("isLoggedToGS", true);
			}
		});
	}

	/**
	 * Runs on the UI thread in order with onConnected's Runnable; afterwards pushSave starts a new
	 * logIn and fetchSave reports an empty string.
	 */
	private static void onDisconnected()
	{
		MyQtActivity.m_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "onDisconnected()");

                MyQtActivity.setAppProperty_Bool("isLoggedToGS", false);
				mAchievementsClient = null;
				mLeaderboardsClient = null;
				mEventsClient = null;
				mPlayersClient = null;
				mSnapshotsClient = null;
			}
		});
	}

	//CLOUD SAVE
    public static void pushSave(final String key, final String value, final long progressValue, final long playedTimeMillis)
    {
        // Cloud save off means the native side gets no setPushSaveReady call for this key.
        if( !doCloudSave )
        {
            return;
        }

        if( null == mSnapshotsClient )
        {
            // Sign-in completes asynchronously, so there is no client to save with yet
            logIn();
            // The value passed in is not kept, and no setPushSaveReady call is made for this save.
            return;
        }

        // Opens the snapshot named key, creating it if absent; on a conflict the most recently
        // modified version is kept.
        mSnapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>()
        {
            @Override
            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
            {
                if (task.isSuccessful()) {
                    SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

                    Snapshot snapshot = result.getData();

                    //Modify the data
                    snapshot.getSnapshotContents().writeBytes(value.getBytes());

                    //Commit the changes
                    SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                            .setProgressValue(progressValue)
                            .setPlayedTimeMillis(playedTimeMillis)
                            .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                            .build();

                    // onDisconnected can clear mSnapshotsClient while open is pending, so it is
                    // checked again, and a missing client reports the save as failed.
                    if (null != mSnapshotsClient)
                    {
                    // Writes the bytes of value together with the progress and played-time
                    // metadata, then reports true or false for this key on the UI thread.
                    mSnapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>()
                    {
                            @Override
                            public void onComplete(Task<SnapshotMetadata> task) {
                                if (task.isSuccessful())
                                {
                                    Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_SUCCESS()");
                                    MyQtActivity.m_instance.runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            setPushSaveReady(key, true);
                                        }
                                    });
                                }
                                else
                                {
                                    Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_FAIL()");
                                    MyQtActivity.m_instance.runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            setPushSaveReady(key, false);
                                        }
                                    });
                                }
                            }
                        });
                    }
                    else
                    {
                        Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_FAIL()");
                        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                            public void run() {
                                setPushSaveReady(key, false);
                            }
                        });
                    }
                }
                else
                {
                    // The open itself failed, so the key is reported as not saved.
                    Exception exception = task.getException();
                    Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "pushSave-Completed_FAIL()", exception);
                    MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                        public void run() {
                            setPushSaveReady(key, false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Implemented in native code; it gets each pushSave outcome except when cloud save is off or
     * no snapshot client exists.
     */
    public static native void setPushSaveReady(String key, boolean status);

    /**
     * The result is delivered to setFetchSaveReady(key, contents) on the UI thread. No snapshot
     * client (not signed in), an open error or a read error delivers an empty string.
     */
    public static void fetchSave(final String key)
    {
        // With cloud save off no callback is made at all, unlike the no-client case below, which
        // reports an empty string.
        if( !doCloudSave )
        {
            return;
        }

        if( null == mSnapshotsClient )
        {
            MyQtActivity.m_instance.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    setFetchSaveReady(key, "");
                }
            });
            return;
        }

        // The failure listener delivers the empty string. continueWith still runs, and on an open
        // failure getResult rethrows, so the derived task fails and delivers nothing more.
        mSnapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_HIGHEST_PROGRESS).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while opening { Snapshot: " + key + ", error: " + e + " }");
                MyQtActivity.m_instance.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        setFetchSaveReady(key, "");
                    }
                });
            }
        }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>()
        {
            @Override
            public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception
            {
            SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
            Snapshot snapshot = result.getData();

            try
            {
                byte[] byteData = snapshot.getSnapshotContents().readFully();
                // Closed without changes, as every opened snapshot must be closed.
                if (null != mSnapshotsClient) mSnapshotsClient.discardAndClose(snapshot);
                return byteData;
            }
            catch (IOException e)
            {
                Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while reading Snapshot.", e);

                MyQtActivity.m_instance.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        setFetchSaveReady(key, "");
                    }
                });
                Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "fetchSave-Completed_FAIL()");
            }

            return null;
            }
        }).addOnCompleteListener( new OnCompleteListener<byte[]>()
        {
            @Override
            public void onComplete(Task<byte[]> task)
            {
                try
                {
                    MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                        public void run() {
                            // The bytes are decoded with the platform default charset, the same
                            // one value.getBytes() uses in pushSave.
                            setFetchSaveReady(key, new String(task.getResult()));
                        }
                    });
                    Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "fetchSave-Completed_SUCCESS()");
                }
                catch (Exception e)
                {
                    Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "fetchSave-Completed_FAIL()", e);
                }
            }
        });
    }

    /**
     * Implemented in native code; it gets the saved text for the key, or an empty string on the
     * failure paths above.
     */
    public static native void setFetchSaveReady(String key, String value);

    /**
     * Opens with create enabled, so an absent key is created and then deleted. The native side
     * gets no callback; the outcome is only logged. Without a snapshot client (not signed in)
     * nothing is deleted.
     */
    public static void deleteSave(final String key)
    {
        if( !doCloudSave || null == mSnapshotsClient )
        {
            return;
        }

        // On a conflict the version with the longest play time is picked before it is deleted.
        mSnapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_LONGEST_PLAYTIME).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while opening for deletion { Snapshot: " + key + ", error: " + e + " }");
            }
        }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<String>>()
        {
            @Override
            public Task<String> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception
            {
            SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
            Snapshot snapshot = result.getData();

            SnapshotMetadata metadata = snapshot.getMetadata();
            try
            {
                // Deletes the snapshot by its metadata; the returned task is only observed by this
                // logging listener.
                return mSnapshotsClient.delete(metadata).addOnCompleteListener(new OnCompleteListener<String>()
                {
                    @Override
                    public void onComplete(Task<String> task)
                    {
					String result = task.isSuccessful() ? task.getResult() : "failed: " + task.getException();
					Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "deleteSave " + key + " " + result + " - Done");
                    }
            });

            } catch (Exception e)
            {
                Log.d("Spider Solitaire Mobile: Android-MyGooglePlayGameServices", "Error while reading Snapshot for deletion.", e);
            }

            return null;
            }
        });
    }
    //CLOUD SAVE
}
