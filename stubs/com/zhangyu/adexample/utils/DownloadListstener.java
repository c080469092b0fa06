// Stand-in for the own-ad library (not the real one): the answer of PackageUtils.downloadAd.
package com.zhangyu.adexample.utils;

public interface DownloadListstener {
    void downloadSuccessed();

    void downloadFiled();
}
