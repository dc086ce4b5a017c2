/*
 * Stand-in for Google Play's billing library (com.android.billingclient:billing 3.x), which no reachable
 * registry serves. It talks to no service: BillingStore holds the products and the owned purchases.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product, read from its JSON: productId, type, price, price_amount_micros, price_currency_code.
 */
public class SkuDetails {

    private final String originalJson;
    private final JSONObject json;

    /**
     * There is no check for an empty productId or type here; the real constructor throws
     * IllegalArgumentException for either.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        originalJson = jsonSkuDetails;
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
