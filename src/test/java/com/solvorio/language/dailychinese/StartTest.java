package com.solvorio.language.dailychinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Button;

import com.solvorio.language.dailychinese.util.DBStatePref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsTheHomeScreenWithItsEightCategories() {
		MainActivity home = home();
		assertTrue(RuntimeEnvironment.getApplication() instanceof DailyChineseApp);
		int[] ids = { R.id.cat_words, R.id.cat_common_phrases, R.id.cat_greetings, R.id.cat_eating,
				R.id.cat_shopping, R.id.cat_traffic, R.id.cat_on_a_trip, R.id.cat_number };
		String[] names = { "Words", "Common Phrases", "Greetings", "Eating", "Shopping", "Traffic",
				"On a Trip", "Numbers" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(names[i], ((Button) home.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void firstRunFillEndsWithTheFlagSavedAndTheDialogClosed() throws Exception {
		final List<Throwable> errors = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		try {
			home();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ProgressDialog);
			long end = System.currentTimeMillis() + 5000;
			while (dialog.isShowing() && System.currentTimeMillis() < end) {
				idle();
				Thread.sleep(10);
			}
			assertFalse(dialog.isShowing());
			assertTrue(DBStatePref.getInstance(RuntimeEnvironment.getApplication()).isDatabaseCreated());
			assertTrue(errors.toString(), errors.isEmpty());

			// Once the flag is saved, a later start fills nothing and shows no dialog.
			ShadowDialog.reset();
			home();
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}
}
