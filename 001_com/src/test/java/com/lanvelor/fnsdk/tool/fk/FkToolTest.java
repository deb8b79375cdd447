/*
 * Checks that FNToolAdapter, once initialised, turns FNEventManager host notifications and role
 * logs into fk reports in FNLog2Manager. The test clears the shared report list, then feeds the
 * events in a fixed order. It reads the reports by position, so the order of notifications decides
 * which index holds what.
 */
package com.lanvelor.fnsdk.tool.fk;

import static com.lanvelor.fnsdk.tool.ToolTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FkToolTest {


    @Test
    public void hostEventsAndRoleLogsReachTheReport() {
        List<SsjjFNParams> reports = FNLog2Manager.getInstance().fkEvents;
        // The list belongs to a singleton, so any earlier reports would shift every index below.
        reports.clear();
        FNToolAdapter adapter = new FNToolAdapter();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.init(activity, null);
        FNEventManager host = FNEventManager.getInstance();

        host.notifyObservers("initcfg_response", params("eventName", "initcfg_response", "initcfg_response_data", "{\"a\":1}"));
        // State 3 is expected to give the init report, and state 1 the init_time report, with the
        // config response report landing between them.
        host.notifyObservers("init", params("eventName", "init", "eventState", "3"));
        host.notifyObservers("init", params("eventName", "init", "eventState", "1"));
        host.notifyObservers("net_err", params("eventName", "net_err", "url", "https://cfg.example", "errCode", "504", "errMsg", "timeout"));
        // This notification has no eventName, and the total of six shows it adds no report.
        host.notifyObservers("init", params("eventState", "1"));
        adapter.logCreateRole("r1", "hero", "1", "s1");
        adapter.logEnterGame("r1", "hero", "1", "s1", "server one");

        assertEquals(6, reports.size());
        assertEquals("init", reports.get(0).get("event_name"));
        assertEquals("{\"a\":1}", reports.get(1).get("event_value"));
        assertEquals("init_time", reports.get(2).get("event_name"));
        // event_value is read as a long with -1 as the default, so it must be present and
        // non-negative.
        assertTrue(reports.get(2).get("event_value", -1L) >= 0);
        assertEquals("net_err", reports.get(3).get("event_name"));
        assertEquals("504", reports.get(3).get("event_value"));
        assertEquals("https://cfg.example", reports.get(3).get("url"));
        assertEquals("timeout", reports.get(3).get("err_msg"));
        assertEquals("role_log", reports.get(4).get("event_name"));
        assertEquals("role_log", reports.get(5).get("event_name"));
    }
}
