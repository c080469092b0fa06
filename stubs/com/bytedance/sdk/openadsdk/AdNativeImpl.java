// Stand-in for the ad SDK (not the real SDK): answers every load on the main thread with one
// placeholder ad, a coloured "AD" box (no real ads); without a network at answer time the load fails.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;

final class AdNativeImpl implements TTAdNative {
    private static final int SPLASH_COLOR = 0xFF1565C0;
    private static final int REWARD_COLOR = 0xFF2E7D32;
    private static final int EXPRESS_COLOR = 0xFFEF6C00;
    private static final long SHOW_TIME = 3000;
    private static final int NETWORK_ERROR = -8;

    private final Context context;

    AdNativeImpl(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        // The timeout argument is ignored and onTimeout is never called in this stub, unlike the
        // SDK, which calls onTimeout when a splash ad does not load in time.
        answer(listener::onError, () -> listener.onSplashAdLoad(new SplashAd(placeholder(context, SPLASH_COLOR))));
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        answer(listener::onError, () -> {
            listener.onRewardVideoAdLoad(new RewardAd(adSlot));
            listener.onRewardVideoCached();
        });
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answer(listener::onError, () -> listener.onNativeExpressAdLoad(Collections.singletonList(
                new ExpressAd(adSlot, placeholder(context, EXPRESS_COLOR)))));
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    // Answers on the main thread: the ad, or an error where the network is gone by then.
    private void answer(ErrorListener error, Runnable load) {
        post(() -> {
            if (online()) {
                load.run();
            } else {
                error.onError(NETWORK_ERROR, "network unavailable");
            }
        }, 0);
    }

    private boolean online() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void post(Runnable task, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delay);
    }

    private static TextView placeholder(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        return view;
    }

    private static final class SplashAd implements TTSplashAd {
        private final View view;
        private AdInteractionListener listener;
        private boolean started;
        private boolean ended;

        SplashAd(View view) {
            this.view = view;
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
            if (view.isAttachedToWindow()) {
                start();
                return;
            }
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    start();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        private void start() {
            if (started) {
                return;
            }
            started = true;
            listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
            view.setOnClickListener(v -> end(true));
            post(() -> end(false), SHOW_TIME);
        }

        private void end(boolean skipped) {
            if (ended) {
                return;
            }
            ended = true;
            view.setOnClickListener(null);
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdTimeOver();
            }
        }
    }

    private static final class RewardAd implements TTRewardVideoAd {
        private final AdSlot slot;
        private RewardAdInteractionListener listener;

        RewardAd(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // Placeholder ads open no app download, so there is nothing to report.
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            final View view = placeholder(activity, REWARD_COLOR);
            activity.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onAdShow();
            }
            post(() -> {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (listener != null) {
                    listener.onVideoComplete();
                    // Reward verification always passes in this stub, whereas the SDK reports the
                    // verification result it gets, which can be false.
                    listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                    listener.onAdClose();
                }
            }, SHOW_TIME);
        }
    }

    private static final class ExpressAd implements TTNativeExpressAd {
        private final AdSlot slot;
        private final View view;
        private ExpressAdInteractionListener listener;

        ExpressAd(AdSlot slot, View view) {
            this.slot = slot;
            this.view = view;
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            post(() -> {
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                }
            }, 0);
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_BROWSER;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // Placeholder ads open no app download, so there is nothing to report.
        }
    }
}
