/*
 * Drives AdvCsjJH under Robolectric and checks the codes its listener receives and the events it
 * records in FNLog2Manager. Each test starts from cleared event lists and an ad object initialised
 * on a fresh Activity. It then runs the main looper so posted loading and showing work completes
 * before the assertions. All codes collect in one shared list, so each test compares the whole
 * sequence in call order.
 */
package com.lanvelor.fnsdk.tool.csj_jh_adv;

import static com.lanvelor.fnsdk.tool.ToolTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.tool.adv.BannerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdToolTest {
    private Activity activity;
    private AdvCsjJH adv;
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Keeps only the result code, because the tests compare the order of codes.
     */
    private final SsjjFNListener listener = (code, msg, p) -> codes.add(code);

    @Before
    public void setUp() {
        // Both event lists are fields of a singleton, so clearing them keeps one test's reports
        // out of the next.
        FNLog2Manager.getInstance().customEvents.clear();
        FNLog2Manager.getInstance().fkEvents.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adv = new AdvCsjJH();
        adv.init(activity);
        // Lets the setup instance's posted work run, so adv is ready by the time a test asks it
        // for ads; videoAskedForWhileLoadingShowsOnceCached skips this on purpose.
        idle();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> fkEvents(String key) {
        List<String> values = new ArrayList<>();
        for (SsjjFNParams p : FNLog2Manager.getInstance().fkEvents) {
            values.add(p.get(key));
        }
        return values;
    }

    @Test
    public void videoEndsWithZeroAndIsTracked() {
        adv.showVideoAD(activity, null, listener);
        idle();
        assertEquals("[0]", codes.toString());

        List<String> custom = new ArrayList<>();
        for (Map.Entry<String, SsjjFNParams> e : FNLog2Manager.getInstance().customEvents) {
            assertEquals("fnadv", e.getKey());
            custom.add(e.getValue().get("eventname"));
        }
        assertTrue(custom.toString(), custom.contains("ad_load_succ_rewarded_video"));
        assertTrue(custom.contains("ad_show_start_rewarded_video"));
        assertTrue(custom.contains("ad_show_succ_rewarded_video"));
        assertTrue(custom.contains("ad_close_rewarded_video"));
        // The fk event names must match in exact order, while the custom events above are only
        // checked for membership.
        assertEquals("[click, show, finish, close]", fkEvents("event_name").toString());
    }

    @Test
    public void videoAskedForWhileLoadingShowsOnceCached() {
        AdvCsjJH fresh = new AdvCsjJH();
        fresh.init(activity);
        // fresh has not been idled, so no callback may arrive until the looper runs.
        fresh.showVideoAD(activity, null, listener);
        assertTrue(codes.isEmpty());
        idle();
        assertEquals("[0]", codes.toString());
    }

    @Test
    public void videoIdsAndReadiness() {
        adv.hasLoadedVideo(activity, null, listener);
        // Asking again keeps the ready ad.
        adv.hasLoadedVideo(activity, null, listener);
        // An adUnitId other than the one loaded is expected to report 1, not ready.
        adv.hasLoadedVideo(activity, params("adUnitId", "other"), listener);
        assertEquals("[0, 0, 1]", codes.toString());

        // Mixes full-width and ASCII separators; key k1 should map to id9, and the reports must
        // carry id9 rather than the passed id2.
        FNToolConfig.videoIdMap = "k1，id9；k2,id8";
        try {
            AdvCsjJH mapped = new AdvCsjJH();
            mapped.init(activity);
            mapped.showVideoAD(activity, params("adUnitIdKey", "k1", "adUnitId", "id2"), listener);
            idle();
        } finally {
            // Restored in finally because the field is static and would otherwise leak into later
            // tests.
            FNToolConfig.videoIdMap = "";
        }
        // One 0 from the mapped show is added after the three readiness codes.
        assertEquals("[0, 0, 1, 0]", codes.toString());
        assertTrue(fkEvents("wx_ad_id").contains("id9"));
    }

    @Test
    public void bannerShowsInItsDialogAndCloses() {
        adv.showBannerAD(activity, null, listener);
        idle();
        BannerDialog dialog = (BannerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's view must hold exactly one child view after the show.
        assertEquals(1, dialog.getView().getChildCount());
        assertEquals("[0]", codes.toString());

        adv.closeBannerAD(activity, null, listener);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void interstitialReportsItsShow() {
        adv.showInterstitialAD(activity, null, listener);
        idle();
        assertEquals("[0]", codes.toString());
    }

    @Test
    public void extActions() {
        // An empty appId is expected to give code 1 while the call still counts as handled,
        // loadVideoAD gives 0, and an unknown name returns false without any callback.
        assertTrue(adv.invokeExt(activity, "fnadv_initAD", params("appId", ""), listener));
        assertTrue(adv.invokeExt(activity, "fnadv_loadVideoAD", null, listener));
        assertFalse(adv.invokeExt(activity, "fnadv_other", null, listener));
        assertEquals("[1, 0]", codes.toString());
    }
}
