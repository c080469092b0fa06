/*
 * Debug logging under the single tag VApp, which the tests search.
 */
package com.calvalix.ratel.va.container.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "VApp";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
