/*
 * Holds the state the activities share: the card list being browsed, the position within it, one
 * lazily created Random, and the category ids with their display names. The list screen stores the
 * list and position. The test screens read them and move the position, so whichever screen wrote
 * last defines what the others see. Startup also checks the package name.
 */
package com.solvorio.language.dailychinese;

import android.app.Application;

import com.solvorio.language.dailychinese.data.ExpressionFlashCard;

import java.util.ArrayList;
import java.util.Random;

public class DailyChineseApp extends Application
{
	/**
	 * Ids 9 to 12 are the ones the list screen assigns to its favorites, search, best and worst
	 * lists.
	 */
	public static final int CAT_ID_WORDS = 1;
	public static final int CAT_ID_CP = 2;
	public static final int CAT_ID_GREETINGS = 3;
	public static final int CAT_ID_EATING = 4;
	public static final int CAT_ID_SHOPPING = 5;
	public static final int CAT_ID_TRAFFIC = 6;
	public static final int CAT_ID_TRIP = 7;
	public static final int CAT_ID_NUMBERS = 8;
	public static final int CAT_ID_FAVORITES = 9;
	public static final int CAT_ID_SEARCH_RESULT = 10;
	public static final int CAT_ID_BEST_ANSWERED = 11;
	public static final int CAT_ID_WORST_ANSWERED = 12;
	
	/**
	 * Kept by reference, so the setter's caller and every getter caller share one list object.
	 */
	private ArrayList<ExpressionFlashCard> expressionFcSet;

	private Random random;
	/**
	 * Starts at 0 and is not range-checked here. Callers must keep it within the current list.
	 */
	private int position;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Startup aborts with a RuntimeException unless the package name is exactly
		// com.solvorio.language.dailychinese; a null name passes.
		looseCheck();
	}

	public void setCurrExpressionFcSet(
			ArrayList<ExpressionFlashCard> expressionFcSet)
	{
		this.expressionFcSet = expressionFcSet;
	}

	public ArrayList<ExpressionFlashCard> getCurrExpressionFcSet()
	{
		return expressionFcSet;
	}
	
	public void setCurrListPosition(int position)
	{
		this.position = position;
	}

	public int getCurrListPosition()
	{
		return position;
	}

	public Random getRandom()
	{
		// Created on the first call. Every later call returns the same instance, so all screens
		// draw from one sequence.
		if (random == null)
		{
			random = new Random();
		}
		return random;
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}
	
	/**
	 * Returns null for any id outside 1 to 12, such as the 0 the list screen uses when no category
	 * id extra is present.
	 */
	public String getCategoryName(final int catId)
	{
		String catName = null;
		switch (catId)
		{
		case CAT_ID_WORDS:
			catName = getString(R.string.cat_name_words);
			break;
		case CAT_ID_CP:
			catName = getString(R.string.cat_name_cp);
			break;
		case CAT_ID_GREETINGS:
			catName = getString(R.string.cat_name_greetings);
			break;
		case CAT_ID_EATING:
			catName = getString(R.string.cat_name_eating);
			break;
		case CAT_ID_SHOPPING:
			catName = getString(R.string.cat_name_shopping);
			break;
		case CAT_ID_TRAFFIC:
			catName = getString(R.string.cat_name_traffic);
			break;
		case CAT_ID_TRIP:
			catName = getString(R.string.cat_name_trip);
			break;
		case CAT_ID_NUMBERS:
			catName = getString(R.string.cat_name_numbers);
			break;
		case CAT_ID_FAVORITES:
			catName = getString(R.string.cat_name_favorites);
			break;
		case CAT_ID_SEARCH_RESULT:
			catName = getString(R.string.cat_name_search_result);
			break;
		case CAT_ID_BEST_ANSWERED:
			catName = getString(R.string.cat_name_best_answered);
			break;
		case CAT_ID_WORST_ANSWERED:
			catName = getString(R.string.cat_name_worst_answered);
			break;
		}
		return catName;
	}

	private void looseCheck()
	{
		String pkgName = getPackageName();
		if (pkgName != null)
		{
			if (!pkgName.equals("com.solvorio.language.dailychinese"))
			{
				throw new RuntimeException("Error!");
			}
		}
	}

}
