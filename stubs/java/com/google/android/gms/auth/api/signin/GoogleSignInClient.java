/* Stand-in for Google Sign-In's GoogleSignInClient (not served here): signs in through GoogleSignIn's remembered account. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Only reads GoogleSignIn's remembered account and ignores the options, whereas the real
     * client may check cached credentials or reach the server.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.lastSignedIn == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED,
                    "No account is signed in")));
        }
        return Tasks.forResult(GoogleSignIn.lastSignedIn);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return Tasks.forResult(null);
    }
}
