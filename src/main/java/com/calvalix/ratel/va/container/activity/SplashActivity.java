/*
 * Runs a launcher screen that starts a virtual engine, installs and opens an embedded delegate app
 * inside it, and drives several ad flows around that launch. onCreate starts a background thread
 * that waits for the engine, installs the delegate package if needed, then schedules a polling
 * timer. The splash ad path opens a gate (canOpenFlag set, needWaitAd cleared) once the ad ends or
 * fails, and the timer launches the delegate when that gate is open or after a wait limit.
 * EventBus events and myHandler messages then schedule further reward, interstitial and custom ads
 * and a draggable floating button.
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
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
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

/**
 * Implements WeakHandler.IHandler so mHandler can route its messages to handleMsg.
 */
public class SplashActivity extends AppCompatActivity implements WeakHandler.IHandler {
    public static final String TAG = SplashActivity.class.getSimpleName();

    private InstallBroadcast broadcast;
    private TextView hintTextView;
    // 开屏广告加载超时时间(ms)
    private static final int AD_TIME_OUT = 2000;
    /**
     * Delay in milliseconds used by the "adclose" event before posting message 2 to myHandler: 20
     * * 1000 = 20000 ms.
     */
    private static final  int DELAY_AD_TIME =20 * 1000;
    //第二波广告延迟20秒请求
    private static final int MSG_GO_MAIN = 1;
    /**
     * Set to true once the reward-video download listener reports progress, and reset to false
     * when the download goes idle.
     */
    private boolean mHasShowDownloadActive = false;
    private FrameLayout mSplashContainer;
    /**
     * Filled by checkAndRequestPermissions and turned into the array passed to requestPermissions.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * Set to true by the background thread in onCreate once the delegate package is launchable or
     * has just been installed.
     */
    private volatile boolean delegateAppReady = false;
    /**
     * Guards against launching the delegate more than once from the timer task; onRestart clears
     * it.
     */
    private volatile boolean initGoto = false;
    /**
     * Static, so once any instance opens the gate it stays 1 for later instances of this activity
     * too; it is read from the timer thread, hence volatile.
     */
    private static volatile int canOpenFlag = 0;//为1表示可以打开，为0表示不可以打开
    // ms
    private volatile int nowWaitTime = 0;
    /**
     * Posts MSG_GO_MAIN with the splash timeout; its messages are delivered to handleMsg through
     * the IHandler interface.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    /**
     * True while a splash ad request or display is pending, which holds the timer task back from
     * launching the delegate.
     */
    private volatile boolean needWaitAd = false;
    private volatile boolean needWaitAppReady = false;
    /**
     * Single timer shared by waitOpenApk and onDestroy; once cancelled it cannot schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Limits requestMainUrl to one call per activity instance, whichever timer branch launches the
     * delegate first.
     */
    private volatile boolean playedVideo=false;
    private List<AdBean> list = new ArrayList<>();
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before super.onCreate and setContentView, so
        // the first layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Registers both onEvent overloads; String events and AdEvent objects posted anywhere in
        // the process reach this activity on the main thread.
        EventBus.getDefault().register(this);
        registerBroadcast();
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        //step2:请求权限
        checkAndRequestPermissions();
        startService(new Intent(this, ControlService.class));
        hintTextView = findViewById(R.id.hintMessge);
        // Engine start and package install can block, so they run off the main thread; UI text
        // changes go through updateHintMessage.
        new Thread() {
            @Override
            public void run() {
                Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机1");
                // needWaitAppReady only marks this stage for the log lines; the launch gate does
                // not read it.
                needWaitAppReady = true;
                VirtualCore core = VirtualCore.get();
                if (!core.isEngineLaunched()) {
                    updateHintMessage(R.string.launchEngine);
                    // Blocks this thread until the virtual engine is running.
                    core.waitForEngine();
                }
                if (!core.isPackageLaunchable(VApp.getApp().getDelegateAppPackage())) {
                    updateHintMessage(R.string.installEmbedApk);

                    // Installs the bundled delegate APK into the virtual environment only when it
                    // is not already launchable, so later starts skip the install.
                    InstallResult result = core.installPackage(VApp.getApp().getDelegateApkFile().getAbsolutePath(), 0);
                    if (result != null && result.isSuccess) {

                    } else {
                        String err = result != null ? result.error : "unknown";
                        // An install failure throws here, which ends this thread before
                        // waitOpenApk is scheduled, so the delegate is not opened by the timer.
                        throw new IllegalStateException(err);
                    }
                }
                delegateAppReady = true;
                updateHintMessage(R.string.preparing);

                needWaitAppReady = false;
                Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机2");
                // Reached only after the delegate is launchable; from here the timer decides when
                // to open it.
                waitOpenApk();


            }
        }.start();
    }

    /**
     * The package broadcasts carry a "package:" data URI, so the filter must declare that scheme
     * or none of the three actions would match.
     */
    private void registerBroadcast() {
        broadcast=new InstallBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(broadcast,filter);
    }

    /**
     * 判断网络是否连接
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when no active network is reported; otherwise the
        // active network's availability decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 等待前置准备完成之后才打开apk
     */
    private void waitOpenApk() {
        // Runs on the Timer thread every 500 ms, first after 3000 ms. It launches when the gate is
        // open (canOpenFlag 1 and needWaitAd false), or when the wait limit is hit. Example: if no
        // splash callback ever clears needWaitAd, nowWaitTime reaches 9000 after 18 ticks without
        // a launch, so the 19th tick, at 3000 + 18 * 500 = 12000 ms, launches anyway.
        TimerTask task = new TimerTask() {
            public void run() {
                Log.d(TAG, "run: Flag数据为" + canOpenFlag + "  " + needWaitAd);
                //根据canOpenFlag，needWaitAd，initGoto 做条件判断
                if (canOpenFlag == 1 && !needWaitAd && !initGoto) {
                    // initGoto is set before startDelegateApk so later ticks skip both branches;
                    // the task itself keeps running until the timer is cancelled.
                    initGoto = true;
                    startDelegateApk();
                    if(!playedVideo){
                        // Fetches the ad configuration for app id "2151" once, right after the
                        // first launch from this activity.
                        requestMainUrl("2151");
                        playedVideo=true;
                    }
                } else if (nowWaitTime >= 9000 && !initGoto) {
                    initGoto = true;
                    startDelegateApk();
                    if(!playedVideo){
                        requestMainUrl("2151");
                        playedVideo=true;
                    }
                    return;
                }
                nowWaitTime = nowWaitTime + 500;
                Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机5" + nowWaitTime);

            }
        };
        // 延迟3000ms后，每隔500ms 执行一次。
        try {
            // schedule throws IllegalStateException if onDestroy has already cancelled the timer,
            // which happens when the background thread finishes after the activity is gone.
            timer.schedule(task, 3000, 500);
        } catch (IllegalStateException e) {
            // 页面已销毁，onDestroy已取消timer，不再打开
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate.
        unregisterReceiver(broadcast);
        timer.cancel();
        // Takes the floating button off the window manager; it was added through the application
        // context and would otherwise outlive this activity.
        removeFloatButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        switch (event) {
            case "adclose":
                //广告展示逻辑
                GloConstants.setIndex(GloConstants.getIndex()+1);
                LogUtils.d("EventBus的消息接收"+GloConstants.getIndex());
                myHandler.sendEmptyMessageDelayed(2, DELAY_AD_TIME);
                break;
            case "insertadclose":
                // While interstitials remain in insertCount, the next one is scheduled delyTime
                // seconds later via message 28; when none remain, the ad manager moves to its next
                // ad.
                if (insertCount > 0) {
                    myHandler.sendEmptyMessageDelayed(28, delyTime * 1000);
                } else {
                    ZhangYuAdManager.getInstance().nextAd();
                }
                break;
        }
    }

    private void updateHintMessage(final int strResId) {
        // Called from the background thread in onCreate, so the TextView update is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hintTextView.setText(strResId);
            }
        });
    }

    private void startDelegateApk() {
        // Gets the delegate's launch intent from the virtual environment; when it has none,
        // nothing is started.
        Intent intent = VirtualCore.get().getLaunchIntent(VApp.getApp().getDelegateAppPackage(), 0);
        if (intent == null) {
            return;
        }
        try {
            // A preOpt failure is only logged, and the launch goes ahead.
            VirtualCore.get().preOpt(VApp.getApp().getDelegateAppPackage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityInfo info = VirtualCore.get().resolveActivityInfo(intent, 0);
        // Forces singleInstance on the resolved activity info before starting it through the
        // virtual activity manager, so the delegate's entry activity is given a task of its own.
        info.launchMode = ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        VActivityManager.get().startActivity(intent, info, null, null, null, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }


    /**
     * 校验必要的权限，如果没有授权则调用系统API进行授权
     */
    private void checkAndRequestPermissions() {
        // Only missing permissions are collected here, but the four location and Wi-Fi permissions
        // below are appended unconditionally (fine location can appear twice). The list therefore
        // holds at least four entries, and the request with code 100 always goes out, so
        // onRequestPermissionsResult always runs and starts the ad flow.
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
        if (mNeedRequestPMSList.size() != 0) {
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            ActivityCompat.requestPermissions(this, temp, 100);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 100 is handled, and it is the one checkAndRequestPermissions uses.
        if (requestCode == 100) {
            if (hasNecessaryPMSGranted()) {
                Log.d(TAG, "onRequestPermissionsResult: 开始");
                // Ad SDKs are initialized only after the required permissions are granted;
                // mTTAdNative, which loadAd also uses, is created here.
                VApp.initSDK();
                mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
                // MSG_GO_MAIN is posted AD_TIME_OUT (2000 ms) later; onSplashAdLoad removes it
                // when an ad arrives.
                mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
                if (isNetworkConnected(this)) {
                    loadSplashAd();
                } else {
                    // Without a network the splash ad is skipped and the launch gate opens at
                    // once.
                    goToMainActivity();
                }
            } else {
                // When denied, the user is sent to this app's system settings page and the
                // activity finishes, which cancels the timer in onDestroy.
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！"
                        + "请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        }
    }

    private boolean hasNecessaryPMSGranted() {
        // Only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE decide the result; the location and
        // Wi-Fi permissions requested alongside them do not.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void goToMainActivity() {
        // Does not start anything itself: it hides the splash container and opens the gate that
        // the timer task polls. It is called from the splash callbacks or directly when offline.
        mSplashContainer.setVisibility(View.INVISIBLE);
        Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机7");
        needWaitAd = false;
        canOpenFlag = 1;
    }
    //**********以下自己的广告逻辑

    private Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity=SplashActivity.this;
            // Every message first reads the ad manager's current AdData; if there is none, the
            // message is dropped, whatever its code.
            AdData adData = ZhangYuAdManager.getInstance().getNowAdData();
            if(adData==null){
                return;
            }
            Log.d(TAG, "自己的广告开启 数据为" + adData.toString());
            switch (msg.what) {
                case 0: {
                    Log.d(TAG, "激励视频开启");
                    loadAd("945533299", 1);
                }
                break;
                case 1: {
                    ZhangYuAdManager.getInstance().nextAd();
                }
                break;
                case 2: {
                    Log.d(TAG, "自己的广告开启");
                    // The ad image is downloaded only when its finished marker file is missing.
                    // Here the custom ad page opens after a successful download, on the UI thread,
                    // or at once when the file is already there; a failed download only logs.
                    if (shouldDownloadMyAdPic(adData.getAdid())) {
                        // Integer.parseInt throws NumberFormatException if the ad id is not a
                        // decimal integer.
                        PackageUtils.downloadAd(adData.getResurl(), Integer.parseInt(adData.getAdid()), new DownloadListstener() {
                            @Override
                            public void downloadFiled() {
                                Log.d(TAG, "自己的广告开启2 下载失败");
                            }

                            @Override
                            public void downloadSuccessed() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "自己的广告开启2 下载成功");
                                        Intent intent = new Intent(SplashActivity.this,
                                                com.zhangyu.adexample.zhangyu.mydiyad.AdActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    } else {
                        Intent intent = new Intent(SplashActivity.this,
                                com.zhangyu.adexample.zhangyu.mydiyad.AdActivity.class);
                        startActivity(intent);
                    }
                }
                break;
                case 3: {
                    Log.d(TAG, "插屏广告开启");
                    // Same download-then-open pattern as message 2, but it opens InsertActivity.
                    if (shouldDownloadMyAdPic(adData.getAdid())) {
                        PackageUtils.downloadAd(adData.getResurl(), Integer.parseInt(adData.getAdid()), new DownloadListstener() {
                            @Override
                            public void downloadFiled() {
                                Log.d(TAG, "自己的广告开启2 下载失败");
                            }

                            @Override
                            public void downloadSuccessed() {
                                Intent intent = new Intent(SplashActivity.this, InsertActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(SplashActivity.this, InsertActivity.class);
                        startActivity(intent);
                    }
                }
                break;
                case 10: {
                    //调用下一个
                    ZhangYuAdManager.getInstance().nextAd();
                }
                break;
                case 28: {
                    //穿插广告
                    if(insertCount>0) {
                        startActivity(new Intent(SplashActivity.this, InsertActivity.class));
                        insertCount--;
                        finish();
                    }
                }
                break;
                case 33: {
                    Log.d(TAG, "暴力插屏广告开启");
                    // Handled the same way as message 3.
                    if (shouldDownloadMyAdPic(adData.getAdid())) {
                        PackageUtils.downloadAd(adData.getResurl(), Integer.parseInt(adData.getAdid()), new DownloadListstener() {
                            @Override
                            public void downloadFiled() {
                                Log.d(TAG, "自己的广告开启2 下载失败");
                            }

                            @Override
                            public void downloadSuccessed() {
                                Intent intent = new Intent(SplashActivity.this, InsertActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(SplashActivity.this, InsertActivity.class);
                        startActivity(intent);
                    }
                }
                break;
                case 200:{
                    // Starts the KsAdSDK load and then finishes this activity at once; the ad is
                    // shown later from the load callback.
                    showKS_Ad();
                    finish();
                }
                break;
            }

        }
    };

    /**
     * Seconds between timed interstitials, taken from the delay of an AdEvent of type 28.
     */
    private int delyTime = 0;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdEvent event) {
        com.zhangyu.adexample.utils.LogUtils.d("接受到了AdEvent" + event.toString());
        // Most types forward to myHandler with the same code, delayed by the event's delay in
        // seconds; for example a delay of "5" posts the message 5 * 1000 = 5000 ms later. A
        // non-numeric delay makes parseInt throw.
        switch (event.getType()) {
            case 0: {
                myHandler.sendEmptyMessageDelayed(0, Integer.parseInt(event.getDelayTime()) * 1000);
            }
            break;
            case 1: {
                myHandler.sendEmptyMessageDelayed(1, Integer.parseInt(event.getDelayTime()) * 1000);
            }
            break;
            case 2: {
                myHandler.sendEmptyMessageDelayed(2, Integer.parseInt(event.getDelayTime()) * 1000);
            }
            break;
            case 3: {
                myHandler.sendEmptyMessageDelayed(3, Integer.parseInt(event.getDelayTime()) * 1000);
            }
            break;
            case 33: {
                myHandler.sendEmptyMessageDelayed(33, Integer.parseInt(event.getDelayTime()) * 1000);
            }
            break;
            case 5: {
                //展示悬浮窗
                LogUtils.d("展示悬浮窗");
                // The floating button needs overlay APIs from API 23; the URL is kept in
                // hongbaoUrl so type 300 can show it again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showFloatButton(event.getData());
                    hongbaoUrl=event.getData();
                }
            }
            break;
            case 28: {
                // The first timed interstitial waits 10 extra seconds. For example, delay "5" with
                // data "3" sets insertCount to 3 and posts message 28 after (10 + 5) * 1000 =
                // 15000 ms; later ones come 5 s after each "insertadclose".
                delyTime = Integer.parseInt(event.getDelayTime());
                insertCount=Integer.parseInt(event.getData());
               myHandler.sendEmptyMessageDelayed(28, (10+Integer.parseInt(event.getDelayTime()))*1000);
            }
            break;
            case 100:{
                ZhangYuAdManager.getInstance().nextAd();
            }
            break;
            case 200:{
                myHandler.sendEmptyMessageDelayed(200,Integer.parseInt(event.getDelayTime()) * 1000);
            }
            break;
            case 300:{
                // Type 300 is posted when a reward video closes; it shows the button again using
                // the stored URL, and does nothing if none has been stored yet.
                LogUtils.d("300"+hongbaoUrl);
                if(!hongbaoUrl.equals("")){
                    showFloatButton(hongbaoUrl);
                }
            }
            break;
        }
    }

    /**
     * 用户自行实现的获取IMEI的方法
     *
     * @param context Context
     * @return IMEI
     */
    public static String getIMEINew(Context context) {
        // "35" + 13 digits
        return "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
    }

    /**
     * 请求主要地址
     *
     * @param appId
     */
    public void requestMainUrl(String appId) {
        // The query holds the app id and the value from getIMEINew; a successful response body is
        // handed to ZhangYuAdManager with this activity, and a failure is only logged.
        RequestNetworkHelp.requestUrl(GloConstants.getAdServer() + "/adv/getByAppId?appId=" + appId +
                "&imei=" + getIMEINew(VApp.getApp()), new RequestNetworkListener() {
            @Override
            public void requestFailed() {
                com.zhangyu.adexample.utils.LogUtils.d("请求失败");
            }

            @Override
            public void requestSuccessed(String result) {
                com.zhangyu.adexample.utils.LogUtils.d("请求成功，结果为" + result);
                ZhangYuAdManager.getInstance().init(result,SplashActivity.this);
            }
        });
    }
    //广告逻辑
    //加载穿山甲视频广告
    private void loadAd(String codeId, int orientation) {
        //加载广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //step5:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("TAG", "onError: " + message + code);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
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
                        // Closing the reward video advances the ad sequence (message 10) and posts
                        // an AdEvent of type 300 to restore the floating button.
                        myHandler.sendEmptyMessage(10);
                        EventBus.getDefault().post(new AdEvent(300,"",""));
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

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
                        // Only flips the flag on the first progress report after idle.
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
                // The ad is shown once it is cached and the field is then cleared, so a later
                // cached callback for the same load cannot show it twice.
                if (mttRewardVideoAd != null) {
                    mttRewardVideoAd.showRewardVideoAd(SplashActivity.this);
                    mttRewardVideoAd = null;
                }
            }
        });
    }

    /**
     * 广告图片是否还需要下载
     */
    private boolean shouldDownloadMyAdPic(String adid) {
        // The marker path is the download folder plus the id plus "finished.gif"; for id "7" that
        // is downloadAdPath + "7finished.gif". If it exists, no download is needed.
        File file = new File(FileUtils.downloadAdPath + adid + "finished.gif");
        if (file.exists()) {
            return false;
        } else {
            return true;
        }

    }
    private boolean shouldDownloadMyAdVideo(String adid) {
        // Same marker check for videos, with a name of the form "finishedvideo" + id + ".mp4".
        File file = new File(FileUtils.videoPath + "finishedvideo" + adid + ".mp4");
        if (file.exists()) {
            return false;
        } else {
            return true;
        }

    }

    private ZYButton zyButton = null;
    /**
     * Screen size in pixels, read when the button is created; used to snap the button to an edge.
     */
    private int maxX = 0;
    private int maxY = 0;
    /**
     * Set once the button is added, so a second call does not add another window.
     */
    private boolean showFloat = false;
    /**
     * Button size in pixels, used for the layout params and for snapping to the right edge.
     */
    private int zyButtonWidth = 80;
    private int zyButtonHeight = 80;
    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showFloatingWindow(String url) {
        // Without overlay permission nothing is added; the user is sent to grant it and showFloat
        // stays false, so a later call can try again.
        if (Settings.canDrawOverlays(this)) {
            if (showFloat) {
                return;
            }
            mWindowManager = (WindowManager) this.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            mWindowLayoutParams = new WindowManager.LayoutParams();
            DisplayMetrics metrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(metrics);

            maxX = metrics.widthPixels;
            maxY = metrics.heightPixels;
            // 设置 LayoutParams(全局变量）相关参数
            mWindowLayoutParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
            mWindowLayoutParams.width = zyButtonWidth;
            mWindowLayoutParams.height = zyButtonHeight;
            mWindowLayoutParams.gravity = Gravity.LEFT;

            // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // Not focusable and not touch-modal, so touches outside the button still reach the
            // windows below.
            mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            mWindowLayoutParams.x = 20;

            // 悬浮按钮
            zyButton = new ZYButton(this);
            zyButton.setUrl(url);
            zyButton.setOnTouchListener(new View.OnTouchListener() {
                int lastX, lastY;
                int paramX, paramY;

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // On press, the raw finger position and the window's current offset
                            // are saved as the base for the drag deltas.
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            paramX = mWindowLayoutParams.x;
                            paramY = mWindowLayoutParams.y;
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int dx = (int) event.getRawX() - lastX;
                            int dy = (int) event.getRawY() - lastY;
                            // While dragging, the window follows the finger by the distance moved
                            // since the press.
                            mWindowLayoutParams.x = paramX + dx;
                            mWindowLayoutParams.y = paramY + dy;
                            // 更新悬浮球控件位置
                            mWindowManager.updateViewLayout(zyButton, mWindowLayoutParams);
                            break;
                        case MotionEvent.ACTION_UP:
                            long time = System.currentTimeMillis() - downTime;
                            int ddx = (int) event.getRawX() - lastX;
                            int ddy = (int) event.getRawY() - lastY;
                            // 短按且未移动视为点击
                            if (time <= 500 && ddx == 0 && ddy == 0) {
                                Intent intent = new Intent(SplashActivity.this, AppListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                return true;
                            }
                            mWindowLayoutParams.x = paramX + ddx;
                            mWindowLayoutParams.y = paramY + ddy;
                            // 吸附到屏幕左右边缘并更新悬浮球控件位置
                            if (mWindowLayoutParams.x >= maxX / 2) {
                                mWindowLayoutParams.x = maxX - zyButtonWidth;
                            } else {
                                mWindowLayoutParams.x = 0;
                            }
                            mWindowManager.updateViewLayout(zyButton, mWindowLayoutParams);
                            break;

                    }
                    // Every touch is consumed, so the button's own click handling never runs.
                    return true;
                }
            });

            mWindowManager.addView(zyButton, mWindowLayoutParams);
            showFloat = true;
        } else {
            showFloat = false;
            FloatButtonUtils.requestSettingCanDrawOverlays(this);
        }
    }

    private long downTime;//点击开始时间
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;

    private String hongbaoUrl="";

    /**
     * 展示红包悬浮按钮
     */
    private void showFloatButton(String url) {
        LogUtils.d("展示悬浮窗");
        // Returns at once while a button exists; removeFloatButton sets zyButton back to null.
        if (zyButton != null) {
            return;
        }
        LogUtils.d("展示悬浮窗1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.d("展示悬浮窗2");
            showFloatingWindow(url);

        }
    }

    /**
     * 去除红包
     */
    private void removeFloatButton() {
        LogUtils.d("移除悬浮窗");
        if (zyButton == null) {
            return;
        }
        LogUtils.d("移除悬浮窗2");
        // Fetches the window manager from the application context, the same one the button was
        // added through.
        mWindowManager = (WindowManager) this.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.removeView(zyButton);
        // Clearing zyButton and showFloat lets showFloatButton add the button again later.
        zyButton = null;
        showFloat = false;
    }

    private KsRewardVideoAd mRewardVideoAd;
    private static SplashActivity activity;

    /**
     * Loads a KsAdSDK reward video for a fixed scene id; errors are only logged. The first ad in
     * the returned list is shown on the UI thread.
     */
    private void showKS_Ad() {
        mRewardVideoAd = null;
        AdScene adScene = new AdScene(5034000016L);
        KsAdSDK.getAdManager().loadRewardVideoAd(adScene, new IAdRequestManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.d("快手 展示失败" + i + "  " + s+SplashActivity.this.getPackageName()+" 5034000016L"+" 503400010");
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                if (list != null && list.size() > 0) {
                    mRewardVideoAd = list.get(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d("快手 展示准备");
                            showRewardVideoAd(null);
                        }
                    });
                }
            }
        });
    }

    private void showRewardVideoAd(VideoPlayConfig videoPlayConfig) {
        // Shows nothing unless an ad was loaded and the SDK reports it as enabled.
        if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
            mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogUtils.d("快手 点击");
                }

                @Override
                public void onPageDismiss() {
                    LogUtils.d("快手 Dismiss");
                    // Closing this ad has the same effect as closing the other reward video:
                    // message 10 advances the sequence and AdEvent 300 restores the floating
                    // button.
                    myHandler.sendEmptyMessage(10);
                    EventBus.getDefault().post(new AdEvent(300,"",""));
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    LogUtils.d("快手 错误"+i+i1);
                }

                @Override
                public void onVideoPlayEnd() {
                    LogUtils.d("快手 VideoPlayEnd");
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtils.d("快手 VideoPlayStart");
                }

                @Override
                public void onRewardVerify() {
                    LogUtils.d("快手 onReward");
                }
            });
            mRewardVideoAd.showRewardVideoAd(SplashActivity.this,videoPlayConfig);
        }
    }

    /**
     * Interstitials left for the type 28 sequence; message 28 decrements it and "insertadclose"
     * checks it.
     */
    private int insertCount=0;

    /**
     * 请求开屏广告
     */
    private void loadSplashAd() {
        // needWaitAd is set before the request so the timer task holds the launch while the ad is
        // pending. Each listener path that ends the ad calls goToMainActivity, which clears it.
        needWaitAd = true;
        Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机6");
        //step5:创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887389309") //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        final TTAdNative.SplashAdListener listener = new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "onRequestPermissionsResult: 开始1" + code + message);
                // Errors and timeouts skip the ad and open the gate straight away.
                mHasLoaded = true;
                //跳过开屏广告，直接进入主界面
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                mHasLoaded = true;
                Log.d(TAG, "onRequestPermissionsResult: 开始1" + "  请求超时");
                //跳过开屏广告，直接进入主界面
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                //开屏继续逻辑
                needWaitAd = true;
                Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机3");
                mHasLoaded = true;
                // Drops the pending MSG_GO_MAIN now that an ad has arrived.
                mHandler.removeCallbacksAndMessages(null);
                // With a null ad, needWaitAd stays true, so the delegate opens only when the timer
                // reaches its 9000 ms wait limit.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The container is cleared first so only this splash view is shown.
                mSplashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mSplashContainer.addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        needWaitAd = true;
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        Log.d(TAG, "run: APP准备" + needWaitAppReady + " 广告准备" + needWaitAd + "  时机4");
                        // Skipping or running out the ad's time both open the gate; the timer then
                        // launches the delegate on its next tick.
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
            }
        };

        //step6:加载开屏广告,设置超时时间
        mTTAdNative.loadSplashAd(adSlot, listener, AD_TIME_OUT);
    }

    /**
     * Set by each splash listener path and read only in handleMsg.
     */
    private boolean mHasLoaded;

    @Override
    public void handleMsg(Message msg) {
        // Receives the MSG_GO_MAIN posted in onRequestPermissionsResult; the gate itself is opened
        // by the splash callbacks and the timer's wait limit.
        switch (msg.what) {
            case MSG_GO_MAIN: {
                if (mHasLoaded) {

                }
            }
            break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart: ");
        // Returning to this activity relaunches the delegate right away. Clearing initGoto lets
        // the still-running timer task launch again once the gate is open.
        startDelegateApk();
        initGoto = false;
    }
}
