/*
 * Drives the bookshop's activities end to end under Robolectric against a local BookshopServer
 * started fresh for each test, covering listing, paging, pull-to-refresh, filters, class popups,
 * partner web pages, detail pages, comments, try-read, search and downloads. setUp clears statics
 * the app keeps across runs before starting the server, and tearDown stops it. Test data goes
 * straight into the server's private catalogue lists through reflection, so addBooks and
 * addComments must run before the shop loads the page that should show it. Asynchronous results
 * are awaited with TestSupport.waitFor on small Callable predicates rather than fixed sleeps.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.customdialog.ContinueReadDialog;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.RequestEntity;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.UserComment;
import com.jalvaza.booksbox.model.loader.FileDownloader;
import com.jalvaza.booksbox.ointerface.DownLoadCallBack;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.ui.view.RandomView;
import com.jalvaza.booksbox.utils.DownUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubs.BookshopServer;

/** The bookshop's screens, driven as the shelf opens them, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BookshopTest {

	/**
	 * The server the app's requests go to; setUp assigns a new one before every test, so catalogue
	 * changes made by addBooks or addComments stay within one test.
	 */
	private BookshopServer server;

	@Before
	public void setUp() throws Exception {
		// These statics live as long as the JVM and outlive any one activity, so they are cleared
		// before each test; otherwise a try-read flag, a cached toast or a download dialog left by
		// an earlier test could change what this one sees.
		TestSupport.reset();
		TxtParserActivity.isComeFromTryRead = false;
		ToastUtil.toast = null;
		DownLoadService.dialog = null;
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// @After runs even when the test fails, so the server is stopped in every case.
		server.stop();
	}

	/** Opens the shop with the shelf's button and lets the first page load. */
	private BookshopActivity openShop() throws Exception {
		// setup() takes the shelf through create, start and resume, so the button's click listener
		// is in place before it is pressed.
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		shelf.findViewById(R.id.but_onlineshop).performClick();
		// Under Robolectric the click only records the intent; the shop is then built from that
		// same intent, so it starts with whatever extras the shelf put in it.
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		BookshopActivity shop = Robolectric.buildActivity(BookshopActivity.class, intent).setup().get();
		// Signals a connectivity change after the shop is resumed; the first page is then awaited
		// by the name of its first book.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.waitFor(listed(shop, "青锋谣\n"));
		return shop;
	}

	/** The names of the books listed, one a line. */
	private static String books(BookshopActivity shop) {
		// Only Resource items are counted, so any adapter items that are not books are skipped;
		// every name ends in a newline, so a prefix such as "青锋谣\n" never matches a longer name
		// that merely starts the same way.
		ListView list = (ListView) shop.findViewById(R.id.shop_listview);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Resource) {
				names.append(((Resource) item).resourceName).append('\n');
			}
		}
		return names.toString();
	}

	/** Adds paid books of 都市 (小说), never downloaded, to the server's catalogue: name + 1..count. */
	private void addBooks(String name, int count, String date) throws Exception {
		// Each new book copies every field of the catalogue's first book and then overrides id,
		// name, date, price and download count, so its category and other fields follow that first
		// book.
		List<Map<String, Object>> books = catalogue("books");
		for (int i = 1; i <= count; i++) {
			Map<String, Object> book = new LinkedHashMap<String, Object>(books.get(0));
			// The id comes from the list's size before this book is added, so ids stay distinct as
			// the list grows: with five books already present the first added gets 5005, the next
			// 5006.
			book.put("bid", String.valueOf(5000 + books.size()));
			book.put("bname", name + i);
			book.put("create_time", date);
			book.put("price", "1.00");
			book.put("downloads", 0L);
			books.add(book);
		}
	}

	/** Adds comments on 雨巷书店 by reader: name + 1..count. */
	private void addComments(String name, int count) throws Exception {
		// The loop index is written as the single day digit of the date, so count must stay below
		// 10 to keep a valid date; with 5 the dates run 2012-04-01 to 2012-04-05.
		for (int i = 1; i <= count; i++) {
			Map<String, Object> comment = new LinkedHashMap<String, Object>();
			// 1001 is the id the downloads below fetch as 雨巷书店's file, so these comments attach to
			// that book.
			comment.put("bid", "1001");
			comment.put("uname", "reader");
			comment.put("content", name + i);
			comment.put("create_time", "2012-04-0" + i + " 10:00:00");
			catalogue("comments").add(comment);
		}
	}

	/** A list of the server's catalogue (its books or comments), to add test data to. */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> catalogue(String name) throws Exception {
		// The server's catalogue holder is private, so reflection reads its shop field and then
		// the named list inside it; Field.get returns the list object itself, so additions show up
		// in the server's later replies.
		Field shopField = BookshopServer.class.getDeclaredField("shop");
		shopField.setAccessible(true);
		Object shop = shopField.get(server);
		Field list = shop.getClass().getDeclaredField(name);
		list.setAccessible(true);
		return (List<Map<String, Object>>) list.get(shop);
	}

	/** Waits until the list starts with these names. */
	private static Callable<Boolean> listed(final BookshopActivity shop, final String names) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// A prefix match rather than equality, so a list still growing with later pages
				// passes once its head is right.
				return books(shop).startsWith(names);
			}
		};
	}

	@Test
	public void openTheShopSwitchPageAndRefresh() throws Exception {
		// Ten older books push the catalogue past one page of ten: the first page holds the three
		// seeded books and then 旧书1 to 旧书7, leaving 旧书8 to 旧书10 for the next page.
		addBooks("旧书", 10, "2011-01-01 00:00:00");
		BookshopActivity shop = openShop();
		assertEquals(3, CacheResource.baseClasses.size());
		String firstPage = "青锋谣\n星港来信\n雨巷书店\n旧书1\n旧书2\n旧书3\n旧书4\n旧书5\n旧书6\n旧书7\n";
		assertEquals(firstPage, books(shop));
		assertEquals("全部分类", ((TextView) shop.findViewById(R.id.shop_allclass)).getText().toString());

		// the next page when the list is scrolled to its bottom
		ListView list = (ListView) shop.findViewById(R.id.shop_listview);
		// Selecting the last row is how the test reaches the bottom; the next page is expected to
		// be appended after the first, not to replace it.
		list.setSelection(list.getCount() - 1);
		TestSupport.waitFor(listed(shop, firstPage + "旧书8\n旧书9\n旧书10\n"));

		// pulled down: a book added since shows first, with a toast
		addBooks("新书", 1, "2013-01-01 00:00:00");
		final ListView top = list;
		// The pull only starts from the top of the list, so the test waits until the first visible
		// position is 0 before dragging.
		list.smoothScrollToPosition(0);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return top.getFirstVisiblePosition() == 0;
			}
		});
		long t = SystemClock.uptimeMillis();
		// Down at y 5, a move to y 450 after 50 ms and up at 100 ms form a 445-pixel downward
		// drag; the refresh must then add only the one new book at the head and keep both pages
		// already loaded.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 450, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 450, 0));
		TestSupport.waitFor(listed(shop, "新书1\n" + firstPage + "旧书8\n旧书9\n旧书10\n"));
		assertEquals("为您更新了1本书籍", ShadowToast.getTextOfLatestToast());

		// type: hot and free; top class: 漫画 and 杂志
		shop.findViewById(R.id.shop_hotbook_bt).performClick();
		// The hot order differs from the newest order: 雨巷书店 comes ahead of 星港来信.
		TestSupport.waitFor(listed(shop, "青锋谣\n雨巷书店\n星港来信\n旧书1\n"));
		shop.findViewById(R.id.shop_freebook_bt).performClick();
		TestSupport.waitFor(listed(shop, "雨巷书店\n"));
		// Equality rather than a prefix check proves the free filter lists nothing after the one
		// free book.
		assertEquals("雨巷书店\n", books(shop));
		shop.findViewById(R.id.shop_menu_comic).performClick();
		// The comic and other menus switch the top class, each awaited by its first book's name.
		TestSupport.waitFor(listed(shop, "少年拳王\n"));
		shop.findViewById(R.id.shop_menu_other).performClick();
		TestSupport.waitFor(listed(shop, "生活周刊第12期\n"));
		assertEquals("生活周刊第12期\n", books(shop));
	}

	/** Opens the shop with the intent the shelf sends and lets the first page load. */
	private BookshopActivity shop() throws Exception {
		// Builds the shop directly from an explicit intent, without going through the shelf.
		final BookshopActivity shop = Robolectric.buildActivity(BookshopActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BookshopActivity.class)).setup().get();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.waitFor(listed(shop, "青锋谣\n"));
		// The idle lets the list lay out its rows after the first page, since row() looks only at
		// laid-out child views.
		TestSupport.idle(100);
		return shop;
	}

	/** The list row showing this book. */
	private static View row(ListView list, String name) {
		// Searches the child views currently on screen, not the adapter, so a book scrolled out of
		// view is reported as not listed.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView bookName = (TextView) list.getChildAt(i).findViewById(R.id.shop_book_name);
			if (bookName != null && bookName.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/** Taps the row of this book and opens the detail page it starts. */
	private BookshopDetailActivity detail(Activity from, ListView list, String name) {
		View row = row(list, name);
		// performItemClick needs the adapter position and the item id as well as the view; both
		// are derived from the row found.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(BookshopDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The detail page is built from the intent the tap recorded, after checking it targets
		// BookshopDetailActivity.
		return Robolectric.buildActivity(BookshopDetailActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static Callable<Boolean> shown(final View view) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return view.isShown();
			}
		};
	}

	/** Waits for the detail page's cover. */
	private static void cover(final BookshopDetailActivity detail) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Any background on the icon view is taken as the loaded cover.
				return detail.findViewById(R.id.shop_detail_icon).getBackground() != null;
			}
		});
	}

	@Test
	public void allClassesPopupListsAChildsBooks() throws Exception {
		addBooks("旧书", 20, "2011-01-01 00:00:00");
		BookshopActivity shop = shop();
		// a next page that fails (the network gone for a moment) is asked for again
		final int toasts = ShadowToast.shownToastCount();
		// Points every request at a loopback address the test server does not serve, so the
		// next-page request fails; the wait is for one more toast than before, not for particular
		// text.
		RequestEntity.url = "http://127.0.0.1:1/gone";
		final ListView list = (ListView) shop.findViewById(R.id.shop_listview);
		list.setSelection(list.getCount() - 1);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		// With the server's URL restored, reaching the bottom again must fetch the page that
		// failed: 旧书8 right after 旧书7 shows no page was skipped or doubled.
		RequestEntity.url = server.url();
		list.setSelection(list.getCount() - 1);
		TestSupport.waitFor(listed(shop, "青锋谣\n星港来信\n雨巷书店\n旧书1\n旧书2\n旧书3\n旧书4\n旧书5\n旧书6\n旧书7\n旧书8\n"));
		shop.findViewById(R.id.shop_allclass).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView classes = (GridView) popup.getContentView().findViewById(R.id.shop_allclass_gv);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < classes.getAdapter().getCount(); i++) {
			names.append(((TextView) classes.getAdapter().getView(i, null, classes)).getText()).append(' ');
		}
		// The popup lists 全部 first and then the children of the current top class, each label read
		// from the view the adapter builds.
		assertEquals("全部 都市 武侠 科幻 ", names.toString());
		// a child picked while the next page (3) of all 小说 is still on its way: its own pages follow
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom()); // at once, the reply not yet in
		Thread.sleep(2); // a request's tag is the time in ms: the child's request gets another
		classes.performItemClick(null, 1, 1);
		// The late page-3 reply must not land in the child's list: it has to begin with the
		// child's own first page, 雨巷书店 then 旧书1.
		TestSupport.waitFor(listed(shop, "雨巷书店\n旧书1\n"));
		TestSupport.idle(100);
		list.setSelection(list.getCount() - 1);
		// The child's first page holds ten names ending at 旧书9, so 旧书10 here can only come from
		// its second page.
		TestSupport.waitFor(listed(shop, "雨巷书店\n旧书1\n旧书2\n旧书3\n旧书4\n旧书5\n旧书6\n旧书7\n旧书8\n旧书9\n旧书10\n"));
		shop.findViewById(R.id.shop_allclass).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		classes = (GridView) popup.getContentView().findViewById(R.id.shop_allclass_gv);
		classes.performItemClick(null, 3, 3);
		// Picking a class closes the popup and the top button takes the class's name; 科幻 holds
		// only 星港来信, checked by equality.
		assertFalse(popup.isShowing());
		assertEquals("科幻", text(shop, R.id.shop_allclass));
		TestSupport.waitFor(listed(shop, "星港来信\n"));
		assertEquals("星港来信\n", books(shop));
	}

	@Test
	public void partnerGridsOpenTheirPagesInTheWebView() throws Exception {
		BookshopActivity shop = shop();
		WebView web = (WebView) shop.findViewById(R.id.web);
		// The partner area shows a grid whose items load fixed URLs from HttpConstant into the
		// embedded WebView, and the top button takes the partner's name.
		shop.findViewById(R.id.shop_menu_zhuanqu).performClick();
		assertTrue(shop.findViewById(R.id.bookshop_zhuanqu_main).isShown());
		GridView partners = (GridView) shop.findViewById(R.id.mgridview);
		partners.performItemClick(null, 1, 1);
		assertTrue(web.isShown());
		assertEquals(HttpConstant.easou, shadowOf(web).getLastLoadedUrl());
		assertFalse(web.getSettings().getSavePassword() || web.getSettings().getSaveFormData()); // nothing typed kept
		assertEquals("宜搜小说", text(shop, R.id.shop_allclass));
		// the same partners in the popup of the top button
		shop.findViewById(R.id.shop_allclass).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView named = (ListView) popup.getContentView().findViewById(R.id.shop_cooperation_lv);
		assertEquals(6, named.getAdapter().getCount());
		named.performItemClick(null, 3, 3);
		assertFalse(popup.isShowing());
		assertEquals(HttpConstant.seventeen_k, shadowOf(web).getLastLoadedUrl());
		assertEquals("17K小说", text(shop, R.id.shop_allclass));

		shop.findViewById(R.id.shop_menu_fiction_navigation).performClick();
		assertTrue(shop.findViewById(R.id.fiction_navigation).isShown());
		GridView famous = (GridView) shop.findViewById(R.id.gv_fiction_famous);
		assertEquals("塔读文学", ((Map<?, ?>) famous.getAdapter().getItem(1)).get("fictiontv"));
		// The famous-sites grid loads the URL at the same index of the fiction_famous string array
		// as the tapped item, and the back button returns to the navigation panel.
		famous.performItemClick(null, 1, 1);
		assertTrue(web.isShown());
		assertEquals(shop.getResources().getStringArray(R.array.fiction_famous)[1], shadowOf(web).getLastLoadedUrl());
		shop.findViewById(R.id.shop_fiction_back).performClick();
		assertTrue(shop.findViewById(R.id.fiction_navigation).isShown());
	}

	@Test
	public void detailPageFromARowWithItsCover() throws Exception {
		BookshopActivity shop = shop();
		ListView list = (ListView) shop.findViewById(R.id.shop_listview);
		BookshopDetailActivity detail = detail(shop, list, "雨巷书店");
		assertEquals("雨巷书店", text(detail, R.id.shop_detail_bookname));
		assertEquals("林小溪", text(detail, R.id.shop_detail_author));
		assertEquals("免费", text(detail, R.id.shop_detail_bprice));
		assertEquals("都市", text(detail, R.id.shop_detail_category));
		// A free book offers download and no buy button.
		assertTrue(detail.findViewById(R.id.shop_detail_download).isShown());
		assertFalse(detail.findViewById(R.id.shop_detail_buy).isShown());
		cover(detail);
		// The first detail page is finished before a second one is opened from the same row.
		detail.finish();
		cover(detail(shop, list, "雨巷书店")); // reopened: the cover comes from the loader's cache
	}

	/** The comments listed on a detail page, one a line. */
	private static String comments(BookshopDetailActivity detail) {
		// Counts only UserComment items, one per line, in the same way books() reads the shop
		// list.
		ListView list = (ListView) detail.findViewById(R.id.list_comments);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof UserComment) {
				texts.append(((UserComment) item).content).append('\n');
			}
		}
		return texts.toString();
	}

	private static Callable<Boolean> commented(final BookshopDetailActivity detail, final String texts) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Exact equality, unlike listed, so a comment too many, too few or out of order
				// fails the wait.
				return comments(detail).equals(texts);
			}
		};
	}

	@Test
	public void commentsPageByPageAndPostingOne() throws Exception {
		addComments("第二遍读", 5);
		BookshopActivity shop = shop();
		BookshopDetailActivity detail = detail(shop, (ListView) shop.findViewById(R.id.shop_listview), "雨巷书店");
		detail.findViewById(R.id.shop_detail_comment_Btn).performClick();
		// The five added comments head the list, newest first: 第二遍读5 is dated 2012-04-05; a page
		// holds five, so the two seeded comments arrive only with the next page.
		String firstPage = "第二遍读5\n第二遍读4\n第二遍读3\n第二遍读2\n第二遍读1\n";
		TestSupport.waitFor(commented(detail, firstPage));
		ListView list = (ListView) detail.findViewById(R.id.list_comments);
		// Lets the first page of comments settle before the bottom is reached.
		TestSupport.idle(100);
		list.setSelection(list.getCount() - 1);
		TestSupport.waitFor(commented(detail, firstPage + "结尾写得好。\n很温暖的故事。\n"));

		// logged out: the login screen first, then the comment form
		detail.findViewById(R.id.shop_menu_comment).performClick();
		Intent toLogin = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("reader");
		((EditText) login.findViewById(R.id.pass)).setText("123456");
		login.findViewById(R.id.login).performClick();
		TestSupport.waitFor(finishing(login));
		// The login result is delivered to the detail page with receiveResult, after which the
		// detail page starts the comment form for the same book.
		shadowOf(detail).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		Intent toForm = shadowOf(detail).getNextStartedActivity();
		assertEquals(BookSubmitCommentActivity.class.getName(), toForm.getComponent().getClassName());
		BookSubmitCommentActivity form = Robolectric.buildActivity(BookSubmitCommentActivity.class, toForm).setup().get();
		assertEquals("雨巷书店", text(form, R.id.shop_detail_bname));
		((EditText) form.findViewById(R.id.shop_comment_et)).setText("雨夜读完，很好");
		form.findViewById(R.id.shop_menu_comment).performClick();
		TestSupport.waitFor(finishing(form));
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
		shadowOf(detail).receiveResult(toForm, shadowOf(form).getResultCode(), null);
		// After posting, the first page is reloaded: the new comment heads it and 第二遍读1 drops off
		// the five-item page.
		TestSupport.waitFor(commented(detail, "雨夜读完，很好\n第二遍读5\n第二遍读4\n第二遍读3\n第二遍读2\n"));
	}

	@Test
	public void previewOfAPaidNovelOpensInTheReaderInTryReadMode() throws Exception {
		BookshopActivity shop = shop();
		final BookshopDetailActivity detail = detail(shop, (ListView) shop.findViewById(R.id.shop_listview), "青锋谣");
		// A paid book shows its price in 宝币 and no download button.
		assertEquals("2.0宝币", text(detail, R.id.shop_detail_bprice));
		assertFalse(detail.findViewById(R.id.shop_detail_download).isShown());
		detail.findViewById(R.id.shop_detail_read).performClick();
		final Intent[] started = new Intent[1];
		// The reader starts only after the preview is fetched and saved, so the started intent is
		// polled for rather than read once.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(detail).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(TxtParserActivity.class.getName(), started[0].getComponent().getClassName());
		// The preview is saved under tryRead on external storage and holds only the first three
		// chapters, ending with the purchase notice.
		File saved = new File(Environment.getExternalStorageDirectory(), "jalvaza_download/yueduqi/tryRead/青锋谣.txt");
		assertEquals(saved.getAbsolutePath(), CacheResource.resource.book_path_name);
		String text = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
		assertTrue(text.startsWith("第一章 山门\n青石镇外有座小山"));
		assertTrue(text.contains("第三章 下山\n"));
		assertFalse(text.contains("第四章"));
		assertTrue(text.endsWith("(试读完毕，请购买后阅读!)"));

		// Building the reader from that intent must not finish it, and both the static try-read
		// flag and the cached resource's flag end up set.
		TxtParserActivity reader = Robolectric.buildActivity(TxtParserActivity.class, started[0]).setup().get();
		assertFalse(reader.isFinishing());
		assertTrue(TxtParserActivity.isComeFromTryRead);
		assertTrue(CacheResource.resource.isTryRead);
	}

	/** The hot words the cloud shows now: the last ten it added. */
	private static Set<String> words(RandomView cloud) {
		Set<String> words = new HashSet<String>();
		// max(0, …) starts at 0 when fewer than ten children exist; with 25 children it reads
		// indices 15 to 24.
		for (int i = Math.max(0, cloud.getChildCount() - 10); i < cloud.getChildCount(); i++) {
			words.add(((TextView) cloud.getChildAt(i)).getText().toString());
		}
		return words;
	}

	/** Repeats a shuffle (the cloud redraws at most every 1.2 s) until other words show. */
	private static void shuffle(final RandomView cloud, final Runnable shuffle) throws Exception {
		// The predicate both checks and acts: each poll that still sees the old words runs the
		// shuffle again and idles 50 ms, so a shuffle dropped because the cloud redrew too
		// recently is retried until one changes the words. The sets ignore order, so the same
		// words rearranged do not count as a change.
		final Set<String> before = words(cloud);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (!words(cloud).equals(before)) {
					return true;
				}
				shuffle.run();
				TestSupport.idle(50);
				return false;
			}
		});
	}

	/** The books a search lists, one a line. */
	private static Callable<Boolean> found(final ListView results, final String names) {
		return new Callable<Boolean>() {
			public Boolean call() {
				StringBuilder listed = new StringBuilder();
				for (int i = 0; i < results.getAdapter().getCount(); i++) {
					Object item = results.getAdapter().getItem(i);
					if (item instanceof Resource) {
						listed.append(((Resource) item).resourceName).append('\n');
					}
				}
				// Equality on every Resource in the results, so a missing or extra book fails the
				// wait.
				return listed.toString().equals(names);
			}
		};
	}

	@Test
	public void searchHotWordsKeywordPagesNoResultAndEmptyKeyword() throws Exception {
		// Ten 雨巷外传 books plus 雨巷书店 make eleven matches for 雨巷, one more than a page of ten.
		addBooks("雨巷外传", 10, "2011-01-01 00:00:00");
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the search screen is built; the shake below reaches
		// only listeners registered with it.
		final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		BookshopActivity shop = shop();
		shop.findViewById(R.id.shop_menu_search).performClick();
		final BookshopSearchActivity search = Robolectric.buildActivity(BookshopSearchActivity.class,
				shadowOf(shop).getNextStartedActivity()).setup().get();
		WebView web = (WebView) search.findViewById(R.id.shop_search_webView);
		assertFalse(web.getSettings().getSavePassword() || web.getSettings().getSaveFormData()); // nothing typed kept

		// the hot words from assets/hotword.txt, shuffled by 换一批 and by a shake
		List<String> hotwords = new ArrayList<String>();
		BufferedReader lines = new BufferedReader(new InputStreamReader(search.getAssets().open("hotword.txt"), "UTF-8"));
		for (String line = lines.readLine(); line != null; line = lines.readLine()) {
			// Keeps the text after the last '|' of each line; a line with no '|' is kept whole,
			// since lastIndexOf gives -1 and substring(0) is the whole line.
			hotwords.add(line.substring(line.lastIndexOf('|') + 1));
		}
		final RandomView cloud = (RandomView) search.findViewById(R.id.randomview);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return words(cloud).size() == 10;
			}
		});
		// Every word in the cloud must come from the asset file.
		assertTrue(hotwords.containsAll(words(cloud)));
		shuffle(cloud, new Runnable() {
			public void run() {
				search.findViewById(R.id.refresh_hotsearch).performClick();
			}
		});
		assertTrue(hotwords.containsAll(words(cloud)));
		final SensorManager shaken = sensors;
		shuffle(cloud, new Runnable() {
			public void run() {
				// One accelerometer reading of 25, 3 and 9.8 on x, y and z is sent as the shake.
				shadowOf(shaken).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(accelerometer).setValues(new float[] { 25, 3, 9.8f }).build());
			}
		});

		// a keyword: its first page, then the next at the bottom of the list
		EditText keyword = (EditText) search.findViewById(R.id.shop_search_et);
		ListView results = (ListView) search.findViewById(R.id.shop_search_listview);
		keyword.setText("雨巷");
		search.findViewById(R.id.shop_search_jalvazaBtn).performClick();
		// The first page stops at 雨巷外传9, ten results, so 雨巷外传10 must come from the next page.
		String firstPage = "雨巷书店\n雨巷外传1\n雨巷外传2\n雨巷外传3\n雨巷外传4\n雨巷外传5\n雨巷外传6\n雨巷外传7\n雨巷外传8\n雨巷外传9\n";
		TestSupport.waitFor(found(results, firstPage));
		assertTrue(results.isShown());
		TestSupport.idle(100);
		// a next page that fails (the network gone for a moment) is asked for again
		final int toasts = ShadowToast.shownToastCount();
		// As in the shop list, a failing next page must leave the way open to ask for it again
		// once the URL is restored.
		RequestEntity.url = "http://127.0.0.1:1/gone";
		results.setSelection(results.getCount() - 1);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		RequestEntity.url = server.url();
		TestSupport.idle(100);
		results.setSelection(results.getCount() - 1);
		TestSupport.waitFor(found(results, firstPage + "雨巷外传10\n"));

		// nothing found: the no-result panel
		keyword.setText("不存在的书");
		search.findViewById(R.id.shop_search_jalvazaBtn).performClick();
		// No match hides the result list and shows the no-result panel.
		TestSupport.waitFor(shown(search.findViewById(R.id.noresultLinear)));
		assertFalse(results.isShown());

		// an empty keyword: the hot words again, and the search refused
		Dialog searching = ShadowDialog.getLatestDialog();
		// Two spaces count as empty, so the keyword is checked after trimming; blanking it shows
		// the hot-word cloud again before the button is pressed.
		keyword.setText("  ");
		assertTrue(cloud.isShown());
		search.findViewById(R.id.shop_search_jalvazaBtn).performClick();
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		assertSame(searching, ShadowDialog.getLatestDialog());
	}

	/** The bytes the server serves at this path. */
	private byte[] served(String path) throws Exception {
		// Reads the bytes straight from the server, bypassing the app, to compare them byte for
		// byte with the saved file.
		InputStream in = new URL(server.baseUrl() + path).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n = in.read(buf); n != -1; n = in.read(buf)) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** Waits until the book is on the shelf, and checks its file and its row in the database. */
	private void onTheShelf(final String name, String path, String served) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits by name, but then checks entry 0, so the newest book is expected first on
				// the shelf.
				for (Resource book : BookShelfConstant.nativeBooks) {
					if (book.resourceName.equals(name)) {
						return true;
					}
				}
				return false;
			}
		});
		Resource book = BookShelfConstant.nativeBooks.get(0);
		File file = new File(Environment.getExternalStorageDirectory(), path);
		assertEquals(file.getAbsolutePath(), book.book_path_name);
		assertArrayEquals(served(served), Files.readAllBytes(file.toPath()));
		// The database must also hold a row for the book.
		assertTrue(DBOperator.getInstance(RuntimeEnvironment.getApplication()).queryBookIsExist(book));
	}

	@Test
	public void freeBooksDownloadFromTheirRowAndDetailPage() throws Exception {
		BookshopActivity shop = shop();
		ListView list = (ListView) shop.findViewById(R.id.shop_listview);
		row(list, "雨巷书店").findViewById(R.id.shop_download_bt).performClick();
		onTheShelf("雨巷书店", "jalvaza_download/yueduqi/fiction/雨巷书店.txt", "/files/1001.txt");

		shop.findViewById(R.id.shop_menu_comic).performClick();
		TestSupport.waitFor(listed(shop, "校园日记\n少年拳王\n"));
		TestSupport.idle(100);
		BookshopDetailActivity detail = detail(shop, list, "少年拳王");
		detail.findViewById(R.id.shop_detail_download).performClick();
		// A comic is saved under cartoon with the .brmh extension even though the server serves a
		// zip, and its type becomes brmh.
		onTheShelf("少年拳王", "jalvaza_download/yueduqi/cartoon/少年拳王.brmh", "/files/2001.zip");
		assertEquals("brmh", BookShelfConstant.nativeBooks.get(0).book_type);
	}

	@Test
	public void downloadIsRefusedWithoutACardWhileDownloadingAndOnceOnTheShelf() throws Exception {
		BookshopActivity shop = shop();
		Button download = (Button) row((ListView) shop.findViewById(R.id.shop_listview), "雨巷书店")
				.findViewById(R.id.shop_download_bt);
		// With the card reported removed, the download is refused with a toast and nothing is
		// queued.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		download.performClick();
		assertEquals("sd卡不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(BookShelfConstant.downloadresourcelist.isEmpty());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A second click while the first download runs is refused, and the queue still holds one
		// book.
		download.performClick();
		download.performClick();
		assertEquals("当前资源已经在个人书架", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BookShelfConstant.downloadresourcelist.size());
		onTheShelf("雨巷书店", "jalvaza_download/yueduqi/fiction/雨巷书店.txt", "/files/1001.txt");

		// on the shelf: offered to read it instead
		download.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ContinueReadDialog);
		assertTrue(dialog.isShowing());
		assertEquals("《雨巷书店》已在书架中，是否继续阅读？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_btn_1).performClick();
		assertEquals(TxtParserActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, BookShelfConstant.nativeBooks.size());
	}

	/** A downloader of 雨巷书店 from this url: status[0] is its last status, or 6 for a full card. */
	private FileDownloader downloader(Resource book, String url, final int[] status) throws Exception {
		// The directory comes from DownUtil for 11001 and the saved name from the book's name; the
		// service argument is null.
		return new FileDownloader(callback(status), null, RuntimeEnvironment.getApplication(), book,
				DownUtil.getdownloaderdirectory("11001"), book.resourceName, url);
	}

	private static DownLoadCallBack callback(final int[] status) {
		return new DownLoadCallBack() {
			public void statusChanged(int s) {
				// Records every status reported, so status[0] ends as the last one.
				status[0] = s;
			}

			public void SDCardSpaceFull(String msg) {
				status[0] = 6;
			}

			public void maxSizeChanged(int size) {
			}

			public void currentSizeChanged(int size) {
			}

			public void errDownLoad() {
			}

			public void removeResouceFromDownLoad(Resource resouce) {
			}
		};
	}

	/** The downloader's poller thread. */
	private static Thread poller(FileDownloader downloader) throws Exception {
		// thread is a private field of FileDownloader, read by reflection so tests can join on or
		// check the poller it started.
		Field thread = FileDownloader.class.getDeclaredField("thread");
		thread.setAccessible(true);
		return (Thread) thread.get(downloader);
	}

	/**
	 * Resumes a download of 雨巷书店 saved at 300 bytes (in the database, as a stop leaves it), with
	 * its temp file holding 300 bytes of x or gone (its temp file set up first, if initFirst);
	 * returns the book file it saves.
	 */
	private byte[] resume(int length, boolean tempKept, boolean initFirst) throws Exception {
		Resource book = new Resource();
		book.resourceId = "1001";
		book.resourceName = "雨巷书店";
		book.currentSize = 300;
		// Records 300 bytes done out of length for thread 0 of id 1001, the state a download
		// resumes from.
		DBOperator.getInstance(RuntimeEnvironment.getApplication()).save("1001", 0, 300, length);
		File temp = new File(Environment.getExternalStorageDirectory(), "jalvaza_download/yueduqi/temp/雨巷书店.txt");
		temp.getParentFile().mkdirs();
		// The temp file is always deleted first and refilled with 300 'x' bytes only when
		// tempKept, so a resume that fetched from byte 0 would overwrite the x and fail the
		// comparison.
		temp.delete();
		if (tempKept) {
			byte[] x = new byte[300];
			Arrays.fill(x, (byte) 'x');
			Files.write(temp.toPath(), x);
		}
		final int[] status = new int[1];
		FileDownloader downloader = downloader(book, server.baseUrl() + "/down/1001", status);
		if (initFirst) {
			// When set, initFileParameter is called with the direct file URL before start, while
			// the download itself uses /down/1001.
			downloader.initFileParameter(server.baseUrl() + "/files/1001.txt");
		}
		downloader.start();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return status[0] == 4;
			}
		});
		// Waits for status 4 from the callback, then returns the file at the downloader's
		// finalSavedPath.
		return Files.readAllBytes(new File(downloader.finalSavedPath).toPath());
	}

	@Test
	public void rangedDownloadResumesAtItsSavedLengthAndRestartsWhenItsTempFileIsGone() throws Exception {
		byte[] served = served("/files/1001.txt");
		// only the rest is fetched: the 300 bytes of x stay
		byte[] resumed = served.clone();
		// Expected bytes when resuming: the served file with its first 300 bytes replaced by x,
		// since only bytes from 300 on are fetched and appended.
		Arrays.fill(resumed, 0, 300, (byte) 'x');
		assertArrayEquals(resumed, resume(served.length, true, false));

		// With the temp file gone, the saved 300 is not trusted and the whole file is fetched,
		// whether or not initFileParameter ran first.
		assertArrayEquals(served, resume(served.length, false, false));
		assertArrayEquals(served, resume(served.length, false, true));
		// a server that ignores the Range sends it whole, and one that redirects with 307 is followed
		server.ignoreRange = true;
		// Here the x bytes sit in the temp file, yet the result must equal the served file, so a
		// full reply replaces the partial bytes instead of following them.
		assertArrayEquals(served, resume(served.length, true, false));
		server.ignoreRange = false;
		server.redirect = 307;
		// redirect stays 307 for the rest of this test.
		assertArrayEquals(served, resume(served.length, false, false));
		// the progress that a download records is kept
		DBOperator db = DBOperator.getInstance(RuntimeEnvironment.getApplication());
		db.save("1001", 0, 100, served.length);
		// update overwrites the count saved for the same id and thread: 100 saved, then 200
		// written, then 200 read back.
		db.update("1001", 0, 200);
		assertEquals(200, db.getData("1001", 0));
		// a WAP network with no proxy set
		NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(wap).setExtraInfo("cmwap");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wap);
		// With that network active, a download from scratch must still produce the served file.
		assertArrayEquals(served, resume(served.length, false, false));
	}

	@Test
	public void aFailingDownloadEndsItsTaskAndPollerAndAFailedCopyIsNotFinished() throws Exception {
		Resource book = new Resource();
		book.resourceId = "1001";
		book.resourceName = "雨巷书店";
		// a downloader that throws when started leaves no running task
		DownLoadService service = new DownLoadService(RuntimeEnvironment.getApplication(), null, 0);
		// An anonymous subclass makes start throw; once the service has taken the book from its
		// queue, the book must not remain in downloadingList.
		book.fileDownloader = new FileDownloader(callback(new int[1]), service, RuntimeEnvironment.getApplication(), book,
				DownUtil.getdownloaderdirectory("11001"), book.resourceName, server.baseUrl() + "/down/1001") {
			public void start() throws Exception {
				throw new Exception("下载失败");
			}
		};
		service.addToQueue(book);
		TestSupport.idle(100);
		assertFalse(BookShelfConstant.downloadingList.contains(book));

		// stopped and started again at once: the first poller ends
		FileDownloader failing = downloader(book, server.baseUrl() + "/down/9999", new int[1]);
		failing.start();
		Thread first = poller(failing);
		failing.stop();
		failing.start();
		first.join(3000);
		assertFalse(first.isAlive());
		failing.stop();

		// the copy into the shelf's folder fails: not reported finished
		File blocked = new File(Environment.getExternalStorageDirectory(), "jalvaza_download/yueduqi/fiction/雨巷书店.txt");
		// A directory at the book's final path makes the copy out of the temp file fail.
		blocked.mkdirs();
		int[] status = new int[1];
		FileDownloader downloader = downloader(book, server.baseUrl() + "/down/1001", status);
		downloader.start();
		poller(downloader).join(10000);
		TestSupport.idle(100);
		// The status must end at 6, the value the callback sets on SDCardSpaceFull, not the status
		// the resume waits for.
		assertEquals(6, status[0]);
	}
}
