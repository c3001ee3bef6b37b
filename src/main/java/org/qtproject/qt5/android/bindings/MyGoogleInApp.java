/*
 * Connects store requests from native code to a BillingDataSource. requestInAppInfo splits a
 * semicolon-separated product list into allProducts and a consumables subset, whose IDs contain
 * "gold". refreshBillingDataSource then gets a BillingDataSource built from those shared static
 * arrays. Purchase, restore and consume requests each run on the UI thread, refresh the data
 * source first, and then delegate to it. Results go back to native code through the three native
 * setters. Only requestInAppInfo checks that initGoogleInApp has run.
 */
package org.qtproject.qt5.android.bindings;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyGoogleInApp {
    public static MyGoogleInApp m_instance = null;
    public static BillingDataSource billingDataSource;
    /**
     * These start empty, so a refresh before requestInAppInfo registers no products.
     */
    public static String[] allProducts = new String[]{};
    public static String[] consumables = new String[]{};
    public static void initGoogleInApp() {
        if(m_instance == null){
            m_instance = new MyGoogleInApp();
        }
        Log.i(MyConstants.LOG_TAG, "onInitGoogleInApp");
    }
    public native static void setSendRestoreInfo(String ownedItemsInfo);
    public native static void setSendPrices(String productsPrices);
    public native static void setSendPurchaseResult(String success);

    public static void requestInAppInfo(final String myList) {
        Log.i(MyConstants.LOG_TAG, "requestInAppInfo: " + myList);
        // A request made before initGoogleInApp is dropped, so the product arrays stay empty.
        if (m_instance == null) {
            return;
        }

        //store the list of products
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // For example, "gold100;noads" gives allProducts {gold100, noads} and consumables
                // {gold100}.
                allProducts = myList.split(";");
                List<String> consumablesTmp = new ArrayList<String>();
                // The match is a case-sensitive substring test, so any ID containing "gold"
                // anywhere counts as consumable.
                for (String part: allProducts)
                    if(part.indexOf("gold") >= 0)
                        consumablesTmp.add(part);
                consumables = consumablesTmp.toArray(new String[0]);
                Log.i(MyConstants.LOG_TAG, "GBPL6 requestInAppInfo(consumables): " + String.join(",",consumables));
                // This runnable is already on the UI thread, and runOnUiThread runs its action at
                // once there, so the refresh happens before run() returns.
                refreshBillingDataSource();
            }
        });
    }
    public static void refreshBillingDataSource(){
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Log.i(MyConstants.LOG_TAG, "refreshBillingDataSource!!!");
                // Builds it from the application context rather than the activity, and reassigns
                // the field on every refresh.
                billingDataSource = BillingDataSource.getInstance(MyQtActivity.m_instance.getApplication(), allProducts, new String[]{}, consumables);
            }
        });
    }
    public static void restorePurchases() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // On the UI thread the refresh runs at once, so the null check below sees the
                // newly obtained data source.
                refreshBillingDataSource();
                if(billingDataSource == null){
                    return;
                }
                billingDataSource.restorePurchases();
            }
        });
    }
    public static void purchase(final String myProduct) {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                refreshBillingDataSource();
                if(billingDataSource == null){
                    return;
                }
                billingDataSource.launchBillingFlow(MyQtActivity.m_instance, myProduct);
            }
        });
    }
    public static void notifySuccess(final String myProduct){
        MyQtActivity.m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                refreshBillingDataSource();
                if(billingDataSource == null){
                    return;
                }
                Log.i(MyConstants.LOG_TAG, "notifySuccess "+myProduct);
                // Consumes the purchase of myProduct through the refreshed data source.
                billingDataSource.consumeInappPurchase(myProduct);
            }
        });
    }
}
