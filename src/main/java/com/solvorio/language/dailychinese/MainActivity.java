/*
 * Home screen that sends each category button to ExpressionList with a category id, and the icon
 * row to settings, info, search, favorites and a store page. On a start where DBStatePref does not
 * yet record the database as filled, onResume fills it on a background thread behind a blocking
 * progress dialog. Search requests arrive through onNewIntent and are passed on to ExpressionList
 * as a query. onDestroy closes the shared database helper and releases the effect resources.
 */
package com.solvorio.language.dailychinese;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solvorio.language.dailychinese.data.ExpressionDatabaseHelper;
import com.solvorio.language.dailychinese.util.DBStatePref;
import com.solvorio.language.dailychinese.util.FileHandler;
import com.solvorio.language.dailychinese.util.TestResultEffectUtil;

public class MainActivity extends Activity {

	/**
	 * Store page opened by the optional more-app button; a failure to launch it shows a toast.
	 */
	private static final String MARKET_SEARCH_TANGRAM_APP = "market://details?id=com.example.games.tangram";
	private Button mBtn_words;
	private Button mBtn_cmPhrases;
	private Button mBtn_greetings;
	private Button mBtn_eating;
	private Button mBtn_shopping;
	private Button mBtn_traffic;
	private Button mBtn_trip;
	private Button mBtn_number;

	/**
	 * One listener shared by all eight category buttons; it tells them apart by the clicked view's
	 * id.
	 */
	private View.OnClickListener mCategoryItemClickListener;
	/**
	 * Category id chosen by the latest click, set in the switch and read right after it to build
	 * the intent.
	 */
	private int mCatId;
	/**
	 * Created on the first onResume that finds the database unfilled and never reset to null, so
	 * one activity instance starts at most one fill.
	 */
	private ProgressDialog creatingDbDialog;

	private ImageButton settings, info, search, favorite, moreApp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);
		// The volume keys will control the stream that is associated
		// with this activity
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mBtn_words = (Button) findViewById(R.id.cat_words);
		mBtn_cmPhrases = (Button) findViewById(R.id.cat_common_phrases);
		mBtn_greetings = (Button) findViewById(R.id.cat_greetings);
		mBtn_eating = (Button) findViewById(R.id.cat_eating);
		mBtn_shopping = (Button) findViewById(R.id.cat_shopping);
		mBtn_traffic = (Button) findViewById(R.id.cat_traffic);
		mBtn_trip = (Button) findViewById(R.id.cat_on_a_trip);
		mBtn_number = (Button) findViewById(R.id.cat_number);

		mCategoryItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each case maps a button id to the category id that ExpressionList is asked to
				// load.
				switch (v.getId()) {
				case R.id.cat_words:
					mCatId = DailyChineseApp.CAT_ID_WORDS;
					break;
				case R.id.cat_common_phrases:
					mCatId = DailyChineseApp.CAT_ID_CP;
					break;
				case R.id.cat_greetings:
					mCatId = DailyChineseApp.CAT_ID_GREETINGS;
					break;
				case R.id.cat_eating:
					mCatId = DailyChineseApp.CAT_ID_EATING;
					break;
				case R.id.cat_shopping:
					mCatId = DailyChineseApp.CAT_ID_SHOPPING;
					break;
				case R.id.cat_traffic:
					mCatId = DailyChineseApp.CAT_ID_TRAFFIC;
					break;
				case R.id.cat_on_a_trip:
					mCatId = DailyChineseApp.CAT_ID_TRIP;
					break;
				case R.id.cat_number:
					mCatId = DailyChineseApp.CAT_ID_NUMBERS;
					break;
				}

				Intent catIntent = new Intent(getApplicationContext(),
						ExpressionList.class);
				// ExpressionList gets both the normal-category flag and the id picked above.
				catIntent.putExtra(
						ExpressionList.KEY_NORMAL_CATEGORY, true);
				catIntent.putExtra(
						ExpressionList.KEY_NORMAL_CATEGORY_ID, mCatId);
				startActivity(catIntent);
			}
		};

		mBtn_words.setOnClickListener(mCategoryItemClickListener);
		mBtn_cmPhrases.setOnClickListener(mCategoryItemClickListener);
		mBtn_greetings.setOnClickListener(mCategoryItemClickListener);
		mBtn_eating.setOnClickListener(mCategoryItemClickListener);
		mBtn_shopping.setOnClickListener(mCategoryItemClickListener);
		mBtn_traffic.setOnClickListener(mCategoryItemClickListener);
		mBtn_trip.setOnClickListener(mCategoryItemClickListener);
		mBtn_number.setOnClickListener(mCategoryItemClickListener);

		settings = (ImageButton) findViewById(R.id.main_imgBtnSettings);
		info = (ImageButton) findViewById(R.id.main_imgBtnInfo);
		search = (ImageButton) findViewById(R.id.main_imgSearch);
		favorite = (ImageButton) findViewById(R.id.main_imgBtnFavorite);
		moreApp = (ImageButton) findViewById(R.id.main_imgBtnMoreApp);

		settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SettingsActivity.class);
				startActivity(intent);
			}
		});

		info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						InfoActivity.class);
				startActivity(intent);
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the search UI; a submitted query delivered back to this running activity
				// is handled in onNewIntent.
				onSearchRequested();
			}
		});

		favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ExpressionList.class);
				intent.putExtra(
						ExpressionList.KEY_FAVORITES_CATEGORY, true);
				startActivity(intent);
			}
		});
		
		// The more-app button is looked up but may be absent from the layout, so its listener is
		// attached only when it was found.
		if (moreApp != null) {
			moreApp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri
								.parse(MARKET_SEARCH_TANGRAM_APP));
						startActivity(i);
					} catch (Exception ex) {
						Toast.makeText(getApplicationContext(),
								R.string.launch_market_fail, Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on resume until the created flag is set, once for each home screen. The
		// non-cancelable dialog blocks the screen while the fill runs.
		if (creatingDbDialog == null
				&& !DBStatePref.getInstance(MainActivity.this).isDatabaseCreated()) {
			// Created on the main thread, so the dismiss posted to it below runs back on the main
			// thread, where dialog calls belong.
			final Handler handler = new Handler();
			creatingDbDialog = new ProgressDialog(MainActivity.this);
			creatingDbDialog.setTitle(R.string.init_db);
			creatingDbDialog.setMessage(getString(R.string.init_db_msg));
			creatingDbDialog.setCancelable(false);
			creatingDbDialog.show();

			new Thread() {
				public void run() {
					// One fill at a time. The flag is saved only once the fill is done, so a fill
					// cut off with the process runs again at the next start, and a fill that waited
					// here for another home screen's finds the flag set and does nothing.
					synchronized (FileHandler.class) {
						if (!DBStatePref.getInstance(getApplicationContext())
								.isDatabaseCreated()) {
							FileHandler.getInstance(getApplicationContext())
									.fillDBContents();
							DBStatePref.getInstance(getApplicationContext())
									.saveDatabaseCreatedState();
						}
					}
					// The dismiss is posted even when the flag was already set and nothing was
					// filled, so the dialog never stays up.
					handler.post(new Runnable() {
						@Override
						public void run() {
							creatingDbDialog.dismiss();
						}
					});
				}
			}.start();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only search intents are acted on; any other action leaves the screen unchanged.
		String intentAction = intent.getAction();

		if (intentAction.equals(Intent.ACTION_SEARCH)) {
			Log.e("add places", "onNewIntent() is called: action search.");

			String queryContent = intent
					.getStringExtra(SearchManager.QUERY);

			// A search intent without a query gets a short toast and opens no list.
			if (queryContent == null) {
				Toast.makeText(MainActivity.this, R.string.no_input,
						Toast.LENGTH_SHORT).show();
			} else {
				// Every apostrophe in the query becomes a question mark before it reaches
				// ExpressionList, so "don't" is sent as "don?t".
				String changedQueryString = queryContent
						.replace('\'', '?');
				Intent i = new Intent(MainActivity.this,
						ExpressionList.class);
				// The list gets a search flag plus the changed query text.
				i.putExtra(ExpressionList.KEY_SEARCH_QUERY, true);
				i.putExtra(
						ExpressionList.KEY_QUERY_CONTENT,
						changedQueryString);
				startActivity(i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The shared database helper and effect resources are closed here, when the home screen is
		// destroyed, and so is the fill's dialog, whose later dismiss then does nothing.
		if (creatingDbDialog != null) {
			creatingDbDialog.dismiss();
		}
		ExpressionDatabaseHelper.getInstance(this).close();
		TestResultEffectUtil.getInstance(MainActivity.this).release();
		super.onDestroy();
	}
}
