/*
 * Runs a listening quiz in which the Chinese text of the card at the app's current list position
 * is shown and four audio clips are offered, one of them that card's own sound. setupContents
 * builds a four-card answer list (three random distractors plus the current card in a random slot)
 * and resets the radio buttons, players and navigation; the back and next listeners move the
 * position stored in DailyChineseApp and call it again. Each play button switches between
 * playListener and pauseListener, and a completion listener per clip restores the play state. Show
 * answer grades the checked choice against correctAnswer and records the result on the card, in
 * the database and in the result preferences.
 */
package com.solvorio.language.dailychinese;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvorio.language.dailychinese.data.ExpressionDatabaseHelper;
import com.solvorio.language.dailychinese.data.ExpressionFlashCard;
import com.solvorio.language.dailychinese.util.ResUtil;
import com.solvorio.language.dailychinese.util.TestResultEffectUtil;
import com.solvorio.language.dailychinese.util.TestResultPref;

import java.util.ArrayList;
import java.util.Random;

public class ChToAudioTestActivity extends Activity {
	private DailyChineseApp app;
	/**
	 * Shared card list from the app, indexed by app.getCurrListPosition(); every lookup here
	 * assumes that position lies in 0 to size-1.
	 */
	private ArrayList<ExpressionFlashCard> expressionFcSet;
	/**
	 * Four cards in display order: index i feeds answer radio i+1 and play button i+1. It is
	 * cleared and refilled on every call to setupContents.
	 */
	private ArrayList<ExpressionFlashCard> answerFcSet;
	private Animation leftIn, rightIn;
	private Random random;
	/**
	 * Slot 0 to 3 that holds the current card. It is written in setupContents and read by
	 * showAnswerListener, so grading always refers to the question on screen.
	 */
	private int correctAnswer;
	private LinearLayout animationLayout;
	private TextView chContent;
	private ImageButton play1, play2, play3,	play4; 
	private RadioButton answer1,answer2,answer3,answer4;
	private ImageView imgBack, imgNext;
	private Button showAnswer;
	/**
	 * one player per answer; a player's data source is only set
	 * when it has not been initialized yet, otherwise it is reused.
	 */
	private PlayerWrapper playerWrapper1, playerWrapper2, playerWrapper3, playerWrapper4;

	/**
	 * requestWindowFeature must run before setContentView, because Android rejects feature
	 * requests once content has been added. initListeners must also run before setupContents,
	 * since setupContents attaches playListener to the play buttons and would attach null
	 * otherwise.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Lets the hardware volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.ch_to_audio);
		app = (DailyChineseApp)getApplication();
		// load animation
		leftIn = AnimationUtils.loadAnimation(this, R.anim.left_in);
		rightIn = AnimationUtils.loadAnimation(this, R.anim.right_in);

		// get expressionFcSet
		expressionFcSet = app.getCurrExpressionFcSet();

		// allocate memory for answer flash card set
		answerFcSet = new ArrayList<ExpressionFlashCard>();
		// initial random object
		random = app.getRandom();

		// get views and buttons
		animationLayout = (LinearLayout) findViewById(R.id.chToAudio_ll_animation);
		chContent = (TextView)findViewById(R.id.chToAudio_chContent);

		answer1 = (RadioButton) findViewById(R.id.chToAudio_rbtn_answer1);
		answer2 = (RadioButton) findViewById(R.id.chToAudio_rbtn_answer2);
		answer3 = (RadioButton) findViewById(R.id.chToAudio_rbtn_answer3);
		answer4 = (RadioButton) findViewById(R.id.chToAudio_rbtn_answer4);
		
		play1 = (ImageButton) findViewById(R.id.chToAudio_imgPlay1);
		play2 = (ImageButton) findViewById(R.id.chToAudio_imgPlay2);
		play3 = (ImageButton) findViewById(R.id.chToAudio_imgPlay3);
		play4 = (ImageButton) findViewById(R.id.chToAudio_imgPlay4);
		
		showAnswer = (Button) findViewById(R.id.chToAudio_btn_showAnswer);
		imgBack = (ImageView) findViewById(R.id.chToAudio_imgBack);
		imgNext = (ImageView) findViewById(R.id.chToAudio_imgNext);

		// The four players are created once and reused for every question; setupContents only
		// stops them, and onDestroy releases them.
		playerWrapper1 = new PlayerWrapper(this);
		playerWrapper2 = new PlayerWrapper(this);
		playerWrapper3 = new PlayerWrapper(this);
		playerWrapper4 = new PlayerWrapper(this);
		// initial all needed listeners
		initListeners();

		// Builds the first question from the position already stored in the app.
		setupContents();
	}

	/**
	 * Linear scan that reports whether filterId occurs in filterIds; a null or empty array gives
	 * false. For example, 7 against {3, 7} returns true on the second element.
	 */
	private boolean find(int filterId, int[] filterIds){
	  	if (filterIds != null) {
		  for (int filterItemId : filterIds) {
			if (filterId == filterItemId) {
				return true;
			}
		}
	 	 return false;
   	}
   	return false;

	}

	/**
	 * Example: with 10 cards, position 4 and nextInt(4) returning 2, the pool holds up to 9 cards.
	 * Slots 0, 1 and 3 get three distinct random picks, and slot 2 gets card 4.
	 */
	private void setupContents(){
		// clear the answerFcSet, prepare for a new loop
		answerFcSet.clear();

		// get current set position
		int position = app.getCurrListPosition();
		// get the size of the expressionFcSet
		int setSize = expressionFcSet.size();

		// get one flash card, as the correct answer
		ExpressionFlashCard expressionCard = expressionFcSet.get(position);
		// Shows the Chinese text of the current card; the four clips are the choices for it.
		chContent.setText(expressionCard.getChContent());
		
		// gen a int between 0-3, as the position of the correct answer
		correctAnswer = random.nextInt(4);

		// randomly pick 3 flash cards (wrong answers); the correct answer takes the fourth slot below
		ArrayList<ExpressionFlashCard> wrongAnswers = new ArrayList<ExpressionFlashCard>();
    	// Builds the pool of distractors: every card except the current one and any whose item id
    	// is in the current card's filter list. The draw loop below needs at least three cards
    	// here; with fewer, random.nextInt(0) throws IllegalArgumentException once the pool runs
    	// empty.
    	for (int i = 0; i < setSize; i++) {
		    ExpressionFlashCard fc = expressionFcSet.get(i);
		    // A candidate is excluded when its item id appears in the current card's filtered item
		    // ids. The filter array is fetched again for each candidate.
		    if (i != position && !find(fc.getItemId(), expressionCard.getFilteredItemIdsAsArray())) {
			 wrongAnswers.add(fc);
       		}
    	}
		for (int i = 0; i < 4; i++) {
			// Slot correctAnswer is kept free for the current card, which the switch below puts there.
			if (i == correctAnswer) {
				// The null placeholder keeps indexes aligned, so each distractor added by a later
				// pass lands at its final slot.
				answerFcSet.add(null);
				continue;
			}
		 	// The bound shrinks by one after each pick, for example 9, then 8, then 7, so the
		 	// index always falls inside the remaining pool.
		 	int wrongAnswerPos = random.nextInt(wrongAnswers.size());
		    ExpressionFlashCard answerFc = wrongAnswers.get(wrongAnswerPos);
			answerFcSet.add(answerFc);
			// Removing each picked card from the pool keeps the three picks distinct.
			wrongAnswers.remove(answerFc);
		}
		// Fills the free slot at correctAnswer with the current card, so answerFcSet
		// always holds exactly four cards. Slots 0 to 3 map to answer1 to answer4 and play1 to
		// play4. The default branch is never reached because nextInt(4) only returns 0 to 3.
		switch (correctAnswer) {
			case 0:
				// Removing and then inserting at the same index swaps the null placeholder for the
				// current card without shifting the other three slots.
				answerFcSet.remove(0);
				answerFcSet.add(0, expressionCard);
				break;
			case 1:
				answerFcSet.remove(1);
				answerFcSet.add(1, expressionCard);
				break;
			case 2:
				answerFcSet.remove(2);
				answerFcSet.add(2, expressionCard);
				break;
			case 3:
				answerFcSet.remove(3);
				answerFcSet.add(3, expressionCard);
				break;				
			default:
				break;
		}
		// set colors and status of all buttons
		answer1.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_default));
		answer2.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_default));
		answer3.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_default));
		answer4.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_default));

		// set all answer unselected
		answer1.setChecked(false);
		answer2.setChecked(false);
		answer3.setChecked(false);
		answer4.setChecked(false);

		// stop players and reset play button status
		if(playerWrapper1.isInitialized()){
			playerWrapper1.stop();
		}
		if(playerWrapper2.isInitialized()){
			playerWrapper2.stop();
		}
		if(playerWrapper3.isInitialized()){
			playerWrapper3.stop();
		}
		if(playerWrapper4.isInitialized()){
			playerWrapper4.stop();
		}
		// A button can still hold pauseListener and the pause icon if its clip was playing when
		// the question changed, so all four buttons are returned to the play state here.
		play1.setOnClickListener(playListener);
		play1.setImageResource(R.drawable.play);

		play2.setOnClickListener(playListener);
		play2.setImageResource(R.drawable.play);

		play3.setOnClickListener(playListener);
		play3.setImageResource(R.drawable.play);

		play4.setOnClickListener(playListener);
		play4.setImageResource(R.drawable.play);


		// enable back/next depending on the current position
		if(position == 0){
			imgBack.setEnabled(false);
		}else{
			imgBack.setEnabled(true);
		}

		if(position == setSize - 1){
			imgNext.setEnabled(false);
		}else{
			imgNext.setEnabled(true);
		}
		// Re-enables grading, which showAnswerListener turns off after one use per question.
		showAnswer.setEnabled(true);
	}
	
	private OnClickListener backListener;
	private OnClickListener nextListener;
	private OnClickListener answersCheckListener;
	private OnClickListener showAnswerListener;
	private OnClickListener playListener;
	private OnClickListener pauseListener;

	/**
	 * Creates the listeners and attaches them to the buttons. playListener reads the
	 * onCompletionListener fields only when it is clicked, so those listeners can be created later
	 * in this method.
	 */
	private void initListeners(){
		backListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position lives in the app object, so moving it here also changes which card
				// the rest of the app treats as current.
				int position = app.getCurrListPosition();
				if(position != 0){
					position--;
					app.setCurrListPosition(position);
					setupContents();
					animationLayout.startAnimation(rightIn);
				}
			}
		};

		// For the clicked button, the icon and listener are switched to pause before playback
		// starts, so the next click pauses. A wrapper gets its data source and completion listener
		// only on its first play; later clicks call start() on the clip already loaded.
		playListener = new OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				ExpressionFlashCard card;
					//initialize mediaPlayer
				 	int rawId;
				switch (id) {
					case R.id.chToAudio_imgPlay1:
						card = answerFcSet.get(0);
						play1.setImageResource(R.drawable.pause);
						play1.setOnClickListener(pauseListener);
						// Maps the card's sound path to a raw resource id through ResUtil. The id
						// is computed on every click, but it is used only when the wrapper is not
						// yet initialized.
						rawId = ResUtil.getRawResId(card.getSoundPath());
						if(!playerWrapper1.isInitialized()){
							playerWrapper1.setDataSource(rawId, onCompletionListener1, null);
						}
						playerWrapper1.start();
						break;
					case R.id.chToAudio_imgPlay2:
						card = answerFcSet.get(1);
						play2.setImageResource(R.drawable.pause);
						play2.setOnClickListener(pauseListener);
						rawId = ResUtil.getRawResId(card.getSoundPath());
						if(!playerWrapper2.isInitialized()){
							playerWrapper2.setDataSource(rawId, onCompletionListener2, null);
						}
						playerWrapper2.start();
						break;
					case R.id.chToAudio_imgPlay3:
						card = answerFcSet.get(2);
						play3.setImageResource(R.drawable.pause);
						play3.setOnClickListener(pauseListener);
						rawId = ResUtil.getRawResId(card.getSoundPath());
						if(!playerWrapper3.isInitialized()){
							playerWrapper3.setDataSource(rawId, onCompletionListener3, null);
						}
						playerWrapper3.start();
						break;
					case R.id.chToAudio_imgPlay4:
						card = answerFcSet.get(3);
						play4.setImageResource(R.drawable.pause);
						play4.setOnClickListener(pauseListener);
						rawId = ResUtil.getRawResId(card.getSoundPath());
						if(!playerWrapper4.isInitialized()){
							playerWrapper4.setDataSource(rawId, onCompletionListener4, null);
						}
						playerWrapper4.start();
						break;
					default:
						break;
				}
			}
		};

		// Pauses the clip for the clicked button and restores its play icon and playListener, so
		// the next click resumes through the start() call in playListener.
		pauseListener = new OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
					case R.id.chToAudio_imgPlay1:
						playerWrapper1.pause();
				 		play1.setImageResource(R.drawable.play);
						play1.setOnClickListener(playListener);
						break;
					case R.id.chToAudio_imgPlay2:
					playerWrapper2.pause();
					play2.setImageResource(R.drawable.play);
					play2.setOnClickListener(playListener);
						break;
					case R.id.chToAudio_imgPlay3:
					playerWrapper3.pause();
					play3.setImageResource(R.drawable.play);
					play3.setOnClickListener(playListener);
						break;
					case R.id.chToAudio_imgPlay4:
					playerWrapper4.pause();
					play4.setImageResource(R.drawable.play);
					play4.setOnClickListener(playListener);
						break;
					default:
						break;
				}
			}
		};

		// Advances only while a later card exists, which is the same bound that setupContents uses
		// to disable imgNext.
		nextListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = app.getCurrListPosition();
				// test if can move to next position
				if(position < (expressionFcSet.size() - 1)){
					position++;
					app.setCurrListPosition(position);
					setupContents();
					animationLayout.startAnimation(leftIn);
				}
			}
		};

		// Grades only the slot at correctAnswer. If that radio is checked, the answer counts as
		// correct; any other state counts as wrong, including no selection at all. Only the
		// correct slot's text is recoloured, green or wrong colour. The button is disabled first,
		// so one question is graded at most once until setupContents runs again.
		showAnswerListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = app.getCurrListPosition();
				ExpressionFlashCard fc = expressionFcSet.get(position);

				// The card's global id is the database key for its counters; the distractor filter
				// in setupContents uses item ids instead.
				int id = fc.getGlobalId();
				// The counts are read once before the switch; the new value, count plus one, is
				// then written both to the card object and to the database, so the two stay equal.
				int correctTimes = fc.getCorrectTimes();
				int wrongTimes = fc.getWrongTimes();

				// disable showAnswer button after show answer
				showAnswer.setEnabled(false);
				// check result
				switch (correctAnswer) {
					case 0:
						if(answer1.isChecked()){
							answer1.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_correct));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(true);
							fc.setCorrectTimes(correctTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateCorrectTimes(id, correctTimes+1);
							// TestResultPref keeps a running total across all cards, separate from
							// the per-card counts.
							TestResultPref.getInstance(getApplicationContext()).increaseCorrectTimes();
						}else{
							answer1.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_wrong));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(false);
							fc.setWrongTimes(wrongTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateWrongTimes(id, wrongTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseWrongTimes();
						}
						break;
					case 1:
						if(answer2.isChecked()){
							answer2.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_correct));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(true);
							fc.setCorrectTimes(correctTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateCorrectTimes(id, correctTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseCorrectTimes();
						}else{
							answer2.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_wrong));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(false);
							fc.setWrongTimes(wrongTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateWrongTimes(id, wrongTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseWrongTimes();
						}
						break;
					case 2:
						if(answer3.isChecked()){
							answer3.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_correct));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(true);
							fc.setCorrectTimes(correctTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateCorrectTimes(id, correctTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseCorrectTimes();
						}else{
							answer3.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_wrong));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(false);
							fc.setWrongTimes(wrongTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateWrongTimes(id, wrongTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseWrongTimes();
						}
						break;
					case 3:
						if(answer4.isChecked()){
							answer4.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_correct));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(true);
							fc.setCorrectTimes(correctTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateCorrectTimes(id, correctTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseCorrectTimes();
						}else{
							answer4.setTextColor(getApplicationContext().getResources().getColor(R.color.answer_wrong));
							TestResultEffectUtil.getInstance(getApplicationContext()).playEffects(false);
							fc.setWrongTimes(wrongTimes+1);
							ExpressionDatabaseHelper.getInstance(getApplicationContext()).updateWrongTimes(id, wrongTimes+1);
							TestResultPref.getInstance(getApplicationContext()).increaseWrongTimes();
						}
						break;
										
					default:
						break;
				}
			}
		};

		// Keeps at most one of the four answers checked: the clicked radio is set checked and the
		// other three are cleared.
		answersCheckListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
					case R.id.chToAudio_rbtn_answer1:
						answer1.setChecked(true);
						answer2.setChecked(false);
						answer3.setChecked(false);
						answer4.setChecked(false);
						break;
					case R.id.chToAudio_rbtn_answer2:
						answer1.setChecked(false);
						answer2.setChecked(true);
						answer3.setChecked(false);
						answer4.setChecked(false);	
						break;
					case R.id.chToAudio_rbtn_answer3:
						answer1.setChecked(false);
						answer2.setChecked(false);
						answer3.setChecked(true);
						answer4.setChecked(false);
						break;
					case R.id.chToAudio_rbtn_answer4:
						answer1.setChecked(false);
						answer2.setChecked(false);
						answer3.setChecked(false);
						answer4.setChecked(true);
						break;
					default:
						break;
				}
			}
		};
		
		// Navigation, answer and show-answer listeners are attached once here. The play buttons
		// are attached in setupContents, because their listeners change while clips play.
		imgBack.setOnClickListener(backListener);
		imgNext.setOnClickListener(nextListener);
		answer1.setOnClickListener(answersCheckListener);
		answer2.setOnClickListener(answersCheckListener);
		answer3.setOnClickListener(answersCheckListener);
		answer4.setOnClickListener(answersCheckListener);
		showAnswer.setOnClickListener(showAnswerListener);

		// initialize onCompletionListeners
		onCompletionListener1 = new OnCompletionListener() {
	 	   @Override
	 	   public void onCompletion(MediaPlayer mp) {
			  play1.setImageResource(R.drawable.play);
			  play1.setOnClickListener(playListener);
				playerWrapper1.fakeStop();
		  }
		};

		onCompletionListener2 = new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				play2.setImageResource(R.drawable.play);
				play2.setOnClickListener(playListener);
				playerWrapper2.fakeStop();
			}
		};

		onCompletionListener3 = new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				play3.setImageResource(R.drawable.play);
				play3.setOnClickListener(playListener);
				playerWrapper3.fakeStop();
			}
		};

		onCompletionListener4 = new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				play4.setImageResource(R.drawable.play);
				play4.setOnClickListener(playListener);
				playerWrapper4.fakeStop();
			}
		};
	}
	private OnCompletionListener onCompletionListener1;
	private OnCompletionListener onCompletionListener2;
	private OnCompletionListener onCompletionListener3;
	private OnCompletionListener onCompletionListener4;

	/**
	 * Releases each wrapper and nulls its field; the null checks skip any wrapper already released
	 * and cleared.
	 */
	@Override
	protected void onDestroy() {
		// release media player
		if(playerWrapper1 != null){
			playerWrapper1.release();
			playerWrapper1 = null;
		}
		if(playerWrapper2 != null){
			playerWrapper2.release();
			playerWrapper2 = null;
		}
		if(playerWrapper3 != null){
			playerWrapper3.release();
			playerWrapper3 = null;
		}
		if(playerWrapper4 != null){
			playerWrapper4.release();
			playerWrapper4 = null;
		}
		super.onDestroy();
	}
}
