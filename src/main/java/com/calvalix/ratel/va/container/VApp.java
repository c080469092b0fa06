/*
 * Application that stores itself as a static singleton and starts the virtual engine. It also
 * supplies an apk embedded in the assets, copied to the files directory on first request and
 * parsed there for its package name. The ad SDK is set up separately through initSDK, once
 * permissions are granted.
 */
package com.calvalix.ratel.va.container;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.calvalix.ratel.va.container.toutiao.config.TTAdManagerHolder;
import com.calvalix.ratel.va.container.utils.LogUtils;
import com.lody.virtual.client.core.VirtualCore;
import com.zhangyu.adexample.zhangyu.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VApp extends Application {
    // the embedded app, as the build puts it into the assets
    private static final String DELEGATE_APK = "delegate.apk";
    private static VApp app;

    public static VApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other calls, so getApp() returns this instance from here on; before
        // onCreate it is null.
        app = this;
        ToastUtils.init(this);
        VirtualCore.get().startup(this);
    }

    /**
     * 权限通过后初始化广告SDK
     */
    public static void initSDK() {
        TTAdManagerHolder.init(getApp());
    }

    /**
     * 内置的apk，第一次使用时从assets复制到files目录
     */
    public synchronized File getDelegateApkFile() {
        // Synchronized so two callers cannot copy into the same temporary file at once. An
        // existing file is returned untouched, whatever its contents.
        File apk = new File(getFilesDir(), DELEGATE_APK);
        if (!apk.exists()) {
            // Writing to a .tmp name first means a partly written copy never sits under the final
            // name, where exists() would stop later calls from copying again.
            File temp = new File(getFilesDir(), DELEGATE_APK + ".tmp");
            try (InputStream in = getAssets().open(DELEGATE_APK);
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                LogUtils.d("复制内置apk失败 " + e);
                temp.delete();
                // On failure the returned File names an apk that is not there, and the next call
                // tries the copy again.
                return apk;
            }
            temp.renameTo(apk);
        }
        return apk;
    }

    public String getDelegateAppPackage() {
        // getPackageArchiveInfo gives null for an archive it cannot parse, so this method then
        // returns null.
        PackageInfo info = getPackageManager().getPackageArchiveInfo(getDelegateApkFile().getAbsolutePath(), 0);
        return info != null ? info.packageName : null;
    }
}
