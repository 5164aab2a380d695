/*
 * Tests of the settings screen, the tab screen that test mode opens, and the three test screens.
 * openTests turns on test mode and taps "one" in Words, and tab builds each tab's activity from
 * the intent in its tab spec. gradeRightThenWrong runs the flow the three screens share: choose an
 * answer, show the answer, go to the next card, go back. It checks answer colors, the counts of
 * cards "one" and "two", the totals in TestResultPref, and the vibration. Players recorded by
 * AppTestBase show which sound each screen played.
 */
package com.solvorio.language.dailychinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvorio.language.dailychinese.util.SettingsPref;
import com.solvorio.language.dailychinese.util.TestResultPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Settings, the test tabs and the three test screens. */
public class TestModesTest extends AppTestBase {

	/**
	 * Indexes 0 to 3 are the answer choices, 4 shows the answer, 5 goes back and 6 goes next;
	 * gradeRightThenWrong depends on this order. Each of the three arrays keeps it.
	 */
	private static final int[] AUDIO_TO_CH = { R.id.audioToCh_rbtn_answer1, R.id.audioToCh_rbtn_answer2,
			R.id.audioToCh_rbtn_answer3, R.id.audioToCh_rbtn_answer4, R.id.audioToCh_btn_showAnswer,
			R.id.audioToCh_imgBack, R.id.audioToCh_imgNext };
	private static final int[] CH_TO_EN = { R.id.chToEn_rbtn_answer1, R.id.chToEn_rbtn_answer2,
			R.id.chToEn_rbtn_answer3, R.id.chToEn_rbtn_answer4, R.id.chToEn_btn_showAnswer,
			R.id.chToEn_imgBack, R.id.chToEn_imgNext };
	private static final int[] CH_TO_AUDIO = { R.id.chToAudio_rbtn_answer1, R.id.chToAudio_rbtn_answer2,
			R.id.chToAudio_rbtn_answer3, R.id.chToAudio_rbtn_answer4, R.id.chToAudio_btn_showAnswer,
			R.id.chToAudio_imgBack, R.id.chToAudio_imgNext };

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** In test mode, taps the first row of Words ("one", which filters item 2) from the home screen. */
	private static DetailsActivity openTests() {
		sixWordsAndAGreeting();
		// Set before the list opens, so tapping a row opens the tab screen rather than the
		// learning screen.
		SettingsPref.getInstance(app()).setMode(SettingsPref.TEST_MODE);
		ExpressionList list = list(home(), R.id.cat_words, "Words", "one,two,four,five,six,three");
		ListView lv = list.getListView();
		// Row 0 is "one".
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		return next(list, DetailsActivity.class);
	}

	private static <T extends Activity> T tab(DetailsActivity details, String tag, Class<T> type) {
		// Builds the tab's activity directly from the intent in its tab spec, not through the
		// TabHost.
		Intent intent = shadowOf(shadowOf(details.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static List<String> texts(Activity s, int[] ids) {
		List<String> answers = new ArrayList<String>();
		// Only the first four ids are read; these are the answer choices.
		for (int i = 0; i < 4; i++) answers.add(((TextView) s.findViewById(ids[i])).getText().toString());
		return answers;
	}

	/** The pronunciation answers are sounds: each play button names the sound it plays. */
	private List<String> sounds(Activity s) {
		// Each tap plays its choice on a new player, and the latest player's raw resource name
		// gives the answer, for example "words_1".
		List<String> answers = new ArrayList<String>();
		int[] plays = { R.id.chToAudio_imgPlay1, R.id.chToAudio_imgPlay2, R.id.chToAudio_imgPlay3,
				R.id.chToAudio_imgPlay4 };
		for (int id : plays) {
			click(s, id);
			answers.add(s.getResources().getResourceEntryName(
					shadowOf(players.get(players.size() - 1)).getSourceResId()));
		}
		return answers;
	}

	private int color(Activity s, int id) {
		return ((TextView) s.findViewById(id)).getCurrentTextColor();
	}

	/**
	 * Grades card "one" right and card "two" wrong, then goes back. keys: the answer that stands
	 * for "one", then the one for "two", which "one" filters out.
	 */
	private void gradeRightThenWrong(Activity s, int[] ids, String[] keys) throws Exception {
		List<String> answers = s instanceof ChToAudioTestActivity ? sounds(s) : texts(s, ids);
		// Card "one" filters item 2, so its answer appears exactly once and "two" never appears.
		assertEquals(1, Collections.frequency(answers, keys[0]));
		assertFalse(answers.contains(keys[1]));
		int right = answers.indexOf(keys[0]);
		click(s, ids[right]);
		click(s, ids[4]);
		// After grading, the chosen right answer takes the answer_correct color and show-answer is
		// disabled. Card "one" and the total each count one correct answer.
		assertEquals(s.getColor(R.color.answer_correct), color(s, ids[right]));
		assertFalse(s.findViewById(ids[4]).isEnabled());
		assertEquals(1, stored(1, "one").getCorrectTimes());
		assertEquals(1, TestResultPref.getInstance(app()).getCorrectTimes());

		// Next moves to card "two", whose own answer must be among its choices.
		click(s, ids[6]);
		answers = s instanceof ChToAudioTestActivity ? sounds(s) : texts(s, ids);
		right = answers.indexOf(keys[1]);
		assertTrue(right >= 0);
		// Taps the next choice, wrapping from index 3 to 0, so a wrong answer is picked. For
		// example, right at 3 taps 0.
		click(s, ids[(right + 1) % 4]);
		click(s, ids[4]);
		// After a wrong pick, the choice holding the right answer takes the answer_wrong color.
		assertEquals(s.getColor(R.color.answer_wrong), color(s, ids[right]));
		assertEquals(1, stored(1, "two").getWrongTimes());
		assertEquals(0, stored(1, "two").getCorrectTimes());
		assertEquals(1, TestResultPref.getInstance(app()).getWrongTimes());
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		// Polls for up to 2 s until the vibrator reports a 100 ms vibration.
		long end = System.currentTimeMillis() + 2000;
		while (shadowOf(vibrator).getMilliseconds() != 100 && System.currentTimeMillis() < end) Thread.sleep(10);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		// Back returns to "one" with show-answer enabled again, back disabled and colors back to
		// default.
		click(s, ids[5]);
		assertTrue(s.findViewById(ids[4]).isEnabled());
		assertFalse(s.findViewById(ids[5]).isEnabled());
		assertEquals(s.getColor(R.color.answer_default), color(s, ids[0]));
	}

	@Test
	public void settingsSaveEachChangeAtOnceAndShowWhatWasSaved() {
		MainActivity home = home();
		click(home, R.id.main_imgBtnSettings);
		SettingsActivity settings = next(home, SettingsActivity.class);
		assertTrue(((RadioButton) settings.findViewById(R.id.settings_rb_learning_mode)).isChecked());
		// Each click is saved at once. Vibration and sound effects start checked, so one click
		// turns each of them off.
		click(settings, R.id.settings_rb_test_mode);
		click(settings, R.id.settings_vibration_checkBox);
		click(settings, R.id.settings_sound_checkBox);
		SettingsPref pref = SettingsPref.getInstance(app());
		assertEquals(SettingsPref.TEST_MODE, pref.getMode());
		assertFalse(pref.isVibrationOn());
		assertFalse(pref.isSoundEffectOn());

		// A newly built screen shows the saved values, not its defaults.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((RadioButton) settings.findViewById(R.id.settings_rb_test_mode)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.settings_vibration_checkBox)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.settings_sound_checkBox)).isChecked());
		click(settings, R.id.settings_rb_learning_mode);
		click(settings, R.id.settings_sound_checkBox);
		assertEquals(SettingsPref.LEARNING_MODE, pref.getMode());
		assertTrue(pref.isSoundEffectOn());
	}

	@Test
	public void testModeOpensTheThreeTabsForNormalCategoriesAndLearningForFavorites() {
		DetailsActivity details = openTests();
		String[] tags = { "Listening", "Pronunciation", "Translation" };
		int[] icons = { R.drawable.tab_listening, R.drawable.tab_pronunciation, R.drawable.tab_translation };
		Class<?>[] screens = { AudioToChTestActivity.class, ChToAudioTestActivity.class, ChToEnTestActivity.class };
		for (int i = 0; i < 3; i++) {
			TabHost.TabSpec spec = shadowOf(details.getTabHost()).getSpecByTag(tags[i]);
			// Each tab has its own icon and opens its own test screen.
			assertEquals(icons[i], shadowOf(shadowOf(spec).getIndicatorIcon()).getCreatedFromResId());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}

		// Still in test mode, a favorite row opens the learning screen instead of the tabs.
		MainActivity home = home();
		click(home, R.id.main_imgBtnFavorite);
		ExpressionList favorites = next(home, ExpressionList.class);
		ListView lv = favorites.getListView();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		next(favorites, TrainActivity.class);
	}

	@Test
	public void listeningTestPlaysTheCardAndGradesTheChineseAnswers() throws Exception {
		AudioToChTestActivity s = tab(openTests(), "Listening", AudioToChTestActivity.class);
		// The first tap plays card "one" and the hint switches to "Tap to pause"; the second tap
		// pauses it.
		click(s, R.id.audioToCh_ll_listen);
		assertEquals(R.raw.words_1, shadowOf(players.get(players.size() - 1)).getSourceResId());
		assertTrue(players.get(players.size() - 1).isPlaying());
		assertEquals("Tap to pause", ((TextView) s.findViewById(R.id.audioToCh_ll_listen_operate_hint)).getText().toString());
		click(s, R.id.audioToCh_ll_listen);
		assertFalse(players.get(players.size() - 1).isPlaying());
		gradeRightThenWrong(s, AUDIO_TO_CH, new String[] { "一", "二" });
		assertTrue(players.size() > 1);
		// With sound effects on by default, a wrong answer plays R.raw.wrong on a new player.
		assertEquals(R.raw.wrong, shadowOf(players.get(players.size() - 1)).getSourceResId());
	}

	@Test
	public void pronunciationTestKeepsOneChoiceAndGradesTheSoundAnswers() throws Exception {
		ChToAudioTestActivity s = tab(openTests(), "Pronunciation", ChToAudioTestActivity.class);
		assertEquals("一", ((TextView) s.findViewById(R.id.chToAudio_chContent)).getText().toString());
		// Choosing the second answer clears the first, so only one choice is ever checked.
		click(s, R.id.chToAudio_rbtn_answer1);
		click(s, R.id.chToAudio_rbtn_answer2);
		assertFalse(((RadioButton) s.findViewById(R.id.chToAudio_rbtn_answer1)).isChecked());
		assertTrue(((RadioButton) s.findViewById(R.id.chToAudio_rbtn_answer2)).isChecked());
		gradeRightThenWrong(s, CH_TO_AUDIO, new String[] { "words_1", "words_2" });
	}

	@Test
	public void translationTestGradesTheEnglishAnswers() throws Exception {
		ChToEnTestActivity s = tab(openTests(), "Translation", ChToEnTestActivity.class);
		assertEquals("一", ((TextView) s.findViewById(R.id.chToEn_chContent)).getText().toString());
		gradeRightThenWrong(s, CH_TO_EN, new String[] { "one", "two" });
	}

	@Test
	public void fourCardsGiveEachTestItsFourAnswers() {
		// Four cards are just enough for four different answers on each screen. Each list is
		// sorted, so the check does not depend on where the screen places the answers.
		for (int i = 1; i <= 4; i++) card(3, i, "g" + i, "问" + i, false, false, "-1");
		SettingsPref.getInstance(app()).setMode(SettingsPref.TEST_MODE);
		ExpressionList list = list(home(), R.id.cat_greetings, "Greetings", "g1,g2,g3,g4");
		list.getListView().performItemClick(list.getListView().getChildAt(0), 0, 0);
		DetailsActivity details = next(list, DetailsActivity.class);
		List<String> answers = texts(tab(details, "Listening", AudioToChTestActivity.class), AUDIO_TO_CH);
		Collections.sort(answers);
		assertEquals(Arrays.asList("问1", "问2", "问3", "问4"), answers);
		answers = texts(tab(details, "Translation", ChToEnTestActivity.class), CH_TO_EN);
		Collections.sort(answers);
		assertEquals(Arrays.asList("g1", "g2", "g3", "g4"), answers);
		answers = sounds(tab(details, "Pronunciation", ChToAudioTestActivity.class));
		Collections.sort(answers);
		assertEquals(Arrays.asList("words_1", "words_2", "words_3", "words_4"), answers);
	}

	@Test
	public void effectsFollowTheSettings() {
		ChToEnTestActivity s = tab(openTests(), "Translation", ChToEnTestActivity.class);
		// With both effects off, showing the answer with no choice picked still counts as wrong,
		// but no new player is created and nothing vibrates.
		SettingsPref.getInstance(app()).saveSoundEffectOn(false);
		SettingsPref.getInstance(app()).saveVibrationOn(false);
		int before = players.size();
		click(s, R.id.chToEn_btn_showAnswer);
		assertEquals(1, TestResultPref.getInstance(app()).getWrongTimes());
		assertEquals(before, players.size());
		assertEquals(0, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
