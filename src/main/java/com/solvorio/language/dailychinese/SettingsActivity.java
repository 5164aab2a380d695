/*
 * Lets the user pick learning or test mode and switch vibration and sound effects on or off,
 * saving each change at once through SettingsPref. onCreate binds the views, then initStates
 * copies the stored values into them before setupListeners attaches the change listeners, so
 * loading the saved state fires no listener and writes nothing back. Each radio button saves its
 * mode only when it becomes checked.
 */
package com.solvorio.language.dailychinese;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.solvorio.language.dailychinese.util.SettingsPref;

public class SettingsActivity extends Activity {
	private RadioButton learnMode, testMode;
	private CheckBox vibrationCBox, soundEffectCBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		// The volume keys will control the stream that is associated
		// with this activity
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		learnMode = (RadioButton) findViewById(R.id.settings_rb_learning_mode);
		testMode = (RadioButton) findViewById(R.id.settings_rb_test_mode);
		vibrationCBox = (CheckBox) findViewById(R.id.settings_vibration_checkBox);
		soundEffectCBox = (CheckBox) findViewById(R.id.settings_sound_checkBox);

		initStates();
		setupListeners();
	}

	/**
	 * A stored mode equal to neither constant leaves both radio buttons unchecked.
	 */
	private void initStates() {
		learnMode.setChecked(SettingsPref.getInstance(SettingsActivity.this).getMode() == SettingsPref.LEARNING_MODE);
		testMode.setChecked(SettingsPref.getInstance(SettingsActivity.this).getMode() == SettingsPref.TEST_MODE);
		vibrationCBox.setChecked(SettingsPref.getInstance(SettingsActivity.this).isVibrationOn());
		soundEffectCBox.setChecked(SettingsPref.getInstance(SettingsActivity.this).isSoundEffectOn());
	}

	private void setupListeners() {
		learnMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// An unchecked event writes nothing, so when both buttons change in one
						// switch only the newly checked mode is saved.
						if (isChecked) {
							SettingsPref.getInstance(getApplicationContext()).setMode(SettingsPref.LEARNING_MODE);
						}
					}
				});
		testMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							SettingsPref.getInstance(getApplicationContext()).setMode(SettingsPref.TEST_MODE);
						}
					}
				});
		vibrationCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both branches save the box's new state, so the stored flag always
						// follows the last click.
						if (isChecked) {
							SettingsPref.getInstance(getApplicationContext()).saveVibrationOn(true);
						} else {
							SettingsPref.getInstance(getApplicationContext()).saveVibrationOn(false);
						}
					}
				});
		soundEffectCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							SettingsPref.getInstance(getApplicationContext()).saveSoundEffectOn(true);
						} else {
							SettingsPref.getInstance(getApplicationContext()).saveSoundEffectOn(false);
						}
					}
				});
	}
}
