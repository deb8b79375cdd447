package com.lanvelor.fnsdk.tool.csj_jh_adv;

/**
 * Static, writable settings. The ids are the app's and its ad units' on the mediation platform;
 * with an empty appId the SDK is initialised only by the fnadv_initAD action.
 */
public class FNToolConfig {

    /** 聚合广告 APP_ID */
    public static String appId = "YOUR_CSJ_APP_ID";

    /** 激励视频广告位ID */
    public static String videoId = "YOUR_VIDEO_ID";

    /** 共享激励视频id映射，格式：key1,id1;key2,id2 */
    public static String videoIdMap = "";

    /** banner广告位ID */
    public static String bannerId = "YOUR_BANNER_ID";

    /** 插屏广告位ID */
    public static String interstitialId = "YOUR_INTERSTITIAL_ID";

    /** 是否横屏 */
    public static boolean isHorizontal = false;

    /** 是否开启调试 */
    public static boolean isDebug = false;

}
