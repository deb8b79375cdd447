package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): what a rewarded video load asks for.
 */
public class GMAdSlotRewardVideo {

    public static class Builder {
        /**
         * Every setter drops its value here, while the SDK's slot carries it to the load.
         */
        public Builder setMuted(boolean value) {
            return this;
        }

        public Builder setVolume(float value) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdOptionUtil.Option value) {
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdOptionUtil.Option value) {
            return this;
        }

        public Builder setRewardName(String value) {
            return this;
        }

        public Builder setRewardAmount(int value) {
            return this;
        }

        public Builder setUserID(String value) {
            return this;
        }

        public Builder setOrientation(int value) {
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo();
        }
    }
}
