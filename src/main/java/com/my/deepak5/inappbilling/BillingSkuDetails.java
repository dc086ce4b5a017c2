/*
 * Plain record of one product; the micros price is kept as decimal text, e.g. "2990000".
 */
package com.my.deepak5.inappbilling;

/**
 * A product's details as they are stored locally
 */
public class BillingSkuDetails {
    public String skuID;
    public String skuType;
    public String skuPrice;
    public String skuPriceMicro;
    public String skuCurrencyCode;
    public String originalJson;
}
