package org.qtproject.qt5.android.bindings;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks for consent to ads through Google's User Messaging Platform, and starts the ads once they
 * may be requested.
 */
public class MyCMP {

    public static boolean doInitAds_ConsentGiven = false;

    public static ConsentInformation consentInformation;

    public static void getConsent() {
        consentInformation = UserMessagingPlatform.getConsentInformation(MyQtActivity.m_instance);

        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            public void run() {
                ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

                // The form is shown only when consent is required and not yet given. Ads start
                // once it is dismissed with an answer that allows them.
                consentInformation.requestConsentInfoUpdate(MyQtActivity.m_instance, params,
                        () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(MyQtActivity.m_instance, formError -> {
                            if ( formError != null ) {
                                Log.d("Spider Solitaire Mobile: Android", "CMP consent form error: " + formError.getMessage());
                            }
                            if ( consentInformation.canRequestAds() ) startAds();
                        }),
                        requestError -> Log.d("Spider Solitaire Mobile: Android", "CMP consent info update failed: " + requestError.getMessage()));

                // Consent given in an earlier session lets the ads start at once.
                if ( consentInformation.canRequestAds() ) startAds();
            }
        });
    }

    private static void startAds() {
        Log.d("Spider Solitaire Mobile: Android", "CMP: ads may be requested");
        doInitAds_ConsentGiven = true;
        if ( MyFyber.m_instance == null ) {
            MyFyber.initAds();
        } else {
            MyFyber.setConsent(true);
        }
    }
}
