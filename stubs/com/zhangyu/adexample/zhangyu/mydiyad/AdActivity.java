// Stand-in for the own-ad library (not the real one): shows the current ad's picture full screen;
// closing it posts "adclose" on EventBus.
package com.zhangyu.adexample.zhangyu.mydiyad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zhangyu.adexample.utils.FileUtils;
import com.zhangyu.adexample.zhangyu.AdData;
import com.zhangyu.adexample.zhangyu.ZhangYuAdManager;

import org.greenrobot.eventbus.EventBus;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ImageView image = adImage(this);
        image.setBackgroundColor(Color.BLACK);
        setContentView(image);
    }

    @Override
    public void finish() {
        boolean first = !isFinishing();
        super.finish();
        if (first) {
            EventBus.getDefault().post("adclose");
        }
    }

    // The current ad's downloaded picture (empty when missing); a tap on it closes the screen.
    static ImageView adImage(final Activity activity) {
        ImageView image = new ImageView(activity);
        AdData ad = ZhangYuAdManager.getInstance().getNowAdData();
        if (ad != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.downloadAdPath + ad.getAdid() + "finished.gif");
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
        }
        image.setOnClickListener(v -> activity.finish());
        return image;
    }
}
