// Stand-in for the own-ad library (not the real one): asks for the overlay permission.
package com.zhangyu.adexample.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class FloatButtonUtils {
    public static void requestSettingCanDrawOverlays(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
