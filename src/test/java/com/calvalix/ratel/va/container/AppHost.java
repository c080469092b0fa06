package com.calvalix.ratel.va.container;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.calvalix.ratel.va.container.activity.SplashActivity;
import com.calvalix.ratel.va.container.activity.StreamInfoSplashActivity;
import com.zhangyu.adexample.zhangyu.ZhangYuAdManager;
import com.zhangyu.adserver.AdServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part: starts the ad server, launches the screens, answers them as the system does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE};
    static final String DELEGATE = "io.virtualapp.delegate";
    static final String DELEGATE_ACTIVITY = DELEGATE + ".MainActivity";
    static AdServer server;
    VApp app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startAdServer() throws Exception {
        server = AdServer.start(0, new File("stubs/adserver"));
        System.setProperty("ad.server", server.getBaseUrl());
    }

    @AfterClass
    public static void stopAdServer() {
        server.stop();
    }

    /** Each test is a fresh process: statics start over. */
    @Before
    public void freshProcess() throws Exception {
        app = (VApp) RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{SplashActivity.class, StreamInfoSplashActivity.class}) {
            Field flag = type.getDeclaredField("canOpenFlag");
            flag.setAccessible(true);
            flag.setInt(null, 0);
        }
        GloConstants.setIndex(0);
        // a fresh EventBus too: an earlier test's background post can leave the old one's main-thread
        // poster waiting for a looper message that the reset between tests dropped
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ZhangYuAdManager.getInstance().init("[]", null);
    }

    @After
    public void endActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the test
            }
        }
    }

    <T extends Activity> ActivityController<T> launch(Class<T> type, boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        return controller;
    }

    /** A granted start with no network: the splash phase ends at once and the ad SDK is ready. */
    <T extends Activity> ActivityController<T> ready(Class<T> type) {
        ActivityController<T> controller = launch(type, true);
        NetworkInfo network = offline();
        answerPermissions(controller.get());
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        return controller;
    }

    /** Takes the network away; returns the one there was. */
    NetworkInfo offline() {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        return network;
    }

    ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The own-ad list as the server would answer it: the manager posts the first ad's event. */
    static void ads(String json) {
        ZhangYuAdManager.getInstance().init(json.replace("{server}", server.getBaseUrl()), null);
        idle(0);
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** The system's answer to the permission request: what is granted now. */
    static void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        shadowOf(activity).clearNextStartedActivities();
        ((AppCompatActivity) activity).onRequestPermissionsResult(request.requestCode,
                request.requestedPermissions, results);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, as background threads finish (real time). */
    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the next started activity of that class (or action); those started before it are passed over. */
    Intent awaitStarted(String what, long millis) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (what.equals(next.getAction())
                        || next.getComponent() != null && what.equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }
}
