/*
 * Opens the app-private SharedPreferences file named after the package, so every instance within
 * the app shares the same keys.
 */
package com.my.deepak5.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceClass {

    SharedPreferences sharedPreferences;

    public PreferenceClass(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefernce() {
        return sharedPreferences;
    }
}
