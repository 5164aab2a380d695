/*
 * Hosts three test screens as tabs: listening, pronunciation and translation. Each tab is built
 * from a spec tagged with its label string, given an icon, and bound to an Intent for its own
 * activity. Tabs appear in the order they are added.
 */
package com.solvorio.language.dailychinese;

import android.app.TabActivity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

/***
 * This activity realizes the multi tabs and corresponding views.
 */
public class DetailsActivity extends TabActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		// to let user control the volume of Media effect instead of ringing
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		TabHost tabHost = getTabHost();
		// The label strings double as tab tags, so renaming a label also changes the tab's tag.
		TabSpec audioToCh = tabHost.newTabSpec(getString(R.string.tag_listening));
		TabSpec chToAudio = tabHost.newTabSpec(getString(R.string.tag_pronunciation));
		TabSpec chToEn = tabHost.newTabSpec(getString(R.string.tag_translation));
		
		// prepare audio -> chinese tab
		audioToCh.setIndicator(getString(R.string.tag_listening),
								getResources().getDrawable(R.drawable.tab_listening));
		Intent audioToChIntent = new Intent(this, AudioToChTestActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		audioToCh.setContent(audioToChIntent);
		
		// prepare chinese -> audio tab
		chToAudio.setIndicator(getString(R.string.tag_pronunciation),
									getResources().getDrawable(R.drawable.tab_pronunciation));
		Intent chToAudioIntent = new Intent(this, ChToAudioTestActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		chToAudio.setContent(chToAudioIntent);
		
		// prepare chinese -> english tab
		chToEn.setIndicator(getString(R.string.tag_translation),
								getResources().getDrawable(R.drawable.tab_translation));
		Intent chToEnIntent = new Intent(this, ChToEnTestActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		chToEn.setContent(chToEnIntent);
		
		// Addition order fixes the tab order. Listening, added first, is the tab the host shows
		// initially.
		tabHost.addTab(audioToCh);
		tabHost.addTab(chToAudio);
		tabHost.addTab(chToEn);
	}
	
}
