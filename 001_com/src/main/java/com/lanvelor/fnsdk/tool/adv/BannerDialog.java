/*
 * A titleless Dialog whose content is a single wrap-content FrameLayout. Callers put the banner
 * into getView() and can place the window by reading its layout attributes, editing them and
 * writing them back.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A dialog without a title that holds a banner, over the game and without dimming it.
 */
public class BannerDialog extends Dialog {

    private final FrameLayout mView;

    public BannerDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, since Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = new FrameLayout(activity);
        setContentView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Removes the dim the default dialog window puts behind itself, so the game behind the
        // banner keeps its brightness.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public WindowManager.LayoutParams getAttributes() {
        return getWindow().getAttributes();
    }

    /**
     * Writes the edited attributes back so changes such as gravity or x and y offsets take effect.
     */
    public void setDialogAttributes(WindowManager.LayoutParams attributes) {
        getWindow().setAttributes(attributes);
    }

    /**
     * The view that holds the banner.
     */
    public ViewGroup getView() {
        return mView;
    }
}
