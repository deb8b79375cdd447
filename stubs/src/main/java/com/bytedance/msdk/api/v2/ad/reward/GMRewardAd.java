package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): a rewarded video. A load succeeds and caches; a show shows, rewards, completes and closes,
 * once.
 */
public class GMRewardAd {
    private GMRewardedAdListener listener;
    private boolean ready;

    /**
     * Neither argument is kept in this stub; the SDK loads for the given ad unit.
     */
    public GMRewardAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotRewardVideo slot, final GMRewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRewardedAdShow();
                listener.onRewardVerify(new RewardItem());
                listener.onVideoComplete();
                listener.onRewardedAdClosed();
            }
        });
    }
}
