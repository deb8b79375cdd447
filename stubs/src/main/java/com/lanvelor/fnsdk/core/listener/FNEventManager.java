package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the plug-in SDK core, the host program that loads the tool plug-ins (not rebuilt): host events by name, handed to the tools that observe them.
 */
public class FNEventManager {
    private static final FNEventManager INSTANCE = new FNEventManager();
    private final Map<String, List<SsjjFNListener>> observers = new HashMap<>();

    public static FNEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(String[] keys, SsjjFNListener listener) {
        for (String key : keys) {
            if (!observers.containsKey(key)) {
                observers.put(key, new ArrayList<SsjjFNListener>());
            }
            observers.get(key).add(listener);
        }
    }

    /**
     * The host's side: fires an event with its params to the observers of its name.
     */
    public void notifyObservers(String name, SsjjFNParams params) {
        List<SsjjFNListener> listeners;
        synchronized (this) {
            listeners = observers.containsKey(name)
                    ? new ArrayList<>(observers.get(name)) : new ArrayList<SsjjFNListener>();
        }
        for (SsjjFNListener listener : listeners) {
            listener.onCallback(0, name, params);
        }
    }
}
