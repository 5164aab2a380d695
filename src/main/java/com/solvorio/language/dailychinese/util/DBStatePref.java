/*
 * Records, in a private SharedPreferences file, one flag saying whether the database has been
 * created. A single lazily made instance owns both the preferences and a reusable editor.
 */
package com.solvorio.language.dailychinese.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DBStatePref {
	
	private static DBStatePref instance;
	
	private static final String SHARED_PREF_NAME = "database_state_pref_name";
	
	private static final String KEY_DATABASE_ALREADY_CREATED = "database_already_created_key";
	
	private SharedPreferences dbStatePref;
	private SharedPreferences.Editor editor;
	
	private DBStatePref(Context context) {
		dbStatePref = context.getSharedPreferences(SHARED_PREF_NAME, 
				Context.MODE_PRIVATE);
		
		editor = dbStatePref.edit();
	}
	
	public static DBStatePref getInstance(Context context) {
		if (instance == null) {
			instance = new DBStatePref(context);
		}
		
		return instance;
	}
	
	/**
	 * Writes true and commits at once, so the flag is on disk before the call returns; nothing
	 * here ever sets it back to false.
	 */
	public void saveDatabaseCreatedState() {
		editor.putBoolean(KEY_DATABASE_ALREADY_CREATED, true);
		editor.commit();
	}
	
	public boolean isDatabaseCreated() {
		// Returns false until saveDatabaseCreatedState has run at least once.
		return dbStatePref.getBoolean(KEY_DATABASE_ALREADY_CREATED, false);
	}
}
