// Stand-in for the own-ad library (not the real one): the answer of RequestNetworkHelp.requestUrl.
package com.zhangyu.adexample.utils;

public interface RequestNetworkListener {
    void requestSuccessed(String result);

    void requestFailed();
}
