/*
 * Robolectric tests that drive BookShelfActivity and the screens it opens through its user-facing
 * jobs and rules. Helpers write files and zips under the emulated external storage, insert shelf
 * records through BookShelfDetailProvider, launch the activity, and then read the grid, popups,
 * dialogs, toasts and started intents through Robolectric shadows. Tests that need the network
 * start a BookshopServer stub, which tearDown stops. Several static flags on constant classes
 * steer what the shelf does when it starts. setUp puts them back to known values, and each test
 * switches on only the ones it needs.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.ReadApplication;
import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.comic.core.ComicActivity;
import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.common.StatusConstant;
import com.jalvaza.booksbox.customdialog.CheckUpdateDialog;
import com.jalvaza.booksbox.customdialog.EmptyBookcaseDialog;
import com.jalvaza.booksbox.customdialog.ExitDialog;
import com.jalvaza.booksbox.customdialog.InstallUpdateDialog;
import com.jalvaza.booksbox.customdialog.SearchBookDialog;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.dao.UpdateDownloadDao;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.RequestEntity;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.pdf.core.BaseViewerActivity;
import com.jalvaza.booksbox.provider.BookShelfDetailProvider;
import com.jalvaza.booksbox.provider.SharePreferenceManager;
import com.jalvaza.booksbox.service.UpdateService;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubs.BookshopServer;

/** The shelf: its books, opening and deleting them, the local scan, update, hosts, about and exit. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

	/**
	 * Application context from Robolectric, fetched again in every setUp.
	 */
	private Context app;
	/**
	 * Set only by tests that call TestSupport.startServer, so it stays null in the offline tests.
	 */
	private BookshopServer server;

	@Before
	public void setUp() throws Exception {
		// TestSupport.reset runs first, so the flags assigned after it win over anything it sets.
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		// Static fields are not reset when a new activity is built, so each one is set here. With
		// these false, a shelf start shows no last-read prompt, sends no host request and runs no
		// update check.
		ToastUtil.isShowLastReadDialog = false;
		BookShelfConstant.isSendHostRequest = false;
		BookShelfConstant.isSendCheckUpdate = false;
		UpdateService.DOWNLOADING = false;
		UpdateService.interrupted = false;
		// With searchbook false, a start shows no SearchBookDialog. theScanShelvesTheTickedBooks
		// turns it back on to get the scan prompt.
		SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "searchbook", false);
	}

	@After
	public void tearDown() {
		// Null in every test that never started the stub.
		if (server != null) {
			server.stop();
		}
	}

	/** No network: the shelf works offline. */
	private void offline() {
		// A null active network makes the connectivity service report no connection. The offline
		// tests expect no network dialog from the shelf.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static File file(String path, byte[] bytes) throws Exception {
		// Paths are relative to the external storage directory. mkdirs creates nested folders such
		// as a/b/, and Files.write replaces any earlier content.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** A comic: a zip of the given entries. */
	private static byte[] zip(String... names) throws Exception {
		// Every entry holds a single byte of value 1, which is enough for the comic reader to see
		// named entries.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String name : names) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(1);
			zip.closeEntry();
		}
		// close must come before toByteArray: it writes the zip's central directory, and without
		// it the bytes would not read back as a zip.
		zip.close();
		return bytes.toByteArray();
	}

	/** A book on the shelf: its record as the shelf keeps it. */
	private Resource shelve(String path, String type, String category) {
		// No resourceName is set here. The assertions still expect the grid to show 秋夜 for a path
		// ending in books/秋夜.txt.
		Resource book = new Resource();
		book.book_path_name = path;
		book.book_type = type;
		book.superCategoryName = category;
		new BookShelfDetailProvider(app).insertAloneBookDetail(book);
		return book;
	}

	/** A book file in the storage, on the shelf. */
	private Resource shelve(String name, String category) throws Exception {
		// The file holds the UTF-8 bytes of one character, so it exists and is not empty.
		// book_type stays null, and the reader is chosen from the file.
		return shelve(file("books/" + name, "一".getBytes("UTF-8")).getAbsolutePath(), null, category);
	}

	/** Marks a book as read now (as the readers do). */
	private void read(Resource book) {
		// Only books passed through this call show under the recent-read tab in the first test.
		new BookShelfDetailProvider(app).updateBookDeatil(book);
	}

	private static List<Obj4IconUrl> stored(String category) {
		// Queried with "全部", this returns every shelf record, so the tests use it to count what
		// the database keeps.
		return new BookShelfDetailProvider(RuntimeEnvironment.getApplication()).queryBookShelfDetail(category);
	}

	private BookShelfActivity shelf() {
		// setup() runs the activity through create, start and resume before the looper is idled.
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		TestSupport.idle(100);
		return shelf;
	}

	private static GridView grid(BookShelfActivity shelf) {
		// The looper is idled before every lookup, so the grid reflects the clicks made just
		// before it.
		TestSupport.idle(100);
		return (GridView) shelf.findViewById(R.id.book_shelf_grid);
	}

	/** The names under the covers of the grid, comma separated. */
	private static String covers(BookShelfActivity shelf) {
		GridView grid = grid(shelf);
		StringBuilder names = new StringBuilder();
		// Only laid-out children are read. An empty grid gives "", and two books give a string
		// such as "画报,秋夜".
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.append(i > 0 ? "," : "").append(((TextView) grid.getChildAt(i).findViewById(R.id.book_name_tv)).getText());
		}
		return names.toString();
	}

	/** The cover of the book with this name or type. */
	private static View cover(BookShelfActivity shelf, String nameOrType, int id) {
		GridView grid = grid(shelf);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Child i is paired with adapter item i. This holds because the grid is never scrolled
			// here, so its first visible position is 0.
			Resource book = (Resource) grid.getAdapter().getItem(i);
			// Matching on book_type lets the web-reader entries, typed spweb or ysweb, be found by
			// type.
			if (nameOrType.equals(book.resourceName) || nameOrType.equals(book.book_type)) {
				return grid.getChildAt(i).findViewById(id);
			}
		}
		// The failure message lists the shelf's names to show what was there instead.
		throw new AssertionError("no " + nameOrType + " on the shelf: " + covers(shelf));
	}

	/** Taps a book's cover; returns the screen it opens (null for none). */
	private static String open(BookShelfActivity shelf, String nameOrType) {
		// getNextStartedActivity removes the intent it returns. Each call therefore sees only the
		// activity this tap started, and an empty queue gives null.
		cover(shelf, nameOrType, R.id.book_btn_1).performClick();
		Intent next = shadowOf(shelf).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Picks a category in the "all classes" popup. */
	private static void pick(BookShelfActivity shelf, String category) {
		shelf.findViewById(R.id.all_class).performClick();
		// The classes list lives in the latest popup window the application has shown.
		// performItemClick gets a null view because only the position matters to the pick.
		ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.book_class_lv);
		for (int i = 0; i < classes.getAdapter().getCount(); i++) {
			if (category.equals(((Resource) classes.getAdapter().getItem(i)).categoryName)) {
				// The first row whose categoryName matches is clicked, and the search stops there.
				classes.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no class " + category);
	}

	private static void key(BookShelfActivity shelf, int code) {
		// A full down/up pair is sent, so a handler acting on either half gets the key.
		shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Clicks a button of the Menu key's bar, opening the bar first if it is not showing. */
	private static void menu(BookShelfActivity shelf, int button) {
		PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The latest popup may be the classes popup or a bar closed by Back. The Menu key is
		// pressed only when no showing popup holds the button.
		if (bar == null || !bar.isShowing() || bar.getContentView().findViewById(button) == null) {
			key(shelf, KeyEvent.KEYCODE_MENU);
			bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		assertTrue(bar.isShowing());
		bar.getContentView().findViewById(button).performClick();
	}

	/**
	 * A condition for TestSupport.waitFor. It turns true once the latest dialog is of the given
	 * type and is showing.
	 */
	private static Callable<Boolean> showing(final Class<? extends Dialog> type) {
		return new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return type.isInstance(dialog) && dialog.isShowing();
			}
		};
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String edit(BookShelfActivity shelf) {
		// The edit button keeps its label in its tag: "编辑" outside edit mode and "完成" inside it.
		return shelf.findViewById(R.id.book_edit).getTag().toString();
	}

	// ---- the jobs ----

	/** Job 1: the grid of covers, my shelf and recent reads, the categories of the popup. */
	@Test
	public void theShelfShowsItsBooksRecentReadsAndCategories() throws Exception {
		// Offline, so the shelf's start puts up no network dialog that would change ShadowDialog's
		// latest dialog.
		offline();
		Resource novel = shelve("秋夜.txt", "小说");
		shelve("画报.pdf", "杂志");
		// Marks only the novel as read, so the recent-read tab should list it alone.
		read(novel);
		BookShelfActivity shelf = shelf();
		assertEquals("画报,秋夜", covers(shelf));
		assertEquals("全部分类", ((TextView) shelf.findViewById(R.id.all_class)).getText().toString());

		// The recent-read tab hides the category bar and makes the edit button invisible, so books
		// cannot be deleted from that list.
		shelf.findViewById(R.id.recent_read).performClick();
		assertEquals("秋夜", covers(shelf));
		assertEquals(View.GONE, shelf.findViewById(R.id.all_class_layout).getVisibility());
		assertEquals(View.INVISIBLE, shelf.findViewById(R.id.book_edit).getVisibility());
		shelf.findViewById(R.id.personal_book_shelf).performClick();
		assertEquals("画报,秋夜", covers(shelf));

		pick(shelf, "杂志");
		assertEquals("杂志", ((TextView) shelf.findViewById(R.id.all_class)).getText().toString());
		assertEquals("画报", covers(shelf));
		// A category with no books gives an empty grid and no dialog. The empty-bookcase prompt
		// belongs to "全部" alone, as the empty-shelf rule below shows.
		pick(shelf, "漫画");
		assertEquals("", covers(shelf));
		assertNull(ShadowDialog.getLatestDialog());
		pick(shelf, "全部");
		assertEquals("画报,秋夜", covers(shelf));

		// offline the shelf asks nothing about the network
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.idle(10);
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Job 2: a tap opens the reader for the file's type; a book whose file is gone leaves the shelf. */
	@Test
	public void aBookOpensInTheReaderForItsFile() throws Exception {
		offline();
		Resource novel = shelve("秋夜.txt", "小说");
		shelve("画报.pdf", "杂志");
		// A comic is a .brmh zip of page images. Its type is left null, so the reader is chosen
		// from the file.
		shelve(file("books/猫.brmh", zip("1.jpg", "2.png")).getAbsolutePath(), null, "漫画");
		// Web entries carry their reader's base address in the path and are opened by their type,
		// spweb or ysweb.
		shelve(HttpConstant.shupeng + "#/book/7/山河.txt", "spweb", "小说");
		shelve(HttpConstant.easou + "#/book/8/江湖.txt", "ysweb", "小说");
		Resource gone = shelve("不在.txt", "小说");
		// The record stays but the file is deleted, so a tap should find the file missing.
		new File(gone.book_path_name).delete();
		BookShelfActivity shelf = shelf();

		assertEquals(TxtParserActivity.class.getName(), open(shelf, "秋夜"));
		// CacheResource.resource holds the tapped book for the reader that opens next.
		assertEquals(novel.book_path_name, CacheResource.resource.book_path_name);
		assertEquals(BaseViewerActivity.class.getName(), open(shelf, "画报"));
		assertEquals(ComicActivity.class.getName(), open(shelf, "猫"));
		assertEquals(ShuPengActivity.class.getName(), open(shelf, "spweb"));
		assertEquals(EasouActivity.class.getName(), open(shelf, "ysweb"));
		assertNull(open(shelf, "不在"));
		assertEquals("文件不存在自动移除书架", ShadowToast.getTextOfLatestToast());
		assertFalse(covers(shelf).contains("不在"));
		// Six books were shelved and the missing one was dropped from the database as well as the
		// grid, which leaves 5.
		assertEquals(5, stored("全部").size());

		// a damaged comic: not a zip, or not only page images
		shelve("坏.brmh", "漫画");
		shelve(file("books/字.brmh", zip("1.jpg", "说明.txt")).getAbsolutePath(), null, "漫画");
		shelf = shelf();
		for (String damaged : new String[] { "坏", "字" }) {
			assertNull(open(shelf, damaged));
			assertEquals("文件不能读取", ShadowToast.getTextOfLatestToast());
		}

		// the next start asks to go on with the last book read
		read(novel);
		// Reading the novel makes it the last book read, and the flag lets the next start ask
		// about it.
		ToastUtil.isShowLastReadDialog = true;
		shelf = shelf();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否继续上次阅读?", text(ask, R.id.dialog_message));
		// The first button accepts and opens the reader for that same book.
		ask.findViewById(R.id.dialog_btn_1).performClick();
		assertEquals(TxtParserActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
		assertEquals(novel.book_path_name, CacheResource.resource.book_path_name);
	}

	/** Job 3: 编辑 shows the delete marks, a mark takes the book off the shelf, 完成 ends it. */
	@Test
	public void editModeDeletesBooks() throws Exception {
		offline();
		Resource novel = shelve("秋夜.txt", "小说");
		shelve("画报.pdf", "杂志");
		BookShelfActivity shelf = shelf();
		assertEquals(View.GONE, cover(shelf, "秋夜", R.id.delete_book_1).getVisibility());

		shelf.findViewById(R.id.book_edit).performClick();
		assertEquals("完成", edit(shelf));
		assertEquals(View.VISIBLE, cover(shelf, "秋夜", R.id.delete_book_1).getVisibility());
		// In edit mode a tap on a cover opens no reader.
		assertNull(open(shelf, "画报"));
		cover(shelf, "秋夜", R.id.delete_book_1).performClick();
		assertEquals("画报", covers(shelf));
		assertEquals(1, stored("全部").size());
		// Deleting takes the record off the shelf but leaves the book's file in storage.
		assertTrue(new File(novel.book_path_name).exists());

		shelf.findViewById(R.id.book_edit).performClick();
		assertEquals("编辑", edit(shelf));
		assertEquals(View.GONE, cover(shelf, "画报", R.id.delete_book_1).getVisibility());
		assertEquals(BaseViewerActivity.class.getName(), open(shelf, "画报"));

		// Back ends edit mode too, without the exit prompt
		shelf.findViewById(R.id.book_edit).performClick();
		// Back leaves edit mode. No dialog has been shown in this test, so the latest dialog stays
		// null and no exit prompt appeared.
		key(shelf, KeyEvent.KEYCODE_BACK);
		assertEquals("编辑", edit(shelf));
		assertEquals(View.GONE, cover(shelf, "画报", R.id.delete_book_1).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Job 4: the first start offers the scan; the .txt/.pdf/.brmh found are listed, the ticked ones shelved. */
	@Test
	public void theScanShelvesTheTickedBooks() throws Exception {
		offline();
		// Turning searchbook on makes the shelf's start offer the local scan.
		SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "searchbook", true);
		file("a/秋夜.txt", new byte[] { 1 });
		// The upper-case .PDF extension still counts. The .doc file below does not, which gives 3
		// results.
		file("a/b/画报.PDF", new byte[] { 1 });
		file("猫.brmh", zip("1.jpg"));
		file("a/说明.doc", new byte[] { 1 });
		final BookShelfActivity shelf = shelf();
		Dialog search = ShadowDialog.getLatestDialog();
		assertTrue(search instanceof SearchBookDialog);
		search.findViewById(R.id.dialog_search_1).performClick();
		assertEquals("正在搜索本地图书", text(search, R.id.dialog_search_message));
		// The scan finishes by starting the results screen, so its intent is awaited rather than a
		// fixed time.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(shelf).peekNextStartedActivity() != null;
			}
		});
		assertFalse(search.isShowing());
		Intent found = shadowOf(shelf).getNextStartedActivity();
		assertEquals(BookSearchResultActivity.class.getName(), found.getComponent().getClassName());

		final BookSearchResultActivity results = Robolectric.buildActivity(BookSearchResultActivity.class, found).setup().get();
		ListView list = (ListView) results.findViewById(R.id.search_results_lv);
		assertEquals(3, list.getAdapter().getCount());
		results.findViewById(R.id.load_to).performClick();
		// Loading with nothing ticked gives only a toast and shelves nothing.
		assertEquals("请至少选中一本要添加的图书！", ShadowToast.getTextOfLatestToast());
		TestSupport.idle(100);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every result except 画报 is ticked, so 2 books are expected on the shelf.
			if (!((Resource) list.getAdapter().getItem(i)).resourceName.startsWith("画报")) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		results.findViewById(R.id.load_to).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.isFinishing();
			}
		});
		List<Obj4IconUrl> books = stored("全部");
		assertEquals(2, books.size());
		for (Obj4IconUrl book : books) {
			// Books shelved from the scan are stored under the category "全部".
			assertEquals("全部", ((Resource) book).categoryName);
		}
		String[] shelved = covers(shelf()).split(",");
		Arrays.sort(shelved);
		assertEquals("[猫, 秋夜]", Arrays.toString(shelved));
		// The search dialog must be closed once a new shelf starts after the scan.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Job 5: the menu's update check, the server's notes, the download in UpdateService, the install. */
	@Test
	public void theUpdateIsCheckedDownloadedAndInstalled() throws Exception {
		server = TestSupport.startServer();
		BookShelfActivity shelf = shelf();
		// The menu's update button sends its request right away and shows the toast. The prompt
		// arrives later from the server's reply.
		menu(shelf, R.id.check_update_version);
		assertEquals("检查新版本请求已经发送", ShadowToast.getTextOfLatestToast());
		TestSupport.waitFor(showing(CheckUpdateDialog.class));
		Dialog prompt = ShadowDialog.getLatestDialog();
		// The release notes shown come from the stub server's reply.
		assertEquals("1. 书城支持按分类浏览\n2. 修正下载续传的问题", text(prompt, R.id.update_message));

		prompt.findViewById(R.id.down_update).performClick();
		assertFalse(prompt.isShowing());
		// The download button closes the prompt and starts UpdateService with the apk address as
		// the "download_url" extra.
		Intent start = shadowOf(shelf).getNextStartedService();
		String url = server.baseUrl() + "/files/booksbox-1.1.apk";
		assertEquals(url, start.getStringExtra("download_url"));
		// an update service ended before does not cut this one short
		Robolectric.buildService(UpdateService.class).create().destroy();
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		// The finished download starts an ACTION_VIEW intent with the apk's MIME type, which
		// points at the downloaded file.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = fetch(url);
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The download dao's recorded amount equals the full apk length, and DOWNLOADING is
		// cleared once the download is done.
		assertEquals(apk.length, BookShelfActivity.downloadDao.queryAmount());
		assertFalse(UpdateService.DOWNLOADING);
		// a download cut off by the service's end is over too
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).destroy();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !UpdateService.DOWNLOADING;
			}
		});
	}

	private static byte[] fetch(String url) throws Exception {
		// Fetched directly from the stub to get the expected bytes to compare with.
		InputStream in = new URL(url).openStream();
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	/** Job 6: the shelf's start fetches the backup hosts and stores them; the next start uses them. */
	@Test
	public void theHostsAreFetchedStoredAndUsed() throws Exception {
		server = TestSupport.startServer();
		// The flag makes the shelf's start request the host list, and the shelf clears it once the
		// hosts arrive.
		BookShelfConstant.isSendHostRequest = true;
		shelf();
		final DBOperator db = DBOperator.getInstance(app);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return db.getHosts() != null;
			}
		});
		// getHosts joins each stored uri to the server's base URL. The default host comes first
		// and is the one marked primary.
		assertEquals(Arrays.asList(server.baseUrl() + "/read/default/index", server.baseUrl() + "/read/backup/index"), db.getHosts());
		assertEquals("/read/default/index", db.queryHosts().get(0).getUri());
		assertEquals(1, db.queryHosts().get(0).getIsPrimary());
		assertFalse(BookShelfConstant.isSendHostRequest);

		// The address is pointed away from the server. With firstInitialize false, the next start
		// takes its address from the stored hosts, and pathwww and RequestEntity.url end up as
		// server.url().
		HttpConstant.pathwww = "http://127.0.0.1:1/gone";
		SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "firstInitialize", false);
		shelf();
		assertEquals(server.url(), HttpConstant.pathwww);
		assertEquals(server.url(), RequestEntity.url);
	}

	/** Job 7: the menu's About screen; Back asks before the program exits. */
	@Test
	public void aboutAndTheExitPrompt() throws Exception {
		offline();
		BookShelfActivity shelf = shelf();
		menu(shelf, R.id.about);
		Intent about = shadowOf(shelf).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		// The About layout's second and third children hold the app name and "版本 " followed by the
		// installed versionName.
		ViewGroup body = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.app_name), ((TextView) body.getChildAt(1)).getText().toString());
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals("版本 " + version, ((TextView) body.getChildAt(2)).getText().toString());
		screen.findViewById(R.id.top_back).performClick();
		assertTrue(screen.isFinishing());

		key(shelf, KeyEvent.KEYCODE_BACK); // closes the menu bar
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// The second Back reaches the shelf itself and brings up the ExitDialog.
		key(shelf, KeyEvent.KEYCODE_BACK);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitDialog && exit.isShowing());
		exit.findViewById(R.id.exit_cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(shelf.isFinishing());
		// After cancel, Back shows the same dialog instance again rather than a new one.
		key(shelf, KeyEvent.KEYCODE_BACK);
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.exit_ok).performClick();
		// Confirming sets ReadApplication.isExitAll and kills the process, which ShadowProcess
		// records instead of exiting.
		assertTrue(ReadApplication.isExitAll);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** The web reader's page hands over its book; "add to shelf" then adds it, and its cover arrives. */
	private static void addThePagesBook(Activity reader, String json, String coverName) throws Exception {
		// The object the reader registered as "jsInterface" is taken from the WebView shadow.
		// setBookInfo is called on it by reflection, as the page's script would call it.
		Object page = shadowOf((WebView) reader.findViewById(R.id.wv_myview)).getJavascriptInterface("jsInterface");
		Method setBookInfo = page.getClass().getDeclaredMethod("setBookInfo", String.class);
		// setAccessible lets the call go through even if the method or its class is not public.
		setBookInfo.setAccessible(true);
		setBookInfo.invoke(page, json);
		TestSupport.idle(10);
		View add = reader.findViewById(R.id.addtoShelf_btn);
		assertEquals(View.VISIBLE, add.getVisibility());
		// The add button shows only once the page has handed over a book, and it hides itself
		// after the book is added.
		add.performClick();
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, add.getVisibility());
		final File cover = image(coverName);
		// The cover is downloaded in the background, so the test waits until the image file has
		// content.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cover.length() > 0;
			}
		});
	}

	private static File image(String name) {
		return new File(Environment.getExternalStorageDirectory(), "jalvaza_download/yueduqi/image/" + name);
	}

	private static String loaded(Activity reader) {
		return shadowOf((WebView) reader.findViewById(R.id.wv_myview)).getLastLoadedUrl();
	}

	/** A link to another site opens in the browser, away from the reader's jsInterface. */
	private static void otherSitesInTheBrowser(Activity reader, String site) {
		WebView page = (WebView) reader.findViewById(R.id.wv_myview);
		// The client's override is called directly. The WebView's last URL stays on the reader's
		// site, and the link goes out as a started activity whose data is that link.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/");
		assertEquals(site, shadowOf(page).getLastLoadedUrl());
		assertEquals("http://other.example/", shadowOf(reader).getNextStartedActivity().getDataString());
	}

	/** Job 8: the web readers' entries on the shelf; the page's book added with its cover; back to the shelf. */
	@Test
	public void theWebReadersAddThePagesBook() throws Exception {
		server = TestSupport.startServer();
		offline();
		// StartActivity's first start puts the web readers' entries on the shelf.
		Robolectric.buildActivity(StartActivity.class).setup(); // the first start shelves the web readers
		BookShelfActivity shelf = shelf();

		assertEquals(ShuPengActivity.class.getName(), open(shelf, "spweb"));
		ShuPengActivity shupeng = Robolectric.buildActivity(ShuPengActivity.class).setup().get();
		assertEquals(HttpConstant.shupeng, loaded(shupeng));
		otherSitesInTheBrowser(shupeng, HttpConstant.shupeng);
		Field picUrl = ShuPengActivity.class.getDeclaredField("picUrl"); // its covers' site: the server's
		picUrl.setAccessible(true);
		// picUrl is static, so its old value is saved and put back in finally. That keeps this
		// redirect from reaching other tests.
		Object site = picUrl.get(null);
		picUrl.set(null, server.baseUrl() + "/images/");
		try {
			// A thumb given as a bare name is joined to picUrl, which here makes the server's
			// /images/novel_pic.png. cur.no 4 is expected back as read_progress 5.
			addThePagesBook(shupeng, "{\"id\":\"31\",\"book\":{\"id\":77,\"name\":\"山河\",\"thumb\":\"novel_pic.png\"},"
					+ "\"neighbors\":{\"cur\":{\"no\":4}}}", "novel_pic.png");
		} finally {
			picUrl.set(null, site);
		}
		shupeng.findViewById(R.id.backtoShelf_btn).performClick();
		assertTrue(shupeng.isFinishing());

		shelf = shelf();
		// A book added from a web reader comes first on the shelf.
		assertTrue(covers(shelf).startsWith("山河,"));
		assertEquals(ShuPengActivity.class.getName(), open(shelf, "山河"));
		assertEquals(server.baseUrl() + "/images/novel_pic.png", CacheResource.resource.pic_url);
		// Reopening the book loads the site's read page for the chapter id 31 from the JSON.
		assertEquals(HttpConstant.shupeng + "#/read/31", loaded(Robolectric.buildActivity(ShuPengActivity.class).setup().get()));
		assertEquals(5, CacheResource.resource.read_progress);

		assertEquals(EasouActivity.class.getName(), open(shelf, "ysweb"));
		EasouActivity easou = Robolectric.buildActivity(EasouActivity.class).setup().get();
		assertEquals(HttpConstant.easou, loaded(easou));
		otherSitesInTheBrowser(easou, HttpConstant.easou);
		// Here the thumb is already an absolute URL on the server and is used as it stands.
		addThePagesBook(easou, "{\"id\":\"9\",\"book\":{\"id\":88,\"name\":\"江湖\",\"thumb\":\""
				+ server.baseUrl() + "/images/comic_pic.png\"},\"neighbors\":{\"cur\":{\"no\":0}}}", "comic_pic.png");
		easou.findViewById(R.id.easouBacktoShelf_btn).performClick();
		assertTrue(easou.isFinishing());
		shelf = shelf();
		// The newest addition comes first again, ahead of 山河.
		assertTrue(covers(shelf).startsWith("江湖,山河,"));
	}

	// ---- the rules ----

	/** Only "全部" on an empty shelf brings the empty-bookcase prompt, once; it leads to the shop. */
	@Test
	public void anEmptyShelfPromptsOnceForAllClasses() throws Exception {
		offline();
		BookShelfActivity shelf = shelf();
		assertEquals("", covers(shelf));
		// Picking the class already shown changes nothing, and a category other than "全部" never
		// prompts.
		pick(shelf, "全部"); // already showing all: nothing happens
		pick(shelf, "小说");
		assertNull(ShadowDialog.getLatestDialog());
		pick(shelf, "全部");
		Dialog empty = ShadowDialog.getLatestDialog();
		assertTrue(empty instanceof EmptyBookcaseDialog && empty.isShowing());
		// The second button only dismisses. Returning to "全部" later does not prompt again, and
		// that dialog stays the latest one.
		empty.findViewById(R.id.dialog_btn_2).performClick();
		assertFalse(empty.isShowing());
		pick(shelf, "小说");
		pick(shelf, "全部");
		assertFalse(empty.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() == empty);

		// Setting the flag again allows the prompt once more. Its first button leads to the
		// bookshop.
		ToastUtil.isEmptyBookcaseToast = true;
		pick(shelf, "漫画");
		pick(shelf, "全部");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_1).performClick();
		assertEquals(BookshopActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
	}

	/** A download cut off asks to go on and goes on where it stopped; a current version only says so. */
	@Test
	public void anUnfinishedUpdateGoesOnAndACurrentVersionSaysSo() throws Exception {
		server = TestSupport.startServer();
		byte[] apk = fetch(server.baseUrl() + "/files/booksbox-1.1.apk");
		// The first 100 bytes of the apk stand as a partial download, with 100 recorded in the
		// dao. The update check then offers InstallUpdateDialog to continue.
		File part = file("jalvaza_download/yueduqi/temp/update_Apk/宝软阅读.apk", Arrays.copyOf(apk, 100));
		new UpdateDownloadDao(app).updateAmount(100);
		BookShelfActivity shelf = shelf();
		menu(shelf, R.id.check_update_version);
		TestSupport.waitFor(showing(InstallUpdateDialog.class));
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		Intent start = shadowOf(shelf).getNextStartedService();
		// The service receives the saved amount, so it continues from byte 100. The file then
		// matches the whole apk.
		assertEquals(100, start.getIntExtra("amount", 0));
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		assertArrayEquals(apk, Files.readAllBytes(part.toPath()));

		String version = PhoneConstant.app_version;
		// Claiming version 1.1 makes the check report the current version. The partial file and
		// the recorded amount are cleared as well.
		PhoneConstant.app_version = "1.1";
		try {
			menu(shelf, R.id.check_update_version);
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			PhoneConstant.app_version = version;
		}
		assertFalse(part.exists());
		assertEquals(0, BookShelfActivity.downloadDao.queryAmount());
	}

	/** Downloads saved unfinished at the last exit are back on the shelf, paused with their progress: a delete drops one, a tap takes the other to the end. */
	@Test
	public void savedDownloadsComeBackPausedAndGoOnFromTheShelf() throws Exception {
		server = TestSupport.startServer();
		Resource novel = new Resource();
		novel.resourceId = "1001";
		novel.resourceName = "雨巷书店";
		novel.superCategoryId = "11001";
		novel.download_url = server.baseUrl() + "/down/1001";
		novel.currentSize = 25;
		novel.maxSize = 100;
		Resource comic = new Resource();
		comic.resourceId = "2001";
		comic.resourceName = "少年拳王";
		comic.superCategoryId = "11002";
		comic.download_url = server.baseUrl() + "/down/2001";
		// rows inserted, then updated in a list after an insert: each keeps its own book
		Resource other = new Resource();
		other.resourceId = "3001";
		// The calls mix inserts with list updates. Whatever the order, each row must end up with
		// its own book: the novel with 25 of 100, and the comic stopped.
		DBOperator.getInstance(app).updateResource(Arrays.asList(novel), StatusConstant.stop, User.getDefaultUser());
		DBOperator.getInstance(app).updateResource(Arrays.asList(comic, novel), StatusConstant.stop, User.getDefaultUser());
		// This overload takes no status.
		DBOperator.getInstance(app).updateResource(Arrays.asList(other, novel), User.getDefaultUser());
		DBOperator.getInstance(app).updateResource(Arrays.asList(novel, comic), StatusConstant.stop, User.getDefaultUser());
		final BookShelfActivity shelf = shelf();
		assertEquals("雨巷书店,少年拳王", covers(shelf));
		// A stopped download shows as paused, with its progress worked out as 25 of 100, which
		// gives 25%.
		assertEquals("已暂停", ((TextView) cover(shelf, "雨巷书店", R.id.book_status)).getText().toString());
		assertEquals("25%", ((TextView) cover(shelf, "雨巷书店", R.id.download_progress_tv)).getText().toString());

		shelf.findViewById(R.id.book_edit).performClick();
		cover(shelf, "少年拳王", R.id.delete_book_1).performClick();
		shelf.findViewById(R.id.book_edit).performClick();
		assertEquals("雨巷书店", covers(shelf));
		// Deleting the comic in edit mode also removes its stopped download row, which leaves one.
		assertEquals(1, DBOperator.getInstance(app).getAllUnDownLoadReourcesByStatus(StatusConstant.stop, true).size());

		// Tapping a paused download opens no reader. It carries on downloading, and when done the
		// book is shelved and the stopped row cleared.
		assertNull(open(shelf, "雨巷书店"));
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stored("全部").size() == 1;
			}
		});
		assertEquals(0, DBOperator.getInstance(app).getAllUnDownLoadReourcesByStatus(StatusConstant.stop, true).size());
		Resource done = (Resource) stored("全部").get(0);
		assertArrayEquals(fetch(server.baseUrl() + "/down/1001"), Files.readAllBytes(new File(done.book_path_name).toPath()));
		// Once shelved, the book shows a read-progress label, and a tap now opens the text reader.
		assertEquals(View.VISIBLE, cover(shelf, "雨巷书店", R.id.read_progress_tv_1).getVisibility());
		assertEquals(TxtParserActivity.class.getName(), open(shelf, "雨巷书店"));
	}
}
