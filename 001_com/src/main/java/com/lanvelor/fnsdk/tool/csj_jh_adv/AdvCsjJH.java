/*
 * Drives rewarded video, banner and interstitial ads through the GMMediationAdSdk mediation layer
 * and reports rewarded-video events to FNLog2Manager. init stores the activity and builds the id
 * map and the per-id reward-ad map. It then either loads all three ad kinds at once or waits for
 * the SDK config callback to do so. Each ad kind keeps loading and ready flags that its show
 * method checks: a ready ad is shown, an idle one is loaded with auto-show, and a loading one is
 * flagged to show when it arrives. Listener callbacks reset the flags and preload the next ad, and
 * rewarded playback timing feeds the event reports.
 */
package com.lanvelor.fnsdk.tool.csj_jh_adv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.tool.adv.AbsAdv;
import com.lanvelor.fnsdk.tool.adv.BannerDialog;
import com.lanvelor.fnsdk.tool.csj_jh_adv.ad.RewardAd;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 广告管理类
 * <p>
 * 该类封装了激励视频、banner、插屏广告的初始化、加载、展示相关方法，
 * 以及激励视频的打点上报方法
 */
public class AdvCsjJH extends AbsAdv {

    //打点服务相关事件标识常量
    private static final String AD_YD_LOG_EVENT = "fnadv";
    /**
     * Sent unchanged as the tid field of every logYDAdEvent report.
     */
    private static final String AD_YD_LOG_TID = "NujBgh2ZMrALO0O0OBO0O0Om";
    //激励视频相关事件标识常量
    private static final String AD_LOAD_SUCC_REWARDED_VIDEO = "ad_load_succ_rewarded_video";
    /**
     * Logged from onRewardVideoLoadFail; the success name above is logged from
     * onRewardVideoCached, not from onRewardVideoAdLoad.
     */
    private static final String AD_LOAD_FAIL_REWARDED_VIDEO = "ad_load_fail_rewarded_video";

    /**
     * The start name is logged in showVideoAD just before showRewardAd; the succ name follows from
     * onRewardedAdShow.
     */
    private static final String AD_SHOW_START_REWARDED_VIDEO = "ad_show_start_rewarded_video";
    private static final String AD_SHOW_SUCC_REWARDED_VIDEO = "ad_show_succ_rewarded_video";
    /**
     * Both the error and the fail name make getYDCustomEventValue append a res field with
     * mExceptionStr, which only onRewardedAdShowFail sets.
     */
    private static final String AD_SHOW_ERROR_REWARDED_VIDEO = "ad_show_error_rewarded_video";
    private static final String AD_SHOW_FAIL_REWARDED_VIDEO = "ad_show_fail_rewarded_video";

    /**
     * The close report is the only custom event that appends showTime.
     */
    private static final String AD_CLOSE_REWARDED_VIDEO = "ad_close_rewarded_video";
    //激励视频播放开始时间
    private long mVideoStartTime = 0L;
    //播放结束减去播放开始为播放时长
    private long mVideoShowTime = 0L;
    //保存视频播放时的异常错误信息
    private String mExceptionStr = "";

    /**
     * Used for every UI-thread post, ad construction and show call, so init must run before any
     * other method.
     */
    private Activity mActivity;
    private TTAdNative mTTAdNative;
    /**
     * Id of the last requested rewarded video. loadVideoAd, showVideoAD and hasLoadedVideo write
     * it, every report names it, and it is the id reloaded after a video completes.
     */
    private String mCurVideoId = FNToolConfig.videoId;

    /**
     * Created lazily on the first banner show and then reused; its content view is emptied before
     * each banner view is added.
     */
    private BannerDialog bannerDialog;
    /**
     * Taken from gmBannerAd when a load succeeds and kept until the next successful load replaces
     * it.
     */
    private View mBannerView;

    /**
     * Volatile so that writes made from SDK callback threads are seen by other threads.
     */
    private volatile boolean isVideoLoading = false; //激励视频是否正在加载
    private volatile boolean isVideoReady = false;   //激励视频是否加载完成（有缓存）
    private boolean isBannerLoading = false;  //banner是否正在加载
    private boolean isBannerReady = false; //banner是否准备完成（有缓存）
    /**
     * Set by loadBannerAD from its argument, and forced true by showBannerAD while a load is
     * running, so the pending load shows the banner when it finishes.
     */
    private boolean isNeedBannerShow = false; //banner是加载完成后是否自动展示
    private boolean isInterstitialLoading = false; //插屏是否正在加载
    private boolean isInterstitialReady = false; //插屏是否准备完成（有缓存）
    /**
     * Same role for the interstitial; onInterstitialFullAdLoad reads it to decide whether to show
     * at once.
     */
    private boolean isNeedInterstitialShow = false; //插屏是否加载完成后自动展示

    /**
     * Action names matched in invokeExt; any other action makes it return false.
     */
    private static final String FUNC_LOAD_VIDEO_AD = "fnadv_loadVideoAD";
    private static final String FUNC_INIT_AD = "fnadv_initAD";

    /**
     * Keyed by resolved video id in insertion order. loadVideoAd replaces the entry for an id with
     * a fresh RewardAd on each load, so at most one ad per id is tracked.
     */
    private Map<String, RewardAd> mRewardAdMap; //激励视频广告map，保存各id对应的广告资源,记录激励视频状态
    /**
     * Receives rewarded-video results. Close, completion and skip clear it, so each show stores
     * the caller's listener again.
     */
    private SsjjFNListener videoListener;
    private SsjjFNListener bannerListener;
    private SsjjFNListener interstitialListener;
    //原始的共享激励视频id对应原广告id关系
    private Map<String, String> mVideoIdMap;
    /**
     * Each load call replaces these with a new instance.
     */
    private GMInterstitialFullAd gmInterstitialAd;
    private GMBannerAd gmBannerAd;

    public AdvCsjJH() {
        super("csj_jh");
    }

    @Override
    public void init(Activity activity) {
        // The activity and the maps must exist before loadAdWithCallback, which may start a
        // rewarded load immediately.
        mActivity = activity;
        // loadVideoAd writes to this map without a null check, so it is created here before any
        // load.
        mRewardAdMap = new LinkedHashMap<>();

        initVideoIdMap();

        // loadVideoAd returns early while mTTAdNative is null, so it is set before
        // loadAdWithCallback runs.
        TTAdManager adManager = TTAdSdk.getAdManager();
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = adManager.createAdNative(activity);

        // Either loads all ads right away or registers mSettingConfigCallback, which loads them
        // once the mediation config arrives.
        loadAdWithCallback();

        // 初始化穿山甲聚合SDK
        if(!TextUtils.isEmpty(FNToolConfig.appId)) {
            // Skipped when no appId is configured; the fnadv_initAD action in invokeExt can
            // initialize later with an appId taken from params.
            GMMediationAdSdk.initialize(mActivity.getApplicationContext(), buildV2Config(mActivity.getApplicationContext(), FNToolConfig.appId));
        }
    }

    /**
     * 根据原始id构建出映射对应关系
     *
     */
    private void initVideoIdMap() {
        // Built once; later calls keep the first map.
        if (mVideoIdMap == null) {
            mVideoIdMap = new LinkedHashMap<>();
            try {
                String videoIdMap = FNToolConfig.videoIdMap;
                // The comma test runs on the raw string before normalisation. A value whose only
                // separators are full-width commas is ignored, and so is one whose first character
                // is a comma.
                if (videoIdMap != null && videoIdMap.trim().length() > 0 && videoIdMap.indexOf(",") > 0) {
                    LogUtil.i("found videoIdMap");
                    // Removes whitespace and <br/> and turns full-width commas and semicolons into
                    // ASCII, so " a，b；c,d " becomes "a,b;c,d".
                    videoIdMap = videoIdMap.trim().replace("\n", "")
                            .replace("\r", "").replace("\t", "")
                            .replace(" ", "").replace("，", ",")
                            .replace("；", ";").replace("<br/>", "");
                    // Each ;-separated pair maps a shared key to a real id. "a,b;c,d" gives a→b
                    // and c→d, "a,b,x" keeps a→b and drops x, and a lone "a" is logged and
                    // skipped. A repeated key keeps its last value.
                    String[] ads = videoIdMap.split(";");
                    for (String str : ads) {
                        String[] ids = str.split(",");
                        if (ids.length > 1 && ids[0] != null && ids[0].trim().length() > 0
                                && ids[1] != null && ids[1].trim().length() > 0) {
                            mVideoIdMap.put(ids[0], ids[1]);
                        } else {
                            LogUtil.i("videoIdMap err: " + str);
                        }
                    }
                }
            } catch (Exception e) {
                // A parse error keeps whatever pairs were added before it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Debug logging follows FNToolConfig.isDebug; the nested option block sets the landing-page
     * and playback behaviour noted inline.
     */
    public GMAdConfig buildV2Config(Context context, String appId) {
        return new GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName(getAppName())
                .setDebug(FNToolConfig.isDebug)
                .setOpenAdnTest(false)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1) // 落地页主题
                        .setAllowShowNotify(false)// 是否显示展示通知
                        .setAllowShowPageWhenScreenLock(false) // 是否允许锁屏下展示页面
                        .setIsUseTextureView(true) // 使用 TextureView 控件播放视频
                        .setNeedClearTaskReset()
                        .build())
                .build();
    }


    /**
     * Returns the application label, or an empty string if the package lookup fails.
     */
    public String getAppName() {
        String appName = "";
        try {
            ApplicationInfo applicationInfo = mActivity.getApplicationContext().getPackageManager()
                    .getApplicationInfo(mActivity.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            appName += "" + applicationInfo.loadLabel(mActivity.getApplicationContext().getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    @Override
    public void release() {
        // Only removes the config callback; ads and dialogs already created are left as they are.
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
    }

    /**
     * Runs on the UI thread and creates a new GMBannerAd on each call, overwriting gmBannerAd;
     * isNeedShow decides whether a successful load shows the banner at once.
     */
    private void loadBannerAD(final boolean isNeedShow) {
        LogUtil.i("Banner是否自动播放：" + isNeedShow);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isNeedBannerShow = isNeedShow;
                gmBannerAd = new GMBannerAd(mActivity, FNToolConfig.bannerId);
                gmBannerAd.setAdBannerListener(gmBannerListener);
                GMAdSlotBanner slotBanner = new GMAdSlotBanner.Builder()
                        .setBannerSize(2)
                        .setAllowShowCloseBtn(true)
                        .build();
                // Marked as loading before loadAd, so a show call arriving meanwhile only sets
                // isNeedBannerShow and does not start a second load.
                isBannerLoading = true;
                isBannerReady = false;
                gmBannerAd.loadAd(slotBanner, new GMBannerAdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        LogUtil.i("Banner广告：onAdLoaded");
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                isBannerReady = true;
                                // The view is kept separately so showBannerAD can attach it to the
                                // dialog later.
                                mBannerView = gmBannerAd.getBannerView();
                                // showBannerAD sees isBannerReady true and takes the dialog path.
                                // It receives the stored bannerListener, so the caller who asked
                                // earlier still gets the result.
                                if(isNeedBannerShow) {
                                    LogUtil.i("加载完成自动播放");
                                    //到这里banner加载完成，开始展示
                                    showBannerAD(mActivity, null, bannerListener);
                                }

                                isBannerLoading = false;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(AdError adError) {
                        LogUtil.i("Banner广告：onAdFailedToLoad code = " + adError.code + ", msg = " + adError.message);
                        // A failed load sends no banner callback; the next showBannerAD call
                        // starts a new load because both flags are now false.
                        isBannerLoading = false;
                        isBannerReady = false;
                    }
                });
            }
        });
    }

    @Override
    public void showBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        // All banner state is touched on the UI thread. The listener is stored first so that any
        // later callback for this request reaches it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerListener = listener;
                // Three cases: a ready banner is shown in the dialog, an idle one is loaded with
                // auto-show, and one already loading is flagged to show when it arrives.
                if(isBannerReady) {
                    if (mBannerView != null) {
                        if (bannerDialog == null) {
                            bannerDialog = new BannerDialog(mActivity);
                        }
                        // Each time, the dialog is sized to wrap the banner and pinned to the
                        // bottom centre.
                        WindowManager.LayoutParams attributes = bannerDialog.getAttributes();
                        if(attributes != null) {
                            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;    //设置居底部居中
                            bannerDialog.setDialogAttributes(attributes);
                        }
                        // Clearing the container first lets the same view be re-added after an
                        // earlier show, since an Android view may have only one parent.
                        bannerDialog.getView().removeAllViews();
                        bannerDialog.getView().addView(mBannerView);
                        bannerDialog.show();
                        LogUtil.i("展示banner广告");
                    } else {
                        LogUtil.i("mBannerView is null!");
                        // Code 1 tells the caller that the banner could not be shown.
                        bannerCallBackOnMainThread(1, "bannerView is null");
                    }
                } else if(!isBannerLoading) {
                    LogUtil.i("banner未加载，开始加载");
                    loadBannerAD(true);
                } else {
                    isNeedBannerShow = true;
                    LogUtil.i("banner加载中");
                }
            }
        });
    }

    @Override
    public void closeBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only hides the dialog; no callback is sent and no load is started.
                if (bannerDialog != null) {
                    bannerDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shared by every GMBannerAd built in loadBannerAD.
     */
    GMBannerAdListener gmBannerListener = new GMBannerAdListener() {
        @Override
        public void onAdShow() {
            LogUtil.i("Banner广告：onAdShow");
            // Success is reported when the banner appears, not when it is closed.
            bannerCallBackOnMainThread(0, "banner展示成功");
            isBannerLoading = false;
            // The flags are reset so the preload below starts cleanly; the preload replaces
            // gmBannerAd and will not show by itself.
            isBannerReady = false;
            // 展示后重新加载广告
            loadBannerAD(false);
        }

        @Override
        public void onAdShowFail(AdError adError) {
            LogUtil.i("Banner广告：onAdShowFail");
            // A show failure is reported with code 1; a replacement is then preloaded and the
            // dialog is closed.
            bannerCallBackOnMainThread(1, "banner展示失败");
            isBannerLoading = false;
            isBannerReady = false;

            // 展示失败后重新加载广告
            loadBannerAD(false);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bannerDialog != null) {
                            bannerDialog.dismiss();
                        }
                    } catch (Exception e) {
                        // If dismiss throws, the dialog is dropped and the next show builds a
                        // fresh one.
                        bannerDialog = null;
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onAdClicked() {
            LogUtil.i("Banner广告：onAdClicked");
        }

        @Override
        public void onAdOpened() {
            LogUtil.i("Banner广告：onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            LogUtil.i("Banner广告：onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            LogUtil.i("Banner广告：onAdClosed");
            // Closing only hides the dialog; the reload already began in onAdShow.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bannerDialog != null) {
                            bannerDialog.dismiss();
                        }
                    } catch (Exception e) {
                        bannerDialog = null;
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Registered by loadAdWithCallback while the config is not yet loaded; the empty video id
     * makes loadVideoAd fall back to FNToolConfig.videoId.
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            LogUtil.i("load ad 在config 回调中加载广告");
            loadVideoAd("", null);
            loadBannerAD(false);
            loadInterstitialAD(false);
        }
    };

    /**
     * Builds a new GMInterstitialFullAd on the UI thread; the orientation is 2 for landscape and 1
     * for portrait, chosen by FNToolConfig.isHorizontal.
     */
    private void loadInterstitialAD(final boolean isNeedShow) {
        LogUtil.i("插屏是否自动播放：" + isNeedShow);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isNeedInterstitialShow = isNeedShow;
                gmInterstitialAd = new GMInterstitialFullAd(mActivity, FNToolConfig.interstitialId);
                GMAdSlotInterstitialFull slotInterstitialFull = new GMAdSlotInterstitialFull.Builder()
                        .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                        .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                        .setVolume(0.5f) //播放音量
                        .setUserID("") //用户id
                        .setOrientation(FNToolConfig.isHorizontal ? 2 : 1) // 视频播放方向：2 横屏，1 竖屏
                        .build();
                gmInterstitialAd.loadAd(slotInterstitialFull, new GMInterstitialFullAdLoadCallback() {
                    @Override
                    public void onInterstitialFullAdLoad() {
                        LogUtil.i("插屏广告：onInterstitialFullAdLoad");
                        isInterstitialLoading = false;
                        isInterstitialReady = true;
                        // Auto-show happens only when the SDK ad reports isReady; otherwise the ad
                        // stays flagged ready for a later showInterstitialAD call.
                        if(isNeedInterstitialShow) {
                            LogUtil.i("加载完毕，自动播放");
                            if (gmInterstitialAd != null && gmInterstitialAd.isReady()) {
                                // The show listener is attached anew at every show.
                                gmInterstitialAd.setAdInterstitialFullListener(gmInterstitialListener);
                                gmInterstitialAd.showAd(mActivity);
                            }
                        }
                    }

                    @Override
                    public void onInterstitialFullCached() {
                        LogUtil.i("插屏广告：onInterstitialFullCached");
                    }

                    @Override
                    public void onInterstitialFullLoadFail(AdError adError) {
                        LogUtil.i("插屏广告：onInterstitialFullLoadFail code = " + adError.code + ", msg = " + adError.message);
                        // As with the banner, a failed load sends no callback to the caller.
                        isInterstitialLoading = false;
                        isInterstitialReady = false;
                    }
                });
                isInterstitialLoading = true;
                isInterstitialReady = false;
            }
        });
    }

    @Override
    public void showInterstitialAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialListener = listener;
                // When the flag says ready but the SDK ad is missing or not ready, a fresh load
                // with auto-show starts instead of a failure callback.
                if (isInterstitialReady) {
                    if (gmInterstitialAd != null && gmInterstitialAd.isReady()) {
                        gmInterstitialAd.setAdInterstitialFullListener(gmInterstitialListener);
                        gmInterstitialAd.showAd(mActivity);
                    } else {
                        LogUtil.i("mInterstitialAd is null");
                        loadInterstitialAD(true);
                    }
                } else if(!isInterstitialLoading) {
                    LogUtil.i("插屏未加载，开始加载");
                    loadInterstitialAD(true);
                } else {
                    LogUtil.i("插屏加载中");
                    // The running load shows the ad when it arrives, because its callback reads
                    // this flag.
                    isNeedInterstitialShow = true;
                }
            }
        });
    }

    /**
     * 加载config配置，加载完毕后才能加载广告
     */
    private void loadAdWithCallback() {
        // When the mediation config is already loaded the three loads start now; otherwise they
        // wait for configLoad.
        if (GMMediationAdSdk.configLoadSuccess()) {
            LogUtil.i("load ad 当前config配置存在，直接加载广告");
            loadVideoAd(FNToolConfig.videoId, null);
            loadBannerAD(false);
            loadInterstitialAD(false);
        } else {
            LogUtil.i("load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * A null listener keeps the field's current listener.
     */
    private void loadVideoAd(final String requestedVideoId, SsjjFNListener videoListener) {
        // Without the native instance from init, nothing is loaded and no flag or map entry
        // changes.
        if(mTTAdNative == null) {
            LogUtil.i("mTTAdNative is null, cancel load ");
            return;
        }
        if(videoListener != null) {
            this.videoListener = videoListener;
        }
        LogUtil.i("Start load video ad");
        isVideoLoading = true;
        String videoId = requestedVideoId;
        // Empty ids fall back to FNToolConfig.videoId, so the "" passed by configLoad loads the
        // default id.
        if(TextUtils.isEmpty(videoId)) {
            videoId = FNToolConfig.videoId;
        }
        LogUtil.i("load videoId = " + videoId);
        RewardAd rewardAd = new RewardAd(mActivity, videoId);
        // Removing before put moves the id to the end of the LinkedHashMap order. The previous
        // RewardAd for this id is dropped even if it was still loading or ready.
        mRewardAdMap.remove(videoId);
        mRewardAdMap.put(videoId, rewardAd);
        // Reports and the reload after completion use this id.
        this.mCurVideoId = videoId;

        //拉取广告
        GMAdSlotRewardVideo gmAdSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("")
                .setRewardAmount(1)  //奖励的数量
                .setUserID("user")//用户id
                .setOrientation(mActivity.getResources().getConfiguration().orientation)
                .build();
        // The playback listener is attached only in onRewardVideoCached, so show callbacks are
        // wired once the video is cached.
        rewardAd.getAd().loadAd(gmAdSlotRewardVideo, new GMRewardedAdLoadCallback() {

            @Override
            public void onRewardVideoCached() {
                //视频缓存完成后设置展示回调，需要时自动展示
                LogUtil.i("csj -> onRewardVideoCached");
                logYDCustomEvent(AD_LOAD_SUCC_REWARDED_VIDEO);
                // A new listener is attached on each cache and bound to this rewardAd, so the
                // state it clears belongs to this load.
                rewardAd.getAd().setRewardAdListener(new GMRewardedAdListener() {
                    @Override
                    public void onRewardedAdShow() {
                        LogUtil.i("csj -> rewardVideoAd show");
                        rewardAd.setAutoShow(false);
                        // Start time in whole seconds; 0 means no show has started and skips the
                        // duration sums below.
                        mVideoStartTime = System.currentTimeMillis() / 1000;
                        mVideoShowTime = 0;
                        logYDAdEvent("show");
                        logYDCustomEvent(AD_SHOW_SUCC_REWARDED_VIDEO);
                        rewardAd.setLoading(false);
                    }

                    @Override
                    public void onRewardedAdShowFail(AdError adError) {
                        LogUtil.i(String.format("onRewardedAdShowFail, code = %s, msg = %s", adError.code, adError.message));
                        // Stored for the res field of the show-fail report logged next.
                        mExceptionStr = adError.message;
                        mVideoStartTime = 0;
                        mVideoShowTime = 0;
                        logYDCustomEvent(AD_SHOW_FAIL_REWARDED_VIDEO);
                        rewardAd.setLoading(false);
                        // Code 1 with the SDK message goes to the stored video listener.
                        playVideoCallbackOnMainThread(1, adError.message);
                    }

                    @Override
                    public void onRewardClick() {
                        LogUtil.i("csj -> onRewardClick callback  ");
                    }

                    @Override
                    public void onRewardVerify(RewardItem rewardItem) {
                        LogUtil.i("csj -> onRewardVerify callback  ");
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        LogUtil.i("csj -> onRewardedAdClosed callback  ");
                        isVideoLoading = false;
                        rewardAd.setLoading(false);
                        isVideoReady = false;
                        logYDAdEvent("close");
                        logYDCustomEvent(AD_CLOSE_REWARDED_VIDEO);
                        // The listener is cleared without a callback. The close report logs
                        // showTime as set by an earlier complete, error or skip, or else the 0
                        // written at show.
                        AdvCsjJH.this.videoListener = null;
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.i("csj -> onVideoComplete callback  ");
                        isVideoLoading = false;
                        rewardAd.setLoading(false);
                        isVideoReady = false;
                        // Duration in seconds: a start at 100 and completion at 130 give 30. With
                        // no recorded start, both values are zeroed.
                        if(mVideoStartTime > 0) {
                            mVideoShowTime = System.currentTimeMillis() / 1000 - mVideoStartTime;
                        } else {
                            mVideoStartTime = 0;
                            mVideoShowTime = 0;
                        }
                        logYDAdEvent("finish");
                        // Code 0 means the video played to the end. The listener is then dropped
                        // and the same id is loaded again so the next show can play at once.
                        playVideoCallbackOnMainThread(0, "");
                        AdvCsjJH.this.videoListener = null;

                        loadVideoAd(AdvCsjJH.this.mCurVideoId, null);
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.i("csj -> onVideoError callback  ");
                        isVideoLoading = false;
                        rewardAd.setLoading(false);
                        isVideoReady = false;
                        if(mVideoStartTime > 0) {
                            mVideoShowTime = System.currentTimeMillis() / 1000 - mVideoStartTime;
                        } else {
                            mVideoStartTime = 0;
                            mVideoShowTime = 0;
                        }
                        // An error only updates the timing and logs; the caller gets no callback
                        // here.
                        logYDCustomEvent(AD_SHOW_ERROR_REWARDED_VIDEO);
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.i("csj -> rewardVideoAd has onSkippedVideo");
                        rewardAd.setLoading(false);
                        // A skip clears the listener without any callback and does not start a new
                        // load.
                        AdvCsjJH.this.videoListener = null;
                        if(mVideoStartTime > 0) {
                            mVideoShowTime = System.currentTimeMillis() / 1000 - mVideoStartTime;
                        } else {
                            mVideoStartTime = 0;
                            mVideoShowTime = 0;
                        }
                    }
                });

                // Set by showVideoAD when the caller asked before the video was ready. The show
                // goes through showVideoAD again with mCurVideoId and the stored listener.
                if (rewardAd.isNeedAutoShow()) {
                    SsjjFNParams params = new SsjjFNParams();
                    params.put("adUnitId", AdvCsjJH.this.mCurVideoId);
                    showVideoAD(mActivity, params, AdvCsjJH.this.videoListener);
                }
            }

            @Override
            public void onRewardVideoAdLoad() {
                LogUtil.i("csj -> onRewardVideoAdLoad");
                isVideoLoading = false;
                rewardAd.setLoading(false);
                // The load step ends before caching; isVideoReady is set here, while auto-show
                // waits for onRewardVideoCached.
                isVideoReady = true;
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError)  {
                // A failure sends no callback to the caller, and an auto-show request stays
                // flagged on this RewardAd.
                isVideoLoading = false;
                rewardAd.setLoading(false);
                logYDCustomEvent(AD_LOAD_FAIL_REWARDED_VIDEO);
                LogUtil.i(String.format("csj -> onRewardVideoLoadFail, code = %s, msg = %s", adError.code, adError.message));
            }

        });
    }

    @Override
    public void showVideoAD(Activity activity, SsjjFNParams params, SsjjFNListener videoListener) {
        // Stored at once, so this listener gets the result of this show even when the show happens
        // later through auto-show.
        this.videoListener = videoListener;
        LogUtil.i("showVideoAD, params = " + params);
        String videoId = "";
        if (params != null) {
            // Id order: adUnitIdKey mapped through mVideoIdMap wins, then adUnitId, then the key
            // itself, then FNToolConfig.videoId. With key "k" mapped to "v9" the id is "v9"; with
            // "k" unmapped and no adUnitId it is "k".
            videoId = getFixKV(params,"adUnitId", "AdUnitID");
            String videoIdKey = getFixKV(params,"adUnitIdKey", "AdUnitIDKey");
            if(!TextUtils.isEmpty(videoIdKey)) {
                String mappedVideoId = mVideoIdMap.get(videoIdKey);
                if(!TextUtils.isEmpty(mappedVideoId)) {
                    videoId = mappedVideoId;
                } else if(TextUtils.isEmpty(videoId)){
                    videoId = videoIdKey;
                }
            }
        }
        if(TextUtils.isEmpty(videoId)) {
            videoId = FNToolConfig.videoId;
        }
        LogUtil.i("showVideoAD real videoId = " + videoId);
        // An empty id is reported with code 1 only when a listener exists.
        if (TextUtils.isEmpty(videoId) && videoListener != null) {
            videoListener.onCallback(1, "videoId为空", null);
            return;
        }
        mCurVideoId = videoId;

        // Read before any load, because loadVideoAd below replaces the map entry for this id.
        RewardAd rewardAd = mRewardAdMap.get(videoId);
        // While this id is loading, no new load starts; the ad is flagged below to show once it
        // is cached.
        if(rewardAd != null && rewardAd.isLoading()) {
            //Do noting, Waiting video loading
        } else {
            // When the ad is not loading, a new load starts even if it is ready. The local
            // reference still holds that ready ad, which is shown below.
            loadVideoAd(videoId, null);
        }
        // If the captured ad cannot be shown, switch to the entry that loadVideoAd just put in the
        // map.
        if (rewardAd == null || !rewardAd.isReady()) {
            // 该id的广告不可展示时，取正在加载的广告，加载完成后自动展示
            rewardAd = mRewardAdMap.get(videoId);
            // Null here only when loadVideoAd returned early without adding an entry; no callback
            // is sent.
            if (rewardAd == null) {
                return;
            }
        }
        //展示广告
        if (!rewardAd.isReady()) {
            // Flags the loading ad so that onRewardVideoCached calls showVideoAD once it is
            // cached.
            rewardAd.setAutoShow(true);
            return;
        }
        // Timing is zeroed before the show; onRewardedAdShow records the real start.
        mVideoStartTime = 0;
        mVideoShowTime = 0;
        logYDAdEvent("click");
        logYDCustomEvent(AD_SHOW_START_REWARDED_VIDEO);
        rewardAd.getAd().showRewardAd(mActivity);
    }

    /**
     * Code 0 reports a completed video and 1 a show failure; nothing is sent when no listener is
     * stored.
     */
    private void playVideoCallbackOnMainThread(int code, String msg) {
        if(videoListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoListener.onCallback(code, msg, new SsjjFNParams());
                }
            });
        }
    }

    /**
     * Code 0 comes from onAdShow, and 1 from show failures or a missing banner view.
     */
    private void bannerCallBackOnMainThread(int code, String msg) {
        if (bannerListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerListener.onCallback(code, msg, new SsjjFNParams());
                }
            });
        }
    }

    /**
     * Code 0 is sent when the interstitial appears and 1 when it fails to show.
     */
    private void interstitialCallbackOnMainThread(int code, String msg) {
        if (interstitialListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onCallback(code, msg, new SsjjFNParams());
                }
            });
        }
    }

    /**
     * 判断视频是否已加载
     *
     * @param activity
     * @param params
     * @param videoListener
     */
    @Override
    public void hasLoadedVideo(Activity activity, SsjjFNParams params, SsjjFNListener videoListener) {
        // Resolves the id the same way as showVideoAD.
        LogUtil.i("hasLoadedVideo, params = " + params);
        String videoId = "";
        if (params != null) {
            videoId = getFixKV(params,"adUnitId", "AdUnitID");
            String videoIdKey = getFixKV(params,"adUnitIdKey", "AdUnitIDKey");
            if(!TextUtils.isEmpty(videoIdKey)) {
                String mappedVideoId = mVideoIdMap.get(videoIdKey);
                if(!TextUtils.isEmpty(mappedVideoId)) {
                    videoId = mappedVideoId;
                } else if(TextUtils.isEmpty(videoId)){
                    videoId = videoIdKey;
                }
            }
        }
        if(TextUtils.isEmpty(videoId)) {
            videoId = FNToolConfig.videoId;
        }
        LogUtil.i("hasLoadedVideo real videoId = " + videoId);
        if(TextUtils.isEmpty(videoId)) {
            videoId = FNToolConfig.videoId;
        }

        if (TextUtils.isEmpty(videoId) && videoListener != null) {
            videoListener.onCallback(1, "videoId为空", null);
            return;
        }
        // Also sets mCurVideoId, so later reports name this id.
        mCurVideoId = videoId;

        final RewardAd rewardAd = mRewardAdMap.get(videoId);
        if(videoListener != null) {
            // Replies 0 if the ad for this id is ready and 1 otherwise, then starts a load unless
            // one is already running or the ad is ready.
            videoListener.onCallback((rewardAd != null && rewardAd.isReady()) ? 0 : 1, "", new SsjjFNParams());
            if(rewardAd == null || !(rewardAd.isLoading() || rewardAd.isReady())) {
                loadVideoAd(videoId, null);
            }
        } else {
            // Without a listener, the state is only logged and no load is started.
            LogUtil.e("SsjjFNListener is null! Video is ready ? " + (rewardAd != null && rewardAd.isReady()));
        }
    }

    /**
     * Initializes the mediation SDK with an appId given at run time instead of FNToolConfig.appId.
     */
    private void initAD(final Activity activity, final String appId) {
        GMMediationAdSdk.initialize(activity.getApplicationContext(), buildV2Config(activity.getApplicationContext(), appId));
    }

    /**
     * Attached to the current gmInterstitialAd just before each show.
     */
    GMInterstitialFullAdListener gmInterstitialListener = new GMInterstitialFullAdListener() {
        @Override
        public void onInterstitialFullShow() {
            LogUtil.i("插屏广告：onInterstitialFullShow");
            // Code 0 is sent when the interstitial appears; a replacement then loads without
            // auto-show.
            interstitialCallbackOnMainThread(0, "插屏视频播放完成");
            isInterstitialLoading = false;
            isInterstitialReady = false;
            // 展示后重新加载广告
            loadInterstitialAD(false);
        }

        @Override
        public void onInterstitialFullShowFail(AdError adError) {
            LogUtil.i("插屏广告：onInterstitialFullShowFail code = " + adError.code + ", msg = " + adError.message);
            // A show failure reports code 1 and preloads a replacement the same way.
            interstitialCallbackOnMainThread(1, "插屏视频播放失败");
            isInterstitialLoading = false;
            isInterstitialReady = false;
            loadInterstitialAD(false);
        }

        @Override
        public void onInterstitialFullClick() {
            LogUtil.i("插屏广告：onInterstitialFullClick");
        }

        @Override
        public void onInterstitialFullClosed() {
            // Closing sends no callback; the reload already began in onInterstitialFullShow.
            LogUtil.i("插屏广告：onInterstitialFullClosed");
        }

        //插屏广告视频播放结束时回调
        @Override
        public void onVideoComplete() {
            LogUtil.i("插屏广告：onVideoComplete");
        }

        @Override
        public void onVideoError() {
            LogUtil.i("插屏广告：onVideoError");
        }

        @Override
        public void onSkippedVideo() {
            LogUtil.i("插屏广告：onSkippedVideo");
        }

        @Override
        public void onAdOpened() {
            LogUtil.i("插屏广告：onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            LogUtil.i("插屏广告：onAdLeftApplication");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            LogUtil.i("插屏广告：onRewardVerify");
        }

    };

    /**
     * Returns true for the two known actions, even when an exception is thrown inside them, and
     * false for any other action.
     */
    @Override
    public boolean invokeExt(Activity activity, String action, final SsjjFNParams params, final SsjjFNListener listener) {
        // 进入具体功能处理后出现异常也视为已处理
        boolean handled = false;
        try {
            if (FUNC_LOAD_VIDEO_AD.equals(action)) {
                LogUtil.i("loadVideoAD, params = " + params);
                handled = true;
                // Same id resolution as showVideoAD.
                String videoId = "";
                if (params != null) {
                    videoId = getFixKV(params,"adUnitId", "AdUnitID");
                    String videoIdKey = getFixKV(params,"adUnitIdKey", "AdUnitIDKey");
                    if(!TextUtils.isEmpty(videoIdKey)) {
                        String mappedVideoId = mVideoIdMap.get(videoIdKey);
                        if(!TextUtils.isEmpty(mappedVideoId)) {
                            videoId = mappedVideoId;
                        } else if(TextUtils.isEmpty(videoId)){
                            videoId = videoIdKey;
                        }
                    }
                }
                if(TextUtils.isEmpty(videoId)) {
                    videoId = FNToolConfig.videoId;
                }
                LogUtil.i("loadVideoAD real videoId = " + videoId);
                if (TextUtils.isEmpty(videoId) && listener != null) {
                    listener.onCallback(1, "videoId为空", null);
                    return true;
                }

                // Code 0 means the load was started, not that it finished; load results are not
                // reported to this listener.
                loadVideoAd(videoId, null);
                if(listener != null) {
                    listener.onCallback(0, "", null);
                }

                return true;
            }

            if (FUNC_INIT_AD.equals(action)) {
                LogUtil.i("initAD, params = " + params);
                handled = true;
                String appId = params.get("appId", "");
                // The SDK is initialized only when both a listener and an activity are present,
                // and success is reported as soon as initialize returns.
                if (!TextUtils.isEmpty(appId)) {
                    if (listener != null) {
                        if (activity != null) {
                            initAD(activity, appId);
                            listener.onCallback(0, "穿山甲聚合SDK初始化成功", null);
                        } else {
                            listener.onCallback(1, "穿山甲聚合SDK初始化失败，activity为null", null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onCallback(1, "穿山甲聚合SDK初始化失败，appId为空", null);
                    }
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are reported with code 1 and the exception message.
            if(listener != null) {
                listener.onCallback(1, e.getMessage(), null);
            }
            return handled;
        }

        return false;
    }

    /**
     * 字段配置中可能返回多种不同的key，先取key，为空时再取fallbackKey
     *
     * @param params
     * @param key
     * @param fallbackKey
     * @return
     */
    private String getFixKV(SsjjFNParams params, String key, String fallbackKey) {
        // key is preferred and fallbackKey is used only when key is empty; for example, an empty
        // adUnitId with AdUnitID "x" gives "x".
        String value = params.get(key, "");

        if (TextUtils.isEmpty(value)) {
            value = params.get(fallbackKey, "");
        }

        return value;
    }

    /**
     * 激励视频自定义事件打点上报
     */
    public void logYDCustomEvent(String custom) {
        //打点服务上报
        try {
            //上报激励视频活跃
            String value = getYDCustomEventValue(custom);
            // Sent under the fixed event key with the custom name and the pipe-joined value from
            // getYDCustomEventValue; failures are only printed.
            SsjjFNParams params = new SsjjFNParams();
            //固定值
            params.put("event", AD_YD_LOG_EVENT);
            //自定你的想要的标识
            params.put("eventname", custom);
            //标识对应的值
            params.put("eventvalue", value);
            FNLog2Manager.getInstance().logCustomEvent(AD_YD_LOG_EVENT, params);//上报
            LogUtil.i("csj -> logYDCustomEvent eventName = " + custom + " eventValue = " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "adType:rewarded_video|adUnitId:<id>", adds a field for close or error events, then a
     * random uuid. For a close of "v1" after 30 seconds the result is
     * "adType:rewarded_video|adUnitId:v1|showTime:30|uuid:<random>".
     */
    private String getYDCustomEventValue(String custom) {
        String report = "adType:rewarded_video";
        report = report + String.format("|adUnitId:%s", mCurVideoId);
        if (custom.equals(AD_CLOSE_REWARDED_VIDEO)) {
            report = report + String.format("|showTime:%s", mVideoShowTime);
        } else if (custom.equals(AD_SHOW_ERROR_REWARDED_VIDEO) ||
                custom.equals(AD_SHOW_FAIL_REWARDED_VIDEO)) {
            report = report + String.format("|res:%s", mExceptionStr);
        }

        report = report + String.format("|uuid:%s", UUID.randomUUID().toString());

        return report;
    }

    public void logYDAdEvent(String custom) {
        // Event time in whole seconds since the epoch.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            SsjjFNParams params = new SsjjFNParams();
            params.put("tid", AD_YD_LOG_TID);
            params.put("event_uuid", UUID.randomUUID().toString());
            params.put("event_name", custom);
            params.put("event_value", time);
            params.put("wx_ad_id", mCurVideoId);
            // Only finish and close carry the duration in seconds; click and show send an empty
            // string.
            if (custom.equals("finish") || custom.equals("close")) {
                params.put("ad_show_time", String.valueOf(mVideoShowTime));
            } else {
                params.put("ad_show_time", "");
            }

            // Sent with logFkEvent, apart from the logCustomEvent channel that logYDCustomEvent
            // uses.
            FNLog2Manager.getInstance().logFkEvent(params);
            LogUtil.i("csj -> logYDAdEvent eventName = " + custom + " mCurVideoId = " + mCurVideoId + " mVideoShowTime = " + mVideoShowTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
