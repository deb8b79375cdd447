package com.cmic.gen.sdk.view;

/**
 * Stand-in for the carrier's one-key login SDK: the theme of its auth page. The stand-in page
 * has no themable parts, so the theme carries nothing.
 */
public class GenAuthThemeConfig {

    public static class Builder {
        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig();
        }
    }
}
