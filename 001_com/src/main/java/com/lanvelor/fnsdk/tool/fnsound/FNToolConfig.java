/*
 * Static settings read by the sound adapter: the plugin tag logged at init, and the two
 * speech-to-text keys. Those keys both decide whether baiduSpeechToText is supported and are
 * passed to SoundMgr at init.
 */
package com.lanvelor.fnsdk.tool.fnsound;

public class FNToolConfig {

    /** 版本 */
    public static String VERSION = "20230605";
    
    /** 插件ID */
    public static String fn_pluginId = "114";
    
    /** 插件 */
    public static String fn_pluginTag = "fnsound";

    /** 百度语音识别 API_KEY */
    public static String baiduApiKey = "YOUR_BAIDU_API_KEY";
    
    /** 百度语音识别 SECRET_KEY */
    public static String baiduSecretKey = "YOUR_BAIDU_SECRET_KEY";
    
    /** 是否展示权限申请说明弹框 */
    public static boolean isShowPermissionExplainDialog = true;
    
}
