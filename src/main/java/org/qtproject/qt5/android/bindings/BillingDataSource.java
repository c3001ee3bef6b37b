package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps the Play Billing client. Results reach Qt through MyGoogleInApp on the UI thread.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener, PurchasesResponseListener {
    private static BillingDataSource sInstance = null;

    private final BillingClient billingClient;
    private volatile boolean connected = false;
    private String[] inappProducts = new String[]{};
    private String[] subscriptions = new String[]{};
    private String[] consumables = new String[]{};
    private final Map<String, ProductDetails> productDetails = new ConcurrentHashMap<String, ProductDetails>();
    private final Map<String, Purchase> purchases = new ConcurrentHashMap<String, Purchase>();

    public static synchronized BillingDataSource getInstance(Application application, String[] inappProducts, String[] subscriptions, String[] consumables) {
        if(sInstance == null){
            sInstance = new BillingDataSource(application);
        }
        sInstance.setProducts(inappProducts, subscriptions, consumables);
        return sInstance;
    }

    private BillingDataSource(Application application) {
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingClient.startConnection(this);
    }

    private void setProducts(String[] inapp, String[] subs, String[] cons) {
        boolean changed = !Arrays.equals(inappProducts, inapp) || !Arrays.equals(subscriptions, subs);
        inappProducts = inapp;
        subscriptions = subs;
        consumables = cons;
        if(changed && connected){
            queryProductDetails();
        }
    }

    public void resume() {
        if(connected){
            queryPurchases();
        }else{
            billingClient.startConnection(this);
        }
    }

    public void restorePurchases() {
        queryPurchases();
    }

    public void launchBillingFlow(Activity activity, String productId) {
        ProductDetails details = productDetails.get(productId);
        if(!connected || details == null){
            Log.d(MyConstants.LOG_TAG, "Billing: cannot launch flow for " + productId);
            sendPurchaseResult("");
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        if(details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()){
            params.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<BillingFlowParams.ProductDetailsParams>();
        list.add(params.build());
        BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(list).build());
        if(result.getResponseCode() != BillingClient.BillingResponseCode.OK){
            Log.d(MyConstants.LOG_TAG, "Billing: launchBillingFlow failed " + result.getResponseCode());
            sendPurchaseResult("");
        }
    }

    public void consumeInappPurchase(String productId) {
        final Purchase purchase = purchases.get(productId);
        if(purchase == null){
            Log.d(MyConstants.LOG_TAG, "Billing: nothing to consume for " + productId);
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, (result, token) -> {
            Log.d(MyConstants.LOG_TAG, "Billing: consumed " + productId + " -> " + result.getResponseCode());
            if(result.getResponseCode() == BillingClient.BillingResponseCode.OK){
                purchases.remove(productId, purchase);
            }
        });
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        Log.d(MyConstants.LOG_TAG, "Billing: setup finished " + result.getResponseCode());
        connected = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
        if(connected){
            queryProductDetails();
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(MyConstants.LOG_TAG, "Billing: service disconnected");
        connected = false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        if(result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null){
            Log.d(MyConstants.LOG_TAG, "Billing: purchase failed " + result.getResponseCode());
            sendPurchaseResult("");
            return;
        }
        for(Purchase purchase: list){
            if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED){
                continue;
            }
            boolean consumable = false;
            for(String productId: purchase.getProducts()){
                purchases.put(productId, purchase);
                consumable |= Arrays.asList(consumables).contains(productId);
                sendPurchaseResult(productId);
            }
            if(!consumable && !purchase.isAcknowledged()){
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, ackResult ->
                        Log.d(MyConstants.LOG_TAG, "Billing: acknowledged -> " + ackResult.getResponseCode()));
            }
        }
    }

    private void queryProductDetails() {
        queryProductDetails(inappProducts, BillingClient.ProductType.INAPP);
        queryProductDetails(subscriptions, BillingClient.ProductType.SUBS);
    }

    private void queryProductDetails(String[] ids, String type) {
        if(ids.length == 0){
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
        for(String id: ids){
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(params, this);
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> detailsList) {
        Log.d(MyConstants.LOG_TAG, "Billing: product details -> " + result.getResponseCode());
        String prices = "";
        for(ProductDetails details: detailsList){
            productDetails.put(details.getProductId(), details);
            String price;
            if(BillingClient.ProductType.SUBS.equals(details.getProductType())){
                price = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            }else{
                price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
            // Flattened as productId;;;price;;; for each product.
            prices += details.getProductId() + ";;;" + price + ";;;";
        }
        final String sent = prices;
        MyQtActivity.m_instance.runOnUiThread(() -> MyGoogleInApp.setSendPrices(sent));
    }

    private void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(params, this);
    }

    // Every answered query of the owned purchases (connect, resume, restore) tells Qt the owned
    // product ids. A failed one tells nothing, so Qt does not take it for "nothing owned".
    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
        Log.d(MyConstants.LOG_TAG, "Billing: purchases -> " + result.getResponseCode());
        if(result.getResponseCode() != BillingClient.BillingResponseCode.OK){
            return;
        }
        List<String> owned = new ArrayList<String>();
        for(Purchase purchase: list){
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                for(String productId: purchase.getProducts()){
                    purchases.put(productId, purchase);
                    owned.add(productId);
                }
            }
        }
        final String ids = String.join(";", owned);
        MyQtActivity.m_instance.runOnUiThread(() -> MyGoogleInApp.setSendRestoreInfo(ids));
    }

    private static void sendPurchaseResult(final String productId) {
        MyQtActivity.m_instance.runOnUiThread(() -> MyGoogleInApp.setSendPurchaseResult(productId));
    }
}
