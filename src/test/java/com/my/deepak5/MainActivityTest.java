/*
 * Runs MainActivity under Robolectric with billing served from BillingStore. Each test seeds
 * products or owned purchases, starts the activity, whose billing setup and queries finish during
 * start, and then checks the preferences, toasts and logs the app leaves behind. BillingStore is
 * static, so it is emptied after every test, and a test that restarts the activity destroys the
 * first controller and reseeds before the next start.
 */
package com.my.deepak5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.my.deepak5.inappbilling.BillingManager;
import com.my.deepak5.inappbilling.BillingPurchaseDetails;
import com.my.deepak5.inappbilling.BillingSkuDetails;
import com.my.deepak5.utils.PreferenceClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String MONTHLY = "com.my.sampleapp.premium.monthly";
    static final String LIFETIME = "com.my.sampleapp.premium.lifetime";

    ActivityController<MainActivity> controller;

    /**
     * Without this, products and purchases seeded by one test would still be in the static store
     * for the next.
     */
    @After
    public void clearStore() {
        BillingStore.clear();
    }

    /**
     * The price text is micros divided by one million, so 2990000 becomes "€2.99", the value the
     * catalogue test expects.
     */
    static void addProduct(String sku, String type, long micros) throws Exception {
        BillingStore.addProduct("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"€" + micros / 1e6
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"EUR\"}");
    }

    /**
     * The order ID and token are the SKU with an order- or token- prefix, and the time is fixed,
     * so every stored field is predictable.
     */
    static void addOwned(String sku, String type, int state) throws Exception {
        BillingStore.addOwnedPurchase(type, "{\"orderId\":\"order-" + sku + "\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"token-" + sku + "\",\"purchaseState\":" + state + "}");
    }

    /**
     * setup() takes the activity through create, start and resume, so billing setup and queries
     * have already run when this returns.
     */
    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    SharedPreferences prefs() {
        return new PreferenceClass(controller.get()).getPrefernce();
    }

    boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * An empty store still completes setup with support true, and the purchase query writes an
     * empty JSON list rather than leaving the key unset.
     */
    @Test
    public void startReportsSetupAndQueriesPurchases() {
        start();
        assertTrue(logged(MainActivity.TAG, "onBillingNotSupported: true"));
        assertEquals("[]", prefs().getString("billingPurchaseDetailsList", null));
    }

    @Test
    public void catalogueIsStoredAndNothingWhenNoProduct() throws Exception {
        start();
        // With no products the catalogue key is never written, not even as an empty list.
        assertNull(prefs().getString("billingSkuDetailsList", null));
        // The activity is destroyed first so that the second start queries a store that now holds
        // products.
        controller.destroy();

        addProduct(MONTHLY, BillingClient.SkuType.SUBS, 2990000);
        addProduct(LIFETIME, BillingClient.SkuType.INAPP, 19990000);
        start();
        BillingSkuDetails[] stored = new Gson().fromJson(prefs().getString("billingSkuDetailsList", null), BillingSkuDetails[].class);
        assertEquals(2, stored.length);
        // The test does not fix the stored order, so the monthly entry is taken from either slot.
        BillingSkuDetails monthly = MONTHLY.equals(stored[0].skuID) ? stored[0] : stored[1];
        assertEquals(MONTHLY, monthly.skuID);
        assertEquals(BillingClient.SkuType.SUBS, monthly.skuType);
        assertEquals("€2.99", monthly.skuPrice);
        assertEquals("2990000", monthly.skuPriceMicro);
        assertEquals("EUR", monthly.skuCurrencyCode);
        // originalJson keeps enough to rebuild a SkuDetails, which the purchase test relies on.
        assertEquals(MONTHLY, new SkuDetails(monthly.originalJson).getSku());
    }

    @Test
    public void ownedPurchaseIsRestoredAndPendingChangesNothing() throws Exception {
        addOwned(LIFETIME, BillingClient.SkuType.INAPP, Purchase.PurchaseState.PENDING);
        start();
        // A pending purchase grants nothing: the ads key is not even written, the list stays empty
        // and no toast is shown.
        assertFalse(prefs().contains("isAdsDisabled"));
        assertEquals("[]", prefs().getString("billingPurchaseDetailsList", null));
        assertNull(ShadowToast.getTextOfLatestToast());
        controller.destroy();

        // The pending purchase is still owned, so storing only the monthly purchase shows that
        // pending purchases are filtered out.
        addOwned(MONTHLY, BillingClient.SkuType.SUBS, Purchase.PurchaseState.PURCHASED);
        start();
        // A subscription sets both the ads flag and the watermark flag.
        assertTrue(prefs().getBoolean("isAdsDisabled", false));
        assertTrue(prefs().getBoolean("removeWatermark", false));
        BillingPurchaseDetails[] stored = new Gson().fromJson(prefs().getString("billingPurchaseDetailsList", null), BillingPurchaseDetails[].class);
        assertEquals(1, stored.length);
        assertEquals(MONTHLY, stored[0].skuID);
        assertEquals("token-" + MONTHLY, stored[0].purchaseToken);
        assertEquals("order-" + MONTHLY, stored[0].orderID);
        assertEquals(1700000000000L, stored[0].purchaseTime);
        assertEquals("successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyTurnsPremiumOnOnlyWhenPaid() throws Exception {
        addProduct(LIFETIME, BillingClient.SkuType.INAPP, 19990000);
        MainActivity activity = start();
        BillingSkuDetails[] stored = new Gson().fromJson(prefs().getString("billingSkuDetailsList", null), BillingSkuDetails[].class);
        SkuDetails lifetime = new SkuDetails(stored[0].originalJson);

        // Without payNextFlow the flow ends as cancelled, so nothing is granted and no toast
        // appears.
        activity.billingManager.initiatePurchaseFlow(activity, lifetime);
        assertFalse(prefs().getBoolean("isAdsDisabled", false));
        assertNull(ShadowToast.getTextOfLatestToast());

        // This pays for one flow only; the flag is cleared as that flow starts.
        BillingStore.payNextFlow();
        activity.billingManager.initiatePurchaseFlow(activity, lifetime);
        assertTrue(prefs().getBoolean("isAdsDisabled", false));
        assertTrue(prefs().getBoolean("removeWatermark", false));
        assertEquals("successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billingErrorsReachTheUser() throws Exception {
        MainActivity activity = start();
        // SERVICE_UNAVAILABLE shows the err_no_internet string as a toast.
        activity.billingManager.logErrorType(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE).build());
        assertEquals(activity.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());

        activity.billingManager.logErrorType(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR).build());
        assertTrue(logged(MainActivity.TAG, "onBillingNotSupported: false"));

        // The subscription is seeded after start, so the flag turning on shows that
        // ITEM_ALREADY_OWNED makes the manager read owned purchases again.
        addOwned(MONTHLY, BillingClient.SkuType.SUBS, Purchase.PurchaseState.PURCHASED);
        activity.billingManager.logErrorType(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build());
        assertTrue(prefs().getBoolean("isAdsDisabled", false));
    }

    @Test
    public void destroyEndsTheConnection() {
        MainActivity activity = start();
        // The field is read by reflection under its private name, so renaming it breaks this test.
        BillingClient client = ReflectionHelpers.getField(activity.billingManager, "myBillingClient");
        assertTrue(client.isReady());
        controller.destroy();
        assertFalse(client.isReady());
    }

    @Test
    public void premiumRuleAndAcknowledgement() throws Exception {
        addOwned("com.my.sampleapp.premium", BillingClient.SkuType.INAPP, Purchase.PurchaseState.PURCHASED);
        start();
        assertTrue(prefs().getBoolean("isAdsDisabled", false));
        // For the premium product, no acknowledgement with response 0 is logged.
        assertFalse(logged(BillingManager.TAG, "onAcknowledgePurchaseResponse: 0"));
        controller.destroy();

        // Without this, the premium purchase would still be owned at the next start.
        BillingStore.clear();
        addOwned("com.my.sampleapp.stickers", BillingClient.SkuType.INAPP, Purchase.PurchaseState.PURCHASED);
        start();
        // A default of true means the flags must be written as false, not just left out.
        assertFalse(prefs().getBoolean("isAdsDisabled", true));
        assertFalse(prefs().getBoolean("removeWatermark", true));
        // A purchase of an SKU outside the product lists is still acknowledged, with response 0
        // (OK).
        assertTrue(logged(BillingManager.TAG, "onAcknowledgePurchaseResponse: 0"));
    }
}
