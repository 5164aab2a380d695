/*
 * Keeps running totals of correct and wrong test answers in a private SharedPreferences file,
 * through one lazily made instance and its shared editor.
 */
package com.solvorio.language.dailychinese.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TestResultPref {
	
	private static TestResultPref instance;
	
	private static final String SHARED_PREF_NAME = "test_result_pref_name";
	
	private static final String KEY_CORRECT_TIMES = "test_correct_times_key";
	private static final String KEY_WRONG_TIMES = "test_wrong_times_key";
	
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	private TestResultPref(Context context) {
		pref = context.getSharedPreferences(SHARED_PREF_NAME, 
				Context.MODE_PRIVATE);

		editor = pref.edit();
	}
	
	public static TestResultPref getInstance(Context context) {
		if (instance == null) {
			instance = new TestResultPref(context);
		}
		
		return instance;
	}
	
	/**
	 * Read, add one, commit: the stored count, or 0 if absent, goes up by one, so a stored 4
	 * becomes 5.
	 */
	public void increaseCorrectTimes() {
		int targetTimes = pref.getInt(KEY_CORRECT_TIMES, 0);
		++ targetTimes;
		
		editor.putInt(KEY_CORRECT_TIMES, targetTimes);
		editor.commit();
	}
	
	public void increaseWrongTimes() {
		int targetTimes = pref.getInt(KEY_WRONG_TIMES, 0);
		++ targetTimes;
		
		editor.putInt(KEY_WRONG_TIMES, targetTimes);
		editor.commit();
	}
	
	public int getCorrectTimes() {
		return pref.getInt(KEY_CORRECT_TIMES, 0);
	}
	
	public int getWrongTimes() {
		return pref.getInt(KEY_WRONG_TIMES, 0);
	}
	
	/**
	 * Removes both counters and every other key in this file, so both getters then return 0.
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}
}
