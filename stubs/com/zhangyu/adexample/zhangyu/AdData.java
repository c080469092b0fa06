// Stand-in for the own-ad library (not the real one): one ad of the ad server's answer.
package com.zhangyu.adexample.zhangyu;

public class AdData {
    private final String adid;
    final int type;
    final String delayTime;
    final String data;
    private final String resurl;

    AdData(String adid, int type, String delayTime, String data, String resurl) {
        this.adid = adid;
        this.type = type;
        this.delayTime = delayTime;
        this.data = data;
        this.resurl = resurl;
    }

    public String getAdid() {
        return adid;
    }

    public String getResurl() {
        return resurl;
    }

    @Override
    public String toString() {
        return "AdData{adid=" + adid + ", type=" + type + ", delayTime=" + delayTime
                + ", data=" + data + ", resurl=" + resurl + "}";
    }
}
