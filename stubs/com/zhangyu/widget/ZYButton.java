// Stand-in for the own-ad library (not the real one): the floating red-envelope button, a red
// circle with a word on it.
package com.zhangyu.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class ZYButton extends TextView {
    private String url;

    public ZYButton(Context context) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);
        setBackground(circle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("红包");
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
