/*
 * Drives MyGoogleInApp and its BillingDataSource through loading prices, buying, consuming and
 * restoring. Each test calls the data source's listener methods directly with hand-built results.
 * It then checks what reached QtHost.told and how many matching lines were logged. Each test
 * begins with start(), and calls idle() after each step so posted work has run before asserting.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Constructor;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class BillingTest extends AppTestBase {
    /**
     * Raw purchaseState numbers written into the purchase JSON. The tests expect 4 to read as
     * pending.
     */
    private static final int PURCHASED = 0, PENDING = 4;

    /**
     * Sets billing up and asks for gold_100 and no_ads. Returns the data source the tests then
     * call back into.
     */
    private static BillingDataSource start() {
        MyGoogleInApp.initGoogleInApp();
        MyGoogleInApp.requestInAppInfo("gold_100;no_ads");
        idle();
        return MyGoogleInApp.billingDataSource;
    }

    private static BillingResult result(int code) {
        // Only the response code is set. In the billing library, 0 is OK and 1 is a user cancel.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static Purchase purchase(String id, int state) throws Exception {
        // Purchase parses its first argument as the purchase JSON. orderId and token are built
        // from id, so "gold_100" gives o-gold_100 and t-gold_100.
        return new Purchase("{\"orderId\":\"o-" + id + "\",\"packageName\":\"com.renvivia.spidersolitairemobile\",\"productId\":\""
                + id + "\",\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"t-" + id + "\",\"acknowledged\":false}", "signature");
    }

    private static ProductDetails details(String id, String price) throws Exception {
        // The JSON-taking constructor is opened by reflection. Only productId and formattedPrice
        // differ between products.
        Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        return c.newInstance("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"title\":\"t\",\"name\":\"n\",\"oneTimePurchaseOfferDetails\":"
                + "{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"" + price + "\"}}");
    }

    // The disconnected client answers at once; the data source logs each answer.
    private static long answers(String prefix) {
        // Counts log entries under MyConstants.LOG_TAG whose message starts with prefix. This lets
        // a test tell whether a query or a consume ran.
        return ShadowLog.getLogsForTag(MyConstants.LOG_TAG).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void requestInAppInfoSplitsProductsAndSendsPrices() throws Exception {
        MyGoogleInApp.requestInAppInfo("gold_100;no_ads");
        idle();
        // Before initGoogleInApp, asking for info creates no data source.
        assertNull(MyGoogleInApp.billingDataSource);

        BillingDataSource ds = start();
        // The request string is split at ';'. Of the two products, only gold_100 is expected among
        // the consumables.
        assertArrayEquals(new String[]{"gold_100", "no_ads"}, MyGoogleInApp.allProducts);
        assertArrayEquals(new String[]{"gold_100"}, MyGoogleInApp.consumables);
        ds.onProductDetailsResponse(result(0), List.of(details("gold_100", "$0.99"), details("no_ads", "$1.99")));
        idle();
        // Each product adds id;;;price;;;, in the order the details list gave them.
        assertEquals("gold_100;;;$0.99;;;no_ads;;;$1.99;;;", told("setSendPrices"));
    }

    @Test
    public void purchaseReportsResultAndOnlyNotifySuccessConsumes() throws Exception {
        BillingDataSource ds = start();
        MyGoogleInApp.purchase("gold_100");
        idle();
        // The disconnected client answers the launch at once, and an empty result is sent.
        assertEquals("", told("setSendPurchaseResult"));

        ds.onPurchasesUpdated(result(0), List.of(purchase("gold_100", PURCHASED)));
        idle();
        assertEquals("gold_100", told("setSendPurchaseResult"));
        // A purchase that is bought reports its product id but is not consumed yet. Consuming
        // waits for notifySuccess.
        assertEquals(0, answers("Billing: consumed gold_100 "));
        MyGoogleInApp.notifySuccess("gold_100");
        idle();
        assertEquals(1, answers("Billing: consumed gold_100 "));
    }

    @Test
    public void failedOrPendingPurchaseIsNotReportedAsBought() throws Exception {
        BillingDataSource ds = start();
        ds.onPurchasesUpdated(result(0), List.of(purchase("no_ads", PENDING)));
        idle();
        // A pending purchase sends no result at all: null, not an empty string.
        assertNull(told("setSendPurchaseResult"));
        // Code 1, a cancel, with a null list, sends the empty result.
        ds.onPurchasesUpdated(result(1), null);
        idle();
        assertEquals("", told("setSendPurchaseResult"));
    }

    @Test
    public void restoreListsOnlyPurchasedItemsAndResumeRefreshes() throws Exception {
        BillingDataSource ds = start();
        MyGoogleInApp.restorePurchases();
        idle();
        assertEquals(1, answers("Billing: purchases -> "));
        // Restore queries purchases once. Nothing reaches Qt until the query answers.
        assertNull(told("setSendRestoreInfo"));
        ds.onQueryPurchasesResponse(result(0), List.of(purchase("gold_100", PENDING), purchase("no_ads", PURCHASED)));
        idle();
        // Only the purchased no_ads is listed. The pending gold_100 is left out.
        assertEquals("no_ads", told("setSendRestoreInfo"));

        ds.onBillingSetupFinished(result(0));
        long queried = answers("Billing: purchases -> ");
        // Once setup has finished, a pause and resume of the activity queries purchases one more
        // time.
        controller.pause().resume();
        idle();
        assertEquals(queried + 1, answers("Billing: purchases -> "));
    }
}
