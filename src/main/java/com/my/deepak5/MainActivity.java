/*
 * Hosts the in-app billing screen: onCreate builds a BillingManager with this activity as both its
 * context and its update listener, and onDestroy destroys it before the activity itself goes.
 * Purchase messages and errors come back as short toasts, while the support flag is only logged.
 */
package com.my.deepak5;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.my.deepak5.inappbilling.BillingManager;
import com.my.deepak5.inappbilling.BillingUpdatesListener;
import com.my.deepak5.utils.MyUtils;

public class MainActivity extends Activity implements BillingUpdatesListener {

    public static final String TAG = MainActivity.class.getName();
    BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingManager = new BillingManager(this, this);
    }

    @Override
    protected void onDestroy() {
        billingManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onBillingPurchase(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingNotSupported(boolean isSupported) {
        // The tests match this exact log text, so changing its wording breaks them.
        MyUtils.printLog(TAG, "onBillingNotSupported: " + isSupported);
    }
}
