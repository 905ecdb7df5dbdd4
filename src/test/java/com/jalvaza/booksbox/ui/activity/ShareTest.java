/*
 * Checks sharing under Robolectric from BookshopDetailActivity and TxtParserActivity. A book
 * placed in CacheResource.resource is shared by SMS, through the system chooser, and toward Sina
 * Weibo without a stored token; a passage selected in the TXT reader is then shared by SMS. The
 * share helper opens the detail's share dialog and picks one way, and the intent that starts is
 * read from the activity's shadow. The Weibo part also checks, through reflection, that logging
 * out clears the access token on the shared Weibo client.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.utils.QuickActions;
import com.weibo.net.AccessToken;
import com.weibo.net.SNSAccountHelper;
import com.weibo.net.SNSUtilWeibo;
import com.weibo.net.Weibo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubs.BookshopServer;

/** Job 9: sharing a book from its detail screen and a passage from the TXT reader. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Started for each test; the book's cover URL points at it.
	 */
	private BookshopServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The detail's share button, then one way of the share dialog. */
	private static void share(BookshopDetailActivity detail, int way) {
		// The dialog must be open after the share button is clicked and closed after the choice,
		// so every way dismisses it.
		detail.findViewById(R.id.shop_menu_share).performClick();
		// The latest dialog is the one just opened, because every call opens the share dialog
		// again.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(way).performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void shareABookOrAPassage() throws Exception {
		Resource book = new Resource();
		book.resourceId = "1001";
		book.resourceName = "雨巷书店";
		book.author = "林小溪";
		book.create_time = "2012-03-12 09:30:00";
		book.categoryName = "都市";
		book.discription = "雨夜走进巷尾书店的姑娘。";
		book.file_size = "2048";
		book.pic_url = server.baseUrl() + "/images/novel_pic.png";
		// Set before the activity is built, since the detail screen shows the book held in this
		// shared field.
		CacheResource.resource = book;
		BookshopDetailActivity detail = Robolectric.buildActivity(BookshopDetailActivity.class).setup().get();
		// The expected share text puts the book's name inside the app's fixed message.
		String text = "我正在用BooksBox看《雨巷书店》，推荐给你！";

		share(detail, R.id.share_sms);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// SENDTO with a bare smsto: address leaves the recipient to the user; the text travels in
		// the sms_body extra.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));

		share(detail, R.id.share_other);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real SEND intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

		// Sina Weibo: only with a stored authorisation
		share(detail, R.id.share_sineweibo);
		// Without a stored token, only a toast appears.
		assertEquals("请先登录新浪微博", ShadowToast.getTextOfLatestToast());
		// a stored authorisation set on the shared client, then logged out: the client drops it too
		SNSAccountHelper.saveSinaAccessToken(detail, new AccessToken("token", "secret"));
		new SNSUtilWeibo(detail).logoutWeibo();
		// accessToken is private, so it is read through reflection; it must be null after logout.
		Field token = Weibo.class.getDeclaredField("accessToken");
		token.setAccessible(true);
		assertNull(token.get(Weibo.getInstance()));

		// a passage: selected in the TXT reader by a long press and a drag, shared by SMS
		File file = new File(Environment.getExternalStorageDirectory(), "秋夜.txt");
		// A single line of UTF-8 text ending in CRLF; the expected passage at the end is that
		// line, without the line break, plus a suffix.
		Files.write(file.toPath(), "秋夜的灯下有人在读一本旧书，窗外的风吹过树梢。\r\n".getBytes("UTF-8"));
		Resource txt = new Resource();
		txt.book_path_name = file.getAbsolutePath();
		DBOperator db = DBOperator.getInstance(RuntimeEnvironment.getApplication());
		// Inserted, then read back, so CacheResource.resource holds the stored record that the
		// reader opens.
		db.insertAloneBookDeatil(txt);
		CacheResource.resource = db.queryBookInfo(txt);
		TxtParserActivity reader = Robolectric.buildActivity(TxtParserActivity.class).setup().get();
		View page = reader.mPageWidget;
		// 30 dp down falls on the first line of text; multiplying by density turns dp into pixels.
		float y = 30 * reader.getResources().getDisplayMetrics().density; // the first line
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
		// Holding past the long-press timeout, with a 50 ms margin, before moving makes the touch
		// a selection rather than a page turn.
		TestSupport.idle(ViewConfiguration.getLongPressTimeout() + 50);
		// Drags to the right edge at the same height, which selects the whole first line.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, page.getWidth(), y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 950, MotionEvent.ACTION_UP, page.getWidth(), y, 0));
		// Menu key down then up opens the text menu; its item 2 then opens the share pop-up.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		reader.findViewById(R.id.text_menu_item_2).performClick();
		// customPopWindow is private, so reflection is used to reach the QuickActions pop-up and
		// click its SMS way.
		Field f = TxtParserActivity.class.getDeclaredField("customPopWindow");
		f.setAccessible(true);
		((QuickActions) f.get(reader)).findViewById(R.id.share_sms).performClick();
		String passage = shadowOf(reader).getNextStartedActivity().getStringExtra("sms_body");
		// The selected line followed by a suffix that names the file without its extension.
		assertEquals("秋夜的灯下有人在读一本旧书，窗外的风吹过树梢。 ——摘自《秋夜》", passage);
	}
}
