/*
 * Robolectric tests of BaseViewerActivity, opened the way the shelf opens a book: a DBOperator
 * record is placed in CacheResource.resource before the activity is built. PDFBox generates the
 * PDFs in a temporary folder, and each page carries a black bar so rendering can be checked by
 * pixel. The tests drive the reader through keys, synthesized taps and menu buttons. They then
 * check the page index, the record stored in the database, and the settings that SettingsManager
 * keeps across books. Every activity built is remembered so tearDown can take it through pause,
 * stop and destroy.
 */
package com.jalvaza.booksbox.pdf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.pdf.core.BaseViewerActivity;
import com.jalvaza.booksbox.pdf.core.ContiniousDocumentView;
import com.jalvaza.booksbox.pdf.core.SinglePageDocumentView;
import com.jalvaza.booksbox.pdf.settings.SettingsManager;
import com.jalvaza.booksbox.utils.QuickActions;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PDF reader as the shelf opens it: BaseViewerActivity on the book in CacheResource.resource. */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Controllers of every activity built. A test that closes one early removes it from here
	 * first, so tearDown does not destroy it twice.
	 */
	private final List<ActivityController<BaseViewerActivity>> opened = new ArrayList<ActivityController<BaseViewerActivity>>();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Cleared again, so no toast object from a previous run is reused.
		ToastUtil.toast = null;
	}

	@After
	public void tearDown() {
		for (ActivityController<BaseViewerActivity> c : opened) {
			// pause, stop, destroy, in lifecycle order.
			c.pause().stop().destroy();
		}
	}

	/** A PDF of the given pages, each with a black bar across its lower half; the outline names pages 1 and 3 and a web page. */
	private File makePdf(String name, int pages, boolean outline, String password) throws Exception {
		// The file name is the given name plus ".pdf".
		File file = new File(folder.getRoot(), name + ".pdf");
		PDDocument doc = new PDDocument();
		for (int i = 0; i < pages; i++) {
			PDPage page = new PDPage(PDRectangle.A6);
			doc.addPage(page);
			PDPageContentStream cs = new PDPageContentStream(doc, page);
			// PDF coordinates start at the bottom left. On an A6 page, about 298 by 420 pt, a bar
			// from y 100 to 200 lies in the lower half and 297 spans the width.
			cs.addRect(0, 100, 297, 100);
			cs.fill();
			cs.close();
		}
		if (outline) {
			PDDocumentOutline root = new PDDocumentOutline();
			doc.getDocumentCatalog().setDocumentOutline(root);
			// Entries for page indices 0 and 2, titled Chapter 1 and Chapter 3, followed by a URI
			// entry, so the outline lists three items in this order.
			for (int i : new int[] { 0, 2 }) {
				PDPageFitDestination dest = new PDPageFitDestination();
				dest.setPage(doc.getPage(i));
				PDOutlineItem item = new PDOutlineItem();
				item.setTitle("Chapter " + (i + 1));
				item.setDestination(dest);
				root.addLast(item);
			}
			PDActionURI web = new PDActionURI();
			web.setURI("http://example.com/more");
			PDOutlineItem item = new PDOutlineItem();
			item.setTitle("More");
			item.setAction(web);
			root.addLast(item);
		}
		if (password != null) {
			// The second argument is the user password, needed to open the file. The owner
			// password and the default permissions only govern what is allowed once it is open.
			doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
		}
		doc.save(file);
		doc.close();
		return file;
	}

	/** Puts the book on the shelf (once), takes the shelf's record of it and opens the reader. */
	private BaseViewerActivity start(File file) {
		DBOperator db = DBOperator.getInstance(RuntimeEnvironment.getApplication());
		Resource book = new Resource();
		book.book_path_name = file.getAbsolutePath();
		book.book_type = "pdf";
		// The record is inserted only once, so reopening the same file finds the page stored
		// earlier.
		if (!db.queryBookIsExist(book)) {
			db.insertAloneBookDeatil(book);
		}
		// The stored record, not the local Resource, becomes CacheResource.resource, as the shelf
		// passes it.
		CacheResource.resource = db.queryBookInfo(book);
		// pageCount is zeroed, so open() waits for this book's load rather than seeing the last
		// book's count.
		SettingsManager.pageCount = 0;
		// setup drives the activity to resumed and visible before the book has finished loading.
		ActivityController<BaseViewerActivity> c = Robolectric.buildActivity(BaseViewerActivity.class).setup();
		opened.add(c);
		return c.get();
	}

	/** Opens the book and waits until it is loaded and shown. */
	private BaseViewerActivity open(File file) throws Exception {
		BaseViewerActivity a = start(file);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Loaded means the latest dialog is a ProgressDialog that is no longer showing and
				// a page count is set. Either condition alone could be left over or come too
				// early.
				return d instanceof ProgressDialog && !d.isShowing() && SettingsManager.pageCount > 0;
			}
		});
		return a;
	}

	private void toast(final String text) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls, because the toast may appear only after the looper runs more work.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void key(BaseViewerActivity a, int code) {
		// Calls onKeyDown directly; no key-up is sent.
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** A tap on the page at the given part of its width. */
	private static void tap(BaseViewerActivity a, float part) {
		View v = a.getView();
		long t = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at one spot, vertically centred, at the given fraction of the
		// view's width.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * part, v.getHeight() / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() * part, v.getHeight() / 2, 0));
		TestSupport.idle(10);
	}

	/** Opens the menu with a tap in the middle and clicks one of its buttons. */
	private static QuickActions menu(BaseViewerActivity a, int button) {
		// Taps only when the button is hidden, so a menu that is already open is left as it is.
		if (!a.findViewById(button).isShown()) {
			tap(a, 0.5f);
		}
		a.findViewById(button).performClick();
		TestSupport.idle(10);
		// The popup that the button opened is read from the activity's static field.
		return BaseViewerActivity.customPopWindow;
	}

	private static int page() {
		// The zero-based page index held in the cached record.
		return CacheResource.resource.current_page;
	}

	private static int storedPage() {
		Resource book = new Resource();
		book.book_path_name = CacheResource.resource.book_path_name;
		// Reads the record from the database again, showing whether the page was saved and not
		// only held in memory.
		return DBOperator.getInstance(RuntimeEnvironment.getApplication()).queryBookInfo(book).current_page;
	}

	/** The page images the view draws. */
	private static List<Bitmap> drawnPages(BaseViewerActivity a) {
		final List<Bitmap> drawn = new ArrayList<Bitmap>();
		// A Canvas subclass that collects only the bitmaps passed through this drawBitmap
		// overload.
		a.getView().draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				drawn.add(bitmap);
			}
		});
		return drawn;
	}

	@Test
	public void opensPagesThroughAndReopensAtTheKeptPage() throws Exception {
		File file = makePdf("book", 5, false, null);
		final BaseViewerActivity a = open(file);
		assertEquals(5, SettingsManager.pageCount);
		assertEquals(0, page());
		// the first page is decoded and drawn: the black bar is in its image
		TestSupport.waitFor(new Callable<Boolean>() {
			// Polls until the first page has been decoded and the view draws exactly one page
			// image.
			public Boolean call() {
				return drawnPages(a).size() == 1;
			}
		});
		Bitmap image = drawnPages(a).get(0);
		// Setting full alpha compares colour only. At 2/3 of the height from the top, about 140 pt
		// up the page, the pixel lies inside the bar at 100..200. At 1/10, about 378 pt up, it
		// lies in the blank part.
		assertEquals(Color.BLACK, image.getPixel(image.getWidth() / 2, image.getHeight() * 2 / 3) | 0xff000000);
		assertEquals(Color.WHITE, image.getPixel(image.getWidth() / 2, image.getHeight() / 10) | 0xff000000);

		// Volume up turns forward here, so two presses go from index 0 to 2.
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(2, page());
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(1, page());
		// Taps at 90% of the width turn forward and taps at 10% turn back.
		tap(a, 0.9f);
		tap(a, 0.9f);
		assertEquals(3, page());
		tap(a, 0.1f);
		assertEquals(2, page());
		assertEquals(2, storedPage());
		// Matches (index + 1) × 100 / pageCount: (2 + 1) × 100 / 5 = 60. The bookmark test sees 20
		// for index 0.
		assertEquals(60, CacheResource.resource.read_progress);

		// Removed from opened so tearDown skips it, then closed before the same file is reopened.
		opened.remove(0).pause().stop().destroy();
		BaseViewerActivity b = open(file);
		assertEquals(2, page());
		// The document model and the controller both start at index 2, not only the cached record.
		assertEquals(2, b.getDocumentModel().getCurrentIndex().docIndex);
		assertEquals(2, b.getDocumentController().getFirstVisiblePage());
	}

	@Test
	public void damagedFileShowsToastLockedFileNone() throws Exception {
		File bad = folder.newFile("bad.pdf");
		// Text bytes under a .pdf name, which cannot be parsed.
		java.nio.file.Files.write(bad.toPath(), "not a pdf".getBytes());
		// Uses start, not open: no page count ever arrives, so open()'s wait would time out.
		BaseViewerActivity a = start(bad);
		toast("PDF文件不存在或已损坏");
		// the reader stays open on nothing: its menu still answers
		menu(a, R.id.pdf_out_line_item);
		// On a book that failed to load, the outline button reports that no outline was found.
		assertEquals("没有搜索到杂志目录", ShadowToast.getTextOfLatestToast());

		// Clears earlier toasts, so the null check below sees only what the locked book produces.
		ShadowToast.reset();
		ToastUtil.toast = null;
		// A password-protected file: its load ends with the dialog dismissed and no toast shown.
		start(makePdf("locked", 2, false, "secret"));
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void singlePageAndContinuousModesAndOrientation() throws Exception {
		File file = makePdf("book", 4, false, null);
		BaseViewerActivity a = open(file);
		// Single-page mode is where this book starts.
		assertTrue(a.getDocumentController() instanceof SinglePageDocumentView);
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(1, page());

		// The mode button in the settings popup clears singlePage and swaps in the continuous
		// controller, keeping the current page.
		menu(a, R.id.pdf_more_set).findViewById(R.id.read_mode_change).performClick();
		assertFalse(SettingsManager.getBookSettings().singlePage);
		assertTrue(a.getDocumentController() instanceof ContiniousDocumentView);
		assertEquals(1, page());
		// continuous: the pages are one column, scrolling down a page height turns the page
		View v = a.getView();
		int top = v.getScrollY();
		// Scrolling by page 1's height moves one page down, from index 1 to 2.
		v.scrollBy(0, Math.round(a.getDocumentModel().getPages()[1].bounds.height()));
		assertTrue(v.getScrollY() > top);
		assertEquals(2, page());
		// Volume keys still turn pages in continuous mode.
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(3, page());

		// Pressing the mode button again returns to single-page mode, still at index 3.
		menu(a, R.id.pdf_more_set).findViewById(R.id.read_mode_change).performClick();
		assertTrue(a.getDocumentController() instanceof SinglePageDocumentView);
		assertEquals(3, page());

		// The screen-mode button switches the activity to landscape.
		menu(a, R.id.pdf_more_set).findViewById(R.id.screen_mode).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		// the mode and the orientation are kept for the next book
		BaseViewerActivity b = open(makePdf("other", 2, false, null));
		// The second book opens in single-page mode and in landscape, the last settings chosen.
		assertTrue(b.getDocumentController() instanceof SinglePageDocumentView);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, b.getRequestedOrientation());
		// On the new book the same button switches back to portrait, so it toggles.
		menu(b, R.id.pdf_more_set).findViewById(R.id.screen_mode).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, b.getRequestedOrientation());
	}

	@Test
	public void zoomsInStepsFromOneToTwo() throws Exception {
		BaseViewerActivity a = open(makePdf("book", 3, false, null));
		// Page 0's width at zoom 1, kept for comparison after zooming.
		float width = a.getDocumentModel().getPages()[0].bounds.width();
		QuickActions pop = menu(a, R.id.pdf_set_font);
		SeekBar bar = (SeekBar) pop.findViewById(R.id.seekbar);
		// The zoom bar starts at 0, which the loop below shows is zoom 1.
		assertEquals(0, bar.getProgress());

		View inc = pop.findViewById(R.id.txtsize_inc);
		View dec = pop.findViewById(R.id.txtsize_dec);
		// Each increase adds 10 to the bar and 0.1 to the zoom. The eleventh press is clamped: i =
		// 11 leaves progress 100 and zoom 2.
		for (int i = 1; i <= 11; i++) {
			inc.performClick();
			assertEquals(Math.min(100, i * 10), bar.getProgress());
			assertEquals(1 + Math.min(10, i) / 10f, a.getZoomModel().getZoom(), 0.001f);
		}
		// At zoom 2 the page bounds are twice as wide, within 1 px.
		assertEquals(2 * width, a.getDocumentModel().getPages()[0].bounds.width(), 1);
		// Ten decreases, i from 9 to 0, step the zoom from 1.9 down to 1. The eleventh, i = -1,
		// stays at 1.
		for (int i = 9; i >= -1; i--) {
			dec.performClick();
			assertEquals(1 + Math.max(0, i) / 10f, a.getZoomModel().getZoom(), 0.001f);
		}
		assertEquals(width, a.getDocumentModel().getPages()[0].bounds.width(), 1);

		// Moving the bar directly sets the zoom too: progress p gives 1 + p / 100.
		bar.setProgress(100);
		assertEquals(2.0f, a.getZoomModel().getZoom(), 0.001f);
		bar.setProgress(50);
		// Progress 50 gives 1.5, which is stored in the book settings, and the next book opens at
		// that zoom.
		assertEquals(1.5f, SettingsManager.getBookSettings().getZoom(), 0.001f);
		BaseViewerActivity b = open(makePdf("other", 2, false, null));
		assertEquals(1.5f, b.getZoomModel().getZoom(), 0.001f);
	}

	@Test
	public void outlineEntriesJumpToTheirPages() throws Exception {
		BaseViewerActivity a = open(makePdf("book", 4, true, null));
		// With an outline present, the button opens a dialog whose prompt is hidden and whose list
		// holds all three entries.
		menu(a, R.id.pdf_out_line_item);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(View.GONE, d.findViewById(R.id.query_prompt).getVisibility());
		ListView list = (ListView) d.findViewById(R.id.book_chapter_lv);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 is the second entry, Chapter 3, which points at page index 2.
		TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.book_chapters_tv);
		assertEquals("Chapter 3", second.getText().toString());
		second.performClick();
		// Choosing an entry closes the dialog and jumps to its page.
		assertFalse(d.isShowing());
		assertEquals(2, page());

		menu(a, R.id.pdf_out_line_item);
		d = ShadowDialog.getLatestDialog();
		list = (ListView) d.findViewById(R.id.book_chapter_lv);
		// Row 0, Chapter 1, returns to index 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.book_chapters_tv).performClick();
		assertEquals(0, page());

		// a web link opens in the browser
		menu(a, R.id.pdf_out_line_item);
		d = ShadowDialog.getLatestDialog();
		list = (ListView) d.findViewById(R.id.book_chapter_lv);
		// Row 2 is the URI entry. Instead of jumping, it starts a VIEW activity with the entry's
		// address and closes the dialog.
		list.getAdapter().getView(2, null, list).findViewById(R.id.book_chapters_tv).performClick();
		assertFalse(d.isShowing());
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/more", browser.getDataString());

		BaseViewerActivity b = open(makePdf("plain", 2, false, null));
		// A PDF without an outline gets a toast instead of the dialog.
		menu(b, R.id.pdf_out_line_item);
		assertEquals("没有搜索到杂志目录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookmarksAddListJumpDelete() throws Exception {
		BaseViewerActivity a = open(makePdf("book", 5, false, null));
		QuickActions pop = menu(a, R.id.pdf_set_marks);
		// With no bookmarks, the button that lists them is disabled.
		assertFalse(pop.findViewById(R.id.my_bookmark).isEnabled());
		pop.findViewById(R.id.add_bookmark).performClick();
		assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pop.findViewById(R.id.my_bookmark).isEnabled());
		// A second add on the same page is refused.
		pop.findViewById(R.id.add_bookmark).performClick();
		assertEquals("书签已存在", ShadowToast.getTextOfLatestToast());
		// Three turns forward reach index 3, where a second bookmark is added.
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		pop.findViewById(R.id.add_bookmark).performClick();

		pop.findViewById(R.id.my_bookmark).performClick();
		Dialog marks = ShadowDialog.getLatestDialog();
		assertTrue(marks.isShowing());
		ListView list = (ListView) marks.findViewById(R.id.book_mark_lv);
		// Two bookmarks, on the first and fourth pages.
		assertEquals(2, list.getAdapter().getCount());
		View row = null;
		// Row order is not assumed. The row whose text ends with page 1 is picked and its progress
		// checked: 1 page of 5 is 20%.
		for (int i = 0; i < 2; i++) {
			View r = list.getAdapter().getView(i, null, list);
			String text = ((TextView) r.findViewById(R.id.book_mark_describe)).getText().toString();
			if (text.endsWith("第1页")) {
				row = r;
				assertEquals("进度20%", ((TextView) r.findViewById(R.id.book_mark_progress)).getText().toString());
			}
		}
		// Choosing a bookmark closes both the list and the popup, and jumps to index 0.
		row.findViewById(R.id.layout_tv).performClick();
		assertFalse(marks.isShowing());
		assertNull(BaseViewerActivity.customPopWindow);
		assertEquals(0, page());

		pop = menu(a, R.id.pdf_set_marks);
		pop.findViewById(R.id.my_bookmark).performClick();
		marks = ShadowDialog.getLatestDialog();
		list = (ListView) marks.findViewById(R.id.book_mark_lv);
		// Deletes row 0 twice, confirming each time. left is the count expected in both the
		// settings and the list afterwards.
		for (int left = 1; left >= 0; left--) {
			list.getAdapter().getView(0, null, list).findViewById(R.id.delete_book_mark).performClick();
			TestSupport.idle(10);
			// Clicking dialog_btn_1 in the latest dialog confirms the deletion, as the toast after
			// it shows.
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_1).performClick();
			assertEquals("书签已删除成功", ShadowToast.getTextOfLatestToast());
			assertEquals(left, SettingsManager.queryBookMarksByBookName().size());
			assertEquals(left, list.getAdapter().getCount());
		}
		// the last one gone: the list closes and "my bookmarks" is off
		assertFalse(marks.isShowing());
		// With no bookmarks left, the list button is disabled again.
		assertFalse(pop.findViewById(R.id.my_bookmark).isEnabled());
	}

	@Test
	public void goesToATypedPageNumber() throws Exception {
		BaseViewerActivity a = open(makePdf("book", 5, false, null));
		QuickActions pop = menu(a, R.id.pdf_set_read_progress);
		EditText number = (EditText) pop.findViewById(R.id.et_schedule);
		// The box shows the one-based page, so index 0 reads "1".
		assertEquals("1", number.getText().toString());
		// Typing updates the bar immediately: "4" sets progress 3, the zero-based index.
		number.setText("4");
		assertEquals(3, ((SeekBar) pop.findViewById(R.id.schedule_seekbar)).getProgress());
		// OK closes the popup and jumps to index 3.
		pop.findViewById(R.id.schedule_ok).performClick();
		assertFalse(pop.isShowing());
		assertEquals(3, page());
		assertEquals(3, a.getDocumentController().getFirstVisiblePage());

		// the bar moves the number too
		pop = menu(a, R.id.pdf_set_read_progress);
		((SeekBar) pop.findViewById(R.id.schedule_seekbar)).setProgress(1);
		// Progress 1 shows "2" in the box.
		assertEquals("2", ((EditText) pop.findViewById(R.id.et_schedule)).getText().toString());
		pop.findViewById(R.id.schedule_ok).performClick();
		assertEquals(1, page());
	}

	@Test
	public void brightnessAndNightMode() throws Exception {
		BaseViewerActivity a = open(makePdf("book", 2, false, null));
		QuickActions pop = menu(a, R.id.pdf_set_brightness);
		SeekBar bar = (SeekBar) pop.findViewById(R.id.brightness_seekbar);
		// Starting value of the brightness bar.
		assertEquals(45, bar.getProgress());
		// After one increase the stored value is 60, and the window brightness is that value
		// divided by 100.
		pop.findViewById(R.id.brightness_inc).performClick();
		assertEquals(60, SettingsManager.getBookSettings().screenBrightness);
		assertEquals(0.6f, a.getWindow().getAttributes().screenBrightness, 0.001f);
		// Two decreases bring the window brightness to 0.5.
		pop.findViewById(R.id.brightness_dec).performClick();
		pop.findViewById(R.id.brightness_dec).performClick();
		assertEquals(0.5f, a.getWindow().getAttributes().screenBrightness, 0.001f);

		// Night mode sets the flag, draws a black background and gives the button another image.
		pop.findViewById(R.id.day_or_night).performClick();
		assertTrue(SettingsManager.getBookSettings().nightMode);
		assertEquals(Color.BLACK, backgroundOf(a));
		assertEquals(R.drawable.txt_setting_btn, shadowOf(pop.findViewById(R.id.day_or_night).getBackground()).getCreatedFromResId());
		// Switching back draws the light grey background again.
		pop.findViewById(R.id.day_or_night).performClick();
		assertFalse(SettingsManager.getBookSettings().nightMode);
		assertEquals(Color.LTGRAY, backgroundOf(a));

		// both are kept for the next book
		pop.findViewById(R.id.day_or_night).performClick();
		// The next book opens with brightness 0.5 and night mode's black background.
		BaseViewerActivity b = open(makePdf("other", 2, false, null));
		assertEquals(0.5f, b.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(Color.BLACK, backgroundOf(b));
	}

	/** The colour the view fills its background with. */
	private static int backgroundOf(BaseViewerActivity a) {
		// A one-element array lets the anonymous Canvas write the colour back; the last drawColor
		// call wins.
		final int[] color = new int[1];
		// Idles first, so pending redraw work has run before the drawing is captured.
		TestSupport.idle(10);
		a.getView().draw(new Canvas() {
			@Override
			public void drawColor(int c) {
				color[0] = c;
			}
		});
		return color[0];
	}

	@Test
	public void pagesBrightnessAndPageNumberStopAtTheirLimitsAndBackClosesTheMenuFirst() throws Exception {
		BaseViewerActivity a = open(makePdf("book", 3, false, null));
		// the page keys and taps stop at both ends
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		// At index 0, volume down and a left tap leave the page where it is.
		tap(a, 0.1f);
		assertEquals(0, page());
		// Four forward keys and a right tap on a three-page book stop at index 2.
		for (int i = 0; i < 4; i++) {
			key(a, KeyEvent.KEYCODE_VOLUME_UP);
		}
		tap(a, 0.9f);
		assertEquals(2, page());

		// brightness stays within 10..100
		QuickActions pop = menu(a, R.id.pdf_set_brightness);
		((SeekBar) pop.findViewById(R.id.brightness_seekbar)).setProgress(88);
		// From 88, two increases stop at 100.
		pop.findViewById(R.id.brightness_inc).performClick();
		pop.findViewById(R.id.brightness_inc).performClick();
		assertEquals(100, SettingsManager.getBookSettings().screenBrightness);
		((SeekBar) pop.findViewById(R.id.brightness_seekbar)).setProgress(2);
		// From 2, one decrease gives 10.
		pop.findViewById(R.id.brightness_dec).performClick();
		assertEquals(10, SettingsManager.getBookSettings().screenBrightness);

		// a page number must be 1..page count
		pop = menu(a, R.id.pdf_set_read_progress);
		EditText number = (EditText) pop.findViewById(R.id.et_schedule);
		// "2" is entered first, so the rejected "9" leaves the box at the last valid value.
		number.setText("2");
		number.setText("9");
		assertEquals("阅读进度不能超过3", ShadowToast.getTextOfLatestToast());
		assertEquals("2", number.getText().toString());
		// Empty input is caught only when OK is pressed.
		number.setText("");
		pop.findViewById(R.id.schedule_ok).performClick();
		assertEquals("阅读进度不能为空", ShadowToast.getTextOfLatestToast());
		number.setText("1");
		// "0" is accepted into the box but refused on OK, and the popup stays open.
		number.setText("0");
		pop.findViewById(R.id.schedule_ok).performClick();
		assertEquals("阅读进度必须大于0", ShadowToast.getTextOfLatestToast());
		assertTrue(pop.isShowing());
		// Cancel closes the popup without leaving index 2.
		pop.findViewById(R.id.schedule_cancel).performClick();
		assertFalse(pop.isShowing());
		assertEquals(2, page());

		// back closes the menu first, then the reader
		assertTrue(a.findViewById(R.id.pdf_more_set).isShown());
		// onKeyUp is called directly. While the menu bar is up, back only hides it.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		assertFalse(a.findViewById(R.id.pdf_more_set).isShown());
		// With the menu hidden, back finishes the activity.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
