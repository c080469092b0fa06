/*
 * Runs a full-screen ad gate in front of a delegate app hosted in VirtualCore: it installs the
 * delegate on a background thread, shows a splash ad, an express ad, reward videos and in-house or
 * overlay ads, and launches the delegate once its gating flags allow. Startup goes from onCreate
 * to the permission request to onRequestPermissionsResult, which creates the TTAdNative client
 * that loadSplashAd, loadAd and loadExpressAd all use. The splash flow sets needWaitAd and ends in
 * goToMainActivity, which clears it and sets canOpenFlag; a mode-1 reward video sets
 * playFirstVideo when closed, and waitOpenApk launches the delegate only when all of these line
 * up. Later ad scheduling arrives through EventBus events that become delayed myHandler messages.
 */
package com.calvalix.ratel.va.container.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.kwad.sdk.video.VideoPlayConfig;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.lody.virtual.remote.InstallResult;
import com.calvalix.ratel.va.container.AdBean;
import com.calvalix.ratel.va.container.GloConstants;
import com.calvalix.ratel.va.container.VApp;
import com.calvalix.ratel.va.container.broadcast.InstallBroadcast;
import com.calvalix.ratel.va.container.toutiao.WeakHandler;
import com.calvalix.ratel.va.container.toutiao.config.TTAdManagerHolder;
import com.calvalix.ratel.va.container.toutiao.config.TTSteamInfoAdapter;
import com.calvalix.ratel.va.container.toutiao.view.ILoadMoreListener;
import com.calvalix.ratel.va.container.toutiao.view.LoadMoreRecyclerView;
import com.calvalix.ratel.va.container.utils.LogUtils;
import com.zhangyu.adexample.utils.DownloadListstener;
import com.zhangyu.adexample.utils.FileUtils;
import com.zhangyu.adexample.utils.FloatButtonUtils;
import com.zhangyu.adexample.utils.PackageUtils;
import com.zhangyu.adexample.utils.RequestNetworkHelp;
import com.zhangyu.adexample.utils.RequestNetworkListener;
import com.zhangyu.adexample.zhangyu.AdData;
import com.zhangyu.adexample.zhangyu.AdEvent;
import com.zhangyu.adexample.zhangyu.AppListActivity;
import com.zhangyu.adexample.zhangyu.ToastUtils;
import com.zhangyu.adexample.zhangyu.ZhangYuAdManager;
import com.zhangyu.adexample.zhangyu.mydiyad.InsertActivity;
import com.zhangyu.adexample.zhangyu.service.ControlService;
import com.zhangyu.widget.ZYButton;

import io.virtualapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StreamInfoSplashActivity extends AppCompatActivity implements WeakHandler.IHandler {
    public static final String TAG = "StreamInfoSplashActivity";

    /**
     * Created only in onRequestPermissionsResult once the needed permissions are granted;
     * loadSplashAd, loadAd and loadExpressAd dereference it, so none of them may run before that
     * point.
     */
    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;
    private FrameLayout indexClose;
    private TextView closeButtonTextView;
    private TextView titleTextView;


    private Button startButton;


    /**
     * Used both as the splash load timeout passed to loadSplashAd and as the delay of the
     * MSG_GO_MAIN message.
     */
    private static final int AD_TIME_OUT = 2000;
    /**
     * Delay before message 2 (the in-house ad) after an "adclose" event: 20000 ms, that is 20
     * seconds.
     */
    private static final int DELAY_AD_TIME = 20000;


    /**
     * Set by the reward video download listener on the first onDownloadActive and cleared by
     * onIdle; it only records that the download started.
     */
    private boolean mHasShowDownloadActive = false;
    private boolean mHasLoaded;

    private List<String> mNeedRequestPMSList = new ArrayList<>();

    /**
     * Written by the install thread in onCreate; volatile because that thread and the main thread
     * both read these flags.
     */
    private volatile boolean delegateAppReady = false;
    /**
     * Set by waitOpenApk before it launches the delegate so a second click or message cannot
     * launch it again; onRestart clears it so the next return can launch once more.
     */
    private volatile boolean initGoto = false;
    /**
     * Static, so it outlives this activity instance: once any instance reaches goToMainActivity it
     * stays 1 for later instances in the same process. waitOpenApk does nothing until it is 1.
     */
    private static volatile int canOpenFlag;
    private volatile int nowWaitTime = 0;

    /**
     * Routes delayed messages to handleMsg; only MSG_GO_MAIN is posted to it.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    /**
     * True while a splash ad request or display is pending; while set, waitOpenApk refuses to
     * launch the delegate.
     */
    private volatile boolean needWaitAd = false;
    private volatile boolean needWaitAppReady = false;
    private static final int maxWaitTime = 9000;
    private static final int MSG_GO_MAIN = 1;

    private InstallBroadcast broadcast;
    private Timer timer = new Timer();

    /**
     * Makes requestMainUrl run at most once per instance, on the first successful waitOpenApk.
     */
    private volatile boolean playedVideo = false;

    private List<AdBean> list = new ArrayList<>();
    private FrameLayout mExpressContainer;
    private String hongbaoUrl = "";

    /**
     * Set only when a reward video loaded with mode 1 is closed; until then the close and start
     * buttons request that video instead of launching the delegate.
     */
    private volatile boolean playFirstVideo = false;


    /**
     * Makes the "开始游戏" state switch in onRestart happen only on the first return after the first
     * video.
     */
    private boolean oneTime = false;

    /**
     * Dispatches by message code: 4001 comes from onRestart, 0 to 3 from AdEvent types, 2 also
     * from the "adclose" event, and 10 from closing a mode-0 reward video. Codes 0 to 3 and 10
     * schedule or advance ads through ZhangYuAdManager.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {

        // 当有消息发送出来的时候就执行Handler的这个方法
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handled before the nowData lookup because this code needs no ad data; it either
            // tries to launch the delegate or loads the mode-1 reward video, exactly as the
            // buttons do.
            if (msg.what == 4001) {
                if (playFirstVideo) {
                    waitOpenApk();
                } else {
                    loadAd("945533299", 1, 1);
                }
                return;
            }
            // Every code except 4001 calls toString on this value, so ZhangYuAdManager must
            // already hold current ad data when such a message fires.
            AdData nowData = ZhangYuAdManager.getInstance().getNowAdData();
            Log.d(TAG, "自己的广告开启 数据为" + nowData.toString());
            switch (msg.what) {
                case 0:
                    Log.d(TAG, "激励视频开启");
                    loadAd("945533299", 1, 0);
                    break;
                case 1:
                    ZhangYuAdManager.getInstance().nextAd();
                    break;
                case 2:
                    Log.d(TAG, "自己的广告开启");
                    // The image is fetched only when its "finished" marker file is missing;
                    // Integer.parseInt throws NumberFormatException if the ad id is not a plain
                    // number. With a cached file the ad activity starts at once.
                    if (shouldDownloadMyAdPic(nowData.getAdid())) {
                        PackageUtils.downloadAd(nowData.getResurl(), Integer.parseInt(nowData.getAdid()), new DownloadListstener() {
                            @Override
                            public void downloadSuccessed() {

                                // The download callback is not assumed to run on the main thread,
                                // so the activity start is posted back to it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "自己的广告开启2 下载成功");
                                        Intent intent = new Intent(StreamInfoSplashActivity.this, com.zhangyu.adexample.zhangyu.mydiyad.AdActivity.class);
                                        startActivity(intent);
                                    }
                                });


                            }

                            @Override
                            public void downloadFiled() {
                                Log.d(TAG, "自己的广告开启2 下载失败");
                            }
                        });
                    } else {
                        Intent intent = new Intent(StreamInfoSplashActivity.this, com.zhangyu.adexample.zhangyu.mydiyad.AdActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 3:
                    Log.d(TAG, "插屏广告开启");
                    // Same download-then-show pattern as case 2, but it opens InsertActivity and
                    // starts it directly from the download callback.
                    if (shouldDownloadMyAdPic(nowData.getAdid())) {
                        PackageUtils.downloadAd(nowData.getResurl(), Integer.parseInt(nowData.getAdid()), new DownloadListstener() {
                            @Override
                            public void downloadSuccessed() {
                                Intent intent = new Intent(StreamInfoSplashActivity.this, InsertActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void downloadFiled() {
                                Log.d(TAG, "自己的广告开启2 下载失败");
                            }
                        });
                    } else {
                        Intent intent = new Intent(StreamInfoSplashActivity.this, InsertActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 10:
                    ZhangYuAdManager.getInstance().nextAd();
                    break;
                case 33:
                    Log.d(TAG, "暴力插屏广告开启");
                    // Identical to case 3: the same download check and the same InsertActivity.
                    if (shouldDownloadMyAdPic(nowData.getAdid())) {
                        PackageUtils.downloadAd(nowData.getResurl(), Integer.parseInt(nowData.getAdid()), new DownloadListstener() {
                            @Override
                            public void downloadSuccessed() {
                                Intent intent = new Intent(StreamInfoSplashActivity.this, InsertActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void downloadFiled() {
                                Log.d(TAG, "自己的广告开启2 下载失败");
                            }
                        });
                    } else {
                        Intent intent = new Intent(StreamInfoSplashActivity.this, InsertActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private TimerTask task = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is set before super.onCreate and setContentView so the first layout pass
        // already has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; both onEvent overloads receive posts only
        // while this activity exists.
        EventBus.getDefault().register(this);
        registerBroadcast();
        setContentView(R.layout.activity_stean_info_index);
        mSplashContainer = findViewById(R.id.splash_new_container);
        indexClose = findViewById(R.id.hongbao_close);
        closeButtonTextView = findViewById(R.id.hongbao_close_num);
        startButton = findViewById(R.id.dialog_top_button);
        mExpressContainer = findViewById(R.id.express_container);
        titleTextView = findViewById(R.id.hongbao_nums);
        // Both the close control and the start button below share one rule: if the first reward
        // video was already closed, try to launch the delegate; otherwise load that video in mode
        // 1.
        closeButtonTextView.setText("X");

        indexClose.setOnClickListener(view -> {
            if (playFirstVideo) {
                waitOpenApk();
            } else {
                loadAd("945533299", 1, 1);
            }
        });

        startButton.setOnClickListener(view -> {
            if (playFirstVideo) {
                waitOpenApk();
            } else {
                loadAd("945533299", 1, 1);
            }
        });

        // The permission answer drives the rest of startup: the ad SDK and the ad client are only
        // set up in onRequestPermissionsResult.
        checkAndRequestPermissions();
        startService(new Intent(StreamInfoSplashActivity.this, ControlService.class));


        //后台线程中等待引擎启动并安装宿主应用
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Waits for the VirtualCore engine, then installs the delegate APK only if it
                // cannot be launched yet. A null result or a failed install throws
                // IllegalStateException on this thread with result.error or "unknown", and
                // delegateAppReady stays false.
                needWaitAppReady = true;

                if (!VirtualCore.get().isEngineLaunched()) {
                    VirtualCore.get().waitForEngine();
                }
                if (!VirtualCore.get().isPackageLaunchable(VApp.getApp().getDelegateAppPackage())) {
                    InstallResult result = VirtualCore.get().installPackage(VApp.getApp().getDelegateApkFile().getAbsolutePath(), 0);
                    if (result == null || !result.isSuccess) {
                        throw new IllegalStateException(result == null ? "unknown" : result.error);
                    }
                }
                delegateAppReady = true;
                needWaitAppReady = false;
                Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机2");
            }
        };
        thread.start();
        // Requests the KsAdSDK reward video at once, independent of the permission result; it is
        // shown as soon as it loads.
        showKS_Ad();


    }

    /**
     * Listens for package added, replaced and removed broadcasts; the "package" data scheme is
     * required because those broadcasts carry a package: URI and a filter without it would not
     * match them.
     */
    private void registerBroadcast() {
        broadcast = new InstallBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(broadcast, filter);
    }

    /**
     * 通过连接管理者判断网络状态
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise the
        // active network's isAvailable result.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                //判断是否在网络
                return networkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * Launches the delegate only when all four gates pass: canOpenFlag is 1 (the splash flow
     * ended), no splash ad is pending, no launch is already in progress, and the first reward
     * video was closed. The first successful call also fetches the ad configuration for app id
     * "2151".
     */
    private void waitOpenApk() {
        if (canOpenFlag != 1) {
            return;
        }
        if (needWaitAd) {
            return;
        }
        if (initGoto) {
            return;
        }
        if (!playFirstVideo) {
            return;
        }
        initGoto = true;
        startDelegateApk();
        if (!playedVideo) {
            requestMainUrl("2151");
            playedVideo = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the three registrations made in onCreate; the receiver and EventBus would
        // otherwise keep a reference to the destroyed activity.
        unregisterReceiver(broadcast);
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 收到"adclose"后，延迟一段时间再展示自己的广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String flag) {
        // Each "adclose" bumps the shared GloConstants index and schedules message 2, the in-house
        // ad, 20 s later; any other string is ignored.
        switch (flag) {
            case "adclose":
                GloConstants.setIndex(GloConstants.getIndex() + 1);
                LogUtils.d("EventBus的消息接收" + GloConstants.getIndex());
                myHandler.sendEmptyMessageDelayed(2, DELAY_AD_TIME);
                break;
            default:
                break;
        }
    }


    /**
     * Returns quietly when VirtualCore has no launch intent for the delegate package. A failing
     * preOpt is only logged, so the launch goes ahead without it.
     */
    private void startDelegateApk() {
        Intent launchIntent = VirtualCore.get()
                .getLaunchIntent(VApp.getApp().getDelegateAppPackage(), 0);
        if (launchIntent == null) {
            return;
        }
        try {
            VirtualCore.get().preOpt(VApp.getApp().getDelegateAppPackage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityInfo info = VirtualCore.get()
                .resolveActivityInfo(launchIntent, 0);
        // The delegate's launch activity is started in a task of its own.
        info.launchMode = ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        VActivityManager.get()
                .startActivity(launchIntent, info, null,
                        null, null, 0, 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    private void checkAndRequestPermissions() {
        // Location and Wi-Fi permissions are appended unconditionally, so the list is never empty
        // and the request always goes out with code 100, which onRequestPermissionsResult matches.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        mNeedRequestPMSList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        mNeedRequestPMSList.add(Manifest.permission.ACCESS_WIFI_STATE);
        mNeedRequestPMSList.add(Manifest.permission.CHANGE_WIFI_STATE);
        if (mNeedRequestPMSList.size() == 0) {
            return;
        } else {
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            ActivityCompat.requestPermissions(this, temp, 100);
        }
    }

    /**
     * 请求权限结果，对应上面的请求
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant: initialise the SDK, create the ad client, build the express ad list, arm the
        // MSG_GO_MAIN timer and show a splash ad, or skip straight to goToMainActivity when
        // offline. On denial, open this app's settings page and finish.
        if (requestCode == 100) {
            if (hasNecessaryPMSGranted()) {
                Log.d(TAG, "onRequestPermissionsResult: 开始");
                VApp.initSDK();
                mTTAdNative = TTAdManagerHolder.get().createAdNative(StreamInfoSplashActivity.this);
                initListView();
                // Posted before the splash request; onSplashAdLoad removes it, and handleMsg
                // ignores it when it fires.
                mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
                if (isNetworkConnected(this)) {
                    loadSplashAd();
                } else {
                    goToMainActivity();
                }
            } else {
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                //进入应用详情设置界面设置权限
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 判断SDK运行所需要的必要权限是否被用户同意。
     * READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE
     */
    private boolean hasNecessaryPMSGranted() {
        // Only these permissions decide whether the SDK starts; the location and Wi-Fi requests
        // may be denied without blocking it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * End of the splash phase: hides the splash container, clears needWaitAd and sets the static
     * canOpenFlag so that waitOpenApk may launch the delegate. It does not launch anything itself.
     */
    private void goToMainActivity() {
        mSplashContainer.setVisibility(View.INVISIBLE);
        Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机7");
        needWaitAd = false;
        canOpenFlag = 1;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GO_MAIN:
                // 超时消息不做处理，由开屏广告回调负责后续流程
                break;
        }
    }

    /**
     * needWaitAd is set before the request so waitOpenApk stays blocked until an error, timeout,
     * skip or time-over callback calls goToMainActivity.
     */
    private void loadSplashAd() {
        needWaitAd = true;
        Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机6");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887389309")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "onRequestPermissionsResult: 开始1" + code + message);
                // Failure and timeout both end the splash phase at once, leaving the screen to the
                // list ad and buttons.
                mHasLoaded = true;
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                mHasLoaded = true;
                Log.d(TAG, "onRequestPermissionsResult: 开始1  请求超时");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                needWaitAd = true;
                Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机3");
                mHasLoaded = true;
                // Clears the pending MSG_GO_MAIN, since the ad's own callbacks now end the splash
                // phase.
                mHandler.removeCallbacksAndMessages(null);
                // A null ad returns with needWaitAd still true, so waitOpenApk keeps refusing
                // until goToMainActivity runs.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                mSplashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mSplashContainer.addView(view);

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        // Set again on show to keep launching blocked while the ad is visible.
                        needWaitAd = true;
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机4");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    /**
     * 返回本页面时刷新列表广告；首次看完视频后切换为"开始游戏"状态，之后直接启动宿主应用
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart: " + oneTime);
        // Before the permission answer there is no ad client yet; initListView loads the ad then.
        if (mTTAdNative != null) {
            // Reloads the express ad on each return, replacing the previous view, because
            // loadExpressAd clears the container first.
            loadListAd();
        }
        // First return after the mode-1 video: switch the texts, hide the close control and, 3000
        // ms later, send 4001, which calls waitOpenApk because playFirstVideo is now true. Any
        // later return launches the delegate directly without the waitOpenApk gates.
        if (!oneTime && playFirstVideo) {
            oneTime = true;
            startButton.setText("开始游戏");
            titleTextView.setText("感谢支持");
            indexClose.setVisibility(View.INVISIBLE);
            myHandler.sendEmptyMessageDelayed(4001, 3000);
        } else {
            if (playFirstVideo) {
                startDelegateApk();
            }
        }
        // Reset on every restart so the next waitOpenApk call can launch again.
        initGoto = false;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdEvent event) {
        com.zhangyu.adexample.utils.LogUtils.d("接受到了AdEvent" + event.toString());
        // Types 0 to 3 become myHandler messages with the same code; the delay string is whole
        // seconds, for example "5" gives 5 * 1000 = 5000 ms, and a non-numeric value throws
        // NumberFormatException.
        switch (event.getType()) {
            case 0:
                myHandler.sendEmptyMessageDelayed(0, Integer.parseInt(event.getDelayTime()) * 1000);

                break;
            case 1:
                myHandler.sendEmptyMessageDelayed(1, Integer.parseInt(event.getDelayTime()) * 1000);
                break;
            case 2:
                myHandler.sendEmptyMessageDelayed(2, Integer.parseInt(event.getDelayTime()) * 1000);
                break;
            case 3:
                myHandler.sendEmptyMessageDelayed(3, Integer.parseInt(event.getDelayTime()) * 1000);
                break;
            // The overlay needs Settings.canDrawOverlays, which exists only from API 23, so older
            // devices neither show it nor store the URL.
            case 5:
                LogUtils.d("展示悬浮窗");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showFloatingWindow(event.getData());
                    hongbaoUrl = event.getData();
                }
                break;
            case 100:
                ZhangYuAdManager.getInstance().nextAd();
                break;
            case 200:
                // Requests a fresh KsAdSDK reward video, which is shown once it loads.
                showKS_Ad();

                break;
            case 300:
                LogUtils.d("300" + hongbaoUrl);
                break;
            default:
                break;
        }


    }

    private KsRewardVideoAd mRewardVideoAd;

    /**
     * Drops any earlier ad first, so showRewardVideoAd cannot show a stale one while the new
     * request is in flight.
     */
    private void showKS_Ad() {
        mRewardVideoAd = null;
        AdScene scene = new AdScene(5034000014L);
        KsAdSDK.getAdManager().loadRewardVideoAd(scene, new IAdRequestManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.d("快手 展示失败" + i + "  " + s);
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // Only the first ad of the list is used; an empty or null list ends the flow with
                // nothing shown.
                if (list == null || list.size() <= 0) {
                    return;
                }
                mRewardVideoAd = list.get(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("快手 展示准备");
                        showRewardVideoAd(null);
                    }
                });
            }
        });
    }


    private void showRewardVideoAd(VideoPlayConfig videoPlayConfig) {
        // Does nothing for a missing ad or one the SDK reports as no longer enabled.
        if (mRewardVideoAd == null || !mRewardVideoAd.isAdEnable()) {
            return;
        }
        mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onPageDismiss() {
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
            }

            @Override
            public void onVideoPlayEnd() {
            }

            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onRewardVerify() {
            }
        });
        // A null config, as passed from showKS_Ad, leaves playback options to the SDK.
        mRewardVideoAd.showRewardVideoAd(this, videoPlayConfig);
    }


    public static String getIMEINew(Context context) {

        // Builds a 15-digit string from "35" and one digit per Build field: each field's length
        // mod 10. Because the left operand is already a String, every + appends a digit instead of
        // adding numbers; a BRAND of "abcdef" contributes 6 and a 12-character MODEL contributes
        // 2.
        return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 + Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 + Build.USER.length() % 10;
    }

    public void requestMainUrl(String appId) {
        // The configuration request URL is the ad server base, the getByAppId path, the app id and
        // the derived identifier; a successful response is handed to ZhangYuAdManager.init with
        // this activity, and a failure is only logged.
        RequestNetworkHelp.requestUrl(GloConstants.getAdServer() + "/adv/getByAppId?appId=" + appId + "&imei=" + getIMEINew(VApp.getApp()), new RequestNetworkListener() {
            @Override
            public void requestSuccessed(String result) {
                com.zhangyu.adexample.utils.LogUtils.d("请求成功，结果为" + result);
                ZhangYuAdManager.getInstance().init(result, StreamInfoSplashActivity.this);
            }

            @Override
            public void requestFailed() {
                com.zhangyu.adexample.utils.LogUtils.d("请求失败");

            }
        });
    }

    private TTRewardVideoAd mttRewardVideoAd;//全局变量激励视频广告。

    /**
     * Loads a TT reward video for the slot; orientation is passed straight to the SDK. The mode
     * only matters when the ad is closed: 0 advances the in-house ad queue through message 10 and
     * posts AdEvent 300, and 1 sets playFirstVideo, which unlocks launching the delegate.
     */
    private void loadAd(String codeId, int orientation, int mode) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("TAG", "onError: " + message + code);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stored in a field because the show happens later, in onRewardVideoCached.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // mode is captured from the loadAd call, so each loaded ad keeps the mode
                        // it was requested with.
                        switch (mode) {
                            case 0: {
                                myHandler.sendEmptyMessage(10);
                                EventBus.getDefault().post(new AdEvent(300, "", ""));
                                break;
                            }
                            case 1: {
                                playFirstVideo = true;
                                break;
                            }
                            default:
                                break;
                        }

                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }

                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }

                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "handleMessage: 广告缓存");
                // The ad is shown only once the video is cached, then the field is cleared so a
                // repeated cache callback cannot show it twice.
                if (mttRewardVideoAd != null) {
                    mttRewardVideoAd.showRewardVideoAd(StreamInfoSplashActivity.this);
                    mttRewardVideoAd = null;
                }
            }
        });

    }


    private boolean shouldDownloadMyAdPic(String adid) {
        // True when the marker file is missing; ad id "12" is checked as downloadAdPath +
        // "12finished.gif".
        File file = new File(FileUtils.downloadAdPath + adid + "finished.gif");
        if (file.exists()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean shouldDownloadMyAdVideo(String videoid) {
        // True when the marker file is missing; video id "12" is checked as videoPath +
        // "finishedvideo12.mp4".
        File file = new File(FileUtils.videoPath + "finishedvideo" + videoid + ".mp4");
        if (file.exists()) {
            return false;
        } else {
            return true;
        }
    }

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;

    /**
     * Screen size in pixels, read when the overlay is built; the drop snap uses maxX.
     */
    private int maxX = 0;
    private int maxY = 0;
    /**
     * Overlay button size in raw pixels, used for the window size and for the right-edge snap
     * offset.
     */
    private int zyButtonWidth = 80;
    private int zyButtonHeight = 80;
    /**
     * Set once the overlay is added; showFloatingWindow returns early while it is true, so it adds
     * at most one button.
     */
    private boolean showFloat = false;


    /**
     * 悬浮窗 定点
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showFloatingWindow(String url) {
        // Adds a draggable button overlay (ZYButton carrying the URL) on top of other apps.
        // Without overlay permission it sends the user to the permission settings and leaves
        // showFloat false, so a later type-5 event tries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /**检查是否已经有了  在其他应用上面显示的权限**/
            if (Settings.canDrawOverlays(this)) {
                /**showFloat为true，说明悬浮窗已经弹出过，直接return**/
                if (showFloat) return;
                // The application context's WindowManager is used for the overlay window.
                mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                mWindowLayoutParams = new WindowManager.LayoutParams();
                DisplayMetrics dm = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(dm);
                maxX = dm.widthPixels;
                maxY = dm.heightPixels;
                /**设置效果为背景透明**/
                mWindowLayoutParams.format = PixelFormat.RGBA_8888;
                mWindowLayoutParams.width = zyButtonWidth;
                mWindowLayoutParams.height = zyButtonHeight;
                mWindowLayoutParams.gravity = Gravity.LEFT;
                // API 26 and later require TYPE_APPLICATION_OVERLAY for windows over other apps;
                // older releases use TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//设置型号为系统提示
                } else {
                    mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//设置型号为系统提示
                }
                // FLAG_NOT_FOCUSABLE keeps key input with the app below, and FLAG_NOT_TOUCH_MODAL
                // lets touches outside the button pass through.
                mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE//不能抢占聚焦点
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                mWindowLayoutParams.x = 20;

                final ZYButton zyButton = new ZYButton(this);
                zyButton.setUrl(url);

                zyButton.setOnTouchListener(new View.OnTouchListener() {
                    // Touch start positions kept between events: the raw finger position and the
                    // window offset at ACTION_DOWN.
                    int lastX, lastY;
                    int paramX, paramY;

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning true for every event keeps the whole gesture here, so MOVE and
                        // UP always arrive.
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                lastX = (int) motionEvent.getRawX();
                                lastY = (int) motionEvent.getRawY();
                                paramX = mWindowLayoutParams.x;
                                paramY = mWindowLayoutParams.y;
                                // downTime is a shared field, written here and by the second
                                // overlay's listener.
                                downTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_UP:
                                long difference = System.currentTimeMillis() - downTime;
                                int dx1 = (int) motionEvent.getRawX() - lastX;
                                int dy1 = (int) motionEvent.getRawY() - lastY;
                                // An UP after more than 500 ms or with any movement counts as a
                                // drag and snaps to the nearer side edge; otherwise it is a tap
                                // and opens AppListActivity. Example: with maxX = 1080 a drop at x
                                // = 600 is at least 540, so x becomes 1080 - 80 = 1000; a drop at
                                // x = 300 becomes 0.
                                if (difference > 500 || dx1 != 0 || dy1 != 0) {
                                    /**增加判断，一次点击（判断为点击事件）不进行方位移动**/
                                    int dx = (int) motionEvent.getRawX() - lastX;
                                    int dy = (int) motionEvent.getRawY() - lastY;
                                    mWindowLayoutParams.x = paramX + dx;
                                    mWindowLayoutParams.y = paramY + dy;
                                    if (mWindowLayoutParams.x >= (maxX / 2)) {
                                        mWindowLayoutParams.x = maxX - zyButtonWidth;
                                    } else {
                                        mWindowLayoutParams.x = 0;
                                    }

                                    mWindowManager.updateViewLayout(zyButton, mWindowLayoutParams);
                                } else {
                                    Intent intent = new Intent(StreamInfoSplashActivity.this, AppListActivity.class);
                                    // The activity is started from an overlay touch, so it is
                                    // given FLAG_ACTIVITY_NEW_TASK.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // While dragging the window follows the finger with no clamping;
                                // clamping to an edge happens only on UP.
                                int dx = (int) motionEvent.getRawX() - lastX;
                                int dy = (int) motionEvent.getRawY() - lastY;
                                mWindowLayoutParams.x = paramX + dx;
                                mWindowLayoutParams.y = paramY + dy;
                                mWindowManager.updateViewLayout(zyButton, mWindowLayoutParams);
                                break;
                        }
                        return true;
                    }
                });
                //添加到window上
                mWindowManager.addView(zyButton, mWindowLayoutParams);
                showFloat = true;
            } else {
                showFloat = false;
                FloatButtonUtils.requestSettingCanDrawOverlays(this);
            }
        }
    }

    /**
     * 悬浮窗 定点
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showFloatingWindow2(String url) {
        // Builds the same draggable overlay as showFloatingWindow but without the showFloat check,
        // so each call with permission adds another button window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /**检查是否已经有了  在其他应用上面显示的权限**/
            if (Settings.canDrawOverlays(this)) {
                mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                mWindowLayoutParams = new WindowManager.LayoutParams();
                DisplayMetrics dm = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(dm);
                maxX = dm.widthPixels;
                maxY = dm.heightPixels;
                /**设置效果为背景透明**/
                mWindowLayoutParams.format = PixelFormat.RGBA_8888;
                mWindowLayoutParams.width = zyButtonWidth;
                mWindowLayoutParams.height = zyButtonHeight;
                mWindowLayoutParams.gravity = Gravity.LEFT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//设置型号为系统提示
                } else {
                    mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//设置型号为系统提示
                }
                mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE//不能抢占聚焦点
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                mWindowLayoutParams.x = 20;

                final ZYButton zyButton = new ZYButton(this);
                zyButton.setUrl(url);

                // Same drag, snap and tap rules as the first overlay's listener: more than 500 ms
                // or any movement is a drag.
                zyButton.setOnTouchListener(new View.OnTouchListener() {
                    int lastX, lastY;
                    int paramX, paramY;

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                lastX = (int) motionEvent.getRawX();
                                lastY = (int) motionEvent.getRawY();
                                paramX = mWindowLayoutParams.x;
                                paramY = mWindowLayoutParams.y;
                                downTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_UP:
                                long difference = System.currentTimeMillis() - downTime;
                                int dx1 = (int) motionEvent.getRawX() - lastX;
                                int dy1 = (int) motionEvent.getRawY() - lastY;
                                if (difference > 500 || dx1 != 0 || dy1 != 0) {
                                    /**增加判断，一次点击（判断为点击事件）不进行方位移动**/
                                    int dx = (int) motionEvent.getRawX() - lastX;
                                    int dy = (int) motionEvent.getRawY() - lastY;
                                    mWindowLayoutParams.x = paramX + dx;
                                    mWindowLayoutParams.y = paramY + dy;
                                    // Snaps to the right edge at maxX - zyButtonWidth when the
                                    // drop point is at or past half the screen width, otherwise to
                                    // the left edge at 0.
                                    if (mWindowLayoutParams.x >= (maxX / 2)) {
                                        mWindowLayoutParams.x = maxX - zyButtonWidth;
                                    } else {
                                        mWindowLayoutParams.x = 0;
                                    }

                                    mWindowManager.updateViewLayout(zyButton, mWindowLayoutParams);
                                } else {
                                    Intent intent = new Intent(StreamInfoSplashActivity.this, AppListActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                int dx = (int) motionEvent.getRawX() - lastX;
                                int dy = (int) motionEvent.getRawY() - lastY;
                                mWindowLayoutParams.x = paramX + dx;
                                mWindowLayoutParams.y = paramY + dy;
                                mWindowManager.updateViewLayout(zyButton, mWindowLayoutParams);
                                break;
                        }
                        return true;
                    }
                });
                //添加到window上
                mWindowManager.addView(zyButton, mWindowLayoutParams);
                showFloat = true;
            } else {
                //没有悬浮窗权限，跳转请求
                showFloat = false;
                FloatButtonUtils.requestSettingCanDrawOverlays(this);
            }
        }
    }


    /**
     * Holds a single express ad (LIST_ITEM_COUNT is 1) in a non-scrolling list.
     */
    private LoadMoreRecyclerView mListView;
    private List<TTFeedAd> mData;
    private TTSteamInfoAdapter myAdapter;
    private static final int LIST_ITEM_COUNT = 1;

    /**
     * Called once from onRequestPermissionsResult, after mTTAdNative exists, because loadListAd at
     * its end needs that client.
     */
    private void initListView() {
        mListView = findViewById(R.id.hongbao_info_rv);
        // Vertical scrolling is turned off, so the list only shows what fits in its bounds.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ToastUtils.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);

        mData = new ArrayList<>();
        // The adapter wraps mData, which starts empty here.
        myAdapter = new TTSteamInfoAdapter(ToastUtils.getContext(), mData);
        mListView.setAdapter(myAdapter);
        mListView.setLoadMoreListener(new ILoadMoreListener() {
            @Override
            public void onLoadMore() {
                //不实现加载更多功能
            }
        });
        loadListAd();
    }

    private TTNativeExpressAd mTTAd;

    private void loadListAd() {
        loadExpressAd("945177057");
    }

    private void loadExpressAd(String codeID) {
        // Cleared before the request so a reload never shows the old ad next to the new one;
        // onError clears it again on failure.
        mExpressContainer.removeAllViews();
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID)
                .setSupportDeepLink(true)
                .setAdCount(LIST_ITEM_COUNT)
                .setImageAcceptedSize(480, 320)
                //模板广告期望的大小
                .setExpressViewAcceptedSize(480, 320)
                .build();
        //请求广告，加载广告数据
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, matching setAdCount(LIST_ITEM_COUNT). Its view is added in
                // onRenderSuccess, not here.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // startTime marks the render start so the render callbacks can log how long
                // rendering took.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * Attaches render callbacks that put the rendered view into mExpressContainer, replacing any
     * earlier one, and a download listener only for ads whose interaction type is download.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp

                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);

            }
        });
        // Ads of any other interaction type get no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Set on the first onDownloadActive and never cleared in the code here, unlike the
                // reward video flag.
                if (!mHasShowDownloadActive2) {
                    mHasShowDownloadActive2 = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * Shared by both overlay touch listeners to tell a tap from a long press.
     */
    private long downTime;
    /**
     * Render start time of the current express ad, set in onNativeExpressAdLoad.
     */
    private long startTime = 0;
    private boolean mHasShowDownloadActive2 = false;
}
