package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the plug-in SDK core, the host program that loads the tool plug-ins (not rebuilt): its event log. It keeps and logs what the tools report; its server can't be had, so
 * nothing is uploaded.
 */
public class FNLog2Manager {
    private static final FNLog2Manager INSTANCE = new FNLog2Manager();
    public final List<Map.Entry<String, SsjjFNParams>> customEvents = new ArrayList<>();
    public final List<SsjjFNParams> fkEvents = new ArrayList<>();

    public static FNLog2Manager getInstance() {
        return INSTANCE;
    }

    public synchronized void logCustomEvent(String event, SsjjFNParams params) {
        customEvents.add(new AbstractMap.SimpleEntry<>(event, params));
        LogUtil.i("log2 custom " + event + ": " + params);
    }

    public synchronized void logFkEvent(SsjjFNParams params) {
        fkEvents.add(params);
        LogUtil.i("log2 fk: " + params);
    }
}
