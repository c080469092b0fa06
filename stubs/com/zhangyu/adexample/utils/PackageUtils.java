// Stand-in for the own-ad library (not the real one): downloads an ad picture on a background thread.
package com.zhangyu.adexample.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PackageUtils {
    public static void downloadAd(final String url, final int adid, final DownloadListstener listener) {
        new Thread() {
            @Override
            public void run() {
                File dir = new File(FileUtils.downloadAdPath);
                File done = new File(FileUtils.downloadAdPath + adid + "finished.gif");
                File temp = null;
                boolean ok = false;
                try {
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    temp = File.createTempFile(adid + "download", ".tmp", dir);
                    try (OutputStream out = new FileOutputStream(temp)) {
                        RequestNetworkHelp.get(url, out);
                    }
                    ok = temp.renameTo(done);
                } catch (Exception e) {
                    LogUtils.d("download failed: " + url + " " + e);
                }
                if (ok) {
                    listener.downloadSuccessed();
                } else {
                    if (temp != null) {
                        temp.delete();
                    }
                    listener.downloadFiled();
                }
            }
        }.start();
    }
}
