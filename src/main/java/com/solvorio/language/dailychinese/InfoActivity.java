/*
 * Shows the learner's test statistics and offers buttons to clear them, list the best or worst
 * answered expressions, open an about dialog and open a store search. onCreate binds the views and
 * listeners once, and onResume reads the correct and wrong counts from TestResultPref each time
 * the screen comes back, filling in the total and both percentages. The two dialogs are built on
 * demand through showDialog and onCreateDialog. Confirming the clear dialog wipes both the
 * database statistics and the stored counts, then calls onResume again to redraw the zeros.
 */
package com.solvorio.language.dailychinese;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvorio.language.dailychinese.data.ExpressionDatabaseHelper;
import com.solvorio.language.dailychinese.util.TestResultPref;

public class InfoActivity extends Activity {

	/**
	 * Store query opened by the more-apps button; if no activity can handle it, startActivity
	 * throws and a toast is shown instead.
	 */
	private static final String MARKET_SEARCH_DEVELOP_NAME = "market://search?q=pub:\"Sample Dev\"";
	/**
	 * About text, assembled in onCreate from localized labels and fixed details, and read only
	 * when the about dialog is first created.
	 */
	private String about_msg;
	/**
	 * Kept after creation in onCreateDialog; the activity manages these dialogs, so each is built
	 * once and reused by later showDialog calls.
	 */
	private AlertDialog aboutDialog, clearDialog;
	private Button about, clearStatistics, bestAnswered, worstAnswered, moreApps;
	private TextView testTimes, correctPercentage, wrongPercentage;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog; they must stay distinct from each
	 * other.
	 */
	private static final int ABOUT_DIALOG_ID = 1;
	private static final int CLEAR_STATISTICS_DIALOG_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requestWindowFeature fails once content has been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		about_msg = new StringBuilder(getString(R.string.author)).append(
				": Sample Dev\n").append(getString(R.string.copyright)).append(
				" 2010\nEmail contact@mail.example").toString();

		setContentView(R.layout.info);
		// The volume keys will control the stream that is associated
		// with this activity
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		clearStatistics = (Button) findViewById(R.id.info_btn_clear_statistics);
		bestAnswered = (Button) findViewById(R.id.info_btn_best_answered);
		worstAnswered = (Button) findViewById(R.id.info_btn_worst_answered);
		about = (Button) findViewById(R.id.info_btn_about);
		moreApps = (Button) findViewById(R.id.info_btn_more_apps);

		testTimes = (TextView) findViewById(R.id.info_test_times);
		correctPercentage = (TextView) findViewById(R.id.info_correct_percentage);
		wrongPercentage = (TextView) findViewById(R.id.info_wrong_percentage);

		setupListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		int correctTestTimes = TestResultPref.getInstance(InfoActivity.this)
				.getCorrectTimes();
		int wrongTestTimes = TestResultPref.getInstance(InfoActivity.this)
				.getWrongTimes();
		// Example: 3 correct and 1 wrong give a total of 4, shown as 4, and fall through to the
		// last branch, giving round(3000 / 4) = 750, so 75.0% correct and 25.0% wrong.
		int totalTest = correctTestTimes + wrongTestTimes;
		testTimes.setText(String.valueOf(totalTest));

		// Zero is handled first so the division below never divides by zero; the all-correct and
		// all-wrong cases print whole numbers instead of 100.0%.
		if (totalTest == 0) {
			correctPercentage.setText("0%");
			wrongPercentage.setText("0%");
		} else if (totalTest == correctTestTimes) {
			correctPercentage.setText("100%");
			wrongPercentage.setText("0%");
		} else if (totalTest == wrongTestTimes) {
			correctPercentage.setText("0%");
			wrongPercentage.setText("100%");
		} else {
			// percentage rounded to one decimal place
			float cPercentage = Math
					.round((float) (correctTestTimes * 1000) / totalTest) / 10.0f;
			// The wrong share is the complement, rounded the same way, so both values add up to
			// 100. Example: 2 correct of 3 gives round(2000 / 3) = 667, so 66.7 correct, 33.3 wrong.
			float wPercentage = Math.round((100.0f - cPercentage) * 10) / 10.0f;
			correctPercentage.setText(new StringBuilder(
					String.valueOf(cPercentage)).append("%").toString());
			wrongPercentage.setText(new StringBuilder(String
					.valueOf(wPercentage)).append("%").toString());
		}
	}

	private void setupListeners() {
		clearStatistics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first call builds the confirm dialog in onCreateDialog; later calls show
				// that same instance again.
				showDialog(CLEAR_STATISTICS_DIALOG_ID);
			}
		});
		bestAnswered.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						ExpressionList.class);
				// ExpressionList is started with just this boolean flag.
				i.putExtra(ExpressionList.KEY_BEST_CATEGORY,
						true);
				startActivity(i);
			}
		});
		worstAnswered.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						ExpressionList.class);
				i.putExtra(ExpressionList.KEY_WORST_CATEGORY,
						true);
				startActivity(i);
			}
		});
		about.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(ABOUT_DIALOG_ID);
			}
		});
		moreApps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any exception from parsing or launching, not only a missing store app, ends in
				// the failure toast.
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse(MARKET_SEARCH_DEVELOP_NAME));
					startActivity(i);
				} catch (Exception ex) {
					Toast
							.makeText(getApplicationContext(),
									R.string.launch_market_fail,
									Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Called by the activity the first time each id is shown; an id other than the two
		// constants yields null.
		switch (id) {
		case ABOUT_DIALOG_ID:
			AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
			aboutBuilder.setTitle(R.string.app_name);
			aboutBuilder.setMessage(about_msg);
			aboutBuilder
					.setNeutralButton(getString(R.string.done), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			aboutDialog = aboutBuilder.create();
			return aboutDialog;

		case CLEAR_STATISTICS_DIALOG_ID:
			AlertDialog.Builder clearBuilder = new AlertDialog.Builder(this);
			clearBuilder.setTitle(R.string.clear_statistics);
			clearBuilder.setMessage(getString(R.string.clear_statistics_msg));
			clearBuilder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Database statistics are cleared first, then the stored counts, and
							// onResume is called directly so the total and percentages redraw as 0
							// without leaving the screen.
							ExpressionDatabaseHelper.getInstance(
									getApplicationContext())
									.clearTestStatistics();
							TestResultPref.getInstance(getApplicationContext())
									.clear();
							onResume();
						}
					});
			// A null listener makes the cancel button only close the dialog, leaving all
			// statistics as they were.
			clearBuilder.setNegativeButton(android.R.string.cancel, null);
			clearDialog = clearBuilder.create();
			return clearDialog;
		}
		return null;
	}

}
