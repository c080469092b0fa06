// Stand-in for the ad SDK (not the real SDK): answers every load on the main thread with one
// placeholder reward video, a coloured "AD" box (no network, no real ads).
package com.kwad.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.kwad.sdk.video.VideoPlayConfig;

import java.util.Collections;

final class RequestManagerImpl implements IAdRequestManager {
    private static final int REWARD_COLOR = 0xFF6A1B9A;
    private static final long SHOW_TIME = 3000;

    @Override
    public void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener) {
        // Every load succeeds here, so onError is never called, unlike the SDK, whose loads can
        // fail with an error code.
        post(() -> listener.onRewardVideoAdLoad(Collections.singletonList(new RewardAd())), 0);
    }

    private static void post(Runnable task, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delay);
    }

    private static final class RewardAd implements KsRewardVideoAd {
        private RewardAdInteractionListener listener;
        private boolean shown;

        @Override
        public boolean isAdEnable() {
            return !shown;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, VideoPlayConfig config) {
            shown = true;
            final TextView view = new TextView(activity);
            view.setText("AD");
            view.setTextSize(24);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(REWARD_COLOR);
            activity.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onVideoPlayStart();
            }
            post(() -> {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                    listener.onPageDismiss();
                }
            }, SHOW_TIME);
        }
    }
}
