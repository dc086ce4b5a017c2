/*
 * Thin wrapper that writes debug-level messages to Android's log under a tag the caller chooses.
 */
package com.my.deepak5.utils;

import android.util.Log;

public class MyUtils {

    /**
     * Writes a debug message to Android's log
     *
     * @param tag
     * @param message
     */
    public static void printLog(String tag, String message) {
        Log.d(tag, message);
    }
}
