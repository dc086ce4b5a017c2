/*
 * Stand-in for Google Play's billing library (com.android.billingclient:billing 3.x), which no reachable
 * registry serves. It talks to no service: BillingStore holds the products and the owned purchases.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
