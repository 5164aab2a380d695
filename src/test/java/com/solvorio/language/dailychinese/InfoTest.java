/*
 * Tests of the info screen: the totals kept in TestResultPref, the per-card counts in the
 * database, clearing both, the about dialog, the best and worst lists, and the market links.
 * answered writes per-card counts, and counts raises only the totals. upgradeFrom writes a
 * database file in an older format, then opens the app so the helper brings it up to version 3.
 */
package com.solvorio.language.dailychinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.solvorio.language.dailychinese.data.ExpressionFlashCard;
import com.solvorio.language.dailychinese.util.TestResultPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The info screen, "more apps" and the database upgrade. */
public class InfoTest extends AppTestBase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * For example "3 66.7% 33.3%": number of tests, correct share, wrong share.
	 */
	private static String stats(Activity info) {
		return text(info, R.id.info_test_times) + " " + text(info, R.id.info_correct_percentage) + " "
				+ text(info, R.id.info_wrong_percentage);
	}

	private static InfoActivity openInfo() {
		MainActivity home = home();
		click(home, R.id.main_imgBtnInfo);
		return next(home, InfoActivity.class);
	}

	private static void counts(int correct, int wrong) {
		// Raises only the totals; per-card counts stay as they are.
		for (int i = 0; i < correct; i++) TestResultPref.getInstance(app()).increaseCorrectTimes();
		for (int i = 0; i < wrong; i++) TestResultPref.getInstance(app()).increaseWrongTimes();
	}

	/** Sets the test counts of the Words cards: one 3/1, two 1/3, four 2/0, five 0/2 (correct/wrong). */
	private static void answered() {
		sixWordsAndAGreeting();
		// Each row holds item id, correct count and wrong count.
		int[][] counts = { { 1, 3, 1 }, { 2, 1, 3 }, { 4, 2, 0 }, { 5, 0, 2 } };
		for (ExpressionFlashCard fc : db().queryExpressionFCSet(1)) {
			for (int[] c : counts) {
				if (fc.getItemId() == c[0]) {
					db().updateCorrectTimes(fc.getGlobalId(), c[1]);
					db().updateWrongTimes(fc.getGlobalId(), c[2]);
				}
			}
		}
	}

	@Test
	public void infoShowsTheNumberOfTestsAndBothPercentages() {
		assertEquals("0 0% 0%", stats(openInfo()));
		counts(3, 0);
		// With 2 correct and 1 wrong, the shares are 2/3 and 1/3, shown as 66.7% and 33.3% with
		// one decimal. Whole shares show without a decimal, as in "100%". A new InfoActivity is
		// built for each set of totals.
		assertEquals("3 100% 0%", stats(Robolectric.buildActivity(InfoActivity.class).setup().get()));
		// Without clearing, totals add up across cases: 3 + 0 and 0 + 2 would give 5 tests.
		TestResultPref.getInstance(app()).clear();
		counts(0, 2);
		assertEquals("2 0% 100%", stats(Robolectric.buildActivity(InfoActivity.class).setup().get()));
		TestResultPref.getInstance(app()).clear();
		counts(2, 1);
		assertEquals("3 66.7% 33.3%", stats(Robolectric.buildActivity(InfoActivity.class).setup().get()));
	}

	@Test
	public void clearStatisticsResetsCardCountsAndTotals() {
		answered();
		counts(2, 1);
		InfoActivity info = openInfo();
		click(info, R.id.info_btn_clear_statistics);
		// Confirms the dialog; idle then runs the work the confirmation posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// After clearing, both queries return null rather than an empty list.
		assertNull(db().queryBestExpreFCSet());
		assertNull(db().queryWorstExpreFCSet());
		assertEquals(0, TestResultPref.getInstance(app()).getCorrectTimes());
		// The screen that was already open shows the zeroed totals.
		assertEquals("0 0% 0%", stats(info));
	}

	@Test
	public void aboutShowsTheAboutText() {
		InfoActivity info = openInfo();
		click(info, R.id.info_btn_about);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertEquals("Author: Sample Dev\nCopyright 2010\nEmail contact@mail.example", message);
	}

	@Test
	public void bestAndWorstAnsweredListTheCardsByTheirShare() {
		answered();
		InfoActivity info = openInfo();
		// Best by correct share: four 2 of 2, one 3 of 4, two 1 of 4. Five has no correct answer,
		// and the unanswered three and six are not listed.
		list(info, R.id.info_btn_best_answered, "Best Answered", "four,one,two");
		// Worst by wrong share: five 2 of 2, two 3 of 4, one 1 of 4. Four has no wrong answer and
		// is left out.
		list(info, R.id.info_btn_worst_answered, "Worst Answered", "five,two,one");
	}

	@Test
	public void moreAppsOpensTheMarketOrSaysItCannot() {
		MainActivity home = home();
		InfoActivity info = openInfo();
		Activity[] from = { home, info };
		int[] buttons = { R.id.main_imgBtnMoreApp, R.id.info_btn_more_apps };
		for (int i = 0; i < 2; i++) {
			click(from[i], buttons[i]);
			Intent market = shadowOf(from[i]).getNextStartedActivity();
			// Both buttons send an ACTION_VIEW intent with a market: URI.
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market", market.getData().getScheme());
		}
		// From here on, Robolectric throws ActivityNotFoundException for intents no activity can
		// handle, so each click takes the app's failure path with the launch_market_fail toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (int i = 0; i < 2; i++) {
			// Clears earlier toasts so the assertion sees only the toast from this click.
			ShadowToast.reset();
			click(from[i], buttons[i]);
			assertEquals(app().getString(R.string.launch_market_fail), ShadowToast.getTextOfLatestToast());
		}
	}

	/** Writes a database of the given version as the app created it, then opens Common Phrases. */
	private ArrayList<ExpressionFlashCard> upgradeFrom(int version) throws Exception {
		// The helper is closed and its singleton cleared before the file is rewritten, so the next
		// helper opens this file and runs its upgrade.
		closeDatabase();
		app().deleteDatabase("expression_details_db");
		resetApp();
		SQLiteDatabase old = app().openOrCreateDatabase("expression_details_db", Context.MODE_PRIVATE, null);
		old.execSQL("create table expression_lists_table(_id integer primary key autoincrement,"
				+ "categoryId integer,itemId integer,enContent text,chContent text,pinyin text,"
				+ "soundPath text,correctTimes integer,wrongTimes integer,isFavorite text,"
				+ "isLessImportant text, filteredItemIds text);");
		// Each row holds category id and item id. soundPath and both counts stay null.
		int[][] rows = { { 2, 23 }, { 2, 45 }, { 5, 11 } };
		for (int[] r : rows) {
			ContentValues v = new ContentValues();
			v.put("categoryId", r[0]);
			v.put("itemId", r[1]);
			v.put("enContent", "card " + r[1]);
			v.put("chContent", "old");
			v.put("pinyin", "old");
			v.put("isFavorite", "false");
			v.put("isLessImportant", "false");
			old.insert("expression_lists_table", null, v);
		}
		// The stored version is what the helper compares with version 3 when it opens the file.
		old.setVersion(version);
		old.close();
		MainActivity home = home();
		// Opening Common Phrases creates the helper and so runs the upgrade. Its two rows, items
		// 23 and 45, must survive it.
		click(home, R.id.cat_common_phrases);
		assertEquals("card 23,card 45", rows(next(home, ExpressionList.class)));
		ArrayList<ExpressionFlashCard> cards = db().queryExpressionFCSet(2);
		// Category 2 cards first, then the category 5 card, so index 0 is item 23, index 1 item 45
		// and index 2 item 11.
		cards.addAll(db().queryExpressionFCSet(5));
		assertEquals(3, db().getReadableDatabase().getVersion());
		return cards;
	}

	@Test
	public void oldDatabasesAreBroughtToVersionThree() throws Exception {
		String ch1 = app().getString(R.string.ch_content1);
		String ch2 = app().getString(R.string.ch_content2);
		String pinyin = app().getString(R.string.pinying_content);
		// From version 1, item 23 gets the new pinyin but keeps its "old" Chinese, while items 45
		// and 11 get new Chinese texts.
		ArrayList<ExpressionFlashCard> v1 = upgradeFrom(1);
		assertEquals(pinyin + " old", v1.get(0).getPinyin() + " " + v1.get(0).getChContent());
		assertEquals(ch1, v1.get(1).getChContent());
		assertEquals(ch2, v1.get(2).getChContent());
		// From version 2, only the pinyin of item 23 changes. Items 45 and 11 keep "old", so the
		// Chinese rewrite is applied only when upgrading from version 1.
		ArrayList<ExpressionFlashCard> v2 = upgradeFrom(2);
		assertEquals(pinyin, v2.get(0).getPinyin());
		assertEquals("old old", v2.get(1).getChContent() + " " + v2.get(2).getChContent());
	}
}
