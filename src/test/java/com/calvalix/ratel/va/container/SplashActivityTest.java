/*
 * Robolectric tests of the two splash screens and the ad chain behind them, run against the stub
 * ad server through the AppHost helpers. Each test launches a screen with or without granted
 * permissions and answers the request as the system would. Timed steps are driven with idle() on
 * the main looper's fake clock. Work on background threads is polled in real time with await(). Ad
 * lists are fed as JSON with adid, type, delayTime, data and resurl fields. Results are read from
 * started intents, view state, logs and the manager's current ad.
 */
package com.calvalix.ratel.va.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvalix.ratel.va.container.activity.SplashActivity;
import com.calvalix.ratel.va.container.activity.StreamInfoSplashActivity;
import com.calvalix.ratel.va.container.broadcast.InstallBroadcast;
import com.lody.virtual.client.core.VirtualCore;
import com.zhangyu.adexample.utils.FileUtils;
import com.zhangyu.adexample.zhangyu.AdEvent;
import com.zhangyu.adexample.zhangyu.ZhangYuAdManager;
import com.zhangyu.adexample.zhangyu.mydiyad.AdActivity;
import com.zhangyu.adexample.zhangyu.mydiyad.InsertActivity;
import com.zhangyu.adexample.zhangyu.service.ControlService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;

import io.virtualapp.R;

public class SplashActivityTest extends AppHost {

    @Test
    public void startRegistersAsksAndInstallsTheEmbeddedApp() throws Exception {
        // Nothing is granted and the request is never answered, yet the embedded app still gets
        // installed. This shows the install does not wait for permissions.
        SplashActivity activity = launch(SplashActivity.class, false).get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w ->
                w.broadcastReceiver instanceof InstallBroadcast
                        && w.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)
                        && w.intentFilter.hasAction(Intent.ACTION_PACKAGE_REPLACED)
                        && w.intentFilter.hasAction(Intent.ACTION_PACKAGE_REMOVED)));
        // The launch starts ControlService, and its permission request uses code 100 and covers
        // every entry of PERMISSIONS.
        assertEquals(ControlService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(PERMISSIONS)));
        TextView hint = activity.findViewById(R.id.hintMessge);
        // Install runs off the main thread, so await polls in real time for up to 5 s.
        await(() -> hint.getText().toString().equals(activity.getString(R.string.preparing)), 5000);
        assertTrue(VirtualCore.get().isPackageLaunchable(DELEGATE));
    }

    @Test
    public void unreadableEmbeddedApkFailsTheInstallWithTheEnginesError() throws Exception {
        // A file already at files/delegate.apk makes getDelegateApkFile skip the copy from the
        // assets, so the engine receives these bytes instead of an apk.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "delegate.apk"))) {
            out.write("not an apk".getBytes());
        }
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The install error is thrown on a background thread, so it is caught through the default
        // uncaught handler. The finally block restores the earlier handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            SplashActivity activity = launch(SplashActivity.class, true).get();
            await(() -> thrown[0] != null, 5000);
            assertTrue(thrown[0] instanceof IllegalStateException);
            assertTrue(thrown[0].getMessage().contains("delegate.apk"));
            TextView hint = activity.findViewById(R.id.hintMessge);
            // After the failure, the hint keeps the installing text and the delegate package stays
            // unlaunchable.
            assertEquals(activity.getString(R.string.installEmbedApk), hint.getText().toString());
            assertFalse(VirtualCore.get().isPackageLaunchable(DELEGATE));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void refusedPermissionsOpenThisAppsSettingsAndFinishBothScreens() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(SplashActivity.class, StreamInfoSplashActivity.class)) {
            // With nothing granted, answerPermissions passes a denied result for each requested
            // permission. Each screen then toasts about READ_PHONE_STATE, opens this app's details
            // settings and finishes.
            Activity activity = launch(type, false).get();
            answerPermissions(activity);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("READ_PHONE_STATE"));
            Intent settings = awaitStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 1000);
            assertEquals(Uri.parse("package:io.virtualapp"), settings.getData());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aDestroyedStreamInfoScreenLeavesTheBusAndALateInstallEndsQuietly() throws Exception {
        ActivityController<StreamInfoSplashActivity> destroyed = launch(StreamInfoSplashActivity.class, true);
        // Pause, stop and destroy must take the screen off the default EventBus, so later posts no
        // longer reach it.
        destroyed.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(destroyed.get()));
        // the engine comes up only after the refused screen is gone
        Field launched = VirtualCore.class.getDeclaredField("mLaunched");
        launched.setAccessible(true);
        // Clearing the private mLaunched flag lets the startup call below run again within this
        // test.
        launched.setBoolean(VirtualCore.get(), false);
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            ActivityController<SplashActivity> controller = launch(SplashActivity.class, false);
            answerPermissions(controller.get());
            controller.pause().stop().destroy();
            // The install still completes and sets the hint on the destroyed screen. The 300 ms
            // sleep gives any later callback time to throw before the check that nothing did.
            VirtualCore.get().startup(app);
            TextView hint = controller.get().findViewById(R.id.hintMessge);
            await(() -> hint.getText().toString().equals(app.getString(R.string.preparing)), 5000);
            Thread.sleep(300);
            assertNull(thrown[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void splashAdFillsTheContainerUntilItsTimeIsOver() {
        // With network and permissions, the first idle adds the splash ad view to the container.
        // It is still visible at 2900 ms of looper time and hidden at 3000 ms.
        SplashActivity activity = launch(SplashActivity.class, true).get();
        answerPermissions(activity);
        idle(0);
        ViewGroup container = activity.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        idle(2900);
        assertEquals(View.VISIBLE, container.getVisibility());
        idle(100);
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void skipErrorAndNoNetworkEndTheSplashPhase() {
        SplashActivity skipped = launch(SplashActivity.class, true).get();
        answerPermissions(skipped);
        idle(0);
        ViewGroup container = skipped.findViewById(R.id.splash_container);
        // Clicking the ad view counts as a skip and hides the container at once.
        container.getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, container.getVisibility());

        SplashActivity failed = launch(SplashActivity.class, true).get();
        answerPermissions(failed);
        // Going offline after the request is answered but before the looper runs makes the ad load
        // fail. No view is added and the container is hidden.
        offline();
        idle(0);
        container = failed.findViewById(R.id.splash_container);
        assertEquals(0, container.getChildCount());
        assertEquals(View.INVISIBLE, container.getVisibility());

        // ready() goes offline before answering the request, so the splash phase ends without an
        // ad.
        SplashActivity offline = ready(SplashActivity.class).get();
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.splash_container).getVisibility());
    }

    @Test
    public void delegateStartsOncePerVisitThenTheAdListIsRequested() throws Exception {
        ActivityController<SplashActivity> controller = ready(SplashActivity.class);
        // The delegate's main activity starts in a new task within 8 s. Afterwards the ad list
        // from the stub server makes ad 1 current.
        Intent launch = awaitStarted(DELEGATE_ACTIVITY, 8000);
        assertEquals(DELEGATE, launch.getComponent().getPackageName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        await(() -> ZhangYuAdManager.getInstance().getNowAdData() != null, 5000);
        assertEquals("1", ZhangYuAdManager.getInstance().getNowAdData().getAdid());
        // Waiting 1.2 s and then draining the started intents checks that the same visit brings no
        // second delegate start. A restart counts as a new visit and starts it again within 1 s.
        Thread.sleep(1200);
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(DELEGATE_ACTIVITY.equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
        controller.pause().stop().restart();
        assertNotNull(awaitStarted(DELEGATE_ACTIVITY, 1000));
    }

    @Test
    public void delegateStartsAfterNineSecondsWhileTheSplashAdStillShows() throws Exception {
        SplashActivity activity = launch(SplashActivity.class, true).get();
        answerPermissions(activity);
        idle(0);
        // The network stays on here, so the splash ad is still shown when the delegate starts; the
        // await allows up to 15 s of real time.
        awaitStarted(DELEGATE_ACTIVITY, 15000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_container).getVisibility());
    }

    @Test
    public void adListGoesToTheManagerAndAServerDownIsOnlyLogged() throws Exception {
        SplashActivity activity = ready(SplashActivity.class).get();
        String base = System.getProperty("ad.server");
        int closed;
        // Binding port 0 and then closing the socket leaves a local port with no listener, so the
        // request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // getAdServer reads this property on every call, so the next request goes to the closed
        // port. The finally block restores the stub server's address.
        System.setProperty("ad.server", "http://127.0.0.1:" + closed);
        try {
            activity.requestMainUrl("2151");
            // A failed request is only logged under AdLib and leaves the current ad null. With the
            // server back, the same call makes the manager receive an AdEvent of type 0.
            await(() -> logged("AdLib", "请求失败"), 5000);
            assertNull(ZhangYuAdManager.getInstance().getNowAdData());
        } finally {
            System.setProperty("ad.server", base);
        }
        activity.requestMainUrl("2151");
        await(() -> logged("AdLib", "接受到了AdEventAdEvent{type=0"), 5000);
    }

    @Test
    public void rewardVideoEventPlaysAndItsCloseMovesToTheNextAd() {
        ready(SplashActivity.class);
        // Ad 1 waits its delayTime of 1 s, then plays for 3 s. After 1000 + 2900 ms it is still
        // current; at 4000 ms its close moves the manager to ad 2.
        ads("[{'adid':'1','type':'0','delayTime':'1','data':'','resurl':''},"
                + "{'adid':'2','type':'4','delayTime':'0','data':'','resurl':''}]");
        idle(1000);
        idle(2900);
        assertEquals("1", ZhangYuAdManager.getInstance().getNowAdData().getAdid());
        idle(100);
        assertEquals("2", ZhangYuAdManager.getInstance().getNowAdData().getAdid());
    }

    @Test
    public void nextAdEventsMoveOn() {
        ready(SplashActivity.class);
        // Types 1 and 100 each pass straight on to the next ad within one idle, so the chain ends
        // at ad 3.
        ads("[{'adid':'1','type':'1','delayTime':'0','data':'','resurl':''},"
                + "{'adid':'2','type':'100','delayTime':'0','data':'','resurl':''},"
                + "{'adid':'3','type':'4','delayTime':'0','data':'','resurl':''}]");
        idle(0);
        assertEquals("3", ZhangYuAdManager.getInstance().getNowAdData().getAdid());
    }

    @Test
    public void ownAdPictureIsDownloadedOnceThenItsScreensOpen() throws Exception {
        // The cached picture is deleted first so that the first run must download it. The cache
        // name is the adid followed by finished.gif.
        new File(FileUtils.downloadAdPath + "41finished.gif").delete();
        ready(SplashActivity.class);
        // Inside ads(), {server} becomes the stub server's base URL, and the 1 s delay is passed
        // before the download starts.
        ads("[{'adid':'41','type':'2','delayTime':'1','data':'','resurl':'{server}/pic/3.png'}]");
        idle(1000);
        awaitStarted(AdActivity.class.getName(), 5000);
        assertTrue(new File(FileUtils.downloadAdPath + "41finished.gif").isFile());
        // the picture is there: no second download, even where the address no longer answers
        ads("[{'adid':'41','type':'3','delayTime':'0','data':'','resurl':'{server}/pic/gone.png'}]");
        // Types 3 and 33 both lead to InsertActivity from the cached file.
        awaitStarted(InsertActivity.class.getName(), 1000);
        ads("[{'adid':'41','type':'33','delayTime':'0','data':'','resurl':'{server}/pic/gone.png'}]");
        awaitStarted(InsertActivity.class.getName(), 1000);
    }

    @Test
    public void failedPictureDownloadOpensNoScreen() throws Exception {
        ready(SplashActivity.class);
        // The stub server has no gone.png, so the download fails. The failure is logged under
        // SplashActivity.TAG, no cache file is left and AdActivity never starts.
        ads("[{'adid':'42','type':'2','delayTime':'0','data':'','resurl':'{server}/pic/gone.png'}]");
        await(() -> logged(SplashActivity.TAG, "下载失败"), 5000);
        assertFalse(new File(FileUtils.downloadAdPath + "42finished.gif").exists());
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(AdActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
    }

    @Test
    public void interleavedInsertAdsRunWhileTheCountLastsThenTheNextAd() throws Exception {
        ActivityController<SplashActivity> controller = ready(SplashActivity.class);
        SplashActivity activity = controller.get();
        // Ad 43 has type 28 and data 2. The first insert opens at 11000 ms of looper time and the
        // screen finishes. Each insertadclose post leads to the next insert until two have run,
        // and the second close moves on to ad 44.
        ads("[{'adid':'43','type':'28','delayTime':'1','data':'2','resurl':''},"
                + "{'adid':'44','type':'4','delayTime':'0','data':'','resurl':''}]");
        idle(10900);
        assertFalse(activity.isFinishing());
        idle(100);
        awaitStarted(InsertActivity.class.getName(), 0);
        assertTrue(activity.isFinishing());
        // The screen is destroyed before the later inserts, and they still start, so this chain
        // does not need the splash screen alive.
        controller.pause().stop().destroy();
        EventBus.getDefault().post("insertadclose");
        // The second insert opens 1000 ms after the first close.
        idle(1000);
        awaitStarted(InsertActivity.class.getName(), 0);
        EventBus.getDefault().post("insertadclose");
        idle(0);
        assertEquals("44", ZhangYuAdManager.getInstance().getNowAdData().getAdid());
    }

    @Test
    public void adcloseMovesTheIndexAndShowsTheOwnAdAgainAfterTwentySecondsOnBothScreens() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(SplashActivity.class, StreamInfoSplashActivity.class)) {
            Activity activity = ready(type).get();
            ads("[{'adid':'45','type':'4','delayTime':'0','data':'','resurl':'{server}/pic/3.png'}]");
            // adclose raises GloConstants' index by one at once. The own ad is shown again through
            // AdActivity at exactly 20000 ms, and nothing has started at 19900.
            int index = GloConstants.getIndex();
            EventBus.getDefault().post("adclose");
            idle(0);
            assertEquals(index + 1, GloConstants.getIndex());
            idle(19900);
            assertNull(shadowOf(app).peekNextStartedActivity());
            idle(100);
            awaitStarted(AdActivity.class.getName(), 5000);
            // Unregistering this screen leaves the next pass's screen as the only subscriber, so
            // the next pass's posts are answered by one screen.
            EventBus.getDefault().unregister(activity);
        }
    }

    @Test
    public void kuaishouEventPlaysItsVideoAndFinishesTheScreen() {
        SplashActivity activity = ready(SplashActivity.class).get();
        // Type 200 finishes the screen at once and logs the video start under LogUtils.TAG. 3000
        // ms later the dismiss is logged and ad 47 is current.
        ads("[{'adid':'46','type':'200','delayTime':'0','data':'','resurl':''},"
                + "{'adid':'47','type':'4','delayTime':'0','data':'','resurl':''}]");
        idle(0);
        assertTrue(activity.isFinishing());
        assertTrue(logged(com.calvalix.ratel.va.container.utils.LogUtils.TAG, "快手 VideoPlayStart"));
        idle(3000);
        assertTrue(logged(com.calvalix.ratel.va.container.utils.LogUtils.TAG, "快手 Dismiss"));
        assertEquals("47", ZhangYuAdManager.getInstance().getNowAdData().getAdid());
    }

    @Test
    public void deviceIdIsThirtyFiveThenEachBuildFieldsLengthModTen() {
        // A twelve-character brand gives 12 % 10 = 2, which the id holds at index 3. The id is 15
        // digits long, starts with 35, and both screens compute the same value.
        ShadowBuild.setBrand("twelve_chars");
        String id = SplashActivity.getIMEINew(app);
        assertEquals(15, id.length());
        assertTrue(id.startsWith("35"));
        assertEquals('2', id.charAt(3));
        assertEquals(id, StreamInfoSplashActivity.getIMEINew(app));
    }

    @Test
    public void networkCountsOnlyWhenActiveAndAvailable() {
        SplashActivity activity = launch(SplashActivity.class, true).get();
        // Only an active network that is connected counts. The default shadow network passes,
        // while a null context, a disconnected network and no network at all do not.
        assertTrue(activity.isNetworkConnected(activity));
        assertFalse(activity.isNetworkConnected(null));
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertFalse(activity.isNetworkConnected(activity));
        offline();
        assertFalse(activity.isNetworkConnected(activity));
    }

    @Test
    public void packageChangesReachInstallBroadcast() {
        // Launching a screen registers InstallBroadcast. The receiver logs the action together
        // with the package name taken from the package: URI.
        launch(SplashActivity.class, true);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        idle(0);
        assertTrue(logged(com.calvalix.ratel.va.container.utils.LogUtils.TAG, "InstallBroadcast android.intent.action.PACKAGE_REMOVED com.example.game"));
    }
}
