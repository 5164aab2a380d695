/*
 * Shows one Chinese expression from the card list held by the application object and offers four
 * English choices: one correct and three taken from other cards. onCreate binds the views, wires
 * the listeners, then calls setupContents. setupContents reads the shared list position, fills in
 * the question and the choices, and resets colors and navigation. The back and next handlers move
 * that shared position by one and rebuild the screen with a slide animation. The show-answer
 * handler grades the checked button against correctAnswer, colors that slot, plays a sound effect,
 * and records the result in the card, the database and the running totals.
 */
package com.solvorio.language.dailychinese;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.solvorio.language.dailychinese.util.TestResultEffectUtil;
import com.solvorio.language.dailychinese.util.TestResultPref;

import java.util.ArrayList;
import java.util.Random;

public class ChToEnTestActivity extends Activity
{

	/**
	 * Container that plays the slide-in animation after back or next has rebuilt the content.
	 */
	private LinearLayout animationLayout;
	private TextView chContent;
	private RadioGroup answers;
	private RadioButton answer1;
	private RadioButton answer2;
	private RadioButton answer3;
	private RadioButton answer4;
	private Button showAnswer;
	
	private ImageView imgBack;
	private ImageView imgNext;
	
	/**
	 * leftIn plays after next and rightIn after back.
	 */
	private Animation leftIn;
	private Animation rightIn;

	/**
	 * Captured once in onCreate, so a list stored in the application later does not reach this
	 * screen until it is recreated.
	 */
	private ArrayList<ExpressionFlashCard> expressionFcSet;

	private Random random;
	/**
	 * Index 0 to 3 of the button holding the right translation. setupContents sets it and the
	 * show-answer handler reads it, so grading always matches the question on screen.
	 */
	private int correctAnswer;

	private DailyChineseApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ch_to_en);
		// to let user control the volume of Media effect instead of ringing
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// initialization
		app = (DailyChineseApp) getApplication();
		leftIn = AnimationUtils.loadAnimation(this, R.anim.left_in);
		rightIn = AnimationUtils.loadAnimation(this, R.anim.right_in);

		// The shared position from getCurrListPosition indexes this list.
		expressionFcSet = app.getCurrExpressionFcSet();
		random = app.getRandom();

		animationLayout = (LinearLayout) findViewById(R.id.chToEn_ll_animation);
		chContent = (TextView) findViewById(R.id.chToEn_chContent);
		answers = (RadioGroup) findViewById(R.id.chToEn_rg_answers);
		answer1 = (RadioButton) findViewById(R.id.chToEn_rbtn_answer1);
		answer2 = (RadioButton) findViewById(R.id.chToEn_rbtn_answer2);
		answer3 = (RadioButton) findViewById(R.id.chToEn_rbtn_answer3);
		answer4 = (RadioButton) findViewById(R.id.chToEn_rbtn_answer4);
		showAnswer = (Button) findViewById(R.id.chToEn_btn_showAnswer);
		
		imgBack = (ImageView) findViewById(R.id.chToEn_imgBack);
		imgNext = (ImageView) findViewById(R.id.chToEn_imgNext);

		initListeners();
		// Runs after every findViewById above, because it writes into those views.
		setupContents();
	}

	/***
	 * Check if specified value is contained in the given array.
	 * 
	 * @param value
	 * @param array
	 * @return
	 */
	private boolean find(final int value, final int[] array)
	{
		// A null filter array means no ids are excluded, so the method reports not found.
		if (array != null)
		{
			for (int i : array)
			{
				if (value == i)
				{
					return true;
				}
			}
		} else
		{
			return false;
		}
		return false;
	}

	/**
	 * Rebuilds the question for the application's current position. The position must lie in 0 to
	 * size-1, or get throws IndexOutOfBoundsException.
	 */
	private void setupContents()
	{
		int position = app.getCurrListPosition();
		int setSize = expressionFcSet.size();
		
		ExpressionFlashCard correctFC = expressionFcSet.get(position);

		// Setup content to be translated
		chContent.setText(correctFC.getChContent());

		// decide the position of correct answer
		correctAnswer = random.nextInt(4);

		// generate wrong answer
		ArrayList<ExpressionFlashCard> tmpExpressionFCs = new ArrayList<ExpressionFlashCard>();
		ExpressionFlashCard tmpFC = null;
		// Builds the wrong-answer pool from every card except the current one and any card whose
		// item id is in the current card's filtered id list. Example: with five cards at position
		// 2, where card 4's item id is filtered, the pool holds cards 0, 1 and 3.
		for (int index = 0; index < setSize; index++)
		{
			tmpFC = expressionFcSet.get(index);
			if (index != position
					&& !find(tmpFC.getItemId(), correctFC.getFilteredItemIdsAsArray()))
			{
				tmpExpressionFCs.add(tmpFC);
			}
		}
		// The three buttons other than correctAnswer each get a wrong answer from a different pool
		// card; the switch below puts the right text at correctAnswer, so exactly one button shows
		// it. The pool must hold at least three cards, since nextInt(0) throws
		// IllegalArgumentException once it runs dry.
		for (int i = 0; i < 4; i++)
		{
			if (i == correctAnswer)
			{
				continue;
			}
			// Picks uniformly from the cards still left in the pool.
			int pos = random.nextInt(tmpExpressionFCs.size());
			ExpressionFlashCard wrongFC = tmpExpressionFCs.get(pos);
			if(i == 0){
				answer1.setText(wrongFC.getEnContent());
			}else if (i == 1) {
				answer2.setText(wrongFC.getEnContent());
			}else if (i == 2) {
				answer3.setText(wrongFC.getEnContent());
			}else if (i == 3) {
				answer4.setText(wrongFC.getEnContent());
			}
			// Removing the picked card keeps the three wrong options from repeating a card.
			tmpExpressionFCs.remove(wrongFC);
		}

		// place correct answer
		switch (correctAnswer)
		{
		case 0:
			answer1.setText(correctFC.getEnContent());
			break;
		case 1:
			answer2.setText(correctFC.getEnContent());
			break;
		case 2:
			answer3.setText(correctFC.getEnContent());
			break;
		case 3:
			answer4.setText(correctFC.getEnContent());
			break;
		}

		// reset related views
		answer1.setTextColor(getApplicationContext().getResources().getColor(
				R.color.answer_default));
		answer2.setTextColor(getApplicationContext().getResources().getColor(
				R.color.answer_default));
		answer3.setTextColor(getApplicationContext().getResources().getColor(
				R.color.answer_default));
		answer4.setTextColor(getApplicationContext().getResources().getColor(
				R.color.answer_default));
		// Clears the earlier selection so it cannot be graded against the new question.
		answers.clearCheck();
		// Back is disabled on the first card and next on the last. With a single card, both are
		// disabled.
		if (position == 0)
		{
			imgBack.setEnabled(false);
		}
		else
		{
			imgBack.setEnabled(true);
		}
		if (position == setSize - 1)
		{
			imgNext.setEnabled(false);
		}
		else
		{
			imgNext.setEnabled(true);
		}
		// Re-enabled for each new question. The handler disables it after one grading, so each
		// display is scored once.
		showAnswer.setEnabled(true);
	}

	private void initListeners()
	{
		imgBack.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Guards position 0 as well, in case the click arrives while the button is
				// enabled.
				int position = app.getCurrListPosition();
				if (position != 0)
				{
					position -= 1;
					app.setCurrListPosition(position);
					setupContents();
					// Content is replaced first, then the container slides in.
					animationLayout.startAnimation(rightIn);
				}
			}
		});
		
		imgNext.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int position = app.getCurrListPosition();
				// Moves forward only while a later card exists, keeping the shared position within
				// the list.
				if (position < expressionFcSet.size() - 1)
				{
					position += 1;
					app.setCurrListPosition(position);
					setupContents();
					animationLayout.startAnimation(leftIn);
				}
			}
		});

		showAnswer.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Grades the card at the current shared position, the same one setupContents
				// displayed.
				ExpressionFlashCard correctFC = expressionFcSet.get(app
						.getCurrListPosition());
				// Counts are read before incrementing. The new value is written to the card and
				// the database by global id.
				int id = correctFC.getGlobalId();
				int correct = correctFC.getCorrectTimes();
				int wrong = correctFC.getWrongTimes();
				// Disabled before grading so a second tap cannot record the outcome twice.
				showAnswer.setEnabled(false);
				// Only the button at correctAnswer is examined. If it is checked the answer counts
				// as correct; any other choice, or no choice at all, counts as wrong, and that
				// button turns the wrong color to show where the answer was.
				switch (correctAnswer)
				{
				case 0:
					if (answer1.isChecked())
					{
						answer1
								.setTextColor(getApplicationContext().getResources()
										.getColor(R.color.answer_correct));
						TestResultEffectUtil.getInstance(getApplicationContext())
								.playEffects(true);
						
						// Updating the in-memory card too keeps later reads of this list in step
						// with the stored count.
						correctFC.setCorrectTimes(correct + 1);
						ExpressionDatabaseHelper.getInstance(
								getApplicationContext()).updateCorrectTimes(id,
								correct + 1);
						// Also bumps the overall tally kept in the test-result preferences,
						// separate from the per-card count.
						TestResultPref.getInstance(getApplicationContext())
								.increaseCorrectTimes();
					}
					else
					{
						answer1.setTextColor(getApplicationContext().getResources()
								.getColor(R.color.answer_wrong));
						TestResultEffectUtil.getInstance(getApplicationContext())
								.playEffects(false);
						
						correctFC.setWrongTimes(wrong + 1);
						ExpressionDatabaseHelper.getInstance(
								getApplicationContext()).updateWrongTimes(id,
								wrong + 1);
						TestResultPref.getInstance(getApplicationContext())
								.increaseWrongTimes();
					}
					break;
				case 1:
					if (answer2.isChecked())
					{
						answer2
								.setTextColor(getApplicationContext().getResources()
										.getColor(R.color.answer_correct));
						TestResultEffectUtil.getInstance(getApplicationContext())
								.playEffects(true);
						
						correctFC.setCorrectTimes(correct + 1);
						ExpressionDatabaseHelper.getInstance(
								getApplicationContext()).updateCorrectTimes(id,
								correct + 1);
						TestResultPref.getInstance(getApplicationContext())
								.increaseCorrectTimes();
					}
					else
					{
						answer2.setTextColor(getApplicationContext().getResources()
								.getColor(R.color.answer_wrong));
						TestResultEffectUtil.getInstance(getApplicationContext())
								.playEffects(false);
						
						correctFC.setWrongTimes(wrong + 1);
						ExpressionDatabaseHelper.getInstance(
								getApplicationContext()).updateWrongTimes(id,
								wrong + 1);
						TestResultPref.getInstance(getApplicationContext())
								.increaseWrongTimes();
					}
					break;
				case 2:
					if (answer3.isChecked())
					{
						answer3
								.setTextColor(getApplicationContext().getResources()
										.getColor(R.color.answer_correct));
						TestResultEffectUtil.getInstance(getApplicationContext())
								.playEffects(true);
						
						correctFC.setCorrectTimes(correct + 1);
						ExpressionDatabaseHelper.getInstance(
								getApplicationContext()).updateCorrectTimes(id,
								correct + 1);
						TestResultPref.getInstance(getApplicationContext())
								.increaseCorrectTimes();
					}
					else
					{
						answer3.setTextColor(getApplicationContext().getResources()
								.getColor(R.color.answer_wrong));
						TestResultEffectUtil.getInstance(getApplicationContext())
								.playEffects(false);
						
						correctFC.setWrongTimes(wrong + 1);
						ExpressionDatabaseHelper.getInstance(
								getApplicationContext()).updateWrongTimes(id,
								wrong + 1);
						TestResultPref.getInstance(getApplicationContext())
								.increaseWrongTimes();
					}
					break;
				case 3:
					if (answer4.isChecked())
					{
						answer4
								.setTextColor(getApplicationContext().getResources()
										.getColor(R.color.answer_correct));
						TestResultEffectUtil.getInstance(getApplicationContext())
								.playEffects(true);
						
						correctFC.setCorrectTimes(correct + 1);
						ExpressionDatabaseHelper.getInstance(
								getApplicationContext()).updateCorrectTimes(id,
								correct + 1);
						TestResultPref.getInstance(getApplicationContext())
								.increaseCorrectTimes();
					}
					else
					{
						answer4.setTextColor(getApplicationContext().getResources()
								.getColor(R.color.answer_wrong));
						TestResultEffectUtil.getInstance(getApplicationContext())
								.playEffects(false);

						correctFC.setWrongTimes(wrong + 1);
						ExpressionDatabaseHelper.getInstance(
								getApplicationContext()).updateWrongTimes(id,
								wrong + 1);
						TestResultPref.getInstance(getApplicationContext())
								.increaseWrongTimes();
					}
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
