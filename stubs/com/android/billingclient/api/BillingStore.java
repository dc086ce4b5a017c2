/*
 * Stand-in for Google Play's billing service: the store behind the BillingClient stand-in. It holds the
 * catalogue of products that a run lists and the purchases owned. It answers unpaid: nothing is owned and
 * no billing flow is paid unless a test's own call adds an owned purchase or lets the next flow pay.
 */
package com.android.billingclient.api;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingStore {

    static final List<SkuDetails> catalogue = new ArrayList<>();
    // Owned purchases with their SKU type
    static final Map<Purchase, String> owned = new LinkedHashMap<>();
    static boolean paysNextFlow;

    private BillingStore() {
    }

    public static void addProduct(String jsonSkuDetails) throws JSONException {
        catalogue.add(new SkuDetails(jsonSkuDetails));
    }

    public static void addOwnedPurchase(String skuType, String jsonPurchaseInfo) throws JSONException {
        owned.put(new Purchase(jsonPurchaseInfo, ""), skuType);
    }

    public static void payNextFlow() {
        paysNextFlow = true;
    }

    public static void clear() {
        catalogue.clear();
        owned.clear();
        paysNextFlow = false;
    }

    static Purchase ownedPurchase(String purchaseToken) {
        for (Purchase purchase : owned.keySet()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
