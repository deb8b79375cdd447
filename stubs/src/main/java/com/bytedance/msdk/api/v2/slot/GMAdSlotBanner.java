package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): what a banner load asks for.
 */
public class GMAdSlotBanner {

    public static class Builder {
        /**
         * Values are dropped here; the SDK keeps them.
         */
        public Builder setBannerSize(int size) {
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allow) {
            return this;
        }

        public GMAdSlotBanner build() {
            return new GMAdSlotBanner();
        }
    }
}
