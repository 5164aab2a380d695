/*
 * Stores three user settings in a private SharedPreferences file: the selected mode, vibration and
 * sound effects. It uses one lazily made instance with a shared editor, and every setter commits
 * synchronously.
 */
package com.solvorio.language.dailychinese.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPref {
	
	private static SettingsPref instance;
	
	private static final String SHARED_PREF_NAME = "settings_pref_name";
	
	private static final String KEY_SELECTED_MODE = "settings_selected_mode_key";
	private static final String KEY_IS_VIBRATION = "settings_is_vibration_key";
	private static final String KEY_IS_SOUND_EFFECT_ON = "settings_is_sound_effect_on_key";
	
	/**
	 * These values are stored under the mode key, and getMode falls back to LEARNING_MODE when
	 * nothing has been saved.
	 */
	public static final int LEARNING_MODE = 1;
	public static final int TEST_MODE = 2;
	
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	private SettingsPref(Context context) {
		pref = context.getSharedPreferences(SHARED_PREF_NAME, 
				Context.MODE_PRIVATE);
		editor = pref.edit();
	}
	
	public static SettingsPref getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsPref(context);
		}
		
		return instance;
	}
	
	/**
	 * Any int is stored as given; it is not checked against LEARNING_MODE or TEST_MODE.
	 */
	public void setMode(int selectedMode) {
		editor.putInt(KEY_SELECTED_MODE, selectedMode);
		editor.commit();
	}
	
	public int getMode() {
		return pref.getInt(KEY_SELECTED_MODE, LEARNING_MODE);
	}
	
	public void saveVibrationOn(boolean isVibration) {
		editor.putBoolean(KEY_IS_VIBRATION, isVibration);
		editor.commit();
	}
	
	public boolean isVibrationOn() {
		// Vibration and sound effects both read as on until the user saves false.
		return pref.getBoolean(KEY_IS_VIBRATION, true);
	}
	
	public void saveSoundEffectOn(boolean isSoundEffectOn) {
		editor.putBoolean(KEY_IS_SOUND_EFFECT_ON, isSoundEffectOn);
		editor.commit();
	}
	
	public boolean isSoundEffectOn() {
		return pref.getBoolean(KEY_IS_SOUND_EFFECT_ON, true);
	}
}
