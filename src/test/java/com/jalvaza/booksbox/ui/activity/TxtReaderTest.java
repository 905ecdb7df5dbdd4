/*
 * Drives the TXT reader activity end to end under Robolectric. Each test writes a small book to
 * external storage, registers it in the database or opens it by a VIEW intent, and works the
 * reader with taps, keys and menu popups. It then checks the page factory's byte offsets, the
 * status bar texts and the record saved on exit. The helpers share one controller field, so each
 * reader must be destroyed before the next opens, because its scroll-mode task writes into the
 * static CacheResource.resource. Private state is read by reflection through field(), and
 * asynchronous results are awaited with TestSupport.idle and waitFor.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.customdialog.TXTBookChaptersDialog;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.TXTBooksCharpter;
import com.jalvaza.booksbox.model.view.ShopBuyDialog;
import com.jalvaza.booksbox.txt.CR;
import com.jalvaza.booksbox.utils.QuickActions;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The TXT reader, opened as the shelf opens it (CacheResource.resource) or from a text file's VIEW
 * intent, on small books the tests write. Native graphics (the native runtime that the database
 * already needs), so lines break at real text widths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TxtReaderTest {

	/**
	 * The reader under test, set by open and openView and read by destroy and tearDown. Each open
	 * overwrites it, so a test that opens a second book must destroy the first reader beforehand.
	 */
	private ActivityController<TxtParserActivity> controller;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() throws Exception {
		// Tests that end with close() or destroy() have already destroyed the reader, so this only
		// covers tests that stop early or fail while it is open.
		if (controller != null && !controller.get().isDestroyed()) {
			destroy();
		}
	}

	/**
	 * Ends the reader and waits for its scroll-mode reading task, which writes the place it shows
	 * into CacheResource.resource until it sees the stop (up to two seconds), so it cannot write
	 * into the next book.
	 */
	private void destroy() throws Exception {
		// The activity is taken before destroying so its mTextShow view can still be read for the
		// task afterwards.
		TxtParserActivity a = controller.get();
		controller.pause().stop().destroy();
		// The task is read by reflection from the mTextShow view. It is null when scroll mode
		// never started, and then there is nothing to wait for.
		final AsyncTask<?, ?, ?> reading = (AsyncTask<?, ?, ?>) field(field(a, "mTextShow"), "textShowTask");
		if (reading != null) {
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// AsyncTask reports FINISHED only after onPostExecute or onCancelled has run,
					// so no later write into CacheResource.resource can follow.
					return reading.getStatus() == AsyncTask.Status.FINISHED;
				}
			});
		}
	}

	/** A book of chapters, each a title and a paragraph a few lines long, and a blank line. */
	static String book(int chapters) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= chapters; i++) {
			// Titles end in CRLF, and each paragraph starts with two ideographic spaces (U+3000)
			// as an indent. For example, book(2) gives "第1章 灯下", its paragraph and a blank line,
			// then the same for chapter 2.
			sb.append("第").append(i).append("章 灯下\r\n");
			sb.append("　　这是第").append(i).append("段，秋夜的灯下有人在读一本旧书，窗外的风吹过树梢，沙沙地响。\r\n\r\n");
		}
		return sb.toString();
	}

	static File write(String name, String text, String charset) throws Exception {
		// The name may hold folders, such as the shop's download paths used below, so the parent
		// folders are created first. All later offsets are byte counts in the charset given here.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes(charset));
		out.close();
		return file;
	}

	/** The book as the shelf has it: a record in the database, read back as the shelf reads it. */
	static Resource shelfBook(File file) {
		Resource r = new Resource();
		r.book_path_name = file.getAbsolutePath();
		r.book_type = "txt";
		DBOperator db = DBOperator.getInstance(RuntimeEnvironment.getApplication());
		db.insertAloneBookDeatil(r);
		// The row read back, not r itself, is what the reader gets, just as the shelf hands it a
		// stored record.
		return db.queryBookInfo(r);
	}

	private TxtParserActivity open(Resource book) {
		// The reader takes its book from this static field as it is created, so it must be set
		// before buildActivity. setup() runs the activity through create, start and resume and
		// makes it visible.
		CacheResource.resource = book;
		controller = Robolectric.buildActivity(TxtParserActivity.class).setup();
		return controller.get();
	}

	private TxtParserActivity openView(File file) {
		// No record is handed over here, yet the first test expects the saved page again, so the
		// reader finds the stored place from the file's path.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		controller = Robolectric.buildActivity(TxtParserActivity.class, intent).setup();
		return controller.get();
	}

	/** Back, as the reader is left, then the activity goes. */
	private void close(TxtParserActivity a) throws Exception {
		// Queued work runs first; Back must then finish the activity, and destroy() waits for the
		// scroll task.
		TestSupport.idle(10);
		key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
		destroy();
	}

	private static void key(TxtParserActivity a, int code) {
		// A full press, down and then up, as a hardware key delivers it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** A tap on the page at x (a third of the width: left turns back, right on, middle the menu). */
	private static void tap(TxtParserActivity a, float x) {
		long t = SystemClock.uptimeMillis();
		// Down and up land on the same point 50 ms apart, so the tap has no movement and only x
		// picks the zone. For example, on a 480-pixel-wide screen, 5/6 gives x 400, which lies in
		// the right third (above 320).
		a.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		a.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
	}

	/** Draws the window once, as the screen does after a layout. */
	private static void frame(TxtParserActivity a) {
		View decor = a.getWindow().getDecorView();
		// The scroll-mode checks call this before they scroll, so heights and scroll limits come
		// from views that have been drawn once at the window's size.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		TestSupport.idle(10);
	}

	private static int width(TxtParserActivity a) {
		return a.getResources().getDisplayMetrics().widthPixels;
	}

	/** Opens the menu with the Menu key and clicks one of its items. */
	private static void menu(TxtParserActivity a, int item) {
		key(a, KeyEvent.KEYCODE_MENU);
		// The menu's items are in the activity's own layout, so findViewById on the activity finds
		// them.
		assertTrue(a.MenuSettingsIsShow());
		a.findViewById(item).performClick();
	}

	/** A private field of the reader or its views. */
	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses, so the
		// name must be declared exactly there.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** A view of the popup the menu item opened. */
	private static View popup(TxtParserActivity a, int id) throws Exception {
		// Menu items show their contents in the one shared QuickActions popup. The assert fails if
		// the click opened nothing, before any view is looked up in it.
		QuickActions popup = (QuickActions) field(a, "customPopWindow");
		assertTrue(popup.isShowing());
		return popup.findViewById(id);
	}

	private static String status(TxtParserActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static SharedPreferences settings() {
		// The reader keeps its menu settings in these preferences. Job 2 checks that a new reader
		// takes them back.
		return RuntimeEnvironment.getApplication().getSharedPreferences("book_settings", Context.MODE_PRIVATE);
	}

	private static Resource saved(File file) {
		Resource r = new Resource();
		r.book_path_name = file.getAbsolutePath();
		// The lookup is by path only, so it returns the row the reader wrote when it closed.
		return DBOperator.getInstance(RuntimeEnvironment.getApplication()).queryBookInfo(r);
	}

	private static String firstLine(TxtParserActivity a) {
		// The first laid-out line of the page now shown.
		return a.pagefactory.m_lines.get(0);
	}

	// ---- the jobs ----

	/** Job 1: page mode by touch and volume keys, scroll mode, the position kept and restored, the status bar. */
	@Test
	public void readsPagesAndScrollAndKeepsThePlace() throws Exception {
		// Written before the reader opens, since it reads book_settings as it starts. The
		// volume-key page turns below run with this on.
		settings().edit().putBoolean("isAudio", true).commit();
		File file = write("秋夜.txt", book(30), "UTF-8");
		TxtParserActivity a = open(shelfBook(file));
		// The shown name is the file name without its ".txt".
		assertEquals("秋夜", status(a, R.id.head_cur_bookname));
		assertEquals("第1章 灯下", firstLine(a));
		assertTrue(status(a, R.id.foot_cur_time).matches("\\d\\d:\\d\\d"));
		// A level of 40 out of a scale of 50 gives 40 * 100 / 50 = 80, shown as "80%".
		a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
				.putExtra(BatteryManager.EXTRA_SCALE, 50));
		TestSupport.idle(10);
		assertEquals("80%", status(a, R.id.foot_cur_battery));

		// The byte offset in the file where the shown page starts, so any later page has a larger
		// value.
		int first = a.pagefactory.m_mbBufBegin;
		tap(a, width(a) * 5 / 6);
		int second = a.pagefactory.m_mbBufBegin;
		assertTrue(second > first);
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		int third = a.pagefactory.m_mbBufBegin;
		assertTrue(third > second);
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		// Volume up goes back exactly one page, to the start the tap reached.
		assertEquals(second, a.pagefactory.m_mbBufBegin);
		tap(a, width(a) / 6);
		assertEquals(first, a.pagefactory.m_mbBufBegin);
		tap(a, width(a) * 5 / 6);
		tap(a, width(a) * 5 / 6);
		TestSupport.idle(10);
		// Progress is the page's end byte over the file's length in bytes, rounded. For example,
		// an end of 3000 in a 10000-byte file gives "30%".
		String progress = Math.round(a.pagefactory.m_mbBufEnd * 100f / a.pagefactory.m_mbBufLen) + "%";
		assertEquals(progress, status(a, R.id.foot_cur_read_progress));
		// After going back to the first page and tapping twice, the reader is on the third page
		// again, and Back saves that offset and progress.
		close(a);
		assertEquals(third, saved(file).read_offset);
		assertEquals(progress, saved(file).read_progress + "%");

		// opened again from the file: the same page; then in scroll mode, paged with the volume key
		a = openView(file);
		assertEquals(third, a.pagefactory.m_mbBufBegin);
		// The indent spaces are removed so the page's first line can be matched against the start
		// of the scroll-mode text, which the assert below expects without them.
		String top = firstLine(a).replace("\u3000", "");
		assertEquals(saved(file).read_progress + "%", status(a, R.id.foot_cur_read_progress));
		// The item that opens the popup with the reading mode, the orientation and auto-read.
		menu(a, R.id.text_menu_item_3);
		popup(a, R.id.reader_mode).performClick();
		// scroll mode puts the text at its top (scrollY 1) a tenth of a second later, from its own thread
		final ScrollView scroll = (ScrollView) a.findViewById(R.id.txt_scrollView);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return scroll.getScrollY() == 1;
			}
		});
		assertEquals(View.VISIBLE, a.findViewById(R.id.mainLayout).getVisibility());
		TextView shown = (TextView) a.findViewById(R.id.textview_read);
		assertTrue(shown.getText().toString().startsWith(top));
		frame(a);
		int y = scroll.getScrollY();
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		// One volume-down step in scroll mode moves 14/15 of the visible height. For example, a
		// 450-pixel view moves from y to y + 420.
		assertEquals(y + scroll.getHeight() * 14 / 15, scroll.getScrollY());
		close(a);
		// Reading on in scroll mode stored a later offset than the page-mode place.
		assertTrue(saved(file).read_offset > third);

		// a paragraph longer than the 20K characters scroll mode keeps, then another: at the
		// bottom the next-page key drops the start and shows the next paragraph
		StringBuilder longText = new StringBuilder();
		// 800 copies of a 35-character sentence give 28000 characters in one paragraph, past the
		// 20K that scroll mode keeps.
		for (int i = 0; i < 800; i++) {
			longText.append("Autumn night, a lamp, an old book. ");
		}
		a = open(shelfBook(write("长段.txt", longText + "\n下一段在这里。\n", "UTF-8")));
		final ScrollView longScroll = (ScrollView) a.findViewById(R.id.txt_scrollView);
		final TextView longShown = (TextView) a.findViewById(R.id.textview_read);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return longScroll.getScrollY() == 1;
			}
		});
		frame(a);
		// ScrollView clamps this to the bottom, so the key press below finds the view at the end
		// of its text.
		longScroll.scrollTo(0, 1000000);
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		// The next paragraph is loaded off the main thread, so the test waits for it rather than
		// asserting at once.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return longShown.getText().toString().contains("下一段在这里");
			}
		});
	}

	/** Job 2: the menu's settings, each kept in book_settings and applied when the reader opens again. */
	@Test
	public void menuSettingsAreKeptAndAppliedOnReopening() throws Exception {
		// Sixty chapters in GBK give enough pages for auto-read to turn twice.
		File file = write("灯下.txt", book(60), "GBK");
		TxtParserActivity a = open(shelfBook(file));
		// Kept to check that ten size steps are restored as size + 10 on reopening.
		int size = CR.text_size;
		int lines = a.pagefactory.m_lines.size();
		// A tap in the middle third opens the menu. set_font is then clicked directly, since the
		// menu is already showing.
		tap(a, width(a) / 2);
		assertTrue(a.MenuSettingsIsShow());
		a.findViewById(R.id.set_font).performClick();
		for (int i = 0; i < 10; i++) {
			popup(a, R.id.txtsize_inc).performClick();
		}
		// A larger text size fits fewer lines on a page.
		assertTrue(a.pagefactory.m_lines.size() < lines);
		menu(a, R.id.set_brightness);
		popup(a, R.id.brightness_inc).performClick();
		// The same 0.56 must come back on reopening, even though CR.currentBrightness is
		// overwritten below before that.
		assertEquals(0.56f, a.getWindow().getAttributes().screenBrightness, 0.001f);
		// This toggle is in the brightness popup and turns night mode on, as CR.nightMode shows
		// after reopening.
		popup(a, R.id.day_or_night).performClick();
		menu(a, R.id.text_menu_item_5);
		popup(a, R.id.txt_bg3).performClick();
		menu(a, R.id.text_menu_item_1);
		popup(a, R.id.txt_audio_open).performClick();

		// auto-read in page mode: a page every 3 s once started
		menu(a, R.id.text_menu_item_3);
		((EditText) popup(a, R.id.edit_autoreader)).setText("3");
		popup(a, R.id.txt_auto_reader).performClick();
		popup(a, R.id.txt_auto_start).performClick();
		int start = a.pagefactory.m_mbBufBegin;
		// 3100 ms is just past one 3-second interval, so at least one page turn must have
		// happened.
		TestSupport.idle(3100);
		int next = a.pagefactory.m_mbBufBegin;
		assertTrue(next > start);
		TestSupport.idle(3100);
		assertTrue(a.pagefactory.m_mbBufBegin > next);

		// orientation, then scroll mode, where auto-read goes by a speed
		menu(a, R.id.text_menu_item_3);
		popup(a, R.id.landscape_portrait_mode).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		menu(a, R.id.text_menu_item_3);
		popup(a, R.id.reader_mode).performClick();
		menu(a, R.id.text_menu_item_3);
		// In scroll mode, the auto-read popup shows a speed bar, and one decrease leaves it at 90.
		assertEquals(View.VISIBLE, popup(a, R.id.txt_auto_seekBar).getVisibility());
		popup(a, R.id.autoseekbar_dec).performClick();
		assertEquals(90, ((SeekBar) popup(a, R.id.auto_seekbar)).getProgress());
		close(a);

		// The static values are overwritten, so the asserts below can only pass if the new reader
		// loads every setting from book_settings again.
		CR.text_size = 35;
		CR.currentBrightness = 55;
		CR.nightMode = false;
		CR.isAudio = false;
		CR.defualt_background = R.drawable.read_bg_1;
		a = open(shelfBook(file));
		assertEquals(size + 10, CR.text_size);
		assertEquals(0.56f, a.getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue(CR.nightMode);
		assertEquals(R.drawable.read_bg_3, CR.defualt_background);
		assertTrue(CR.isAudio);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(View.VISIBLE, a.findViewById(R.id.mainLayout).getVisibility());
		TextView shown = (TextView) a.findViewById(R.id.textview_read);
		assertEquals(size + 10, shown.getTextSize(), 0.01f);
		// With night mode kept, scroll mode draws the text in the night color.
		assertEquals(CR.night_text_color, shown.getCurrentTextColor());
		menu(a, R.id.text_menu_item_3);
		assertEquals("3", ((EditText) popup(a, R.id.edit_autoreader)).getText().toString());
	}

	/** Job 3: full-text search, next and previous, in a GBK book. */
	@Test
	public void searchesTheWholeText() throws Exception {
		String text = book(20).replace("第5段", "第5段，有一只白猫").replace("第12段", "第12段，有一只白猫");
		File file = write("猫.txt", text, "GBK");
		// The expected places are GBK byte offsets, since the page factory counts bytes. For
		// example, a hit after 100 ASCII and 10 Chinese characters is at byte 120.
		int cat1 = text.substring(0, text.indexOf("白猫")).getBytes("GBK").length;
		int cat2 = text.substring(0, text.lastIndexOf("白猫")).getBytes("GBK").length;
		TxtParserActivity a = open(shelfBook(file));
		menu(a, R.id.text_menu_item_4);
		((EditText) popup(a, R.id.edit_txt_search)).setText("白猫");
		// The search runs asynchronously, so each step waits until the page covers the hit.
		popup(a, R.id.next_search).performClick();
		waitForPageWith(a, cat1);
		popup(a, R.id.next_search).performClick();
		waitForPageWith(a, cat2);
		popup(a, R.id.previous_search).performClick();
		waitForPageWith(a, cat1);

		// A failed search must leave the page where it was.
		int page = a.pagefactory.m_mbBufBegin;
		((EditText) popup(a, R.id.edit_txt_search)).setText("黑狗");
		popup(a, R.id.next_search).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "没有找到搜索的文字".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(page, a.pagefactory.m_mbBufBegin);

		// in scroll mode the search runs while the text scrolls; the hit shows in red at the top
		menu(a, R.id.text_menu_item_3);
		popup(a, R.id.reader_mode).performClick();
		// Scroll mode sets itself up a tenth of a second later, so 200 ms lets that finish before
		// searching.
		TestSupport.idle(200);
		final TextView shown = (TextView) a.findViewById(R.id.textview_read);
		menu(a, R.id.text_menu_item_4);
		((EditText) popup(a, R.id.edit_txt_search)).setText("白猫");
		popup(a, R.id.next_search).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getText().toString().startsWith("白猫");
			}
		});
		// Exactly one color span covers the first two characters, the two-character search word.
		assertEquals(1, ((Spanned) shown.getText()).getSpans(0, 2, ForegroundColorSpan.class).length);
		// the next hit, paged on to the end: it goes on from that hit, not from the text before it
		popup(a, R.id.next_search).performClick();
		// Once chapter 6 is gone from the text, the view has moved on to the second hit in chapter
		// 12.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shown.getText().toString().contains("第6章");
			}
		});
		// Drawing first gives the scroll view its real height, so scrollTo reaches the true
		// bottom.
		frame(a);
		((ScrollView) a.findViewById(R.id.txt_scrollView)).scrollTo(0, 1000000);
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		TestSupport.idle(10);
		assertFalse(shown.getText().toString().contains("第6章"));
		// Old toasts are cleared so the wait below can only match a toast from this search.
		ShadowToast.reset();
		((EditText) popup(a, R.id.edit_txt_search)).setText("黑狗");
		popup(a, R.id.next_search).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "没有找到搜索的文字".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * The chapter list (TXTBookChaptersDialog) opened from the menu, once the search for chapters
	 * ended. The search thread is let finish first, so all its messages wait in the queue together
	 * and their order decides: the end must come after the last batch, or the list closes empty.
	 */
	@SuppressWarnings("unchecked")
	private static List<TXTBooksCharpter> chapters(TxtParserActivity a) throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The test has no reference to the chapter search thread, so it is found by class name
			// among all live threads. Each match is joined for up to 10 s.
			if (t.getClass().getName().endsWith("$LoadCharpterThread")) {
				t.join(10000);
			}
		}
		menu(a, R.id.out_line_item);
		// The dialog is created by the menu item; null means the item opened nothing.
		final TXTBookChaptersDialog dialog = (TXTBookChaptersDialog) field(a, "bookChaptersDialog");
		assertTrue("no chapter list", dialog != null && dialog.isShowing());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The query prompt is hidden once the list has its data.
				return dialog.findViewById(R.id.query_prompt).getVisibility() == View.GONE;
			}
		});
		// Another 50 ms lets any queued messages run; the list must still be open after them.
		TestSupport.idle(50);
		assertTrue("chapter list closed", dialog.isShowing());
		return dialog.bookChaptersAdapter.dataList;
	}

	/** Waits until the page shows the byte at pos of the book. */
	private static void waitForPageWith(final TxtParserActivity a, final int pos) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The page covers [begin, end), with the end excluded. For example, begin 1000 and
				// end 1500 show byte 1499 but not byte 1500.
				return a.pagefactory.m_mbBufBegin <= pos && pos < a.pagefactory.m_mbBufEnd;
			}
		});
	}

	/** Job 4: a bookmark added at the current page, listed, jumped to and deleted. */
	@Test
	public void bookmarksAreAddedListedJumpedToAndDeleted() throws Exception {
		File file = write("书签.txt", book(30), "UTF-8");
		TxtParserActivity a = open(shelfBook(file));
		tap(a, width(a) * 5 / 6);
		tap(a, width(a) * 5 / 6);
		int marked = a.pagefactory.m_mbBufBegin;
		String line = firstLine(a);
		menu(a, R.id.set_marks);
		// The list item is disabled while the book has no bookmark.
		assertFalse(popup(a, R.id.my_bookmark).isEnabled());
		popup(a, R.id.add_bookmark).performClick();
		assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(popup(a, R.id.my_bookmark).isEnabled());
		// A second add on the same page is refused with a toast.
		popup(a, R.id.add_bookmark).performClick();
		assertEquals("书签已存在", ShadowToast.getTextOfLatestToast());

		// Moving one page on makes the jump back visible.
		tap(a, width(a) * 5 / 6);
		menu(a, R.id.set_marks);
		popup(a, R.id.my_bookmark).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		View row = row(list, R.id.book_mark_lv);
		// The row is numbered from 1 and shows the first line of the marked page.
		assertEquals("1. " + line, ((TextView) row.findViewById(R.id.book_mark_describe)).getText().toString());
		row.findViewById(R.id.layout_tv).performClick();
		assertFalse(list.isShowing());
		assertEquals(marked, a.pagefactory.m_mbBufBegin);

		menu(a, R.id.set_marks);
		popup(a, R.id.my_bookmark).performClick();
		row(list, R.id.book_mark_lv).findViewById(R.id.delete_book_mark).performClick();
		// Deleting asks first; dialog_btn_1 is the confirm button of the newest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_1).performClick();
		assertEquals("书签已删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isShowing());
		assertFalse(popup(a, R.id.my_bookmark).isEnabled());
		// The bookmark is gone from the database as well, not only from the list.
		assertEquals(0, DBOperator.getInstance(a).queryBookMarksRecord(file.getAbsolutePath()).size());
	}

	/** The first row of a dialog's list, once laid out. */
	private static View row(Dialog dialog, int list) {
		assertTrue(dialog.isShowing());
		// The idle lets the ListView create its rows; getChildAt sees only rows that exist on
		// screen.
		TestSupport.idle(10);
		ListView lv = (ListView) dialog.findViewById(list);
		assertTrue(lv.getChildCount() > 0);
		return lv.getChildAt(0);
	}

	/**
	 * Job 5: the chapters found in the text (a book longer than one batch of the search), listed,
	 * and a jump to one; the titles a local book and a shop book take.
	 */
	@Test
	public void listsTheChaptersAndJumpsToOne() throws Exception {
		// 600 chapters, more than one batch of the chapter search, so the batches and the end
		// message all take part.
		String text = book(600);
		File file = write("章节.txt", text, "UTF-8");
		TxtParserActivity a = open(shelfBook(file));
		List<TXTBooksCharpter> all = chapters(a);
		assertEquals(600, all.size());
		// The 600th title's offset is the UTF-8 byte length of all the text before it.
		assertEquals(text.substring(0, text.indexOf("第600章")).getBytes("UTF-8").length, all.get(599).book_offset);
		Dialog chapters = (Dialog) field(a, "bookChaptersDialog");
		TestSupport.idle(10);
		ListView list = (ListView) chapters.findViewById(R.id.book_chapter_lv);
		// Index 6 is the seventh row, because the list is shown from its top.
		TextView seventh = (TextView) list.getChildAt(6).findViewById(R.id.book_chapters_tv);
		assertEquals("第7章 灯下", seventh.getText().toString());
		seventh.performClick();
		assertFalse(chapters.isShowing());
		// A chapter jump puts the page start exactly at the title's byte offset.
		assertEquals(text.substring(0, text.indexOf("第7章")).getBytes("UTF-8").length, a.pagefactory.m_mbBufBegin);
		assertEquals("第7章 灯下", firstLine(a));
		destroy();

		// a local book: 第…章/节/回/卷 of at most 30 characters; a shop book: only 第…章, however long
		String titles = "序\n第一章 起\n正文\n　　第十二回 再起\n第3节\n第一次见面的那天\n第二章 "
				+ "这一行太长了不算是章节名这一行太长了不算是章节名这一行太长了\n\u7B2C\uFF14\u5377\n";
		List<String> found = new ArrayList<String>();
		for (TXTBooksCharpter chapter : chapters(open(shelfBook(write("标题.txt", titles, "GBK"))))) {
			found.add(chapter.bookCharptersName);
		}
		assertEquals(Arrays.asList("第一章 起", "第十二回 再起", "第3节", "第４卷"), found);
		destroy();
		// A path in the fiction folder of the download path makes this a shop book. Only the two
		// "第…章" lines count there, including the 34-character one.
		List<TXTBooksCharpter> shop = chapters(open(shelfBook(write("jalvaza_download/yueduqi/fiction/青锋谣.txt", titles, "GBK"))));
		assertEquals(2, shop.size());
		assertTrue(shop.get(1).bookCharptersName.startsWith("第二章"));
	}

	/** Job 6: a jump to a percentage of the book, in UTF-8 and in GBK, kept as the progress. */
	@Test
	public void jumpsToAPercentage() throws Exception {
		// Both charsets are tried, since the middle byte can fall inside a multi-byte character in
		// either one.
		for (String charset : new String[] { "UTF-8", "GBK" }) {
			File file = write("进度" + charset + ".txt", book(40), charset);
			TxtParserActivity a = open(shelfBook(file));
			menu(a, R.id.set_read_progress);
			((SeekBar) popup(a, R.id.schedule_seekbar)).setProgress(50);
			assertEquals("50", ((EditText) popup(a, R.id.et_schedule)).getText().toString());
			popup(a, R.id.schedule_ok).performClick();
			// The page may start one byte before the middle and must start less than 200 bytes
			// after it.
			int half = (int) file.length() / 2;
			assertTrue(a.pagefactory.m_mbBufBegin >= half - 1);
			assertTrue(a.pagefactory.m_mbBufBegin < half + 200);
			// Only the page's own bytes are decoded. No U+FFFD means the page starts and ends on
			// whole characters.
			String page = new String(Arrays.copyOfRange(Files.readAllBytes(file.toPath()),
					a.pagefactory.m_mbBufBegin, a.pagefactory.m_mbBufEnd), charset);
			assertFalse(page.contains("\uFFFD"));
			assertEquals("50%", status(a, R.id.foot_cur_read_progress));
			close(a);
			// The saved progress is the jump's percentage.
			assertEquals(50, saved(file).read_progress);
		}
	}

	/** Job 7: the shop's preview of a paid book: past its last page the shop's buy prompt shows. */
	@Test
	public void tryReadEndsWithTheBuyPrompt() throws Exception {
		// The field is static and may still hold a dialog from an earlier test.
		ShopBuyDialog.dialog = null;
		Resource preview = new Resource();
		preview.resourceId = "1002";
		preview.resourceName = "青锋谣";
		preview.price = 2.0f;
		preview.file_size = "20";
		preview.superCategoryName = "小说";
		preview.isTryRead = true;
		// A file in the tryRead folder of the download path; the price and name feed the buy
		// prompt.
		preview.book_path_name = write("jalvaza_download/yueduqi/tryRead/1002.txt", book(3), "UTF-8").getAbsolutePath();
		// Sets the static try-read state before the reader opens; the last assert checks it is
		// false again after destroy.
		TxtParserActivity.changFlagOfTryRead();
		TxtParserActivity a = open(preview);
		// The book is three chapters long, so 20 taps are enough. The prompt must not show before
		// the last page is reached.
		for (int i = 0; i < 20 && !a.pagefactory.islastPage(); i++) {
			assertTrue(ShopBuyDialog.dialog == null || !ShopBuyDialog.dialog.isShowing());
			tap(a, width(a) * 5 / 6);
		}
		assertTrue(ShopBuyDialog.dialog.isShowing());
		assertEquals(View.VISIBLE, ShopBuyDialog.dialog.findViewById(R.id.shop_buy_login_bt1).getVisibility());
		// The price 2.0f is shown as "2.0".
		assertEquals("2.0", ((TextView) ShopBuyDialog.dialog.findViewById(R.id.shop_buy_pay_v1)).getText().toString());
		destroy();
		assertFalse(TxtParserActivity.isComeFromTryRead);
	}

	// ---- the rules the reader rests on, through its HorizontalPageTurn ----

	private static final String[][] CHARSETS = { { "UTF-8", "" }, { "UTF-8", "\uFEFF" }, { "UTF-16LE", "\uFEFF" },
			{ "UTF-16BE", "\uFEFF" }, { "GBK", "" } };

	/** Charsets: a BOM names UTF-8 or UTF-16 and is not shown; without one, valid UTF-8 or else GBK. */
	@Test
	public void detectsTheCharset() throws Exception {
		for (String[] c : CHARSETS) {
			// The prefix's length, 0 or 1, is part of the file name, so UTF-8 with and without a
			// BOM get different files, such as "UTF-80.txt" and "UTF-81.txt".
			TxtParserActivity a = open(shelfBook(write(c[0] + c[1].length() + ".txt", c[1] + book(3), c[0])));
			assertEquals(c[0], a.pagefactory.m_strCharsetName);
			// The first line is the bare title, so the BOM is not shown.
			assertEquals("第1章 灯下", firstLine(a));
			destroy();
		}
		// GBK after a first line of ASCII, and UTF-8 that starts the same way
		for (String charset : new String[] { "GBK", "UTF-8" }) {
			// The ASCII first line reads the same in both charsets, so detection must look past
			// it; the title is the second line.
			TxtParserActivity a = open(shelfBook(write("ascii" + charset + ".txt", "Chapter 1\n" + book(3), charset)));
			assertEquals(charset, a.pagefactory.m_strCharsetName);
			assertEquals("第1章 灯下", a.pagefactory.m_lines.get(1));
			destroy();
		}
	}

	/**
	 * Paging on to the end and back again passes the same page starts, in each charset; paragraphs
	 * of one to seven sentences, so most pages begin inside a paragraph.
	 */
	@Test
	public void pagesBackToTheSamePageStarts() throws Exception {
		for (String[] c : CHARSETS) {
			StringBuilder text = new StringBuilder(c[1]);
			for (int i = 1; i <= 10; i++) {
				text.append("第").append(i).append("章\r\n　　");
				// i % 3 * 3 + 1 gives 4, 7 and 1 sentences for i = 1, 2 and 3, and the cycle
				// repeats.
				for (int j = 0; j < i % 3 * 3 + 1; j++) {
					text.append("秋夜的灯下有人在读一本旧书，窗外的风吹过树梢，沙沙地响。");
				}
				text.append("\r\n\r\n");
			}
			// The book ends without a line break, so the last line runs up to the end of the file.
			text.append("末尾没有换行");
			TxtParserActivity a = open(shelfBook(write("pages" + c[0] + c[1].length() + ".txt", text.toString(), c[0])));
			List<Integer> starts = new ArrayList<Integer>();
			// Page turns go straight to the page factory, bypassing touch, and each start is
			// recorded before moving on.
			while (!a.pagefactory.islastPage()) {
				starts.add(a.pagefactory.m_mbBufBegin);
				a.pagefactory.nextPage();
			}
			assertTrue(starts.size() > 5);
			assertTrue(a.pagefactory.m_lines.lastElement().endsWith("末尾没有换行"));
			for (int i = starts.size() - 2; i >= 0; i--) {
				a.pagefactory.prePage();
				assertEquals(c[0], (int) starts.get(i), a.pagefactory.m_mbBufBegin);
			}
			// One more step back must leave the reader on the first page.
			a.pagefactory.prePage();
			assertTrue(a.pagefactory.isfirstPage());
			destroy();
		}
	}
}
