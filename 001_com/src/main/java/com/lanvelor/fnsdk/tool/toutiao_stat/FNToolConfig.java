/*
 * Holds mutable static settings for the toutiao stat plugin: plugin id and tag, version string,
 * reporting-policy switches and the app id. FNStatImpl reads aid, initDomain, isTest and gameTag
 * when it initializes AppLog.
 */
package com.lanvelor.fnsdk.tool.toutiao_stat;

//配置文件，版本号，插件类型等
public class FNToolConfig {

	//插件相关信息
    public static String fn_pluginId = "84";//插件id
    public static String fn_pluginTag = "toutiao_stat";//插件Tag

    public static String VERSION = "6.14.3-Humsdk1.0.0-20230116-20231027";

    public static boolean	useCreateRoleReplaceRegister = false;
    public static boolean 	isTest = false;
    public static boolean   isLogRegAuto  = true;
    public static boolean   isLogLoginAuto = false;
    public static boolean isNewLoginReg = true;
    public static String	logPayWay = "2"; // 0：支付后，服务器返回时上报充值信息；1：登录后，获取当月充值信息，有新增的则上报充值 2同时使用上边两个方式（如果为空兼容使用1）;
    public static boolean 	isRegOnlyOnce = false; //注册仅仅上传一次
    public static boolean	isLogPayJustFirstDay = false; // 只上传当天充值
    public static boolean	isLogPayJustOenCount = false; // 只上传本地生命周期第一笔充值
    public static String 	upRegByLevel = "";
    public static String 	upLevelChangeYD = "";
    public static String 	openPluginRate = "100";//上传归因的概率配置
    public static String upPayByPrice = "0"; //"第一笔充值金额大于或等于配置值时，才上报给插件"
    public static int upPayByHours = 0; //当设备第一次激活的时间比现在早配置时间(小时)时，不上报插件，默认0
    public static boolean isReOpenActivePlugin = false;
    public static String upPayByRate = ""; //"通过服务器控制放量的上报插件"

    public static String customParams = "";
    public static int initDomain = 0; //0:dou+域名 1：抖音域名 2:海外域名

    /**
     * Used in FNStatImpl's init log line.
     */
    public static String 	gameTag = "冒险大作战cpa";
    /**
     * Turned into a string and passed to InitConfig as the app id.
     */
    public static int aid = 555331;
    public static String testHost = "10.1.102.23:10304";
    public static String	YD_VALUE_EVENT_NAME = "tthc";
    /**
     * Built once when the class initializes. Static fields initialize in textual order, so aid is
     * already 555331 here. Later changes to aid do not update this string.
     */
    public static String statExtConfig = "aid:" + FNToolConfig.aid;

}
