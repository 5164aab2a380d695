/*
 * Tests of browsing on the six Words cards and one Greetings card: list order and marks, the row
 * speaker, the context menu, favorites, search and the learning screen. openWords inserts the
 * cards and opens Words from the home screen. Marks are read back from the database through
 * stored, and row order is read from the ListView. The learning-screen test also uses the 100 ms
 * media duration from AppTestBase to see a sound end.
 */
package com.solvorio.language.dailychinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Category lists, the speaker, the context menu, favorites, search and the learning screen. */
public class BrowseTest extends AppTestBase {

	private static ExpressionList openWords() {
		sixWordsAndAGreeting();
		MainActivity home = home();
		// "three" is less important and comes last; the other cards keep item order.
		return list(home, R.id.cat_words, "Words", "one,two,four,five,six,three");
	}

	/** Opens the row's context menu and picks itemId; null when the menu does not offer it. */
	private static MenuItem pick(ExpressionList list, int pos, int itemId) {
		// Builds the menu as a long press on row pos would, with position and id both set to pos.
		// In the tests, item 1 adds a favorite, 2 marks less important, 3 removes the favorite and
		// 4 clears the less-important mark.
		AdapterContextMenuInfo info = new AdapterContextMenuInfo(null, pos, pos);
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		menu.setCurrentMenuInfo(info);
		list.onCreateContextMenu(menu, list.getListView(), info);
		MenuItem item = menu.findItem(itemId);
		// A missing item is returned as null without being selected, so callers can assert that
		// the menu leaves it out.
		if (item != null) assertTrue(list.onContextItemSelected(item));
		return item;
	}

	@Test
	public void aCategoryListsItsCardsWithLessImportantOnesLastAndTheirMarks() {
		ExpressionList list = openWords();
		ListView lv = list.getListView();
		// Row 0 "one" has no mark, so its icon is hidden. Row 1 "two" is a favorite. Row 5 "three"
		// is less important.
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.imgPriorityIcon).getVisibility());
		assertEquals(R.drawable.favorite_mark, drawableOf(lv.getChildAt(1).findViewById(R.id.imgPriorityIcon)));
		assertEquals(R.drawable.lower_priority_mark, drawableOf(lv.getChildAt(5).findViewById(R.id.imgPriorityIcon)));
	}

	@Test
	public void aRowsSpeakerPlaysThatCardsSound() {
		ExpressionList list = openWords();
		// Row 3 of one,two,four,five,six,three is "five", item 5, so the sound must be words_5.
		list.getListView().getChildAt(3).findViewById(R.id.imgPlay).performClick();
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(R.raw.words_5, shadowOf(player).getSourceResId());
		assertTrue(player.isPlaying());
	}

	@Test
	public void contextMenuMarksCardsAndKeepsTheTwoMarksExclusive() {
		ExpressionList list = openWords();
		// "three" is less important: the menu offers favorite and unmark, and favorite clears the mark.
		assertNull(pick(list, 5, 3));
		assertNull(pick(list, 5, 2));
		assertNotNull(pick(list, 5, 1));
		assertTrue(stored(1, "three").isFavorite());
		assertFalse(stored(1, "three").isLessImportant());
		// With its less-important mark gone, "three" returns to item order between "two" and
		// "four".
		assertEquals("one,two,three,four,five,six", rows(list));
		// Marking the favorite "two" less important drops its favorite and moves it last.
		assertNotNull(pick(list, 1, 2));
		assertFalse(stored(1, "two").isFavorite());
		assertTrue(stored(1, "two").isLessImportant());
		assertEquals("one,three,four,five,six,two", rows(list));
		// Row 1 is now "three", since "two" moved last; item 3 removes its favorite.
		assertNotNull(pick(list, 1, 3));
		assertFalse(stored(1, "three").isFavorite());
		// Row 5 is "two"; item 4 clears its mark and the list is back in item order.
		assertNotNull(pick(list, 5, 4));
		assertFalse(stored(1, "two").isLessImportant());
		assertEquals("one,two,three,four,five,six", rows(list));
	}

	@Test
	public void favoritesListTheFavoriteCardsOfAllCategories() {
		sixWordsAndAGreeting();
		MainActivity home = home();
		// "two" comes from Words and "hello" from Greetings.
		list(home, R.id.main_imgBtnFavorite, "Favorites", "two,hello");
	}

	@Test
	public void searchMatchesEnglishOrChineseAndAsksForInputWhenThereIsNone() {
		sixWordsAndAGreeting();
		// The controller is kept so newIntent can hand several search intents to the same home
		// activity.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		click(home.get(), R.id.main_imgSearch);
		// Padding and upper case still match "five", so the query is trimmed and compared without
		// regard to case.
		home.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " FIV "));
		ExpressionList list = next(home.get(), ExpressionList.class);
		assertEquals("Search Result", text(list, R.id.list_title));
		assertEquals("five", rows(list));
		home.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "你好"));
		assertEquals("hello", rows(next(home.get(), ExpressionList.class)));
		// A search intent with no query starts no activity and shows the no_input toast.
		home.newIntent(new Intent(Intent.ACTION_SEARCH));
		assertNull(shadowOf(home.get()).getNextStartedActivity());
		assertEquals(home.get().getString(R.string.no_input), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void learningScreenShowsMovesPlaysAndMarksTheCard() {
		ExpressionList list = openWords();
		ListView lv = list.getListView();
		// Position 4 is "six".
		lv.performItemClick(lv.getChildAt(4), 4, 4);
		TrainActivity train = next(list, TrainActivity.class);
		assertEquals("Words", text(train, R.id.train_title));
		assertEquals("六", text(train, R.id.train_chContnet));
		assertEquals("six", text(train, R.id.train_enContent));
		assertEquals("pinyin 6", text(train, R.id.train_pinyin));
		// Next is enabled on "six" because "three" follows it.
		assertTrue(train.findViewById(R.id.train_imgNext).isEnabled());
		click(train, R.id.train_imgNext);
		assertEquals("three", text(train, R.id.train_enContent));
		assertFalse(train.findViewById(R.id.train_imgNext).isEnabled());
		// Five steps back from "three" at index 5 reach "one" at index 0, where back is disabled.
		for (int i = 0; i < 5; i++) click(train, R.id.train_imgBack);
		assertEquals("one", text(train, R.id.train_enContent));
		assertFalse(train.findViewById(R.id.train_imgBack).isEnabled());

		click(train, R.id.train_imgPlay);
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(R.raw.words_1, shadowOf(player).getSourceResId());
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.pause, drawableOf(train.findViewById(R.id.train_imgPlay)));
		// 200 ms passes the 100 ms duration, so the sound completes and the icon goes back to
		// play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.play, drawableOf(train.findViewById(R.id.train_imgPlay)));
		// The same player starts again, so no new player was created after the sound ended.
		click(train, R.id.train_imgPlay);
		assertTrue(player.isPlaying());

		click(train, R.id.train_imgFavorite);
		assertTrue(stored(1, "one").isFavorite());
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		// Marking the card lower priority removes its favorite and sets the favorite icon back to
		// favorites_bigger.
		click(train, R.id.train_imgPriority);
		assertTrue(stored(1, "one").isLessImportant());
		assertFalse(stored(1, "one").isFavorite());
		assertEquals(R.drawable.favorites_bigger, drawableOf(train.findViewById(R.id.train_imgFavorite)));
		assertEquals("Marked as lower priority", ShadowToast.getTextOfLatestToast());
		// The first tap clears the lower-priority mark. The second tap reports removal from
		// favorites, so the first tap had made the card a favorite.
		click(train, R.id.train_imgFavorite);
		assertFalse(stored(1, "one").isLessImportant());
		click(train, R.id.train_imgFavorite);
		assertFalse(stored(1, "one").isFavorite());
		assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
		// The first tap marks the card and the second unmarks it.
		click(train, R.id.train_imgPriority);
		click(train, R.id.train_imgPriority);
		assertFalse(stored(1, "one").isLessImportant());
		assertEquals("Back to normal priority", ShadowToast.getTextOfLatestToast());
	}
}
