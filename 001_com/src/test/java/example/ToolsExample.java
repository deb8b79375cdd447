package example;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tool plug-ins' start: plays the host that loads them, and prints what they reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsExample {

    private static SsjjFNParams params(String... pairs) {
        SsjjFNParams params = new SsjjFNParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FNEventManager host = FNEventManager.getInstance();

        com.lanvelor.fnsdk.tool.fk.FNToolAdapter fk = new com.lanvelor.fnsdk.tool.fk.FNToolAdapter();
        fk.init(game, null);
        host.notifyObservers("init", params("eventName", "init", "eventState", "3"));
        host.notifyObservers("initcfg_response", params("eventName", "initcfg_response", "initcfg_response_data", "{\"cfg\":1}"));
        host.notifyObservers("init", params("eventName", "init", "eventState", "1"));
        host.notifyObservers("net_err", params("eventName", "net_err", "url", "https://cfg.example", "errCode", "504", "errMsg", "timeout"));
        fk.logCreateRole("r1", "hero", "1", "s1");
        fk.logEnterGame("r1", "hero", "1", "s1", "server one");

        for (SsjjFNParams report : FNLog2Manager.getInstance().fkEvents) {
            System.out.println("fk report: " + report);
        }
    }
}
