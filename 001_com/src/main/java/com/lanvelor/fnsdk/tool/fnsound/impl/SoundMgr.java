/*
 * Keeps at most one recording and one playback at a time in instance fields. startRecordVoice
 * fills the record fields, and finish or cancel clear them through stopRecorder; startPlayVoice
 * replaces any current player, and stopPlayer clears it. Results go to the per-call listener. A
 * recording's end and a playback's start and end also go to the channel listeners that the
 * set...Listener methods register. Speech-to-text runs its two HTTP calls on a new thread, so its
 * listener is called off the calling thread.
 */
package com.lanvelor.fnsdk.tool.fnsound.impl;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records voice to AMR files with MediaRecorder, plays them with MediaPlayer, and turns them into
 * text with the speech service. Each call answers its own listener with code 0 (success) or 1
 * (failure); the record and play callbacks also hear how a recording or a playing ends.
 */
public class SoundMgr {

	/**
	 * The setting that holds the speech service's base URL.
	 */
	public static final String SPEECH_URL_KEY = "fnsound.speech.baseUrl";
	/**
	 * 16 kHz, used both as the recorder's sampling rate and as the rate sent to the speech
	 * service, so the two always agree.
	 */
	private static final int RATE = 16000;

	private final String mApiKey;
	private final String mSecretKey;

	/**
	 * Channel listener that also hears a recording's finish and cancel.
	 */
	private SsjjFNListener mRecordListener;
	private MediaRecorder mRecorder;
	private String mRecordPath;
	private long mRecordStart;

	/**
	 * Channel listener that also hears a playback's start and completion.
	 */
	private SsjjFNListener mPlayListener;
	private MediaPlayer mPlayer;
	private String mPlayPath;

	public SoundMgr(String apiKey, String secretKey) {
		mApiKey = apiKey;
		mSecretKey = secretKey;
	}

	public void setRecordVoiceListener(SsjjFNParams params, SsjjFNListener listener) {
		// params is not read. A later call replaces the listener, and null turns the channel off.
		mRecordListener = listener;
	}

	/**
	 * Records to params' "voicePath", or to a new path of its "type". Needs RECORD_AUDIO.
	 */
	public void startRecordVoice(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Fails with code 1 before touching any state when the permission is missing.
		if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			callback(listener, null, 1, "no permission: " + Manifest.permission.RECORD_AUDIO, null);
			return;
		}
		// Only one recording runs at a time; a second start fails and leaves the first one
		// running.
		if (mRecorder != null) {
			callback(listener, null, 1, "recording already", null);
			return;
		}
		String path = params == null ? null : params.get("voicePath");
		if (TextUtils.isEmpty(path)) {
			// A type of "vnc" in any letter case goes to the vnc folder. Anything else, including
			// a missing type, goes to v.
			path = AudioFileMgr.getInstance().genAudioFilePath(
					params != null && "vnc".equalsIgnoreCase(params.get("type", "")) ? "vnc" : "v");
		}
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// The AMR_WB format and encoder match the .amr file name and the "amr" format sent to
			// the speech service.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
			recorder.setAudioSamplingRate(RATE);
			recorder.setOutputFile(path);
			// MediaRecorder needs this order: source, format, encoder and file, then prepare
			// before start. A wrong call or a busy microphone throws, and the catch below handles
			// it.
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// A failed setup releases the recorder and leaves mRecorder null, so a new start can
			// be tried.
			recorder.release();
			callback(listener, null, 1, "record failed: " + e, null);
			return;
		}
		// State is set only after start has succeeded.
		mRecorder = recorder;
		mRecordPath = path;
		mRecordStart = System.currentTimeMillis();
		// Only the calling listener hears the start; the record channel hears only the end.
		callback(listener, null, 0, "", pathParams(path));
	}

	public void getRecordVoiceAmplitude(SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNParams p = new SsjjFNParams();
		// Reports 0 when not recording. getMaxAmplitude gives the peak since its previous call.
		p.put("amplitude", String.valueOf(mRecorder == null ? 0 : mRecorder.getMaxAmplitude()));
		callback(listener, null, 0, "", p);
	}

	public void isRecordingVoice(SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNParams p = new SsjjFNParams();
		p.put("isRecording", String.valueOf(mRecorder != null));
		callback(listener, null, 0, "", p);
	}

	/**
	 * Ends the recording; the listeners get its "voicePath" and "duration" in ms.
	 */
	public void finishRecordVoice(SsjjFNParams params, SsjjFNListener listener) {
		if (mRecorder == null) {
			callback(listener, null, 1, "not recording", null);
			return;
		}
		// Copied first, because stopRecorder clears mRecordPath.
		String path = mRecordPath;
		// Wall-clock time from start to this call; a start at t and a finish at t + 2500 give
		// 2500.
		long duration = System.currentTimeMillis() - mRecordStart;
		stopRecorder();
		SsjjFNParams p = pathParams(path);
		p.put("duration", String.valueOf(duration));
		// The caller and, when it is a different object, the record channel get the same params.
		callback(listener, mRecordListener, 0, "", p);
	}

	/**
	 * Ends the recording and removes its file.
	 */
	public void cancelRecordVoice(SsjjFNParams params, SsjjFNListener listener) {
		if (mRecorder == null) {
			callback(listener, null, 1, "not recording", null);
			return;
		}
		String path = mRecordPath;
		stopRecorder();
		// The delete result is ignored, so a file that was never written or is already gone still
		// reports success.
		new File(path).delete();
		// The message "cancel" tells this end apart from a finish, whose message is empty.
		callback(listener, mRecordListener, 0, "cancel", pathParams(path));
	}

	private void stopRecorder() {
		try {
			// stop() throws a RuntimeException when no valid data has been recorded yet, for
			// example right after start. The exception is only logged.
			mRecorder.stop();
		} catch (RuntimeException e) {
			LogUtil.e("fnsound -> stop record: " + e);
		}
		// release always runs, so the recorder is freed and the state cleared even after a failed
		// stop.
		mRecorder.release();
		mRecorder = null;
		mRecordPath = null;
	}

	public void setPlayVoiceListener(SsjjFNParams params, SsjjFNListener listener) {
		mPlayListener = listener;
	}

	/**
	 * Plays params' "voicePath"; the listeners hear the start (state "start") and the end (state
	 * "completion").
	 */
	public void startPlayVoice(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		final String path = params == null ? null : params.get("voicePath");
		if (TextUtils.isEmpty(path)) {
			callback(listener, null, 1, "no voicePath", null);
			return;
		}
		// Any playback in progress is released first, and its listeners hear no completion for it.
		stopPlayer();
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			// prepare is synchronous, so a missing or unreadable file fails here with code 1.
			player.prepare();
		} catch (Exception e) {
			player.release();
			callback(listener, null, 1, "play failed: " + e, null);
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Clears state only if this player is still the current one. If another player has
				// replaced it in between, that one is left running.
				if (mPlayer == player) {
					stopPlayer();
				}
				// mPlayListener is read when playback ends, so a channel set during playback hears
				// the completion.
				callback(listener, mPlayListener, 0, "", stateParams(path, "completion"));
			}
		});
		// State is stored before start() so a completion can find this player as the current one.
		mPlayer = player;
		mPlayPath = path;
		player.start();
		callback(listener, mPlayListener, 0, "", stateParams(path, "start"));
	}

	public void stopPlayVoice(SsjjFNParams params, SsjjFNListener listener) {
		// Also works when nothing is playing; the path passed on is then null. Only the caller
		// hears the stop, not the play channel.
		String path = mPlayPath;
		stopPlayer();
		callback(listener, null, 0, "", pathParams(path));
	}

	public void isPlayingVoice(SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNParams p = new SsjjFNParams();
		p.put("isPlaying", String.valueOf(mPlayer != null && mPlayer.isPlaying()));
		callback(listener, null, 0, "", p);
	}

	public void getPlayingVoicePath(SsjjFNParams params, SsjjFNListener listener) {
		// Reports "" rather than null when nothing is playing.
		callback(listener, null, 0, "", pathParams(mPlayPath == null ? "" : mPlayPath));
	}

	private void stopPlayer() {
		if (mPlayer != null) {
			// release alone ends playback and frees the player, without a prior stop().
			mPlayer.release();
			mPlayer = null;
			mPlayPath = null;
		}
	}

	/**
	 * Sends params' "voicePath" to the speech service on a thread of its own: a token from the
	 * api and secret keys, then the recognition. The listener gets the "text".
	 */
	public void baiduSpeechToText(final Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
		final String path = params == null ? null : params.get("voicePath");
		// Read on the calling thread before the worker starts. String.valueOf below turns a null
		// id into "null".
		final String cuid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing voicePath makes new File(null) throw a NullPointerException, which
					// the catch reports as a failure.
					byte[] speech = readFile(new File(path));
					String base = System.getProperty(SPEECH_URL_KEY, "https://speech.example");
					// First call: the keys are URL-encoded into the query, and the answer must be
					// a JSON object holding access_token.
					JSONObject token = new JSONObject(http(base + "/oauth/2.0/token?grant_type=client_credentials"
							+ "&client_id=" + URLEncoder.encode(mApiKey, "UTF-8")
							+ "&client_secret=" + URLEncoder.encode(mSecretKey, "UTF-8"), null));
					if (!token.has("access_token")) {
						// error_description, when present, becomes the failure message.
						callback(listener, null, 1, token.optString("error_description", "no token"), null);
						return;
					}
					// Second call: the whole file goes base64-encoded without line breaks, with
					// its raw byte length, channel 1, the same RATE as the recorder and the token.
					JSONObject request = new JSONObject()
							.put("format", "amr").put("rate", RATE).put("channel", 1)
							.put("cuid", String.valueOf(cuid)).put("token", token.getString("access_token"))
							.put("speech", Base64.encodeToString(speech, Base64.NO_WRAP)).put("len", speech.length);
					JSONObject answer = new JSONObject(http(base + "/server_api", request.toString()));
					JSONArray result = answer.optJSONArray("result");
					// Success needs err_no 0 and a non-empty result array. A missing err_no reads
					// as -1 and fails.
					if (answer.optInt("err_no", -1) != 0 || result == null || result.length() == 0) {
						callback(listener, null, 1, answer.optString("err_msg", "no result"), null);
						return;
					}
					SsjjFNParams p = pathParams(path);
					// Only the first recognition result is used.
					p.put("text", result.getString(0));
					callback(listener, null, 0, "", p);
				} catch (Exception e) {
					// Covers I/O, JSON and missing-path errors. The listener is then called on the
					// worker thread with code 1.
					callback(listener, null, 1, "speech to text failed: " + e, null);
				}
			}
		}).start();
	}

	/**
	 * A GET, or a JSON POST when there is a body; gives the answer's text.
	 */
	private static String http(String url, String body) throws IOException {
		// The connect timeout is 10 s and the read timeout 20 s.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		// Statuses of 400 and above are read from the error stream, so the service's JSON error
		// body still comes through.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		try {
			// Decodes as UTF-8 whatever charset the response declares, then disconnects even when
			// reading fails.
			return new String(readAll(in), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Copies in 4 KB chunks until read signals the end.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static SsjjFNParams pathParams(String path) {
		SsjjFNParams p = new SsjjFNParams();
		p.put("voicePath", path);
		return p;
	}

	private static SsjjFNParams stateParams(String path, String state) {
		SsjjFNParams p = pathParams(path);
		p.put("state", state);
		return p;
	}

	/**
	 * Calls listener and then channel. The channel is skipped when it is null or the same object,
	 * so a listener registered as both hears each event once; either argument may be null.
	 */
	private static void callback(SsjjFNListener listener, SsjjFNListener channel, int code, String msg, SsjjFNParams p) {
		if (listener != null) {
			listener.onCallback(code, msg, p);
		}
		if (channel != null && channel != listener) {
			channel.onCallback(code, msg, p);
		}
	}
}
