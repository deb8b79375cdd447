/*
 * Exposes voice recording, playback, speech-to-text and voice-file handling through the generic
 * invoke entry point, which matches function names without regard to case. init posts the creation
 * of SoundMgr and the setup of AudioFileMgr to the UI thread. isInit is set only if that setup
 * succeeds, and until then invoke rejects every call. Recording, playback and speech-to-text calls
 * are posted to the UI thread and return true at once, with results arriving later through the
 * listener. The path and cleanup functions run on the caller's thread. Most lifecycle and account
 * methods are empty.
 */
package com.lanvelor.fnsdk.tool.fnsound;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.tool.fnsound.impl.AudioFileMgr;
import com.lanvelor.fnsdk.tool.fnsound.impl.SoundMgr;

public class FNToolAdapter extends SsjjFNAdapter {

	/**
	 * invoke compares these names with equalsIgnoreCase, so a request such as "STARTRECORDVOICE"
	 * also matches.
	 */
	private static final String FUNC_setCallbackRecordVoice = "setCallbackRecordVoice";
	private static final String FUNC_startRecordVoice = "startRecordVoice";
	private static final String FUNC_finishRecordVoice = "finishRecordVoice";
	private static final String FUNC_cancelRecordVoice = "cancelRecordVoice";
	private static final String FUNC_isRecordingVoice = "isRecordingVoice";
	private static final String FUNC_getRecordVoiceAmplitude = "getRecordVoiceAmplitude";
	
	private static final String FUNC_setCallbackPlayVoice = "setCallbackPlayVoice";
	private static final String FUNC_startPlayVoice = "startPlayVoice";
	private static final String FUNC_stopPlayVoice = "stopPlayVoice";
	private static final String FUNC_isPlayingVoice = "isPlayingVoice";
	private static final String FUNC_getPlayingVoicePath = "getPlayingVoicePath";
	/**
	 * Left out of the fixed list in isSurportFunc because its support depends on the configured
	 * keys.
	 */
	private static final String FUNC_baiduSpeechToText = "baiduSpeechToText";
	
	private static final String FUNC_createRandomVoicePath = "createRandomVoicePath";
	private static final String FUNC_cleanVoiceFiles = "cleanVoiceFiles";
	private static final String FUNC_getVoiceFilesDir = "getVoiceFilesDir";
	
    private Activity mActivity;
    /**
     * Stays "0" until logLoginFinish supplies a uid.
     */
    private String mUid = "0";
    
    private SoundMgr mSoundMgr;
    
    /**
     * Set on the UI thread only after initPlugin returns without throwing. If it throws, this
     * stays false and every invoke returns false.
     */
    private boolean isInit = false;
	
	@Override
	public boolean isSurportFunc(String func) {
		boolean result = isIn(func, new String[] {FUNC_setCallbackRecordVoice, FUNC_startRecordVoice
				, FUNC_finishRecordVoice, FUNC_cancelRecordVoice
				, FUNC_isRecordingVoice, FUNC_getRecordVoiceAmplitude
				, FUNC_setCallbackPlayVoice, FUNC_startPlayVoice
				, FUNC_stopPlayVoice, FUNC_isPlayingVoice
				, FUNC_getPlayingVoicePath, FUNC_createRandomVoicePath
				, FUNC_cleanVoiceFiles, FUNC_getVoiceFilesDir});
		
		// Speech-to-text counts as supported only when both baiduApiKey and baiduSecretKey are
		// non-empty. TextUtils.isEmpty treats null as empty.
		if (result == false && FUNC_baiduSpeechToText.equalsIgnoreCase(func)) {
			result = !TextUtils.isEmpty(FNToolConfig.baiduApiKey) && !TextUtils.isEmpty(FNToolConfig.baiduSecretKey);
		}
		
		return result;
	}

	@Override
	public boolean invoke(final Activity activity, final String func, final SsjjFNParams params, final SsjjFNListener listener) {
		// A false return tells the caller that nothing was dispatched. This includes calls made
		// after init but before the UI thread has run the init runnable.
		if (isInit == false) {
			LogUtil.i("mSoundMsg init is not finished");
			return false;
		}
		
		if (FUNC_setCallbackRecordVoice.equalsIgnoreCase(func)) {
			// The true return only means the work was posted. mSoundMgr runs later on the UI
			// thread and reports through the listener.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FNToolAdapter.this.mSoundMgr.setRecordVoiceListener(params, listener);
				}
			});
			return true;
		} else if (FUNC_startRecordVoice.equalsIgnoreCase(func)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FNToolAdapter.this.mSoundMgr.startRecordVoice(activity, params, listener);
				}
			});
			return true;
		} else if (FUNC_finishRecordVoice.equalsIgnoreCase(func)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FNToolAdapter.this.mSoundMgr.finishRecordVoice(params, listener);
				}
			});
			return true;
		} else if (FUNC_cancelRecordVoice.equalsIgnoreCase(func)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FNToolAdapter.this.mSoundMgr.cancelRecordVoice(params, listener);
				}
			});
			return true;
		} else if (FUNC_isRecordingVoice.equalsIgnoreCase(func)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FNToolAdapter.this.mSoundMgr.isRecordingVoice(params, listener);
				}
			});
			return true;
		} else if (FUNC_getRecordVoiceAmplitude.equalsIgnoreCase(func)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FNToolAdapter.this.mSoundMgr.getRecordVoiceAmplitude(params, listener);
				}
			});
			return true;
		} else if (FUNC_setCallbackPlayVoice.equalsIgnoreCase(func)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FNToolAdapter.this.mSoundMgr.setPlayVoiceListener(params, listener);
				}
			});
			return true;
		} else if (FUNC_startPlayVoice.equalsIgnoreCase(func)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FNToolAdapter.this.mSoundMgr.startPlayVoice(activity, params, listener);
				}
			});
			return true;
		} else if (FUNC_stopPlayVoice.equalsIgnoreCase(func)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FNToolAdapter.this.mSoundMgr.stopPlayVoice(params, listener);
				}
			});
			return true;
		} else if (FUNC_isPlayingVoice.equalsIgnoreCase(func)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FNToolAdapter.this.mSoundMgr.isPlayingVoice(params, listener);
				}
			});
			return true;
		} else if (FUNC_getPlayingVoicePath.equalsIgnoreCase(func)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FNToolAdapter.this.mSoundMgr.getPlayingVoicePath(params, listener);
				}
			});
			return true;
		} else if (FUNC_baiduSpeechToText.equalsIgnoreCase(func)) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The result is posted back to the UI thread, so the caller's listener runs
					// there even if SoundMgr calls back from another thread. If the listener is
					// null, the result is dropped.
					FNToolAdapter.this.mSoundMgr.baiduSpeechToText(activity, params, new SsjjFNListener() {
						
						@Override
						public void onCallback(final int code, final String msg, final SsjjFNParams params) {
							if (listener == null) {
								return;
							}
							
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									listener.onCallback(code, msg, params);
								}
							});
						}
					});
				}
			});
			return true;
		} else if (FUNC_createRandomVoicePath.equalsIgnoreCase(func)) {
			// The "type" param defaults to "normal". Only "vnc", in any case, selects "vnc"; any
			// other value, such as "normal" or "abc", maps to "v".
			String type = "v";
			String newTypeText = "normal";
			if (params != null) {
				newTypeText = params.get("type", newTypeText);
			}
			
			if (newTypeText.equalsIgnoreCase("vnc")) {
				type = "vnc";
			}
			
			String voicePath = AudioFileMgr.getInstance().genAudioFilePath(type);
			
			if (listener != null) {
				SsjjFNParams p = new SsjjFNParams();
				p.put("voicePath", voicePath);
				// The listener is called synchronously on the caller's thread with code 0, an
				// empty message and the path under "voicePath".
				listener.onCallback(0, "", p);
			}
			
			return true;
		} else if (FUNC_cleanVoiceFiles.equalsIgnoreCase(func)) {
			// Without params nothing is cleaned and the listener is never called, yet the call
			// still reports itself as handled.
			if (params == null) {
				return true;
			}
			// Absent values are passed to AudioFileMgr as -1.
			int day = params.get("day", -1);
			long maxSize = params.get("maxSize", -1L);
			AudioFileMgr.getInstance().clean(day, maxSize, listener);
			
			return true;
		} else if (FUNC_getVoiceFilesDir.equalsIgnoreCase(func)) {
			String type = "v";
			String newTypeText = "normal";
			if (params != null) {
				newTypeText = params.get("type", newTypeText);
			}

			if (newTypeText.equalsIgnoreCase("vnc")) {
				type = "vnc";
			}

			// Uses the same type mapping as createRandomVoicePath, then asks AudioFileMgr for that
			// type's directory.
			String newVoiceDir = AudioFileMgr.getDir(type).getAbsolutePath();

			if (listener != null) {
				SsjjFNParams p = new SsjjFNParams();
				p.put("voiceDir", newVoiceDir);
				listener.onCallback(0, "", p);
			}

			return true;
		}
		
		// Any name not matched above is reported as unhandled.
		return false;
	}

	@Override
	public void checkAndUpdateVersion(Activity activity,
			SsjjFNUpdateListener listener) {
		
	}

	@Override
	public void init(final Activity activity, SsjjFNInitListener listener) {
		LogUtil.i("tool: init -> " + FNToolConfig.fn_pluginTag);
		
        // Assigned at once so that calls made before the posted runnable runs already see the
        // activity. The runnable assigns the same value again.
        mActivity = activity;
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mActivity = activity;
				
				long startTime = System.currentTimeMillis();
				// A failure is printed and swallowed, which leaves isInit false.
				try {
					initPlugin(activity);
					isInit = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The elapsed time is logged whether initPlugin succeeded or threw.
				LogUtil.i("initPlugin -> " + (System.currentTimeMillis() - startTime) + "ms");
			}
		});
	}
	
	private void initPlugin(Activity activity) {
		// The key strings are captured here, so later changes to FNToolConfig do not reach
		// SoundMgr. isSurportFunc, by contrast, reads the current values.
		mSoundMgr = new SoundMgr(FNToolConfig.baiduApiKey, FNToolConfig.baiduSecretKey);
		AudioFileMgr.getInstance().init(activity);
	}

	@Override
	public void setOauthData(Activity activity, String data) {
		
	}

	@Override
	public void share(Activity activity) {
	    
	}

	@Override
	public void exit(SsjjFNExitListener listener) {
		LogUtil.i("tool: exit");
	}

	@Override
	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
		
	}

	@Override
	public void login(Activity activity) {
        // Only refreshes the stored activity.
        mActivity = activity;
	}
	
	@Override
	public void switchUser(Activity activity) {
        
    }
	
	@Override
	public void setUserListener(SsjjFNUserListener listener) {
        
    }

	@Override
	public void logout(Activity activity) {
		
	}

	@Override
	public void logLoginFinish(String uid) {
	    // Replaces the default "0".
	    this.mUid = uid;
        LogUtil.i("tool: logLoginFinish(" + uid + ")");
	}

	@Override
	public void pay(Activity activity, SsjjFNProduct product,
			SsjjFNPayListener listener) {
	    
    }
	
	@Override
	public void logRoleLevel(String level, String extra) {
	    
    }

	@Override
	public void logCreateRole(String serverId, String serverName, String roleId, String roleName) {
	    
	}

	@Override
	public void logEnterGame(String serverId, String serverName, String roleId, String roleName, String extra) {
	    
	}

	@Override
	public void logSelectServer(String serverId, String serverName, String extra) {
	    
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

	@Override
    public void onStart() {
        
    }

	@Override
    public void onStop() {
        
    }
	
	@Override
    public void onRestart() {
        
    }
    
	@Override
	public void onResume() {
	    
	}
	
	@Override
	public void onPause() {
	    
	}

	@Override
	public void onNewIntent(Intent intent) {
        
    }

	@Override
	public void onDestroy() {
	    
	}
	
	@Override
	public void showFloatBar(Activity activity) {
        
    }

	@Override
	public void hideFloatBar(Activity activity) {
        
    }

	@Override
	public void showUserCenter(Activity activity) {
        
    }

	@Override
	public void showGameCenter(Activity activity) {
        
    }

	@Override
	public void showBBS(Activity activity) {
        
    }
}
