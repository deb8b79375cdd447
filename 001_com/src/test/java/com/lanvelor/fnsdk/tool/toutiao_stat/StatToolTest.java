/*
 * Tests FNStatImpl's analytics hookup: which channel init hands to AppLog, the custom events init
 * records, and how game events reach AppLog.events. It also checks how channel info is parsed from
 * the string stored under HumeSDK.CHANNEL_KEY. AppLog.events and the custom event list are shared,
 * so setUp clears both.
 */
package com.lanvelor.fnsdk.tool.toutiao_stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.hume.readapk.HumeSDK;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.lanvelor.fnsdk.tool.stat.info.ChannelInfoEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatToolTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own FNStatImpl.
     */
    private final FNStatImpl stat = new FNStatImpl(FNToolConfig.fn_pluginTag);
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppLog.events.clear();
        FNLog2Manager.getInstance().customEvents.clear();
    }

    @Test
    public void initTakesTheChannelInOrderAndReportsInitAndOpen() {
        // The channel comes from the sy channel first, then cid, then the platform id; each later
        // init empties the source that won before.
        SsjjFNLogManager.getInstance().setSyChannel("sy1");
        FNInfo.setValue("cid", "c2");
        FNConfig.fn_platformId = "p3";
        stat.init(app);
        assertEquals("sy1", AppLog.config.channel);
        // aid is configured as a number and compared here as text.
        assertEquals(String.valueOf(FNToolConfig.aid), AppLog.config.aid);

        SsjjFNLogManager.getInstance().setSyChannel("");
        stat.init(app);
        assertEquals("c2", AppLog.config.channel);

        FNInfo.setValue("cid", "");
        stat.init(app);
        assertEquals("p3", AppLog.config.channel);

        List<Map.Entry<String, SsjjFNParams>> events = FNLog2Manager.getInstance().customEvents;
        // Three inits each add two events, init and then open, giving six.
        assertEquals(6, events.size());
        assertEquals(FNToolConfig.YD_VALUE_EVENT_NAME, events.get(0).getKey());
        assertEquals("init", events.get(0).getValue().get("eventname"));
        // eventvalue must begin with the success marker followed by a uuid field.
        assertTrue(events.get(0).getValue().get("eventvalue").startsWith("ret:succ|uuid:"));
        assertEquals("open", events.get(1).getValue().get("eventname"));
    }

    @Test
    public void gameEventsReachTheAnalytics() throws Exception {
        stat.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        stat.postRegEvent("r1");
        // Count and amount are passed as strings but expected as ints in the JSON, 2 and 600.
        stat.postPayEvent("gold_60", "pay1", "2", "600");
        stat.postRoleLevelUpEvent(5);
        stat.postLoginEvent(activity, "u9");
        stat.postCreatRole("hero", "rid1", "s1", "1");
        stat.onResume();
        stat.onPause();

        List<JSONObject> events = AppLog.events;
        // One event per call, in call order, including resume and pause.
        assertEquals(7, events.size());
        assertEquals("register", events.get(0).getString("event"));
        JSONObject pay = events.get(1);
        assertEquals("gold_60", pay.getString("content_id"));
        assertEquals(2, pay.getInt("content_num"));
        assertEquals(600, pay.getInt("currency_amount"));
        assertEquals(5, events.get(2).getInt("level"));
        assertEquals("log_in", events.get(3).getString("event"));
        assertEquals("u9", events.get(3).getString("user_unique_id"));
        assertEquals("hero", events.get(4).getString("gamerole_id"));
        assertEquals("onResume", events.get(5).getString("event"));
        assertEquals("onPause", events.get(6).getString("event"));
    }

    @Test
    public void channelInfoReadsTheFirstThreeSegments() {
        final List<ChannelInfoEntry> entries = new ArrayList<>();
        // Segments split at underscores and lose their letter prefix, so C12 gives cid 12, and the
        // fourth segment X9 is ignored.
        System.setProperty(HumeSDK.CHANNEL_KEY, "C12_A34_O56_X9");
        assertTrue(stat.getStatChannelInfo(app, entries::add));
        ChannelInfoEntry entry = entries.get(0);
        assertEquals("12", entry.cid);
        assertEquals("34", entry.aid);
        assertEquals("56", entry.oid);
        assertTrue(entry.isValid);

        System.setProperty(HumeSDK.CHANNEL_KEY, "");
        // An empty channel still returns true but delivers no entry, so the list stays at one.
        assertTrue(stat.getStatChannelInfo(app, entries::add));
        assertEquals(1, entries.size());
    }
}
