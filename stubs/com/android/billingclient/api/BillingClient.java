/*
 * Stand-in for Google Play's billing library (com.android.billingclient:billing 3.x), which no reachable
 * registry serves. It talks to no service: BillingStore holds the products and the owned purchases, and
 * each callback runs at once on the caller's thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Only isReady reads this; the other calls answer even before startConnection, where the real
     * client returns SERVICE_DISCONNECTED.
     */
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Ignores the context, which the real client needs in order to bind to the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * A no-op; build checks neither this call nor a listener, while the real build throws
         * IllegalArgumentException without either.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Never fails and never calls onBillingServiceDisconnected, unlike the real client, whose
     * setup can fail and whose service can drop.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Unknown feature: " + feature);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails skuDetails : BillingStore.catalogue) {
            if (skuDetails.getType().equals(params.getSkuType()) && params.getSkusList().contains(skuDetails.getSku())) {
                found.add(skuDetails);
            }
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<Purchase, String> entry : BillingStore.owned.entrySet()) {
            if (entry.getValue().equals(skuType)) {
                purchases.add(entry.getKey());
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), purchases);
    }

    /**
     * Calls the listener and then returns the final outcome; the real call returns once the
     * purchase screen opens and reports the outcome only to the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        BillingResult billingResult;
        List<Purchase> purchases = null;
        boolean paid = BillingStore.paysNextFlow;
        BillingStore.paysNextFlow = false;
        if (!paid) {
            billingResult = result(BillingResponseCode.USER_CANCELED, "The flow was not paid");
        } else if (ownsSku(skuDetails.getSku())) {
            billingResult = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Already owned: " + skuDetails.getSku());
        } else {
            try {
                Purchase purchase = new Purchase(new JSONObject()
                        .put("orderId", UUID.randomUUID().toString())
                        .put("productId", skuDetails.getSku())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("purchaseState", Purchase.PurchaseState.PURCHASED).toString(), "");
                BillingStore.owned.put(purchase, skuDetails.getType());
                purchases = Collections.singletonList(purchase);
                billingResult = result(BillingResponseCode.OK, "");
            } catch (JSONException e) {
                billingResult = result(BillingResponseCode.ERROR, e.getMessage());
            }
        }
        purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
        return billingResult;
    }

    private static boolean ownsSku(String sku) {
        for (Purchase purchase : BillingStore.owned.keySet()) {
            if (purchase.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(BillingStore.ownedPurchase(params.getPurchaseToken()) != null
                ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Not owned"));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = BillingStore.ownedPurchase(params.getPurchaseToken());
        if (purchase != null) {
            BillingStore.owned.remove(purchase);
        }
        listener.onConsumeResponse(purchase != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Not owned"), params.getPurchaseToken());
    }
}
