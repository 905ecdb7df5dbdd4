/*
 * Checks the first and second launches under Robolectric. StartActivity opens its next screen
 * after two seconds, and on the first run the bundled book from assets/book1 is copied to storage
 * and put on the shelf. The guide, NavigationGalleryActivity, is then paged through its four pages
 * with its dot row checked after each turn, until the last page finishes it and opens
 * BookShelfActivity. The two web entries are deleted, and a second launch must go straight to the
 * shelf holding exactly those two fewer books.
 */
package com.jalvaza.booksbox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Gallery;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.provider.BookShelfDetailProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the bundled book goes onto the shelf, the first-run guide, then the shelf. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * No stub server is started, because nothing here is fetched.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** Launches StartActivity as the launcher does; returns what it opens after 2 s. */
	private static Intent start() {
		Context app = RuntimeEnvironment.getApplication();
		// Resolved from the manifest, so the next check proves that StartActivity is the launcher
		// entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		// At 1900 ms nothing has started yet; 100 ms later the activity is finishing and has
		// started its next screen, which pins the delay at about 2 s.
		TestSupport.idle(1900);
		assertNull(shadowOf(start).getNextStartedActivity());
		TestSupport.idle(100);
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	private static List<Obj4IconUrl> shelf() {
		// Every shelf entry the provider lists under this category name; used both before and
		// after the deletions.
		return new BookShelfDetailProvider(RuntimeEnvironment.getApplication()).queryBookShelfDetail("全部");
	}

	private static byte[] asset(String ext) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Returns the first file in book1 whose name ends with ext, and throws AssertionError if
		// there is none.
		for (String name : app.getAssets().list("book1")) {
			if (name.endsWith(ext)) {
				InputStream in = app.getAssets().open("book1/" + name);
				byte[] bytes = in.readAllBytes();
				in.close();
				return bytes;
			}
		}
		throw new AssertionError("no " + ext + " in assets/book1");
	}

	/** The dots: which of the four shows the current page's dot. */
	private static String dots(NavigationGalleryActivity guide) {
		int[] ids = { R.id.small_img_1, R.id.small_img_2, R.id.small_img_3, R.id.small_img_4 };
		StringBuilder dots = new StringBuilder();
		for (int id : ids) {
			// Each dot is identified by the drawable resource its background was made from; dot1
			// marks the current page, so page 1 of 4 gives ".*..".
			int res = shadowOf(guide.findViewById(id).getBackground()).getCreatedFromResId();
			dots.append(res == R.drawable.dot1 ? '*' : '.');
		}
		return dots.toString();
	}

	/**
	 * Turns the guide to a page as a swipe ends: the gallery selects it. (A swipe itself ends in
	 * Gallery's settling runnable, which reposts itself at the same clock time and so never ends in
	 * Robolectric's paused looper; and Robolectric's own setSelection would call the listener a
	 * second time unless told to use the real one.)
	 */
	private static void turnTo(Gallery gallery, int page) {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			gallery.setSelection(page);
		} finally {
			// Cleared in finally, so later selections keep Robolectric's own behaviour even if
			// setSelection throws.
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		// Lets the selection listener's work run before the dots are read.
		TestSupport.idle(100);
	}

	@Test
	public void firstRunBookThenGuideThenShelfAndTheGuideOnlyOnce() throws Exception {
		Intent next = start();

		// the bundled text and its cover, copied to the storage and put on the shelf as 小说
		List<Obj4IconUrl> books = shelf();
		Resource book = null;
		// The last .txt entry wins; if there is none, book stays null and the next line fails with
		// a NullPointerException.
		for (Obj4IconUrl item : books) {
			if (((Resource) item).book_path_name.endsWith(".txt")) {
				book = (Resource) item;
			}
		}
		assertEquals("小说", book.categoryName);
		assertArrayEquals(asset(".txt"), Files.readAllBytes(new File(book.book_path_name).toPath()));
		// Here pic_url holds a local file path, that of the copied cover.
		assertArrayEquals(asset(".png"), Files.readAllBytes(new File(book.pic_url).toPath()));

		// the guide: four pages, a dot for the page shown; the last page leads to the shelf
		assertEquals(NavigationGalleryActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<NavigationGalleryActivity> controller = Robolectric.buildActivity(NavigationGalleryActivity.class, next).setup();
		NavigationGalleryActivity guide = controller.get();
		Gallery gallery = (Gallery) guide.findViewById(R.id.gallery);
		assertEquals(4, gallery.getCount());
		assertEquals("*...", dots(guide));
		turnTo(gallery, 1);
		assertEquals(".*..", dots(guide));
		turnTo(gallery, 2);
		assertEquals("..*.", dots(guide));
		// The middle pages start nothing; only the last page leads on.
		assertNull(shadowOf(guide).getNextStartedActivity());
		turnTo(gallery, 3);
		assertTrue(guide.isFinishing());
		assertEquals(BookShelfActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Torn down fully so the guide does not linger into the second launch.
		controller.pause().stop().destroy();

		// the web readers' entries are on the shelf; the user deletes them
		BookShelfDetailProvider provider = new BookShelfDetailProvider(RuntimeEnvironment.getApplication());
		int web = 0;
		for (Obj4IconUrl item : books) {
			// A book_type ending in "web" marks the web readers' entries; entries with a null type
			// are skipped.
			if (((Resource) item).book_type != null && ((Resource) item).book_type.endsWith("web")) {
				provider.deleteBookDetail((Resource) item);
				web++;
			}
		}
		assertEquals(2, web);

		// the next start goes straight to the shelf, adds nothing twice and brings no deleted entry back
		next = start();
		assertEquals(BookShelfActivity.class.getName(), next.getComponent().getClassName());
		// books is the first-run list, so exactly two fewer shows that nothing was added twice and
		// no deleted entry came back.
		assertEquals(books.size() - 2, shelf().size());
	}
}
