// Stand-in for the own-ad library (not the real one): the event that tells a screen which ad to show next.
package com.zhangyu.adexample.zhangyu;

public class AdEvent {
    private final int type;
    private final String delayTime;
    private final String data;

    public AdEvent(int type, String delayTime, String data) {
        this.type = type;
        this.delayTime = delayTime;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AdEvent{type=" + type + ", delayTime=" + delayTime + ", data=" + data + "}";
    }
}
