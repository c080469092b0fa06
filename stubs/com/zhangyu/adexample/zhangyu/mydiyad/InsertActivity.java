// Stand-in for the own-ad library (not the real one): shows the current ad's picture as an
// interstitial; closing it posts "insertadclose" on EventBus.
package com.zhangyu.adexample.zhangyu.mydiyad;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;

public class InsertActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x99000000);
        int size = (int) (280 * getResources().getDisplayMetrics().density);
        root.addView(AdActivity.adImage(this), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    public void finish() {
        boolean first = !isFinishing();
        super.finish();
        if (first) {
            EventBus.getDefault().post("insertadclose");
        }
    }
}
