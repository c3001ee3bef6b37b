/* Stand-in for the Qt C++ side: MyGooglePlayGameServices' natives, handed to QtHost. */
package org.qtproject.qt5.android.bindings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyGooglePlayGameServices.class)
public class ShadowMyGooglePlayGameServices {
    @Implementation
    protected static void setPushSaveReady(String key, boolean status) { QtHost.call("setPushSaveReady", key, status); }

    @Implementation
    protected static void setFetchSaveReady(String key, String value) { QtHost.call("setFetchSaveReady", key, value); }
}
