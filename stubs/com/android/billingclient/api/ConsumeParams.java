/*
 * Stand-in for Google Play's billing library (com.android.billingclient:billing 3.x), which no reachable
 * registry serves. It talks to no service: BillingStore holds the products and the owned purchases.
 */
package com.android.billingclient.api;

public class ConsumeParams {

    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * The real build throws IllegalArgumentException without a purchase token; this one checks
         * nothing.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
