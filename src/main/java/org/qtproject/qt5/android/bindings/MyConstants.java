/*
 * Holds fixed app-wide settings: the app and package names, the log tag that the other bindings
 * classes pass to Log, identifier strings grouped by ad network, integer codes for ad kinds and a
 * banner refresh interval. The class is final, and its private constructor throws, so it is used
 * only through its static members.
 */
package org.qtproject.qt5.android.bindings;

public final class MyConstants {
    public static final String APP_NAME = "Spider Solitaire Mobile";
    public static final String PACKAGE_NAME = "com.renvivia.spidersolitairemobile";

    // Tag used to identify it when logging
    public static final String LOG_TAG = "Spider Solitaire Mobile: Android";

    //ADS:
    //ApplovinMax:
    public static final String APPLOVINMAX_AD_INTERSTITIAL_ID = "";
    public static final String APPLOVINMAX_AD_REWARDED_ID = "";
    public static final String APPLOVINMAX_AD_BANNER_ID = "";

    //Admob:
    public static final String ADMOB_ID = "YOUR_ADMOB_APP_ID";
    /**
     * Each ID with a _TEST suffix is paired with the field of the same name without the suffix.
     */
    public static final String ADMOB_AD_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    //test
    public static final String ADMOB_AD_INTERSTITIAL_ID_TEST = "ca-app-pub-3940256099942544/1033173712";

    public static final String ADMOB_AD_REWARDED_ID = "";
    public static final String ADMOB_AD_REWARDED_ID_TEST = "ca-app-pub-3940256099942544/5224354917";

    public static final String ADMOB_AD_BANNER_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static final String ADMOB_AD_BANNER_ID_TEST = "ca-app-pub-3940256099942544/6300978111";

    //Google Consent
    public static boolean DO_CHECK_FOR_CONSENT = true;

    //Amazon
    //AdColony
    public static final String AMAZON_ADS_APP_KEY = "YOUR_AMAZON_ADS_APP_KEY";
    public static final String AMAZON_ADCOLONY_ID = "";
    public static final String AMAZON_ADCOLONY_INTERSTITIAL_ID = "";
    public static final String AMAZON_ADCOLONY_REWARDED_ID = "";
    public static final String AMAZON_ADCOLONY_BANNER_ID = "";

    //DTExchange (Fybernative)
    public static final String FYBER_APP_ID = "YOUR_FYBER_APP_ID";
    public static final String FYBER_AD_INTERSTITIAL_ID = "YOUR_FYBER_INTERSTITIAL_SPOT_ID";
    public static final String FYBER_AD_REWARDED_ID = "YOUR_FYBER_REWARDED_SPOT_ID";
    public static final String FYBER_AD_BANNER_ID = "YOUR_FYBER_BANNER_SPOT_ID";

    /**
     * Integer codes 0 through 3, one per ad kind; by its name, ADS_ALL (0) stands for every kind.
     */
    public static final int ADS_ALL = 0;
    public static final int ADS_BANNER = 1;
    public static final int ADS_INTERSTITIAL = 2;
    public static final int ADS_REWARDED = 3;

    /**
     * Evaluates to 120000, which is two minutes if read as milliseconds.
     */
    public static final int BANNER_REFRESH_RATE = 60*2*1000;

    // Suppress default constructor for noninstantiability
    private MyConstants() {
        // Throwing instead of leaving the constructor empty also stops reflective construction
        // from making an instance.
        throw new AssertionError();
    }
}
