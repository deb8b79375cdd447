package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): the app's mediation config.
 */
public class GMAdConfig {
    public String appId;
    public String appName;
    public boolean debug;

    public static class Builder {
        private final GMAdConfig config = new GMAdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        /**
         * Here this and setPangleOption drop their argument; the SDK's builder keeps it.
         */
        public Builder setOpenAdnTest(boolean open) {
            return this;
        }

        public Builder setPangleOption(GMPangleOption option) {
            return this;
        }

        public GMAdConfig build() {
            return config;
        }
    }
}
