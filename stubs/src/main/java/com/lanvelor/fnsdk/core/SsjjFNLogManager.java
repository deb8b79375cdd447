package com.lanvelor.fnsdk.core;

/**
 * Stand-in for the plug-in SDK core, the host program that loads the tool plug-ins (not rebuilt): its log manager, which holds the channel the host got from its platform.
 */
public class SsjjFNLogManager {
    private static final SsjjFNLogManager INSTANCE = new SsjjFNLogManager();
    private String syChannel = "";

    public static SsjjFNLogManager getInstance() {
        return INSTANCE;
    }

    public String getSyChannel() {
        return syChannel;
    }

    public void setSyChannel(String syChannel) {
        this.syChannel = syChannel;
    }
}
