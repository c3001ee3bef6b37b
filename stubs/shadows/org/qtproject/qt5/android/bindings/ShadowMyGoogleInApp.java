/* Stand-in for the Qt C++ side: MyGoogleInApp's natives, handed to QtHost. */
package org.qtproject.qt5.android.bindings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native here only prints and records its arguments in QtHost.told; Qt's C++ side never gets
 * them.
 */
@Implements(MyGoogleInApp.class)
public class ShadowMyGoogleInApp {
    @Implementation
    protected static void setSendRestoreInfo(String ownedItemsInfo) { QtHost.call("setSendRestoreInfo", ownedItemsInfo); }

    @Implementation
    protected static void setSendPrices(String productsPrices) { QtHost.call("setSendPrices", productsPrices); }

    @Implementation
    protected static void setSendPurchaseResult(String success) { QtHost.call("setSendPurchaseResult", success); }
}
