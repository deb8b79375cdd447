/*
 * Abstract contract for an ad plug-in. The constructor stores a tag for subclasses, and init and
 * release bracket the plug-in's lifetime. Each ad call takes the activity, the parameters and a
 * listener to answer. invokeExt reaches plug-in-specific actions by name, and its boolean tells
 * whether the action exists.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * The base of an ad plug-in: the host inits it with the game's activity, then asks for ads. The
 * listeners get 0 for success and 1 for failure.
 */
public abstract class AbsAdv {

    /**
     * Set once by the constructor and readable by subclasses.
     */
    protected final String mTag;

    public AbsAdv(String tag) {
        mTag = tag;
    }

    public abstract void init(Activity activity);

    public abstract void release();

    public abstract void showVideoAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    public abstract void hasLoadedVideo(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    public abstract void showBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    public abstract void closeBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    public abstract void showInterstitialAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    /**
     * An action of the plug-in's own; false when it has none of that name.
     */
    public abstract boolean invokeExt(Activity activity, String action, SsjjFNParams params, SsjjFNListener listener);
}
