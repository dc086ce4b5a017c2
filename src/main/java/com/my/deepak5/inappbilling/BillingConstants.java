/*
 * Returns the product IDs to query for a product type: the four subscription terms for the subs
 * type, and the two one-time products for anything else.
 */
package com.my.deepak5.inappbilling;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

/**
 * SKUs of the products that the app sells
 */
public class BillingConstants {

    /**
     * Returns the SKUs of the given type
     *
     * @param skuType
     * @return
     */
    public static List<String> getSkuList(String skuType) {
        // Because equals is called on the constant, a null type falls through to the one-time
        // list.
        if (BillingClient.SkuType.SUBS.equals(skuType)) {
            return Arrays.asList("com.my.sampleapp.premium.monthly", "com.my.sampleapp.premium.threemonthly",
                    "com.my.sampleapp.premium.sixmonthly", "com.my.sampleapp.premium.yearly");
        }
        return Arrays.asList("com.my.sampleapp.premium", "com.my.sampleapp.premium.lifetime");
    }
}
