/*
 * Keeps one SQLite table of expression flash cards and maps its rows to and from
 * ExpressionFlashCard objects. getInstance hands out one shared helper. onCreate builds the table,
 * and onUpgrade patches stored content row by row, keyed by category and item. insertContents
 * writes a card. Each query method reads rows through the ExpressionFlashCardCursor that the
 * nested Factory makes and copies every column into a new card. The update methods change columns
 * of one row found by its _id. Flags are stored as the text "true" or "false" and read back with
 * Boolean.valueOf.
 */
package com.solvorio.language.dailychinese.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import com.solvorio.language.dailychinese.DailyChineseApp;
import com.solvorio.language.dailychinese.R;

import java.util.ArrayList;

/**
 * 
 * This class is used to generate or upgrade database. Also expression flash card can be
 * inserted into or updated in database.
 * 
 */
public class ExpressionDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "expression_details_db";
	private static final String EXPRESSION_TABLE_NAME = "expression_lists_table";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database with its older
	 * stored version, so each raise needs a matching step in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 3;
	/**
	 * Maximum number of expressions returned by a search.
	 */
	private static final int SEARCH_RESULT_EXPRE_LIST_LIMIT = 80;
	/**
	 * Cap for both the best and worst answered lists.
	 */
	private static final int BEST_WORST_ANSWERED_EXPRE_LIST_LIMIT = 30;
	/**
	 * isFavorite and isLessImportant are text columns holding "true" or "false", so they compare
	 * and sort as strings; filteredItemIds holds the |-separated item list that
	 * ExpressionFlashCard splits.
	 */
	private static final String CREATE_EXPRESSION_TABLE = "create table "
			+ EXPRESSION_TABLE_NAME + "("
			+ "_id integer primary key autoincrement,"
			+ "categoryId integer," + "itemId integer,"
			+ "enContent text," + "chContent text,"
			+ "pinyin text,"
			+ "soundPath text,"
			+ "correctTimes integer,"
			+ "wrongTimes integer,"
			+ "isFavorite text,"
			+ "isLessImportant text, "
			+ "filteredItemIds text);";
	
	/**
	 * Shared helper built by the first getInstance call; it keeps that call's context for reading
	 * replacement strings during upgrades.
	 */
	private static ExpressionDatabaseHelper instance;
	private Context context;
	/**
	 * Replacement texts loaded from resources inside onUpgrade; they are written only there and
	 * serve only that update.
	 */
	private String ch_newCont1;
	private String ch_newCont2;
	private String pinyin_newCont;
	private ExpressionDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Once the helper exists, every call returns it and the context passed to later calls is
	 * ignored.
	 */
	public static ExpressionDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ExpressionDatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The transaction makes table creation all or nothing: without setTransactionSuccessful,
		// the endTransaction in finally rolls it back.
		db.beginTransaction();
		try {
			db.execSQL(CREATE_EXPRESSION_TABLE);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps are separate ifs, not else-if, so they stack. A version 1 database runs both
		// blocks and a version 2 database runs only the second, so each step must still work after
		// the earlier ones have run.
		if (oldVersion < 2) {
			// upgrade database from V1 to V2
			ch_newCont1 = context.getString(R.string.ch_content1);
			ch_newCont2 = context.getString(R.string.ch_content2);
			ContentValues values = new ContentValues();
	
			// correct ch_content1
			String whereClause = "categoryId=? AND itemId=?";
			values.put("chContent", ch_newCont1);
			String[] whereArgs = { String.valueOf(DailyChineseApp.CAT_ID_CP), String.valueOf(45) };
			// If no row has this category and item, the update matches nothing and reports no
			// error; only chContent of that one pair changes.
			db.update(EXPRESSION_TABLE_NAME, values, whereClause, whereArgs);
	
			// correct ch_content2
			values.clear();
			values.put("chContent", ch_newCont2);
			whereClause = "categoryId=? AND itemId=?";
			whereArgs = new String[]{String.valueOf(DailyChineseApp.CAT_ID_SHOPPING),String.valueOf(11)};
			db.update(EXPRESSION_TABLE_NAME, values, whereClause, whereArgs);
		}
		
		if(oldVersion < 3) {
			// upgrade database from V2 to V3
			pinyin_newCont = context.getString(R.string.pinying_content);
			ContentValues values = new ContentValues();
			// correct pinyin
			String whereClause = "categoryId=? AND itemId=?";
			values.put("pinyin", pinyin_newCont);
			String[] whereArgs = { String.valueOf(DailyChineseApp.CAT_ID_CP), String.valueOf(23) };
			db.update(EXPRESSION_TABLE_NAME, values, whereClause, whereArgs);
		}
	}

	/**
	 * Writes every field of the card as a new row and returns the row id from
	 * SQLiteDatabase.insert, or -1 if the insert fails. _id is left to the autoincrement column,
	 * so the card's globalId is not stored. Booleans are written as "true" or "false" text.
	 */
	public long insertContents(ExpressionFlashCard expressionCard) {
		ContentValues values = new ContentValues();
		values.put("categoryId", expressionCard.getCategoryId());
		values.put("itemId", expressionCard.getItemId());
		values.put("enContent", expressionCard.getEnContent());
		values.put("chContent", expressionCard.getChContent());
		values.put("pinyin", expressionCard.getPinyin());
		values.put("soundPath", expressionCard.getSoundPath());
		values.put("correctTimes", expressionCard.getCorrectTimes());
		values.put("wrongTimes", expressionCard.getWrongTimes());
		values.put("isFavorite", String.valueOf(expressionCard.isFavorite()));
		values.put("isLessImportant",
				String.valueOf(expressionCard.isLessImportant()));
		values.put("filteredItemIds", expressionCard.getFilteredItemIdsAsString());
		return getWritableDatabase().insert(EXPRESSION_TABLE_NAME, null, values);
	}
	/**
	 * Return expression flash card set with specific category
	 * @param categoryId
	 * @return
	 */
	public ArrayList<ExpressionFlashCard> queryExpressionFCSet(int categoryId) {
		// Stays null when no row is copied, so callers get null rather than an empty list.
		ArrayList<ExpressionFlashCard> expressionCards = null;
		String whereClause = "categoryId=?";
		String[] whereArgs = { String.valueOf(categoryId) };
		String groupBy = null;
		String having = null;
		// less important items ("true") are ordered after the others ("false")
		String orderBy = "isLessImportant asc,itemId asc";
		String limit = null;
		ExpressionFlashCardCursor expressionFcCursor = (ExpressionFlashCardCursor) getWritableDatabase()
				.queryWithFactory(new ExpressionFlashCardCursor.Factory(),
						false, EXPRESSION_TABLE_NAME, null, whereClause,
						whereArgs, groupBy, having, orderBy, limit);
		int count = expressionFcCursor.getCount();
		// Rows are copied only when the context reports no package name or exactly the one named
		// here; under any other package name the method returns null, as if the category were
		// empty.
		if (count > 0 && (context.getPackageName() == null || context.getPackageName().equals("com.solvorio.language.dailychinese"))) {
			// The loop reads exactly count rows: it copies the current row, then advances unless
			// it is on the last one, so the cursor never moves past the end.
			expressionFcCursor.moveToFirst();
			expressionCards = new ArrayList<ExpressionFlashCard>();
			for (int i = 0; i < count; i++) {
				ExpressionFlashCard expressionCard = new ExpressionFlashCard();
				expressionCard.setGlobalId(expressionFcCursor.getGlobalId());
				expressionCard.setCategoryId(expressionFcCursor.getCategoryId());
				expressionCard.setItemId(expressionFcCursor.getItemId());
				expressionCard.setEnContent(expressionFcCursor.getEnContent());
				expressionCard.setChContent(expressionFcCursor.getChContent());
				expressionCard.setPinyin(expressionFcCursor.getPinyin());
				expressionCard.setSoundPath(expressionFcCursor.getSoundPath());
				expressionCard.setCorrectTimes(expressionFcCursor.getCorrectTimes());
				expressionCard.setWrongTimes(expressionFcCursor.getWrongTimes());
				expressionCard.setFavorite(expressionFcCursor.isFavorite());
				expressionCard.setLessImportant(expressionFcCursor.isLessImportant());
				expressionCard.setFilteredItemIds(expressionFcCursor.getFilteredItemIds());
				expressionCards.add(expressionCard);
				if (!expressionFcCursor.isLast()) {
					expressionFcCursor.moveToNext();
				}
			}
		}
		// Closed on every path, including the empty one, after all values have been copied into
		// cards.
		expressionFcCursor.close();
		return expressionCards;
	}
	/**
	 * Return the my favorite expressions
	 * @return
	 */
	public ArrayList<ExpressionFlashCard> queryFavoriteExprFCSet() {
		ArrayList<ExpressionFlashCard> expressionCards = null;
		String whereClause = "isFavorite=?";
		// String.valueOf(true) gives "true", which matches the text written by insertContents and
		// updateFavorite.
		String[] whereArgs = { String.valueOf(true) };
		String groupBy = null;
		String having = null;
		// Favorites from all categories are grouped by category, then by item within it.
		String orderBy = "categoryId asc,itemId asc";
		String limit = null;
		ExpressionFlashCardCursor expressionFcCursor = (ExpressionFlashCardCursor) getWritableDatabase()
				.queryWithFactory(new ExpressionFlashCardCursor.Factory(),
						false, EXPRESSION_TABLE_NAME, null, whereClause,
						whereArgs, groupBy, having, orderBy, limit);
		int count = expressionFcCursor.getCount();
		if (count > 0) {
			expressionFcCursor.moveToFirst();
			expressionCards = new ArrayList<ExpressionFlashCard>();
			for (int i = 0; i < count; i++) {
				ExpressionFlashCard expressionCard = new ExpressionFlashCard();
				expressionCard.setGlobalId(expressionFcCursor.getGlobalId());
				expressionCard.setCategoryId(expressionFcCursor.getCategoryId());
				expressionCard.setItemId(expressionFcCursor.getItemId());
				expressionCard.setEnContent(expressionFcCursor.getEnContent());
				expressionCard.setChContent(expressionFcCursor.getChContent());
				expressionCard.setPinyin(expressionFcCursor.getPinyin());
				expressionCard.setSoundPath(expressionFcCursor.getSoundPath());
				expressionCard.setCorrectTimes(expressionFcCursor.getCorrectTimes());
				expressionCard.setWrongTimes(expressionFcCursor.getWrongTimes());
				expressionCard.setFavorite(expressionFcCursor.isFavorite());
				expressionCard.setLessImportant(expressionFcCursor.isLessImportant());
				expressionCard.setFilteredItemIds(expressionFcCursor.getFilteredItemIds());
				expressionCards.add(expressionCard);
				if (!expressionFcCursor.isLast()) {
					expressionFcCursor.moveToNext();
				}
			}
		}
		expressionFcCursor.close();
		return expressionCards;
	}
	/**
	 * 
	 * @return all the best answered expressions from DB;
	 */
	public ArrayList<ExpressionFlashCard> queryBestExpreFCSet() {
		ArrayList<ExpressionFlashCard> expressionCards = null;
		// Rows with no correct answer are left out, which also keeps the divisor in the ordering
		// above zero.
		String whereClause = "correctTimes>0";
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		// Multiplying by 1.0 makes SQLite divide as reals; with integers, 3/(3+1) would give 0 and
		// every row short of perfect would tie. Example: 3 correct and 1 wrong gives 0.75 and
		// sorts above 2 correct and 2 wrong at 0.5. The order among equal ratios is not fixed.
		String orderBy = "correctTimes*1.0/(correctTimes+wrongTimes) desc";
		// Only the first 30 rows by that ratio come back, so count is at most 30.
		String limit = String.valueOf(BEST_WORST_ANSWERED_EXPRE_LIST_LIMIT);
		ExpressionFlashCardCursor expressionFcCursor = (ExpressionFlashCardCursor) getWritableDatabase()
				.queryWithFactory(new ExpressionFlashCardCursor.Factory(),
						false, EXPRESSION_TABLE_NAME, null, whereClause,
						whereArgs, groupBy, having, orderBy, limit);
		int count = expressionFcCursor.getCount();
		if (count > 0) {
			Log.i("DATABASE", "After set limit to " + BEST_WORST_ANSWERED_EXPRE_LIST_LIMIT
					+ ", how many expressions we get of best answered:" + count);
			expressionFcCursor.moveToFirst();
			expressionCards = new ArrayList<ExpressionFlashCard>();
			for (int i = 0; i < count; i++) {
				ExpressionFlashCard expressionCard = new ExpressionFlashCard();
				expressionCard.setGlobalId(expressionFcCursor.getGlobalId());
				expressionCard.setCategoryId(expressionFcCursor.getCategoryId());
				expressionCard.setItemId(expressionFcCursor.getItemId());
				expressionCard.setEnContent(expressionFcCursor.getEnContent());
				expressionCard.setChContent(expressionFcCursor.getChContent());
				expressionCard.setPinyin(expressionFcCursor.getPinyin());
				expressionCard.setSoundPath(expressionFcCursor.getSoundPath());
				expressionCard.setCorrectTimes(expressionFcCursor.getCorrectTimes());
				expressionCard.setWrongTimes(expressionFcCursor.getWrongTimes());
				expressionCard.setFavorite(expressionFcCursor.isFavorite());
				expressionCard.setLessImportant(expressionFcCursor.isLessImportant());
				expressionCard.setFilteredItemIds(expressionFcCursor.getFilteredItemIds());
				expressionCards.add(expressionCard);
				if (!expressionFcCursor.isLast()) {
					expressionFcCursor.moveToNext();
				}
			}
		}
		expressionFcCursor.close();
		return expressionCards;
	}
	/**
	 * 
	 * @return all the worst answered expressions from DB;
	 */
	public ArrayList<ExpressionFlashCard> queryWorstExpreFCSet() {
		ArrayList<ExpressionFlashCard> expressionCards = null;
		// wrongTimes>0 keeps the divisor nonzero and drops cards never answered wrong.
		String whereClause = "wrongTimes>0";
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		// Example: 1 correct and 3 wrong gives 0.75 and ranks above 1 correct and 1 wrong at 0.5;
		// the real division works as in queryBestExpreFCSet.
		String orderBy = "wrongTimes*1.0/(correctTimes+wrongTimes) desc";
		String limit = String.valueOf(BEST_WORST_ANSWERED_EXPRE_LIST_LIMIT);
		ExpressionFlashCardCursor expressionFcCursor = (ExpressionFlashCardCursor) getWritableDatabase()
				.queryWithFactory(new ExpressionFlashCardCursor.Factory(),
						false, EXPRESSION_TABLE_NAME, null, whereClause,
						whereArgs, groupBy, having, orderBy, limit);
		int count = expressionFcCursor.getCount();
		if (count > 0) {
			Log.i("DATABASE", "After set limit to " + BEST_WORST_ANSWERED_EXPRE_LIST_LIMIT
					+ ", how many expressions we get of worst answered:" + count);
			expressionFcCursor.moveToFirst();
			expressionCards = new ArrayList<ExpressionFlashCard>();
			for (int i = 0; i < count; i++) {
				ExpressionFlashCard expressionCard = new ExpressionFlashCard();
				expressionCard.setGlobalId(expressionFcCursor.getGlobalId());
				expressionCard.setCategoryId(expressionFcCursor.getCategoryId());
				expressionCard.setItemId(expressionFcCursor.getItemId());
				expressionCard.setEnContent(expressionFcCursor.getEnContent());
				expressionCard.setChContent(expressionFcCursor.getChContent());
				expressionCard.setPinyin(expressionFcCursor.getPinyin());
				expressionCard.setSoundPath(expressionFcCursor.getSoundPath());
				expressionCard.setCorrectTimes(expressionFcCursor.getCorrectTimes());
				expressionCard.setWrongTimes(expressionFcCursor.getWrongTimes());
				expressionCard.setFavorite(expressionFcCursor.isFavorite());
				expressionCard.setLessImportant(expressionFcCursor.isLessImportant());
				expressionCard.setFilteredItemIds(expressionFcCursor.getFilteredItemIds());
				expressionCards.add(expressionCard);
				if (!expressionFcCursor.isLast()) {
					expressionFcCursor.moveToNext();
				}
			}
		}
		expressionFcCursor.close();
		return expressionCards;
	}
	/**
	 * Find expressions whose English or Chinese content contains the input.
	 * @return
	 */
	public ArrayList<ExpressionFlashCard> querySearchResultExpreFCSet(String inputStr) {
		ArrayList<ExpressionFlashCard> expressionCards = null;
		// inputStr must not be null. Surrounding spaces are dropped, and an input of only spaces
		// becomes "", so the pattern "%%" matches every row with non-null content, up to the
		// limit.
		String query = inputStr.trim().toLowerCase();
		String whereClause = "enContent like ? or chContent like ?";
		// Wrapping the text in % gives a substring match in either language. Any % or _ in the
		// input passes through and acts as a LIKE wildcard. SQLite LIKE already ignores ASCII case
		// by default, so the lowercasing changes matches only for other letters.
		String[] whereArgs = { "%" + query + "%", "%" + query + "%" };
		String groupBy = null;
		String having = null;
		// Matches keep insertion order by _id and are capped at 80.
		String orderBy = "_id asc";
		String limit = String.valueOf(SEARCH_RESULT_EXPRE_LIST_LIMIT);
		ExpressionFlashCardCursor expressionFcCursor = (ExpressionFlashCardCursor) getWritableDatabase()
				.queryWithFactory(new ExpressionFlashCardCursor.Factory(),
						false, EXPRESSION_TABLE_NAME, null, whereClause,
						whereArgs, groupBy, having, orderBy, limit);
		int count = expressionFcCursor.getCount();
		if (count > 0) {
			Log.i("DATABASE", "After set limit to " + SEARCH_RESULT_EXPRE_LIST_LIMIT
					+ ", how many expressions we get of search result:" + count);
			expressionFcCursor.moveToFirst();
			expressionCards = new ArrayList<ExpressionFlashCard>();
			for (int i = 0; i < count; i++) {
				ExpressionFlashCard expressionCard = new ExpressionFlashCard();
				expressionCard.setGlobalId(expressionFcCursor.getGlobalId());
				expressionCard.setCategoryId(expressionFcCursor.getCategoryId());
				expressionCard.setItemId(expressionFcCursor.getItemId());
				expressionCard.setEnContent(expressionFcCursor.getEnContent());
				expressionCard.setChContent(expressionFcCursor.getChContent());
				expressionCard.setPinyin(expressionFcCursor.getPinyin());
				expressionCard.setSoundPath(expressionFcCursor.getSoundPath());
				expressionCard.setCorrectTimes(expressionFcCursor.getCorrectTimes());
				expressionCard.setWrongTimes(expressionFcCursor.getWrongTimes());
				expressionCard.setFavorite(expressionFcCursor.isFavorite());
				expressionCard.setLessImportant(expressionFcCursor.isLessImportant());
				expressionCard.setFilteredItemIds(expressionFcCursor.getFilteredItemIds());
				expressionCards.add(expressionCard);
				if (!expressionFcCursor.isLast()) {
					expressionFcCursor.moveToNext();
				}
			}
		}
		expressionFcCursor.close();
		return expressionCards;
	}

	
	/**
	 * Stores the flag as "true" or "false" text so the string match in queryFavoriteExprFCSet
	 * finds it. An unknown globalId updates no row and raises nothing.
	 */
	public void updateFavorite(int globalId, boolean isFavorite) {
		ContentValues values = new ContentValues();
		values.put("isFavorite", String.valueOf(isFavorite));
		String whereClause = "_id=?";
		String[] whereArgs = { String.valueOf(globalId) };
		getWritableDatabase().update(EXPRESSION_TABLE_NAME, values, whereClause, whereArgs);
	}
	/**
	 * 
	 * @param globalId
	 * @param isLessImportant If true, this expression is ordered after the other
	 * expressions of its category.
	 */
	public void updateLessImportant(int globalId, boolean isLessImportant) {
		ContentValues values = new ContentValues();
		values.put("isLessImportant", String.valueOf(isLessImportant));
		String whereClause = "_id=?";
		String[] whereArgs = { String.valueOf(globalId) };
		getWritableDatabase().update(EXPRESSION_TABLE_NAME, values, whereClause, whereArgs);
	}
	
	public void updateCorrectTimes(int globalId, int correctTimes) {
		ContentValues values = new ContentValues();
		// The count goes in as a string; the integer column's type affinity stores it back as an
		// integer, so the numeric ordering and >0 filters still work.
		values.put("correctTimes", String.valueOf(correctTimes));
		String whereClause = "_id=?";
		String[] whereArgs = { String.valueOf(globalId) };
		getWritableDatabase().update(EXPRESSION_TABLE_NAME, values, whereClause, whereArgs);
	}

	public void updateWrongTimes(int globalId, int wrongTimes) {
		ContentValues values = new ContentValues();
		values.put("wrongTimes", String.valueOf(wrongTimes));
		String whereClause = "_id=?";
		String[] whereArgs = { String.valueOf(globalId) };
		getWritableDatabase().update(EXPRESSION_TABLE_NAME, values, whereClause, whereArgs);
	}
	/**
	 * reset correctTimes and wrongTimes to 0
	 * 
	 */
	public void clearTestStatistics() {
		// Selects only rows with a nonzero count, then zeroes each one by its _id. Updates run one
		// at a time with no surrounding transaction, so a failure partway leaves the earlier rows
		// already reset.
		ExpressionFlashCardCursor expressionFcCursor = (ExpressionFlashCardCursor) getWritableDatabase()
				.queryWithFactory(
						new ExpressionFlashCardCursor.Factory(), false,
						EXPRESSION_TABLE_NAME, null, "wrongTimes>0 or correctTimes>0", null, null,
						null, null, null);
		int count = expressionFcCursor.getCount();
		if (count > 0) {
			expressionFcCursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				ContentValues values = new ContentValues();
				values.put("correctTimes", String.valueOf(0));
				values.put("wrongTimes", String.valueOf(0));
				String whereClause = "_id=?";
				String[] whereArgs = { String.valueOf(expressionFcCursor.getGlobalId()) };
				getWritableDatabase().update(EXPRESSION_TABLE_NAME, values, whereClause, whereArgs);
				if (!expressionFcCursor.isLast()) {
					expressionFcCursor.moveToNext();
				}
			}
		}
		expressionFcCursor.close();
	}
	
	@Override
	public void close() {
		// getWritableDatabase opens or creates the database if it is not open yet, then it is
		// closed; the base class close is not called. The singleton keeps the helper, so a later
		// getWritableDatabase call opens the database again.
		getWritableDatabase().close();
	}
	
	/**
	 * Each getter reads one named column of the current row. getColumnIndexOrThrow throws
	 * IllegalArgumentException when the result lacks that column, so the queries must select all
	 * columns (a null projection).
	 */
	private static class ExpressionFlashCardCursor extends SQLiteCursor {

		private ExpressionFlashCardCursor(SQLiteDatabase db,
				SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getGlobalId() {
			return getInt(getColumnIndexOrThrow("_id"));
		}

		public int getCategoryId() {
			return getInt(getColumnIndexOrThrow("categoryId"));
		}

		public int getItemId() {
			return getInt(getColumnIndexOrThrow("itemId"));
		}

		public String getEnContent() {
			return getString(getColumnIndexOrThrow("enContent"));
		}

		public String getChContent() {
			return getString(getColumnIndexOrThrow("chContent"));
		}

		public String getPinyin() {
			return getString(getColumnIndexOrThrow("pinyin"));
		}

		public String getSoundPath() {
			return getString(getColumnIndexOrThrow("soundPath"));
		}

		public int getCorrectTimes() {
			return getInt(getColumnIndexOrThrow("correctTimes"));
		}

		public int getWrongTimes() {
			return getInt(getColumnIndexOrThrow("wrongTimes"));
		}

		/**
		 * Boolean.valueOf is true only for "true" in any letter case; null or any other text reads
		 * as false.
		 */
		public boolean isFavorite() {
			return Boolean.valueOf(getString(getColumnIndexOrThrow("isFavorite")));
		}

		public boolean isLessImportant() {
			return Boolean.valueOf(getString(getColumnIndexOrThrow("isLessImportant")));
		}
		
		public String getFilteredItemIds(){
			return getString(getColumnIndexOrThrow("filteredItemIds"));
		}

		/**
		 * Passed to queryWithFactory so that the returned Cursor is an ExpressionFlashCardCursor;
		 * the casts in the query methods depend on it.
		 */
		public static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String editTable,
					SQLiteQuery query) {
				return new ExpressionFlashCardCursor(db, driver, editTable,
						query);
			}
		}
	}
}
