/* Stand-in for the Qt C++ side: MyQtActivity's natives, handed to QtHost. */
package org.qtproject.qt5.android.bindings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each native here only prints and records in QtHost.told; Qt's C++ side never sees the call.
 */
@Implements(MyQtActivity.class)
public class ShadowMyQtActivity extends ShadowActivity {
    @Implementation
    protected static void setAppProperty_Bool(String key, boolean value) { QtHost.property(key, value); }

    @Implementation
    protected static void setAppProperty_Int(String key, int value) { QtHost.property(key, value); }

    @Implementation
    protected static void setAppProperty_Float(String key, float value) { QtHost.property(key, value); }

    @Implementation
    protected static void setShowOkDialogFor(String myTitle, String myData, String buttonCode) { QtHost.call("setShowOkDialogFor", myTitle, myData, buttonCode); }

    @Implementation
    protected static void setAdRewardedCompleted() { QtHost.call("setAdRewardedCompleted"); }

    @Implementation
    protected static void setAdBannerClicked() { QtHost.call("setAdBannerClicked"); }
}
