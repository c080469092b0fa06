// Stand-in for the own-ad library (not the real one): the folders on external storage it uses.
package com.zhangyu.adexample.utils;

import android.os.Environment;

public class FileUtils {
    public static String downloadAdPath = Environment.getExternalStorageDirectory() + "/zhangyu/ad/";
    public static String videoPath = Environment.getExternalStorageDirectory() + "/zhangyu/video/";
}
