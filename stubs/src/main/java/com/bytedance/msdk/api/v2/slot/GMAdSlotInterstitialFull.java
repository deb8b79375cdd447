package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): what an interstitial load asks for.
 */
public class GMAdSlotInterstitialFull {

    public static class Builder {
        /**
         * Every setter drops its value here, while the SDK's slot keeps it.
         */
        public Builder setGMAdSlotBaiduOption(GMAdOptionUtil.Option value) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdOptionUtil.Option value) {
            return this;
        }

        public Builder setVolume(float value) {
            return this;
        }

        public Builder setUserID(String value) {
            return this;
        }

        public Builder setOrientation(int value) {
            return this;
        }

        public GMAdSlotInterstitialFull build() {
            return new GMAdSlotInterstitialFull();
        }
    }
}
