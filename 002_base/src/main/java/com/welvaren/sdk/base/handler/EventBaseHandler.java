/*
 * Dispatches activity lifecycle callbacks to a chain of LifecycleHandler instances, seeded with
 * the login manager's handler. Each callback walks the list in order and runs every handler up to
 * and including the first one whose hasHandle() reports true. It then returns that handler's
 * result, and if no handler claims the callback the result is true. The instance and the handler
 * list are static and shared by all callers.
 */
package com.welvaren.sdk.base.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.sdk.SdkLog;
import com.welvaren.sdk.base.http.DebugLog;
import com.welvaren.sdk.base.login.manager.LoginManager;

import java.util.ArrayList;

public class EventBaseHandler implements LifecycleHandler{

    private static LifecycleHandler instance = null;
    private static ArrayList<LifecycleHandler> handlers = null;

    /**
     * Direct construction also overwrites the static instance and handler list, so a second
     * EventBaseHandler replaces the one that getInstance returns.
     */
    public EventBaseHandler(){
        instance = this;
        handlers = new ArrayList<LifecycleHandler>();
        handlers.add(LoginManager.getInstance().getHandler());
    }

    public static LifecycleHandler getInstance(){
        if(instance == null){
            instance = new EventBaseHandler();
            // Rebuilds the list the constructor just filled, leaving exactly one login handler in
            // it.
            handlers = new ArrayList<LifecycleHandler>();
            handlers.add(LoginManager.getInstance().getHandler());
        }
        return instance;
    }

    @Override
    public boolean doOnActivityResult(int requestCode, int resultCode,
                                      Intent data) {

        SdkLog.debug("EventBaseHandler", "doOnActivityResult(), intent = " + data + "\n intent.getExtras() = " + (data == null ? null : data.getExtras()));
        DebugLog.print("==doOnActivityResult(), intent = " + data + "\n intent.getExtras() = " + (data == null ? null : data.getExtras()));
        boolean result;
        // hasHandle() is asked after the handler runs, so handlers before the claiming one still
        // execute their callback.
        for (LifecycleHandler handler : handlers) {

            result = handler.doOnActivityResult(requestCode,
                    resultCode, data);
            // the first handler that claims the event decides the result
            if (handler.hasHandle()) {

                return result;
            }

        }
        // No handler claimed the result, so true is the default.
        return true;
    }

    @Override
    public boolean doOnCreate(Context mainActivity, Intent intent,
                              Bundle savedInstanceState) {

        // intent must be non-null here, because logging calls getExtras on it; only
        // doOnActivityResult guards a null Intent.
        SdkLog.debug("EventBaseHandler", "doOnCreate(), intent = " + intent + "\n intent.getExtras() = " + intent.getExtras());
        DebugLog.print("==doOnCreate(), intent = " + intent + "\n intent.getExtras() = " + intent.getExtras());
        boolean result;
        for (LifecycleHandler handler : handlers) {

            result = handler.doOnCreate(mainActivity, intent,
                    savedInstanceState);
            if (handler.hasHandle()) {
                return result;
            }

        }
        return true;
    }

    @Override
    public boolean doOnNewIntent(Intent intent) {
        SdkLog.debug("EventBaseHandler", "doOnNewIntent(), intent = " + intent + "\n intent.getExtras() = " + intent.getExtras());
        DebugLog.print("==doOnNewIntent(), intent = " + intent + "\n intent.getExtras() = " + intent.getExtras());
        boolean result;
        for (LifecycleHandler handler : handlers) {

            result = handler.doOnNewIntent(intent);
            if (handler.hasHandle()) {

                return result;

            }

        }
        return true;
    }

    @Override
    public boolean hasHandle() {
        // Always claims, so a dispatcher that nests this handler stops at it.
        return true;
    }
}
