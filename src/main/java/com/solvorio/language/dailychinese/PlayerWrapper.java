package com.solvorio.language.dailychinese;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound at a time on an android.media.MediaPlayer. isInitialized is true while a
 * sound is loaded: pause keeps it, so the next start resumes; stop and release drop it, so the
 * next play loads its sound again.
 */
public class PlayerWrapper {

	private Context context;
	private MediaPlayer mediaPlayer;

	public PlayerWrapper(Context context) {
		this.context = context;
	}

	/**
	 * Loads the raw sound, replacing one already loaded, and hands the listeners on to the player.
	 * A sound that can't be loaded leaves the wrapper uninitialized.
	 */
	public void setDataSource(int rawResId,
			MediaPlayer.OnCompletionListener onCompletionListener,
			MediaPlayer.OnErrorListener onErrorListener) {
		release();
		mediaPlayer = MediaPlayer.create(context, rawResId);
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.setOnErrorListener(onErrorListener);
		}
	}

	public boolean isInitialized() {
		return mediaPlayer != null;
	}

	public void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		release();
	}

	/**
	 * Called once playback has ended by itself: the sound stays loaded and is wound back, so the
	 * next start plays it again from the beginning.
	 */
	public void fakeStop() {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(0);
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
