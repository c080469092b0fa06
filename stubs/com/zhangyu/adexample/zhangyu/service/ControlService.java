// Stand-in for the own-ad library (not the real one): the background service the screens start.
package com.zhangyu.adexample.zhangyu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ControlService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
