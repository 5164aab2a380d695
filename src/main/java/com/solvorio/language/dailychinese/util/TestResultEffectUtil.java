/*
 * Gives feedback on a test answer. A correct answer plays the correct sound; a wrong one plays the
 * wrong sound and may also vibrate briefly. Each effect is gated by SettingsPref values read fresh
 * on every call. One lazily made instance owns both players, and release frees them and clears the
 * instance so the next getInstance builds new ones.
 */
package com.solvorio.language.dailychinese.util;

import android.content.Context;
import android.os.Vibrator;

import com.solvorio.language.dailychinese.PlayerWrapper;
import com.solvorio.language.dailychinese.R;

public class TestResultEffectUtil {
	
	private static TestResultEffectUtil instance;
	
	private Context context;
	
	private Vibrator vibrator;
	
	private PlayerWrapper correctPlayerWrapper;
	private PlayerWrapper wrongPlayerWrapper;
	
	/**
	 * Duration in milliseconds, the unit that Vibrator.vibrate(long) takes.
	 */
	private static final int VIBRATING_TIME = 100;
	
	private TestResultEffectUtil(Context context) {
		this.context = context;
		
		correctPlayerWrapper = new PlayerWrapper(context);
		wrongPlayerWrapper = new PlayerWrapper(context);
	}
	
	public static TestResultEffectUtil getInstance(Context context) {
		if (instance == null) {
			instance = new TestResultEffectUtil(context);
		}
		
		return instance;
	}
	
	public void playEffects(boolean isCorrect) {
		if (isCorrect) {
			if (SettingsPref.getInstance(context).isSoundEffectOn()) {
				correctPlayerWrapper.setDataSource(R.raw.correct, null, null);
				correctPlayerWrapper.start();
			}
		} else {
			if (SettingsPref.getInstance(context).isSoundEffectOn()) {
				wrongPlayerWrapper.setDataSource(R.raw.wrong, null, null);
				wrongPlayerWrapper.start();
			}
			
			if (SettingsPref.getInstance(context).isVibrationOn()) {
				// The vibrator service is fetched on a background thread the first time and cached
				// in the field for later wrong answers.
				new Thread() {
					@Override
					public void run() {
						if (vibrator == null) {
							vibrator = (Vibrator)context
									.getSystemService(Context.VIBRATOR_SERVICE);
						}
						
						vibrator.vibrate(VIBRATING_TIME);
					}
				}.start();
			}
		}
	}
	
	/**
	 * After this call the instance's players are null, so callers must get a fresh object from
	 * getInstance before playing effects again.
	 */
	public void release() {
		if (correctPlayerWrapper != null) {
			correctPlayerWrapper.release();
			correctPlayerWrapper = null;
		}
		
		if (wrongPlayerWrapper != null) {
			wrongPlayerWrapper.release();
			wrongPlayerWrapper = null;
		}
		
		instance = null;
	}
}
