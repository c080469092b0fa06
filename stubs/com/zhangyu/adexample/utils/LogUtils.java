// Stand-in for the own-ad library (not the real one): debug logging.
package com.zhangyu.adexample.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "AdLib";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
