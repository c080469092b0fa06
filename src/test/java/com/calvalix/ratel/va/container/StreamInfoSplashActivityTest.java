/*
 * Asserts how StreamInfoSplashActivity behaves against the stub ad SDKs: its full-screen window
 * and permission request on start, the list and ad containers filled once permissions are
 * answered, the start button across visits, and the reactions to ad lists passed to ads. Visits
 * are simulated with pause, stop and restart on the ActivityController, and time is stepped with
 * idle. The 3000 show time of the stub splash ad and reward videos sets most of the waits.
 */
package com.calvalix.ratel.va.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvalix.ratel.va.container.activity.StreamInfoSplashActivity;
import com.calvalix.ratel.va.container.toutiao.config.TTSteamInfoAdapter;
import com.calvalix.ratel.va.container.toutiao.view.LoadMoreRecyclerView;
import com.calvalix.ratel.va.container.utils.LogUtils;
import com.lody.virtual.client.core.VirtualCore;
import com.zhangyu.adexample.utils.FileUtils;
import com.zhangyu.adexample.zhangyu.ZhangYuAdManager;
import com.zhangyu.adexample.zhangyu.mydiyad.AdActivity;
import com.zhangyu.adexample.zhangyu.mydiyad.InsertActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import io.virtualapp.R;

public class StreamInfoSplashActivityTest extends AppHost {

    @Test
    public void startShowsTheRedEnvelopePlaysKuaishouAndInstallsTheEmbeddedApp() throws Exception {
        StreamInfoSplashActivity activity = launch(StreamInfoSplashActivity.class, true).get();
        // Masks out the FLAG_FULLSCREEN bit, so other window flags set alongside it don't matter.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("X", ((TextView) activity.findViewById(R.id.hongbao_close_num)).getText().toString());
        // 100 is the request code of the last permission request the shadow recorded.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        idle(0);
        assertTrue(logged(LogUtils.TAG, "快手 展示准备"));
        await(() -> VirtualCore.get().isPackageLaunchable(DELEGATE), 5000);
    }

    @Test
    public void grantedPermissionsLoadTheListTheExpressAdAndTheSplashAd() {
        StreamInfoSplashActivity activity = launch(StreamInfoSplashActivity.class, true).get();
        answerPermissions(activity);
        idle(0);
        LoadMoreRecyclerView list = activity.findViewById(R.id.hongbao_info_rv);
        assertTrue(list.getAdapter() instanceof TTSteamInfoAdapter);
        // One child, since the stub express loader answers with a single-element list.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.express_container)).getChildCount());
        ViewGroup splash = activity.findViewById(R.id.splash_new_container);
        assertEquals(1, splash.getChildCount());
        idle(3000);
        // After 3000 the stub splash timer reports onAdTimeOver, and by then the activity has
        // hidden the container.
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void aReturnBeforeThePermissionAnswerLeavesTheExpressAdToTheAnswer() {
        ActivityController<StreamInfoSplashActivity> controller = launch(StreamInfoSplashActivity.class, true);
        controller.pause().stop().restart();
        answerPermissions(controller.get());
        idle(0);
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.express_container)).getChildCount());
    }

    @Test
    public void startButtonPlaysTheFirstVideoThenLaunchesTheDelegateOncePerVisit() throws Exception {
        StreamInfoSplashActivity activity = ready(StreamInfoSplashActivity.class).get();
        await(() -> VirtualCore.get().isPackageLaunchable(DELEGATE), 5000);
        activity.findViewById(R.id.dialog_top_button).performClick();
        idle(0);
        // peekNextStartedActivity looks without removing, so an intent started here would still be
        // queued for later checks.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // 3000 is the show time of the stub reward video placeholders; the close view is tapped
        // only after their timer has run.
        idle(3000);
        activity.findViewById(R.id.hongbao_close).performClick();
        Intent launch = awaitStarted(DELEGATE_ACTIVITY, 0);
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        await(() -> ZhangYuAdManager.getInstance().getNowAdData() != null, 5000);
        activity.findViewById(R.id.dialog_top_button).performClick();
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void returnsSwitchToStartGameThenLaunchAfterThreeSecondsThenDirectly() throws Exception {
        ActivityController<StreamInfoSplashActivity> controller = ready(StreamInfoSplashActivity.class);
        StreamInfoSplashActivity activity = controller.get();
        await(() -> VirtualCore.get().isPackageLaunchable(DELEGATE), 5000);
        ViewGroup express = activity.findViewById(R.id.express_container);
        View firstExpress = express.getChildAt(0);
        activity.findViewById(R.id.dialog_top_button).performClick();
        idle(0);
        // idle(0) and then idle(3000): the second passes the 3000 show time of the stub reward
        // video placeholders.
        idle(3000);
        controller.pause().stop().restart();
        idle(0);
        // A different child after the return shows that the express ad was loaded again, not kept.
        assertNotSame(firstExpress, express.getChildAt(0));
        assertEquals("开始游戏", ((TextView) activity.findViewById(R.id.dialog_top_button)).getText().toString());
        assertEquals("感谢支持", ((TextView) activity.findViewById(R.id.hongbao_nums)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.hongbao_close).getVisibility());
        // 2900 then 100 brackets the 3000 delay: nothing has started at 2900, and the launch is
        // there at 3000.
        idle(2900);
        assertNull(shadowOf(app).peekNextStartedActivity());
        idle(100);
        awaitStarted(DELEGATE_ACTIVITY, 0);
        controller.pause().stop().restart();
        awaitStarted(DELEGATE_ACTIVITY, 0);
    }

    @Test
    public void adEventsPlayVideosMoveOnAndLog300() {
        ready(StreamInfoSplashActivity.class);
        ads("[{'adid':'1','type':'0','delayTime':'1','data':'','resurl':''},"
                + "{'adid':'2','type':'100','delayTime':'0','data':'','resurl':''},"
                + "{'adid':'3','type':'200','delayTime':'0','data':'','resurl':''}]");
        // The list holds three entries with types 0, 100 and 200 and delays 1, 0 and 0; 4000 of
        // idle leaves the entry with adid 3 as the current one.
        idle(4000);
        assertEquals("3", ZhangYuAdManager.getInstance().getNowAdData().getAdid());
        assertTrue(logged(LogUtils.TAG, "300"));
        // Exactly two lines with this text under LogUtils.TAG, counted over the whole log captured
        // during the test.
        assertEquals(2, ShadowLog.getLogsForTag(LogUtils.TAG).stream().filter(i -> i.msg.equals("快手 展示准备")).count());
    }

    @Test
    public void pictureEventsOpenTheOwnAdAndTheInsertScreens() throws Exception {
        // Removes any file an earlier run left under the download path; delete just returns false
        // when there is none.
        new File(FileUtils.downloadAdPath + "61finished.gif").delete();
        ready(StreamInfoSplashActivity.class);
        ads("[{'adid':'61','type':'2','delayTime':'0','data':'','resurl':'{server}/pic/2.png'}]");
        awaitStarted(AdActivity.class.getName(), 5000);
        ads("[{'adid':'61','type':'3','delayTime':'0','data':'','resurl':'{server}/pic/2.png'}]");
        awaitStarted(InsertActivity.class.getName(), 1000);
    }
}
