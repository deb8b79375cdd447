/*
 * Exercises the sound tool's FNToolAdapter by invoking functions by name. It covers voice paths
 * and folders, recording behind its permission, playback through Robolectric's media player, file
 * cleaning, and speech-to-text against a local SpeechServer. Most steps go through call, which
 * requires that the function is accepted and that its first callback carries code 0, then returns
 * that callback's params. Recording and playback also report to listeners passed in earlier calls,
 * so the tests keep those listeners and read their later callbacks.
 */
package com.lanvelor.fnsdk.tool.fnsound;

import static com.lanvelor.fnsdk.tool.ToolTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import cn.m4399.login.union.main.LoginTestSupport;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.tool.fnsound.impl.SoundMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.server.SpeechServer;

@RunWith(RobolectricTestRunner.class)
public class FnSoundToolTest {
    private Activity activity;
    private FNToolAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new FNToolAdapter();
        adapter.init(activity, null);
    }


    /**
     * Fails with the collected messages when the first code is not 0; callbacks after the first
     * are never examined.
     */
    private SsjjFNParams call(String func, SsjjFNParams params) {
        Calls calls = new Calls();
        assertTrue(func, adapter.invoke(activity, func, params, calls));
        assertEquals(calls.msgs.toString(), 0, calls.codes.get(0).intValue());
        return calls.params.get(0);
    }

    private static File file(File dir, String name, int bytes, long ageDays) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // ageDays is a long, so the whole product is computed in long; 10 days sets the time
        // 864,000,000 ms in the past.
        file.setLastModified(System.currentTimeMillis() - ageDays * 24 * 3600 * 1000);
        return file;
    }

    @Test
    public void randomVoicePathsLieInTheirTypesFolder() {
        for (String type : new String[]{"v", "vnc"}) {
            String dir = call("getVoiceFilesDir", params("type", type)).get("voiceDir");
            String path = call("createRandomVoicePath", params("type", type)).get("voicePath");
            assertEquals(dir, new File(path).getParent());
            // Each type has its own subfolder, so type v must end with the separator followed by
            // v.
            assertTrue(dir, dir.endsWith(File.separator + type));
        }
    }

    @Test
    public void recordFinishesWithItsPathAndCancelLeavesNoFile() throws Exception {
        Calls denied = new Calls();
        adapter.invoke(activity, "startRecordVoice", null, denied);
        // Without RECORD_AUDIO granted, the start call is expected to report code 1.
        assertEquals(1, denied.codes.get(0).intValue());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Calls recordCallback = new Calls();
        // This listener receives the path later, when finishRecordVoice completes.
        adapter.invoke(activity, "setCallbackRecordVoice", null, recordCallback);
        String path = call("startRecordVoice", null).get("voicePath");
        assertEquals("true", call("isRecordingVoice", null).get("isRecording"));
        assertTrue(call("getRecordVoiceAmplitude", null).get("amplitude", -1) >= 0);
        assertEquals(path, call("finishRecordVoice", null).get("voicePath"));
        assertEquals(path, recordCallback.params.get(0).get("voicePath"));
        assertEquals("false", call("isRecordingVoice", null).get("isRecording"));

        String second = call("startRecordVoice", params("type", "vnc")).get("voicePath");
        // Writes 10 bytes at the recording's path, so cancel is seen deleting a file that exists.
        file(new File(second).getParentFile(), new File(second).getName(), 10, 0);
        call("cancelRecordVoice", null);
        assertFalse(new File(second).exists());
    }

    @Test
    public void playHearsStartAndCompletion() throws Exception {
        String path = call("createRandomVoicePath", null).get("voicePath");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Calls play = new Calls();
        assertTrue(adapter.invoke(activity, "startPlayVoice", params("voicePath", path), play));
        // The start state must arrive during invoke, before the looper runs.
        assertEquals("start", play.params.get(0).get("state"));
        assertEquals("true", call("isPlayingVoice", null).get("isPlaying"));
        assertEquals(path, call("getPlayingVoicePath", null).get("voicePath"));

        // Advancing 3500 ms passes the 3000 ms duration registered for the shadow player, so
        // completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("completion", play.params.get(1).get("state"));
        assertEquals("false", call("isPlayingVoice", null).get("isPlaying"));
    }

    @Test
    public void cleanRemovesOldFilesThenOldestToMaxSize() throws Exception {
        File dir = new File(call("getVoiceFilesDir", null).get("voiceDir"));
        // Files are 100 bytes each and aged 10, 3, 2 and 1 days; day 7 removes old, leaving 300
        // bytes over maxSize 250, so the oldest, a.amr, goes too, leaving 200 bytes and a
        // cleanCount of 2.
        File old = file(dir, "old.amr", 100, 10);
        File older = file(dir, "a.amr", 100, 3);
        File newer = file(dir, "b.amr", 100, 2);
        File newest = file(dir, "c.amr", 100, 1);

        SsjjFNParams result = call("cleanVoiceFiles", params("day", "7", "maxSize", "250"));
        assertFalse(old.exists());
        assertFalse(older.exists());
        assertTrue(newer.exists() && newest.exists());
        assertEquals("2", result.get("cleanCount"));

        // With -1 for both limits, nothing is removed.
        call("cleanVoiceFiles", params("day", "-1", "maxSize", "-1"));
        assertTrue(newer.exists() && newest.exists());
    }

    @Test
    public void speechToTextHandsOnTheServicesText() throws Exception {
        // Port 0 picks a free port; the server checks the configured keys, and its URL is handed
        // over through a system property under SoundMgr's key.
        SpeechServer server = SpeechServer.start(0, FNToolConfig.baiduApiKey, FNToolConfig.baiduSecretKey);
        System.setProperty(SoundMgr.SPEECH_URL_KEY, server.baseUrl());
        try {
            File voice = file(activity.getFilesDir(), "hello.amr", 321, 0);
            Calls calls = new Calls();
            assertTrue(adapter.invoke(activity, "baiduSpeechToText", params("voicePath", voice.getPath()), calls));
            // The result is not delivered during invoke, so await waits until a callback has been
            // recorded.
            LoginTestSupport.await(() -> calls.codes.isEmpty() ? null : calls);
            assertEquals(calls.msgs.toString(), 0, calls.codes.get(0).intValue());
            // The expected text is built from the file's format and its size of 321 bytes.
            assertEquals("amr 16000Hz 321 bytes", calls.params.get(0).get("text"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void invokeRefusesBeforeInitAndUnknownNames() {
        // An adapter that was never initialised refuses every call, and supported names are
        // matched case-insensitively.
        assertFalse(new FNToolAdapter().invoke(activity, "createRandomVoicePath", null, new Calls()));
        assertFalse(adapter.invoke(activity, "noSuchFunc", null, new Calls()));
        assertTrue(adapter.isSurportFunc("STARTRECORDVOICE"));
        assertFalse(adapter.isSurportFunc("noSuchFunc"));
    }

    /**
     * Keeps every callback.
     */
    static class Calls implements SsjjFNListener {
        /**
         * Index i in codes, msgs and params belongs to the same callback.
         */
        final List<Integer> codes = new ArrayList<>();
        final List<String> msgs = new ArrayList<>();
        final List<SsjjFNParams> params = new ArrayList<>();

        @Override
        public void onCallback(int code, String msg, SsjjFNParams p) {
            codes.add(code);
            msgs.add(msg);
            params.add(p);
        }
    }
}
