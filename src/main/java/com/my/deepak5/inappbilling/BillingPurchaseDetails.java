/*
 * Plain record of one purchase, stored in preferences as a Gson array.
 */
package com.my.deepak5.inappbilling;

/**
 * A purchase as it is stored locally for entitlements
 */
public class BillingPurchaseDetails {
    public String purchaseToken;
    public String orderID;
    public String skuID;
    public long purchaseTime;
}
