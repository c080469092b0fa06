/*
 * Walks through both splash screens and prints what each one shows and starts, without asserting
 * anything, so a run passes unless a call throws. Each test launches the activity, answers its
 * permission request, steps time with idle and reads the ad containers. It then waits for the
 * delegate activity and hands over to follow. listen and stopListening bracket every test, so
 * onEvent prints each AdEvent posted on the default EventBus in between.
 */
package com.calvalix.ratel.va.container;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvalix.ratel.va.container.activity.SplashActivity;
import com.calvalix.ratel.va.container.activity.StreamInfoSplashActivity;
import com.lody.virtual.client.core.VirtualCore;
import com.zhangyu.adexample.zhangyu.AdEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import io.virtualapp.R;

/** The README's start: each splash screen as its users start it, printing what shows and starts. */
public class StartApp extends AppHost {

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // JUnit makes a new instance for each test, so without this, instances from earlier tests
        // would stay subscribed and print later events again.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(AdEvent event) {
        System.out.println("  ad event: " + event);
    }

    @Test
    public void splash() throws Exception {
        System.out.println("SplashActivity, ad server " + System.getProperty("ad.server"));
        SplashActivity activity = launch(SplashActivity.class, true).get();
        TextView hint = activity.findViewById(R.id.hintMessge);
        await(() -> hint.getText().toString().equals(activity.getString(R.string.preparing)), 5000);
        System.out.println("  hint: " + hint.getText() + ", embedded app installed: "
                + VirtualCore.get().isPackageLaunchable(DELEGATE));
        answerPermissions(activity);
        // Called before the container is read, since the stub ad SDKs answer loads by posting to
        // the main looper with zero delay, not inside the load call.
        idle(0);
        ViewGroup splash = activity.findViewById(R.id.splash_container);
        // The cast holds because the stub splash placeholder is a TextView that reads AD; an empty
        // container would give null here and a NullPointerException.
        System.out.println("  splash ad: " + ((TextView) splash.getChildAt(0)).getText());
        // 3000 equals the stub splash ad's show time, after which its timer reports onAdTimeOver.
        idle(3000);
        System.out.println("  splash phase over, container shown: " + splash.isShown());
        print(awaitStarted(DELEGATE_ACTIVITY, 15000));
        follow(20);
    }

    @Test
    public void streamInfo() throws Exception {
        System.out.println("StreamInfoSplashActivity, ad server " + System.getProperty("ad.server"));
        ActivityController<StreamInfoSplashActivity> controller = launch(StreamInfoSplashActivity.class, true);
        StreamInfoSplashActivity activity = controller.get();
        TextView button = activity.findViewById(R.id.dialog_top_button);
        TextView title = activity.findViewById(R.id.hongbao_nums);
        TextView close = activity.findViewById(R.id.hongbao_close_num);
        System.out.println("  title: " + title.getText() + ", button: " + button.getText() + ", close: " + close.getText());
        answerPermissions(activity);
        idle(0);
        ViewGroup splash = activity.findViewById(R.id.splash_new_container);
        ViewGroup express = activity.findViewById(R.id.express_container);
        System.out.println("  splash ad: " + ((TextView) splash.getChildAt(0)).getText()
                + ", express ad: " + ((TextView) express.getChildAt(0)).getText());
        idle(3000);
        System.out.println("  splash phase over, container shown: " + splash.isShown());
        System.out.println("  tap start: reward video");
        button.performClick();
        // 3500 goes past the 3000 show time of the stub reward video placeholders.
        idle(3500);
        System.out.println("  tap start again");
        button.performClick();
        print(awaitStarted(DELEGATE_ACTIVITY, 5000));
        follow(10);
        System.out.println("  back to the screen");
        controller.pause().stop().restart();
        System.out.println("  title: " + title.getText() + ", button: " + button.getText()
                + ", close shown: " + close.isShown());
        idle(3000);
        print(awaitStarted(DELEGATE_ACTIVITY, 5000));
    }

    /** Runs the clock for some seconds, printing what starts and the ad list request. */
    private void follow(int seconds) throws InterruptedException {
        // Two steps per second: follow(20) makes 40 steps of idle(500), each with 50 ms of real
        // sleep, so 2 s of wall time in all.
        for (int i = 0; i < seconds * 2; i++) {
            idle(500);
            Thread.sleep(50);
            // getNextStartedActivity removes what it returns, so each intent prints once and the
            // loop stops when the queue is empty.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                print(next);
            }
        }
        ShadowLog.getLogsForTag("AdLib").forEach(item -> System.out.println("  ad library: " + item.msg));
    }

    private static void print(Intent intent) {
        // Falls back to the action when the intent names no component; flags print as hex, so
        // FLAG_ACTIVITY_NEW_TASK alone gives 0x10000000.
        System.out.println("  started: " + (intent.getComponent() != null
                ? intent.getComponent().flattenToShortString() : intent.getAction())
                + " flags 0x" + Integer.toHexString(intent.getFlags()));
    }
}
