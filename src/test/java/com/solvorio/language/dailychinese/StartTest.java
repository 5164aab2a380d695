/*
 * Tests of startup: the home screen's category buttons, the first-run fill and how it ends. On the
 * first start the home screen shows a ProgressDialog while the fill runs on another thread. When
 * the fill ends it saves the DBStatePref flag and posts a dismiss to the main looper. A later
 * start sees the flag and shows no dialog. The last test holds the fill at a latch to check the
 * state while the fill is unfinished, and to check the dismiss after the screen is gone.
 */
package com.solvorio.language.dailychinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.Button;

import com.solvorio.language.dailychinese.util.DBStatePref;
import com.solvorio.language.dailychinese.util.FileHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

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
		// Errors thrown on the fill's thread would not fail the test by themselves, so they are
		// collected here and asserted empty.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		try {
			home();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ProgressDialog);
			// Polls for up to 5 s. idle runs the posted dismiss, and the sleep gives the fill's
			// thread time to run.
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

	@Test
	public void aFillNotYetDoneLeavesTheFlagUnsetAndLeavingTheHomeScreenClosesItsDialog()
			throws Exception {
		final CountDownLatch go = new CountDownLatch(1);
		// The fill reads its data through this context, so it waits here until the test lets it go.
		FileHandler.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Resources getResources() {
				try {
					go.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return super.getResources();
			}
		});
		// The flag stays unset until the fill has finished.
		DBStatePref pref = DBStatePref.getInstance(RuntimeEnvironment.getApplication());
		try {
			ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Were the process to end now, the next start would fill again.
			assertFalse(pref.isDatabaseCreated());
			// Leaving the home screen while the fill is held closes its dialog.
			home.pause().stop().destroy();
			assertFalse(dialog.isShowing());
		} finally {
			// Released in finally, so the fill's thread is never left blocked when an assertion
			// above fails.
			go.countDown();
		}
		// The fill ends, saves the flag and posts its dismiss, which then finds the dialog closed.
		long end = System.currentTimeMillis() + 5000;
		// Waits until the flag is saved and the main looper has a task pending, which is the
		// posted dismiss. isIdle is true while nothing is queued.
		while ((!pref.isDatabaseCreated() || shadowOf(Looper.getMainLooper()).isIdle())
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(pref.isDatabaseCreated());
		// Runs that dismiss against the closed dialog; the test passes when it throws nothing.
		idle();
	}
}
