/* Stand-in for the Qt C++ side: MyAnalytics' native, handed to QtHost. */
package org.qtproject.qt5.android.bindings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyAnalytics.class)
public class ShadowMyAnalytics {
    @Implementation
    protected static void setFetchRemoteConfigReady(String myListParam) { QtHost.call("setFetchRemoteConfigReady", myListParam); }
}
