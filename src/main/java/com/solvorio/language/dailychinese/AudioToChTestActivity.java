/*
 * Runs a listening quiz in which the user plays the sound of the current expression card and picks
 * its getChContent text from four radio buttons; the other three buttons show text from other
 * cards. The card list and the current position live in the application object, so the back and
 * next buttons move that shared position and call setupContents to rebuild the question. A
 * PlayerWrapper plays the card's raw sound resource, and play and pause swap the listen area's
 * click listener, which onCompletion resets. Checking the answer colours the correct slot, plays a
 * result effect, and records a correct or wrong count on the card, in the database helper and in a
 * results preference store.
 */
package com.solvorio.language.dailychinese;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvorio.language.dailychinese.data.ExpressionDatabaseHelper;
import com.solvorio.language.dailychinese.data.ExpressionFlashCard;
import com.solvorio.language.dailychinese.util.ResUtil;
import com.solvorio.language.dailychinese.util.TestResultEffectUtil;
import com.solvorio.language.dailychinese.util.TestResultPref;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the MediaPlayer completion callback, and passes the activity itself to
 * PlayerWrapper.setDataSource when loading a sound.
 */
public class AudioToChTestActivity extends Activity implements MediaPlayer.OnCompletionListener{
	private LinearLayout animationLayout;
	private LinearLayout listenLayout;
	private ImageView listenPlay;
	private TextView listenOperateHint;
	private RadioGroup answers;
	private RadioButton answer1;
	private RadioButton answer2;
	private RadioButton answer3;
	private RadioButton answer4;
	private Button showAnswer;
	private Animation leftIn;
	private Animation rightIn;
	private ImageView imgBack;
	private ImageView imgNext;

	/**
	 * Stored as fields because the play and pause listeners refer to each other when they swap
	 * themselves on listenLayout, so one view toggles between two states.
	 */
	private View.OnClickListener pauseListener;
	private View.OnClickListener playListener;
	private View.OnClickListener nextListener;
	private View.OnClickListener backListener;
	private View.OnClickListener showAnswerListener;
	
	private DailyChineseApp app;
	private PlayerWrapper playerWrapper;
	private ArrayList<ExpressionFlashCard> expressionFcSet;
	private Random random;
	/**
	 * The index, 0 to 3, of the button that holds the right text. setupContents picks it again for
	 * each question and showAnswerListener reads it, so it must stay in step with the button
	 * texts.
	 */
	private int correctAnswer;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// This must run before setContentView, or Android throws an AndroidRuntimeException.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.audio_to_ch);
		
		//Just refer to the application instance for easy access.
		app = (DailyChineseApp) this.getApplication();
		// setupContents indexes this list by the shared position without a check, so the list must
		// be non-empty and the position in range.
		expressionFcSet = app.getCurrExpressionFcSet();
		leftIn = AnimationUtils.loadAnimation(this, R.anim.left_in);
		rightIn = AnimationUtils.loadAnimation(this, R.anim.right_in);
		random = app.getRandom();
		
		animationLayout = (LinearLayout) this.findViewById(R.id.audioToCh_ll_animation);
		listenLayout = (LinearLayout) this.findViewById(R.id.audioToCh_ll_listen);
		listenOperateHint = (TextView) this.findViewById(R.id.audioToCh_ll_listen_operate_hint);
		listenPlay = (ImageView) this.findViewById(R.id.audioToCh_ll_listen_play);
		answers = (RadioGroup) this.findViewById(R.id.audioToCh_rg_answers);
		answer1 = (RadioButton) this.findViewById(R.id.audioToCh_rbtn_answer1);
		answer2 = (RadioButton) this.findViewById(R.id.audioToCh_rbtn_answer2);
		answer3 = (RadioButton) this.findViewById(R.id.audioToCh_rbtn_answer3);
		answer4 = (RadioButton) this.findViewById(R.id.audioToCh_rbtn_answer4);
		showAnswer = (Button) this.findViewById(R.id.audioToCh_btn_showAnswer);
		imgBack = (ImageView) this.findViewById(R.id.audioToCh_imgBack);
		imgNext = (ImageView) this.findViewById(R.id.audioToCh_imgNext);
		// Created before setupContents runs, because setupContents asks the wrapper whether it is
		// initialized.
		playerWrapper = new PlayerWrapper(this);
		
		// initListeners must come first, because setupContents attaches playListener to
		// listenLayout and would attach null if the order were reversed.
		initListeners();
		setupContents();
	}
	
	/**
	 * A linear scan of the array. A null array counts as not found, so a card with no filtered ids
	 * excludes nothing; for example, itemId 5 against {3, 5} gives true.
	 */
	private boolean find(int itemId, int[] filteredItemIds) {
		if (null != filteredItemIds) {
			for (int i : filteredItemIds) {
				if (itemId == i)
					return true;
			}
			return false;
		} else
			return false;
	}
	
	/**
	 * Rebuilds the whole question for the card at the shared position: it picks the correct slot,
	 * fills the distractors and the right text, clears the colours and the selection, stops
	 * playback, resets the play controls and sets the navigation buttons for the list bounds.
	 */
	private void setupContents() {
		int pos = app.getCurrListPosition();
		int size = expressionFcSet.size();
		ExpressionFlashCard fc = expressionFcSet.get(pos);

		// nextInt(4) gives 0 to 3, one value for each radio button.
		correctAnswer = random.nextInt(4);
		ArrayList<ExpressionFlashCard> tmpSet = new ArrayList<ExpressionFlashCard>();
		ExpressionFlashCard tmpFc;
		// Distractor pool is every other card, minus any whose item id is in this card's filtered
		// list. The pool must hold at least three cards, or random.nextInt(0) throws once it runs
		// out.
		for (int i = 0; i < size; i++) {
			tmpFc = expressionFcSet.get(i);
			if (i != pos 
					&& !find(tmpFc.getItemId(),fc.getFilteredItemIdsAsArray())) 
				tmpSet.add(tmpFc);
		}
		// The three buttons other than correctAnswer get distinct distractors. Each picked card is
		// removed so it can't be drawn twice.
		for (int i = 0; i < 4; i++) {
			if (i == correctAnswer) continue;
			int j = random.nextInt(tmpSet.size());
			tmpFc = tmpSet.get(j);
			if (i == 0) answer1.setText(tmpFc.getChContent());
			else if (i == 1) answer2.setText(tmpFc.getChContent());
			else if (i == 2) answer3.setText(tmpFc.getChContent());
			else if (i == 3) answer4.setText(tmpFc.getChContent());
			tmpSet.remove(tmpFc);
		}
		// The correct text then fills the slot left free. For example, correctAnswer 2 puts it
		// in answer3, so three distractors stay visible.
		switch (correctAnswer) {
			case 0: answer1.setText(fc.getChContent()); break;
			case 1: answer2.setText(fc.getChContent()); break;
			case 2: answer3.setText(fc.getChContent()); break;
			case 3: answer4.setText(fc.getChContent()); break;
		}
		// Resets the colours, because a previous showAnswer click may have coloured one button as
		// correct or wrong.
		answer1.setTextColor(this.getApplicationContext().getResources().getColor(R.color.answer_default));
		answer2.setTextColor(this.getApplicationContext().getResources().getColor(R.color.answer_default));
		answer3.setTextColor(this.getApplicationContext().getResources().getColor(R.color.answer_default));
		answer4.setTextColor(this.getApplicationContext().getResources().getColor(R.color.answer_default));
		// Drops the previous selection. If nothing is checked when the answer is shown, the else
		// branch scores the question as wrong.
		answers.clearCheck();
		
		// Playback of the previous card is stopped only when the wrapper reports that it is
		// initialized.
		if (playerWrapper.isInitialized())
			playerWrapper.stop();
		listenLayout.setOnClickListener(playListener);
		listenPlay.setImageResource(R.drawable.play);
		listenOperateHint.setText(R.string.hint_listen);
		// Back is disabled at index 0 and next at the last index, so a one-card list disables
		// both. The listeners also check these bounds.
		if (pos == 0) 
			imgBack.setEnabled(false);
		else 
			imgBack.setEnabled(true);
		if (pos == size - 1) 
			imgNext.setEnabled(false);
		else 
			imgNext.setEnabled(true);
		showAnswer.setEnabled(true);
	}
	
	private void initListeners() {
		// Switches the UI to its pause state and then starts playback. The sound is resolved from
		// the current card's sound path through ResUtil and loaded only when the wrapper is not
		// initialized, so play after a pause calls start without loading again.
		playListener = new View.OnClickListener() {
			public void onClick(View v) {
	            listenPlay.setImageResource(R.drawable.pause);
	    		listenOperateHint.setText(R.string.hint_stop_listen);
	    		listenLayout.setOnClickListener(pauseListener);
	    		ExpressionFlashCard currentFc = expressionFcSet.get(app.getCurrListPosition());
	    		int resId = ResUtil.getRawResId(currentFc.getSoundPath());
	    		if (!playerWrapper.isInitialized()) 
	    			playerWrapper.setDataSource(resId, AudioToChTestActivity.this, null);
    			playerWrapper.start();
			}
		};
		// Mirrors playListener: it pauses the wrapper, restores the play icon and hint, and puts
		// playListener back on listenLayout.
		pauseListener = new View.OnClickListener() {
			public void onClick(View v) {
				playerWrapper.pause();
	            listenPlay.setImageResource(R.drawable.play);
	    		listenOperateHint.setText(R.string.hint_listen);
	    		listenLayout.setOnClickListener(playListener);
			}
		};
		// The pre-increment stores the new position before setupContents reads it. For example,
		// position 3 of 5 becomes 4, while a click at position 4 does nothing.
		nextListener = new View.OnClickListener() {
			public void onClick(View v) {
				int pos = app.getCurrListPosition();
				if (pos < expressionFcSet.size()-1) {
					app.setCurrListPosition(++pos);
					setupContents();
					animationLayout.startAnimation(leftIn);
				}
			}
		};
		// Works like nextListener in the other direction: position 2 becomes 1 and the right_in
		// animation runs, while a click at 0 does nothing.
		backListener = new View.OnClickListener() {
			public void onClick(View v) {
				int pos = app.getCurrListPosition();
				if (pos != 0) {
					app.setCurrListPosition(--pos);
					setupContents();
					animationLayout.startAnimation(rightIn);
				}
			}
		};
		// Disables the button first, so a question is scored once until setupContents enables it
		// again. Only the correct slot is coloured: with the correct colour if it was checked,
		// otherwise with the wrong colour. For example, if correctAnswer is 2 and answer1 is
		// checked, answer3 turns answer_wrong and the card's wrongTimes goes from 4 to 5.
		showAnswerListener = new View.OnClickListener() {
			public void onClick(View v) {
				ExpressionFlashCard fc = expressionFcSet.get(app.getCurrListPosition());
				int id = fc.getGlobalId();
				int correctTimes = fc.getCorrectTimes();
				int wrongTimes = fc.getWrongTimes();
				showAnswer.setEnabled(false);
				
				// The four cases are the same except for the button. The new count is the value
				// read before the click plus one, written to the card, to the database by global
				// id and to the preference totals.
				switch (correctAnswer) {
					case 0:
						if (answer1.isChecked()) {
							answer1.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_correct));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(true);
							fc.setCorrectTimes(correctTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateCorrectTimes(id, correctTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseCorrectTimes();
						} else {
							answer1.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_wrong));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(false);
							fc.setWrongTimes(wrongTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateWrongTimes(id, wrongTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseWrongTimes();
						}
						break;
					case 1:
						if (answer2.isChecked()) {
							answer2.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_correct));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(true);
							fc.setCorrectTimes(correctTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateCorrectTimes(id, correctTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseCorrectTimes();
						} else {
							answer2.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_wrong));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(false);
							fc.setWrongTimes(wrongTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateWrongTimes(id, wrongTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseWrongTimes();
						}
						break;
					case 2:
						if (answer3.isChecked()) {
							answer3.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_correct));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(true);
							fc.setCorrectTimes(correctTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateCorrectTimes(id, correctTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseCorrectTimes();
						} else {
							answer3.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_wrong));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(false);
							fc.setWrongTimes(wrongTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateWrongTimes(id, wrongTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseWrongTimes();
						}
						break;
					case 3: 
						if (answer4.isChecked()) {
							answer4.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_correct));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(true);
							fc.setCorrectTimes(correctTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateCorrectTimes(id, correctTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseCorrectTimes();
						} else {
							answer4.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_wrong));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(false);
							fc.setWrongTimes(wrongTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateWrongTimes(id, wrongTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseWrongTimes();
						}
						break;
				}
			}
		};
		// listenLayout gets no listener here because setupContents attaches playListener.
		showAnswer.setOnClickListener(showAnswerListener);
		imgBack.setOnClickListener(backListener);
		imgNext.setOnClickListener(nextListener);
	}

	/**
	 * Releases the player before super.onDestroy and sets the field to null, so the null check
	 * skips a second release.
	 */
	protected void onDestroy() {
		if (playerWrapper != null) {
			playerWrapper.release();
			playerWrapper = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Puts the controls back in the play state after the sound ends, so the next tap on the
		// listen area runs playListener, then calls fakeStop on the wrapper.
		listenPlay.setImageResource(R.drawable.play);
		listenOperateHint.setText(R.string.hint_listen);
		listenLayout.setOnClickListener(playListener);
		playerWrapper.fakeStop();
	}
}
