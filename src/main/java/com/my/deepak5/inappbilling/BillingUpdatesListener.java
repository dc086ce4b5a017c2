/*
 * Callbacks that bring billing results to the screen: a success message, an error text or a
 * support flag.
 */
package com.my.deepak5.inappbilling;

/**
 * Listener to the billing updates, implemented by the app's screen
 */
public interface BillingUpdatesListener {

    void onBillingPurchase(String message);

    void onBillingError(String error);

    void onBillingNotSupported(boolean isSupported);
}
