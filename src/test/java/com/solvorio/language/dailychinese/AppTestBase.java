/*
 * Gives each test new app singletons, its own record of media players and a closed database
 * afterwards, plus helpers that insert cards and walk the screens. resetApp clears the static
 * instance field of each singleton class, so the next getInstance builds a new one for the current
 * test. Tests usually insert cards first, then open home() and follow with list or next, which
 * build the activity from the intent its parent sent. click drains the main looper, so posted work
 * has run before a test asserts.
 */
package com.solvorio.language.dailychinese;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solvorio.language.dailychinese.data.ExpressionDatabaseHelper;
import com.solvorio.language.dailychinese.data.ExpressionFlashCard;
import com.solvorio.language.dailychinese.util.DBStatePref;
import com.solvorio.language.dailychinese.util.FileHandler;
import com.solvorio.language.dailychinese.util.SettingsPref;
import com.solvorio.language.dailychinese.util.TestResultEffectUtil;
import com.solvorio.language.dailychinese.util.TestResultPref;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Fresh singletons, card data and a record of the app's media players for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Filled by the create listener in creation order, so players.get(players.size() - 1) is the
	 * player made most recently. JUnit builds a new test object for each test, so the list starts
	 * empty every time.
	 */
	protected final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/**
	 * Each listed class must declare a static field named "instance", or getDeclaredField throws
	 * NoSuchFieldException and every test fails. InfoTest.upgradeFrom also calls this in the
	 * middle of a test, after closing the database.
	 */
	@Before
	public void resetApp() throws Exception {
		for (Class<?> c : new Class<?>[] { ExpressionDatabaseHelper.class, DBStatePref.class,
				SettingsPref.class, TestResultPref.class, FileHandler.class, TestResultEffectUtil.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Every source reports a 100 ms duration and no preparation delay, so a sound ends once
		// the main looper clock moves past 100 ms. BrowseTest relies on this when it idles for 200
		// ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/**
	 * Checks the field first, because calling db() here would create a helper only to close it.
	 */
	@After
	public void closeDatabase() throws Exception {
		Field f = ExpressionDatabaseHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		if (f.get(null) != null) db().close();
	}

	protected static ExpressionDatabaseHelper db() {
		// After resetApp this builds a new helper on the first call of a test and then returns
		// that same one.
		return ExpressionDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Inserts a card whose sound is "words_" + item; filtered is "-1" for none. */
	protected static void card(int cat, int item, String en, String ch, boolean fav, boolean less,
			String filtered) {
		ExpressionFlashCard fc = new ExpressionFlashCard();
		fc.setCategoryId(cat);
		fc.setItemId(item);
		fc.setEnContent(en);
		fc.setChContent(ch);
		// Pinyin is "pinyin " plus the item id, so card 6 reads "pinyin 6" on the learning screen.
		fc.setPinyin("pinyin " + item);
		fc.setSoundPath("words_" + item);
		fc.setFavorite(fav);
		fc.setLessImportant(less);
		fc.setFilteredItemIds(filtered);
		db().insertContents(fc);
	}

	/** Words (category 1): six cards, item 1 filters item 2, item 2 is a favorite, item 3 less
	 * important; one favorite Greetings card. */
	protected static void sixWordsAndAGreeting() {
		// Item 1 filters item 2, so a test on "one" never offers "two" among its answers. Item 3
		// is less important, so the Words list reads one,two,four,five,six,three.
		card(1, 1, "one", "一", false, false, "2");
		card(1, 2, "two", "二", true, false, "-1");
		card(1, 3, "three", "三", false, true, "-1");
		card(1, 4, "four", "四", false, false, "-1");
		card(1, 5, "five", "五", false, false, "-1");
		card(1, 6, "six", "六", false, false, "-1");
		card(3, 1, "hello", "你好", true, false, "-1");
	}

	protected static ExpressionFlashCard stored(int cat, String en) {
		// Reads the card back from the database, so assertions see what was saved. The first card
		// with that English text wins; if none matches, an AssertionError carrying the text is
		// thrown.
		for (ExpressionFlashCard fc : db().queryExpressionFCSet(cat)) {
			if (fc.getEnContent().equals(en)) return fc;
		}
		throw new AssertionError(en);
	}

	/** The English texts of a list's rows, in order. */
	protected static String rows(ExpressionList list) {
		// Joins with commas and no spaces, for example "one,two". A list with no rows gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getListView().getCount(); i++) {
			sb.append(i == 0 ? "" : ",")
					.append(((ExpressionFlashCard) list.getListView().getItemAtPosition(i)).getEnContent());
		}
		return sb.toString();
	}

	/** Taps the button and checks the title and rows of the list it opens. */
	protected static ExpressionList list(Activity from, int button, String title, String rows) {
		click(from, button);
		// Fails unless the tap started an ExpressionList.
		ExpressionList list = next(from, ExpressionList.class);
		assertEquals(title, text(list, R.id.list_title));
		assertEquals(rows, rows(list));
		return list;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static MainActivity home() {
		// setup takes the activity through create, start and resume, so its views are laid out.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Builds the activity that {@code from} started last, from the intent it sent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric removes the intent from the queue when it returns it, so each started
		// activity can be taken only once. If nothing was started, the next line throws a
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted before the caller asserts.
		idle();
	}

	protected static void idle() {
		// Runs the main-looper tasks already due; the clock does not move.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static int drawableOf(View imageView) {
		// The resource id the ImageView's drawable was created from.
		return shadowOf(((android.widget.ImageView) imageView).getDrawable()).getCreatedFromResId();
	}
}
