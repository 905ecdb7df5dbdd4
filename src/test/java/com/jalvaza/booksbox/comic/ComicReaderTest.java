/*
 * Drives ComicActivity through Robolectric on a three-page archive that setUp builds and records
 * in the shelf database. Each page image is 300 px plus its file name's digit wide, so page() can
 * report both the reader's label and which image is showing. Gestures are built as MotionEvents
 * with looper idling between them. Turns are spaced half a second apart in wall-clock time,
 * because the reader wants that gap between two turns.
 */
package com.jalvaza.booksbox.comic;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.comic.core.ComicActivity;
import com.jalvaza.booksbox.comic.core.TouchView;
import com.jalvaza.booksbox.comic.core.ViewScroll;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.provider.BookShelfDetailProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The comic reader on a .brmh (a zip of page images) made here, opened as the shelf opens it. */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest {

	@Before
	public void setUp() throws Exception {
		// Resets the statics first, so no record or cached resource from another test leaks into
		// this one.
		TestSupport.reset();
		// three pages, named out of order: the reader keeps the archive's order; each is 300 + n wide
		File comic = new File(Environment.getExternalStorageDirectory(), "jalvaza_download/yueduqi/cartoon/三页.brmh");
		// Creates the download folders under the external storage that reset reported as mounted.
		comic.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(comic));
		// The entry order here is the archive order; the test expects page 1 to show p2, not the
		// lowest name.
		String[] pages = { "p2.png", "p3.jpg", "p1.jpg" };
		for (String page : pages) {
			zip.putNextEntry(new ZipEntry(page));
			// Takes the digit after 'p': "p3.jpg" gives 3, so that image is 303 px wide.
			int n = page.charAt(1) - '0';
			// substring(3) is the extension, "png" or "jpg", passed to ImageIO as the format name;
			// the image is written straight into the zip entry.
			ImageIO.write(new BufferedImage(300 + n, 440, BufferedImage.TYPE_INT_RGB), page.substring(3), zip);
			zip.closeEntry();
		}
		zip.close();
		Resource book = new Resource();
		book.book_path_name = comic.getAbsolutePath();
		book.superCategoryName = "漫画";
		// The category set here is the one that open() later queries by.
		new BookShelfDetailProvider(RuntimeEnvironment.getApplication()).insertAloneBookDetail(book);
	}

	/** Opens the comic as the shelf does: its record from the shelf in CacheResource.resource. */
	private static ViewScroll open() {
		// Reads the first record of the comic category back from the database, so anything the
		// reader saved in it, such as the current page, comes along.
		CacheResource.resource = (Resource) new BookShelfDetailProvider(RuntimeEnvironment.getApplication())
				.queryBookShelfDetail("漫画").get(0);
		// setup takes the activity through create, start and resume, so its views exist when the
		// method returns.
		ComicActivity reader = Robolectric.buildActivity(ComicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ComicActivity.class)).setup().get();
		// The first child of the content frame is the reader's ViewScroll.
		return (ViewScroll) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The page label and which page's image shows. */
	private static String page(ViewScroll comic) {
		// Subtracting 300 recovers the page digit: a 302 px bitmap means p2.
		int width = ((BitmapDrawable) comic.getTouchView().getDrawable()).getBitmap().getWidth();
		// ViewScroll's child 1 is the page label TextView.
		return ((TextView) comic.getChildAt(1)).getText() + " p" + (width - 300);
	}

	private static MotionEvent event(long down, int action, float x) {
		// All events of one gesture share its down time; each event time is the current uptime.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 235, 0);
	}

	/**
	 * Lets the half second pass that the reader wants between two turns. It reads the wall clock,
	 * which Robolectric leaves running, so this waits for it.
	 */
	private static void halfSecond() throws Exception {
		// A wall-clock target, because idling the looper does not move System.currentTimeMillis.
		final long end = System.currentTimeMillis() + 500;
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		});
	}

	/** A finger's tap at x. */
	private static void tap(ViewScroll comic, float x) {
		long down = SystemClock.uptimeMillis();
		comic.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x));
		// 50 ms between down and up keeps it a tap. The 400 ms after it lets any work the turn
		// posted run.
		TestSupport.idle(50);
		comic.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x));
		TestSupport.idle(400);
	}

	/** A quick swipe from one x to another. */
	private static void fling(ViewScroll comic, float from, float to) {
		long down = SystemClock.uptimeMillis();
		comic.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, from));
		for (int i = 1; i <= 4; i++) {
			TestSupport.idle(10);
			// Four moves in even steps, 10 ms apart: 300 to 40 passes 235, 170, 105 and 40, fast
			// enough to count as a swipe.
			comic.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4));
		}
		comic.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, to));
		TestSupport.idle(400);
	}

	private static void key(ViewScroll comic, int keyCode) throws Exception {
		// Waits first, so the reader accepts the key as a new turn.
		halfSecond();
		ComicActivity reader = (ComicActivity) comic.getContext();
		// Both down and up go through the activity, as a real key press would.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** A damaged comic opened from a file manager: the toast, and the reader closes. */
	@Test
	public void damagedFileOpenedFromAFileClosesTheReader() throws Exception {
		File damaged = new File(Environment.getExternalStorageDirectory(), "坏.brmh");
		// Plain text under the comic extension, so it cannot be read as a zip.
		Files.write(damaged.toPath(), "not a comic".getBytes());
		// Opened by a VIEW intent on a file URI, not through CacheResource as the shelf opens
		// books.
		ComicActivity reader = Robolectric.buildActivity(ComicActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(damaged))).setup().get();
		assertEquals("文件已损坏", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void pagesInOrderTurnedByTapsFlingsAndKeysAndTheCurrentPageKept() throws Exception {
		ViewScroll comic = open();
		// Page 1 shows p2, the archive's first entry.
		assertEquals("-第1/3页- p2", page(comic));
		// A tap at x 300 turns forward and one at x 20 turns back. Each later turn waits half a
		// second first, or it would not count.
		tap(comic, 300);
		assertEquals("-第2/3页- p3", page(comic));
		halfSecond();
		tap(comic, 20);
		assertEquals("-第1/3页- p2", page(comic));
		halfSecond();
		fling(comic, 300, 40);
		assertEquals("-第2/3页- p3", page(comic));
		halfSecond();
		fling(comic, 40, 300);
		assertEquals("-第1/3页- p2", page(comic));
		// Volume up on the first page only shows a toast.
		key(comic, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
		// Two volume-down presses move from page 1 to page 3.
		key(comic, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(comic, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("-第3/3页- p1", page(comic));
		// On the last page, another volume-down shows a toast and stays on page 3.
		key(comic, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("已经最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals("-第3/3页- p1", page(comic));

		// opened again from the shelf, it shows the page where the reading stopped
		((ComicActivity) comic.getContext()).finish();
		// A new reader built from the reread record opens on page 3, so the position reached was
		// saved.
		assertEquals("-第3/3页- p1", page(open()));
	}

	@Test
	public void pinchZoomsAndADragMovesTheZoomedPage() {
		ViewScroll comic = open();
		TouchView image = comic.getTouchView();
		// Before zooming, the image view is as wide as the first page's bitmap, 302 px.
		assertEquals(302, image.getWidth());

		// two fingers, the second moving away from the first
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// Pointer ids 0 and 1. The second finger starts 40 px to the right of the first, on the
		// same row.
		ids[0].id = 0;
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 100;
		at[0].y = at[1].y = 235;
		at[1].x = 140;
		long down = SystemClock.uptimeMillis();
		comic.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 100));
		// POINTER_DOWN with index 1 shifted into the action adds the second finger. The long
		// obtain form carries both pointers' properties and coordinates.
		comic.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		for (int i = 0; i < 6; i++) {
			TestSupport.idle(50);
			// The second finger moves 20 px per step, spreading from 40 to 160 px apart over six
			// steps 50 ms apart.
			at[1].x += 20;
			comic.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		comic.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		comic.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 100));
		TestSupport.idle(600);
		// A width over 320 px shows the page grew, and a negative left shows it now extends past
		// the view's left edge.
		assertTrue(image.getWidth() > 320);
		assertTrue(image.getLeft() < 0);

		// one finger drags the zoomed page 30 px to the right; it stays on page 1
		int left = image.getLeft();
		down = SystemClock.uptimeMillis();
		comic.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 160));
		// left is recorded before the drag. The expected 30 px shift is the span from the first
		// move at 170 to 200, not the 40 px from the down point at 160. The moves come 100 ms
		// apart, and the page must stay on page 1 afterwards.
		for (int x = 170; x <= 200; x += 10) {
			TestSupport.idle(100);
			comic.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x));
		}
		comic.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 200));
		TestSupport.idle(600);
		assertEquals(left + 30, image.getLeft());
		assertEquals("-第1/3页- p2", page(comic));
	}
}
