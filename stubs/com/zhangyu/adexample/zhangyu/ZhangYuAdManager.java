// Stand-in for the own-ad library (not the real one): walks through the ad server's list of ads,
// posting an AdEvent for each one on EventBus.
package com.zhangyu.adexample.zhangyu;

import android.app.Activity;

import com.zhangyu.adexample.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZhangYuAdManager {
    private static final ZhangYuAdManager INSTANCE = new ZhangYuAdManager();

    private List<AdData> ads = Collections.emptyList();
    private int position = -1;

    public static ZhangYuAdManager getInstance() {
        return INSTANCE;
    }

    public void init(String result, Activity activity) {
        List<AdData> parsed = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                parsed.add(new AdData(o.getString("adid"), Integer.parseInt(o.getString("type")),
                        o.getString("delayTime"), o.getString("data"), o.getString("resurl")));
            }
        } catch (Exception e) {
            LogUtils.d("bad ad list: " + e);
            parsed.clear();
        }
        AdEvent event;
        synchronized (this) {
            ads = parsed;
            position = parsed.isEmpty() ? -1 : 0;
            event = currentEvent();
        }
        post(event);
    }

    public synchronized AdData getNowAdData() {
        return position < 0 ? null : ads.get(position);
    }

    public void nextAd() {
        AdEvent event = null;
        synchronized (this) {
            if (position >= 0 && position + 1 < ads.size()) {
                position++;
                event = currentEvent();
            }
        }
        post(event);
    }

    private AdEvent currentEvent() {
        AdData ad = getNowAdData();
        return ad == null ? null : new AdEvent(ad.type, ad.delayTime, ad.data);
    }

    private static void post(AdEvent event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
