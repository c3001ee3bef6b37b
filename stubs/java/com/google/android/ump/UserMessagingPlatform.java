/* Stand-in for Google's User Messaging Platform (not served here): the consent form is a plain
 * dialog with a consent and a refuse button; the answer is the user's. */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        final ConsentInformation information = getConsentInformation(activity);
        if (information.getConsentStatus() != ConsentInformation.REQUIRED) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
            return;
        }
        // A plain dialog instead of the hosted UMP form, and the listener always gets null, never
        // a FormError.
        new AlertDialog.Builder(activity)
                .setTitle("Ads and your data")
                .setMessage("May our partners use your data to show you personalised ads?")
                .setPositiveButton("Consent", (dialog, which) -> information.answer(true))
                .setNegativeButton("Do not consent", (dialog, which) -> information.answer(false))
                .setCancelable(false)
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }
}
