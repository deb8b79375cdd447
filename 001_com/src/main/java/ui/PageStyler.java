/*
 * apply changes the auth page's views, and buildTheme supplies a theme builder for the carrier's
 * auth SDK.
 */
package ui;

import android.app.Activity;

import cn.m4399.login.union.api.LoginUiModel;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

/**
 * Dresses a carrier's auth page for the app's LoginUiModel.
 */
public interface PageStyler {
    void apply(Activity activity, LoginUiModel model);

    GenAuthThemeConfig.Builder buildTheme(Activity activity, LoginUiModel model);
}
