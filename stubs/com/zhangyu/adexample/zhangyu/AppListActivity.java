// Stand-in for the own-ad library (not the real one): the screen the floating button opens.
package com.zhangyu.adexample.zhangyu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AppListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("推荐应用");
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        setContentView(title);
    }
}
