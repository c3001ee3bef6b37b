/* Stand-in for Google's User Messaging Platform (not served here): the app's consent status and
 * whether ads may be requested, kept in the app's preferences. This stand-in acts as in a region
 * where consent is required. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    static final int UNKNOWN = 0;
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    /**
     * Ignores params, never sets NOT_REQUIRED and never calls onFailure, whereas the UMP SDK can
     * report either.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        if (getConsentStatus() == UNKNOWN) {
            prefs.edit().putInt("status", REQUIRED).apply();
        }
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return prefs.getInt("status", UNKNOWN);
    }

    public boolean canRequestAds() {
        return prefs.getBoolean("canRequestAds", false);
    }

    public void reset() {
        prefs.edit().clear().apply();
    }

    void answer(boolean consent) {
        prefs.edit().putInt("status", OBTAINED).putBoolean("canRequestAds", consent).apply();
    }
}
