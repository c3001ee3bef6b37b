/* Stand-in for Google Sign-In's GoogleSignIn (not served here; the account and options classes are the served ones): remembers the signed-in account for the run. */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** The account signed in for this run, or null. */
    public static GoogleSignInAccount lastSignedIn = null;

    private GoogleSignIn() {
    }

    /**
     * Ignores activity, and the client is built from options alone.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Returns only this run's field and ignores context. Google's version reads the account stored
     * on the device from earlier runs.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    /**
     * Signs in the account named by the sign-in screen's result (extra AccountManager.KEY_ACCOUNT_NAME).
     * Without one it fails with the result's Status extra "googleSignInStatus", as Google's does, or else a cancel.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            Status status = data == null ? null : data.getParcelableExtra("googleSignInStatus");
            return Tasks.forException(new ApiException(status != null ? status
                    : new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign-in was cancelled or returned no account")));
        }
        lastSignedIn = GoogleSignInAccount.fromAccount(new Account(name, "com.google"));
        return Tasks.forResult(lastSignedIn);
    }
}
