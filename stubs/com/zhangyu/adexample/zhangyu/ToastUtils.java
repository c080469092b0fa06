// Stand-in for the own-ad library (not the real one): holds the application context.
package com.zhangyu.adexample.zhangyu;

import android.content.Context;

public class ToastUtils {
    private static Context context;

    public static void init(Context c) {
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
    }

    public static Context getContext() {
        return context;
    }
}
