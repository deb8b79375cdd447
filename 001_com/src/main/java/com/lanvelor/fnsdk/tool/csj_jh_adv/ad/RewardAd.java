/*
 * Wraps one reward ad object with two volatile flags, loading and auto-show. Because the flags are
 * volatile, a change made on one thread is seen by reads on others.
 */
package com.lanvelor.fnsdk.tool.csj_jh_adv.ad;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;

/**
 * One rewarded video ad of an id and its state. It is made to be loaded, so it starts loading;
 * it is ready once loaded and cached, until shown.
 */
public class RewardAd {

    private final GMRewardAd mAd;
    /**
     * Starts true, so isReady stays false until something calls setLoading(false).
     */
    private volatile boolean isLoading = true;
    private volatile boolean isAutoShow = false;

    public RewardAd(Activity activity, String id) {
        mAd = new GMRewardAd(activity, id);
    }

    public GMRewardAd getAd() {
        return mAd;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isReady() {
        // Both checks must pass: the ad's own readiness is ignored while it is still marked as
        // loading.
        return !isLoading && mAd.isReady();
    }

    public boolean isNeedAutoShow() {
        return isAutoShow;
    }

    public void setAutoShow(boolean autoShow) {
        isAutoShow = autoShow;
    }
}
