/*
 * Logs each received broadcast's action together with the package taken from its data URI. For a
 * "package:x" URI the scheme-specific part is x; with no data, null is logged.
 */
package com.calvalix.ratel.va.container.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvalix.ratel.va.container.utils.LogUtils;

/**
 * 应用安装、替换、卸载的广播
 */
public class InstallBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        LogUtils.d("InstallBroadcast " + intent.getAction() + " " + pkg);
    }
}
