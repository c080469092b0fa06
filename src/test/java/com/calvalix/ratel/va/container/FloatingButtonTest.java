/*
 * Robolectric tests of the floating button that a type-5 ad adds to the window on both splash
 * screens. The button is found among the views held by the shadow window manager. touch() feeds it
 * down, move and up events to check where it snaps and when a touch counts as a tap. Without
 * overlay permission the screens open the overlay settings instead, and a later event 300 adds the
 * button.
 */
package com.calvalix.ratel.va.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calvalix.ratel.va.container.activity.SplashActivity;
import com.calvalix.ratel.va.container.activity.StreamInfoSplashActivity;
import com.zhangyu.adexample.zhangyu.AdEvent;
import com.zhangyu.adexample.zhangyu.AppListActivity;
import com.zhangyu.widget.ZYButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class FloatingButtonTest extends AppHost {
    /**
     * A single type-5 ad with no delay, in the JSON form that ads() hands to the manager.
     */
    private static final String RED_ENVELOPE = "[{'adid':'50','type':'5','delayTime':'0','data':'http://127.0.0.1/hb','resurl':''}]";

    @Test
    public void buttonShowsOnceSnapsToTheNearerSideAndATapOpensTheAppList() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(SplashActivity.class, StreamInfoSplashActivity.class)) {
            ShadowSettings.setCanDrawOverlays(true);
            // Buttons from the earlier pass stay in the window manager. The count is therefore
            // taken before each screen, and exactly one more is expected after it.
            int before = buttons().size();
            ready(type);
            ads(RED_ENVELOPE);
            EventBus.getDefault().post(new AdEvent(5, "0", "http://127.0.0.1/hb"));
            idle(0);
            assertEquals(before + 1, buttons().size());
            // The new button is 80 by 80 pixels and starts 20 pixels from the left edge.
            ZYButton button = buttons().get(before);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
            assertEquals(80, params.width);
            assertEquals(80, params.height);
            assertEquals(20, params.x);
            int width = app.getResources().getDisplayMetrics().widthPixels;

            // Dragging from 20 to just past the middle snaps the button to the right edge, at
            // width - 80, so the whole 80-pixel button stays on screen. Dragging from near the
            // right to 30 snaps it back to x = 0.
            touch(button, 20, width / 2 + 10, 0);
            assertEquals(width - 80, params.x);
            touch(button, width - 60, 30, 0);
            assertEquals(0, params.x);
            // A 600 ms hold without moving and a 10-pixel move both leave the button at 0. Neither
            // starts an activity.
            touch(button, 50, 50, 600);
            assertEquals(0, params.x);
            touch(button, 50, 60, 0);
            assertEquals(0, params.x);
            assertNull(shadowOf(app).peekNextStartedActivity());

            // A quick touch with no move is a tap, and it opens AppListActivity in a new task.
            touch(button, 5, 5, 0);
            Intent list = awaitStarted(AppListActivity.class.getName(), 0);
            assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void withoutOverlayPermissionTheSettingsOpenAndEvent300ShowsTheButtonLater() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(SplashActivity.class, StreamInfoSplashActivity.class)) {
            ShadowSettings.setCanDrawOverlays(false);
            ready(type);
            ads(RED_ENVELOPE);
            // Without overlay permission, each screen opens the overlay permission settings for
            // this package instead of adding a button.
            Intent settings = awaitStarted(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 0);
            assertEquals(Uri.parse("package:io.virtualapp"), settings.getData());
        }
        int before = buttons().size();
        ShadowSettings.setCanDrawOverlays(true);
        EventBus.getDefault().post(new AdEvent(300, "", ""));
        idle(0);
        // only the launcher screen shows the stored red envelope again on event 300
        assertEquals(before + 1, buttons().size());
    }

    /**
     * Reads every view added through the shadow window manager and keeps only the ZYButton
     * instances.
     */
    private List<ZYButton> buttons() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().stream().filter(v -> v instanceof ZYButton)
                .map(v -> (ZYButton) v).collect(Collectors.toList());
    }

    /** A finger put down at fromX, moved to toX when that differs, lifted after holdMillis. */
    private static void touch(View view, int fromX, int toX, long holdMillis) throws InterruptedException {
        // All events share one down time and y = 100; only the up event's time reflects the hold.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        if (toX != fromX) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, toX, 100, 0));
        }
        // The hold passes both on the looper's fake clock and in real time.
        idle(holdMillis);
        Thread.sleep(holdMillis);
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
