/*
 * Lists the cards of one category, chosen by boolean extras in the launching Intent. It publishes
 * the list to the application object, then opens either the test tabs or the training screen for a
 * tapped row. onResume re-runs the query each time it is called, including direct calls from the
 * context-menu handler after a flag changes, so the rows follow the database. The context menu
 * offers add or remove for the favorite and less-important flags, depending on each card's current
 * state.
 */
package com.solvorio.language.dailychinese;

import android.app.ListActivity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.solvorio.language.dailychinese.data.ExpressionDatabaseHelper;
import com.solvorio.language.dailychinese.data.ExpressionFlashCard;
import com.solvorio.language.dailychinese.data.ExpressionListAdapter;
import com.solvorio.language.dailychinese.util.SettingsPref;

import java.util.ArrayList;

public class ExpressionList extends ListActivity
{

	/**
	 * Intent extra keys. The category flags are booleans, checked in a fixed order in onResume.
	 */
	public static final String KEY_NORMAL_CATEGORY = "noraml_category_key";
	public static final String KEY_NORMAL_CATEGORY_ID = "noraml_category_id_key";
	public static final String KEY_FAVORITES_CATEGORY = "favorite_category_key";
	public static final String KEY_SEARCH_QUERY = "search_query_key";

	/***
	 * put this extra flag in Intent to tell TrainActivity to show back and next
	 * buttons.
	 */
	public static final String KEY_STARTED_FROM_LIST_ACTIVITY = "started_from_expression_list_activity";
	public static final String KEY_BEST_CATEGORY = "best_answered_category_key";
	public static final String KEY_WORST_CATEGORY = "worst_answered_category_key";
	public static final String KEY_CURRENT_LIST_POSITION = "current_list_position_key";
	public static final String KEY_QUERY_CONTENT = "content_to_query_key";

	/**
	 * True only for the normal-category branch. It decides whether test mode may open the test
	 * tabs.
	 */
	private boolean isNormalCategory;
	private int catId;

	/**
	 * Distinct ids offset from Menu.FIRST, matched in onContextItemSelected.
	 */
	private final static int MENU_FAVORITES_ID = Menu.FIRST;
	private final static int MENU_LESS_IMPORTANT_ID = Menu.FIRST + 1;
	private final static int MENU_REMOVE_FROM_FAVORITES_ID = Menu.FIRST + 2;
	private final static int MENU_REMOVE_FROM_LESS_IMPORTANT_ID = Menu.FIRST + 3;

	private DailyChineseApp app;
	private ExpressionListAdapter adapter;
	private ExpressionDatabaseHelper dbHelper;

	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.expression_list);
		// to let user control the volume of Media effect instead of ringing
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		app = (DailyChineseApp) getApplication();
		dbHelper = ExpressionDatabaseHelper.getInstance(this);

		// Long-pressing a row then builds the context menu below.
		registerForContextMenu(getListView());

		title = (TextView) findViewById(R.id.list_title);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.e("List Actviity", "--->onResume() just called.");

		Intent intent = getIntent();
		ArrayList<ExpressionFlashCard> expressionFcSet = null;
		// The first true flag wins. If none is set, the list stays null and catId keeps its
		// earlier value, which is 0 on the first run.
		if (intent.getBooleanExtra(KEY_NORMAL_CATEGORY, false))
		{
			// Defaults to 0 when the id extra is missing.
			catId = intent.getIntExtra(KEY_NORMAL_CATEGORY_ID, 0);
			expressionFcSet = dbHelper.queryExpressionFCSet(catId);
			isNormalCategory = true;
		}
		else if (intent.getBooleanExtra(KEY_FAVORITES_CATEGORY, false))
		{
			catId = DailyChineseApp.CAT_ID_FAVORITES;
			expressionFcSet = dbHelper.queryFavoriteExprFCSet();
			isNormalCategory = false;
		}
		else if (intent.getBooleanExtra(KEY_SEARCH_QUERY, false))
		{
			catId = DailyChineseApp.CAT_ID_SEARCH_RESULT;
			// query the result
			String queryString = intent.getStringExtra(KEY_QUERY_CONTENT);
			expressionFcSet = dbHelper.querySearchResultExpreFCSet(queryString);
			isNormalCategory = false;
		}
		else if (intent.getBooleanExtra(KEY_BEST_CATEGORY, false))
		{
			catId = DailyChineseApp.CAT_ID_BEST_ANSWERED;
			expressionFcSet = dbHelper.queryBestExpreFCSet();
			isNormalCategory = false;
		}
		else if (intent.getBooleanExtra(KEY_WORST_CATEGORY, false))
		{
			catId = DailyChineseApp.CAT_ID_WORST_ANSWERED;
			expressionFcSet = dbHelper.queryWorstExpreFCSet();
			isNormalCategory = false;
		}

		title.setText(app.getCategoryName(catId));

		// An empty list replaces null, so the adapter and later screens never receive null.
		if (expressionFcSet == null) expressionFcSet = new ArrayList<ExpressionFlashCard>();
		
		// Stored before any row is tapped, so the screen opened from a row reads this same list,
		// indexed by the position set on click.
		app.setCurrExpressionFcSet(expressionFcSet);
		adapter = new ExpressionListAdapter(this,
				app.getCurrExpressionFcSet());
		setListAdapter(adapter);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// put current position in the list
		app.setCurrListPosition(position);

		// Test mode goes straight to the test tabs, but only for normal categories. Favorites, search
		// and best or worst lists always open TrainActivity with back and next buttons.
		if (isNormalCategory && SettingsPref.getInstance(this).getMode() == SettingsPref.TEST_MODE)
		{
			// launch the test tabs directly
			Intent detailsIntent = new Intent(this, DetailsActivity.class);
			startActivity(detailsIntent);
		} else
		{
			Intent trainIntent = new Intent(this, TrainActivity.class);
			trainIntent.putExtra(KEY_STARTED_FROM_LIST_ACTIVITY, true);
			startActivity(trainIntent);
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.context_menu_title);

		// The row index from the menu info selects the card through the adapter.
		int pos = ((AdapterContextMenuInfo) menuInfo).position;
		ExpressionFlashCard expressionFC = (ExpressionFlashCard) adapter
				.getItem(pos);

		// Each flag gets either its add or its remove item, so the menu always has exactly two
		// entries.
		if (expressionFC.isFavorite())
		{
			menu.add(
					0, MENU_REMOVE_FROM_FAVORITES_ID, 0, R.string.context_menu_remove_favorite);
		} else
		{
			menu.add(
					0, MENU_FAVORITES_ID, 0, R.string.context_menu_favorite);
		}

		if (expressionFC.isLessImportant())
		{
			menu.add(
					0, MENU_REMOVE_FROM_LESS_IMPORTANT_ID, 0, R.string.context_menu_remove_less_important);
		} else
		{
			menu.add(0, MENU_LESS_IMPORTANT_ID, 0, R.string.context_menu_less_important);
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		super.onContextItemSelected(item);
		boolean isHandled = false;

		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		int pos = menuInfo.position;
		ExpressionFlashCard expressionFC = (ExpressionFlashCard) adapter.getItem(pos);

		switch (item.getItemId())
		{
		// Each case changes the in-memory card first, then the database row by global id, keeping
		// the shown row and the stored row in step.
		case MENU_FAVORITES_ID:
			isHandled = true;
			expressionFC.setFavorite(true);
			dbHelper.updateFavorite(
					expressionFC.getGlobalId(), true);

			// if in LessImportant category, when added into Favorites, remove
			// from original list and re-show the list without current item
			if (expressionFC.isLessImportant())
			{
				expressionFC.setLessImportant(false);
				dbHelper.updateLessImportant(
						expressionFC.getGlobalId(), false);
				onResume();
			} else
			{
				adapter.notifyDataSetChanged();
			}
			break;

		// Marking a card less important clears its favorite flag, then always re-queries.
		case MENU_LESS_IMPORTANT_ID:
			isHandled = true;
			expressionFC.setLessImportant(true);
			dbHelper.updateLessImportant(
					expressionFC.getGlobalId(), true);

			if (expressionFC.isFavorite())
			{
				expressionFC.setFavorite(false);
				dbHelper.updateFavorite(
						expressionFC.getGlobalId(), false);
			}
			onResume();
			break;

		case MENU_REMOVE_FROM_FAVORITES_ID:
			isHandled = true;
			expressionFC.setFavorite(false);
			dbHelper.updateFavorite(
					expressionFC.getGlobalId(), false);
			// Re-queries so that the card leaves the favorites list.
			onResume();
			break;

		// Re-queries so that the list reflects the cleared flag.
		case MENU_REMOVE_FROM_LESS_IMPORTANT_ID:
			isHandled = true;
			expressionFC.setLessImportant(false);
			dbHelper.updateLessImportant(
					expressionFC.getGlobalId(), false);
			onResume();
			break;

		}

		// True for the four menu ids handled above, false for any other.
		return isHandled;
	}

	@Override
	protected void onDestroy()
	{
		// The adapter stays null if onResume never ran. It is released before super.onDestroy.
		if(adapter != null)
		{
			adapter.release();
		}
		super.onDestroy();
	}
}
