/*
 * Opens under Robolectric each activity that no other screen starts, and checks that none is
 * finishing after 100 ms of idling. The shared open() returns the activity so a screen can be
 * checked further, as the app list's empty first page and the bookmark screen's list view are.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.Activity;
import android.widget.ListView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The screens that nothing starts are declared all the same: each opens without a fault. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		// The idle lets work posted during start-up run before the finishing check.
		TestSupport.idle(100);
		assertFalse(activity.isFinishing());
		return activity;
	}

	@Test
	public void theScreensNothingStartsOpen() {
		// the app list asks for its first page as it is shown: an empty page, the loading row gone
		OtherActivity apps = open(OtherActivity.class);
		assertEquals(0, apps.listView.getCount());
		assertTrue(open(BookMarksActivity.class).findViewById(R.id.book_mark_lv) instanceof ListView);
		open(ChengeHeadActivity.class);
		open(ChangeHeadPhotoActivity.class);
	}
}
