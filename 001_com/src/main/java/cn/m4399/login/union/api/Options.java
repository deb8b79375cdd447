/*
 * Carries the app context and a debug flag, both fixed at construction.
 */
package cn.m4399.login.union.api;

import android.content.Context;

public class Options {
    private final Context appContext;
    private final boolean debuggable;

    public Options(Context context, boolean debuggable) {
        // Only the application context of the given context is kept, so an Activity passed in is
        // not held by this object.
        this.appContext = context.getApplicationContext();
        this.debuggable = debuggable;
    }

    public Context appContext() {
        return appContext;
    }

    public boolean debuggable() {
        return debuggable;
    }
}
