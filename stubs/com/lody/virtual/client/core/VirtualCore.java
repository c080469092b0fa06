// Stand-in for the app-virtualization engine (not the real engine): it reads and keeps the packages
// it installs through the host's PackageManager, and runs none of their code.
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.remote.InstallResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VirtualCore {
    private static final VirtualCore sCore = new VirtualCore();

    private final Map<String, PackageInfo> mInstalled = new HashMap<>();
    private Context mContext;
    private boolean mLaunched;

    public static VirtualCore get() {
        return sCore;
    }

    /** A new process: the engine starts with nothing installed. */
    public synchronized void startup(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mInstalled.clear();
        mLaunched = true;
        notifyAll();
    }

    public synchronized Context getContext() {
        return mContext;
    }

    public synchronized boolean isEngineLaunched() {
        return mLaunched;
    }

    public synchronized void waitForEngine() {
        while (!mLaunched) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized boolean isPackageLaunchable(String pkg) {
        return launchActivity(pkg) != null;
    }

    public synchronized InstallResult installPackage(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        PackageInfo info = new File(apkPath).isFile() ? mContext.getPackageManager()
                .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES) : null;
        if (info == null) {
            result.error = "cannot read package file " + apkPath;
            return result;
        }
        mInstalled.put(info.packageName, info);
        result.isSuccess = true;
        return result;
    }

    public synchronized Intent getLaunchIntent(String pkg, int userId) {
        ActivityInfo activity = launchActivity(pkg);
        if (activity == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(pkg, activity.name);
        return intent;
    }

    /** Optimises a package's code before its first start: this stand-in runs no code, so there is none. */
    public void preOpt(String pkg) {
    }

    public synchronized ActivityInfo resolveActivityInfo(Intent intent, int userId) {
        if (intent.getComponent() == null) {
            return null;
        }
        PackageInfo info = mInstalled.get(intent.getComponent().getPackageName());
        if (info == null || info.activities == null) {
            return null;
        }
        for (ActivityInfo activity : info.activities) {
            if (activity.name.equals(intent.getComponent().getClassName())) {
                return new ActivityInfo(activity);
            }
        }
        return null;
    }

    // the archive lists no intent filters: its first activity stands for the launch activity
    private ActivityInfo launchActivity(String pkg) {
        PackageInfo info = pkg != null ? mInstalled.get(pkg) : null;
        return info != null && info.activities != null && info.activities.length > 0 ? info.activities[0] : null;
    }
}
