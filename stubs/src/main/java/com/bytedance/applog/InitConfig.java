package com.bytedance.applog;

/**
 * Small replacement for the analytics SDK (its server can't be had): it keeps and logs what it is given and uploads nothing. The settings that init takes.
 */
public class InitConfig {
    public final String aid;
    public final String channel;
    public int uriConfig;
    public boolean logEnable;
    public ILogger logger;
    public boolean imeiEnable = true;
    public boolean macEnable = true;
    public boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setMacEnable(boolean macEnable) {
        this.macEnable = macEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
