/*
 * Plays the host for every tool plug-in in one run and prints what each of them reports. It feeds
 * fk host events and role logs, records and plays a voice file, drives the analytics calls and
 * channel lookup, and checks day stay. It then shows the three ad kinds. The shared singletons
 * FNEventManager, FNLog2Manager and AppLog.events are never cleared, so the printed lists hold
 * everything added to them in this process.
 */
package example;

import static com.lanvelor.fnsdk.tool.ToolTestSupport.params;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.hume.readapk.HumeSDK;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.tool.csj_jh_adv.AdvCsjJH;
import com.lanvelor.fnsdk.tool.stat.event.DayStay;
import com.lanvelor.fnsdk.tool.toutiao_stat.FNStatImpl;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The tool plug-ins' start: plays the host that loads them, and prints what they reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsExample {

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FNEventManager host = FNEventManager.getInstance();

        // Two classes named FNToolAdapter live in different packages, hence the fully qualified
        // names.
        com.lanvelor.fnsdk.tool.fk.FNToolAdapter fk = new com.lanvelor.fnsdk.tool.fk.FNToolAdapter();
        fk.init(game, null);
        host.notifyObservers("init", params("eventName", "init", "eventState", "3"));
        host.notifyObservers("initcfg_response", params("eventName", "initcfg_response", "initcfg_response_data", "{\"cfg\":1}"));
        host.notifyObservers("init", params("eventName", "init", "eventState", "1"));
        host.notifyObservers("net_err", params("eventName", "net_err", "url", "https://cfg.example", "errCode", "504", "errMsg", "timeout"));
        fk.logCreateRole("r1", "hero", "1", "s1");
        fk.logEnterGame("r1", "hero", "1", "s1", "server one");

        com.lanvelor.fnsdk.tool.fnsound.FNToolAdapter sound = new com.lanvelor.fnsdk.tool.fnsound.FNToolAdapter();
        sound.init(game, null);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SsjjFNListener print = (code, msg, p) -> System.out.println("fnsound: " + code + " " + msg + " " + p);
        // A one-element array lets the lambda store the path; the callback must run during invoke
        // for path[0] to be set on the next line.
        final String[] path = new String[1];
        sound.invoke(game, "createRandomVoicePath", params("type", "v"), (code, msg, p) -> path[0] = p.get("voicePath"));
        // Recording can start because RECORD_AUDIO was granted just above.
        sound.invoke(game, "startRecordVoice", params("voicePath", path[0]), print);
        sound.invoke(game, "finishRecordVoice", null, print);
        // Registers a 2000 ms duration for the recording's path so the shadow player can play it;
        // the 2500 ms idle below lets playback complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path[0]), new ShadowMediaPlayer.MediaInfo(2000, 0));
        sound.invoke(game, "startPlayVoice", params("voicePath", path[0]), print);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // maxSize 1048576 bytes is 1 MiB, which keeps the fresh recording under the size limit.
        sound.invoke(game, "cleanVoiceFiles", params("day", "7", "maxSize", "1048576"), print);

        // Sets cid and the channel string before init, so init and getStatChannelInfo read them.
        FNInfo.setValue("cid", "1001");
        System.setProperty(HumeSDK.CHANNEL_KEY, "C12_A34_O56");
        FNStatImpl stat = new FNStatImpl(com.lanvelor.fnsdk.tool.toutiao_stat.FNToolConfig.fn_pluginTag);
        stat.init(game);
        stat.postRegEvent("r1");
        stat.postLoginEvent(game, "u1");
        stat.postCreatRole("hero", "rid1", "s1", "1");
        stat.postRoleLevelUpEvent(2);
        stat.postPayEvent("gold_60", "pay1", "1", "6");
        stat.onResume();
        stat.onPause();
        // Prints cid 12, aid 34 and oid 56, taken from the channel string set above.
        stat.getStatChannelInfo(game, entry ->
                System.out.println("channel: cid=" + entry.cid + " aid=" + entry.aid + " oid=" + entry.oid));
        for (JSONObject event : AppLog.events) {
            System.out.println("analytics: " + event);
        }
        new DayStay().checkDayStay(game, days -> System.out.println("day stay: " + days));

        AdvCsjJH adv = new AdvCsjJH();
        adv.init(game);
        // Idling after init lets the ad loads finish before the shows are requested.
        shadowOf(Looper.getMainLooper()).idle();
        adv.showVideoAD(game, null, (code, msg, p) -> System.out.println("rewarded video: " + code + " " + msg));
        adv.showBannerAD(game, null, (code, msg, p) -> System.out.println("banner: " + code + " " + msg));
        adv.showInterstitialAD(game, null, (code, msg, p) -> System.out.println("interstitial: " + code + " " + msg));
        // Runs the posted show work so all three callbacks print before the banner is closed.
        shadowOf(Looper.getMainLooper()).idle();
        // A null listener is passed because the close result is not printed.
        adv.closeBannerAD(game, null, null);
        for (SsjjFNParams event : FNLog2Manager.getInstance().fkEvents) {
            System.out.println("fk event: " + event);
        }
        for (Map.Entry<String, SsjjFNParams> event : FNLog2Manager.getInstance().customEvents) {
            System.out.println("custom event " + event.getKey() + ": " + event.getValue());
        }
    }
}
