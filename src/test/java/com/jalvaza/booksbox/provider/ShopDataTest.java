/*
 * Exercises the shop's data requests against a local stub bookshop server, building each service
 * on the Robolectric application with one shared test screen as its message target. A test fires a
 * request, then takes the next Message the screen received and checks its what, arg1 and decoded
 * obj. Setup resets shared state through TestSupport and starts a fresh server before every test,
 * and teardown stops it. The list test loads the classes before it asks for a page.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.response.BaseClass;
import com.jalvaza.booksbox.model.response.BookListResponseModel;
import com.jalvaza.booksbox.model.response.CheckUpdateResponseModel;
import com.jalvaza.booksbox.service.CheckUpdateService;
import com.jalvaza.booksbox.service.ResourceService;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import stubs.BookshopServer;

/** The shop's data: requests through ResourceService and the shelf's services, as the screens make them. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ShopDataTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by every request in a test; next() hands back received messages in turn, so each
	 * request needs its own next() before the following reply can be read.
	 */
	private final TestSupport.Screen screen = new TestSupport.Screen();
	private BookshopServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// A new server for every test keeps data changed by one test out of the next.
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The task id is echoed back as the reply message's what, as the class test checks for both
	 * ids.
	 */
	private ResourceService shop(int taskId) {
		return new ResourceService(app, screen, taskId);
	}

	@Test
	public void classesAreDecodedGivenAllAndCached() throws Exception {
		// 3004: the shop's class popup; 3019: the start screens filling the cache
		for (int taskId : new int[] { 3004, 3019 }) {
			// Clearing the cache makes each pass ask the server again; assertSame then shows the
			// decoded list itself was stored as the cache.
			CacheResource.baseClasses = null;
			shop(taskId).getBookClasses();
			Message msg = screen.next();
			assertEquals(taskId, msg.what);
			List<BaseClass> classes = (List<BaseClass>) msg.obj;
			assertSame(CacheResource.baseClasses, classes);
			assertEquals(3, classes.size());
			BaseClass comics = classes.get(1);
			assertEquals("漫画", comics.cname);
			assertEquals(Arrays.asList("全部", "热血", "校园"), Arrays.asList(comics.getChildren().get(0).cname,
					comics.getChildren().get(1).cname, comics.getChildren().get(2).cname));
			assertEquals("11002", comics.getChildren().get(0).cid);
		}
	}

	@Test
	public void listPageIsDecodedUnderItsBaseClass() throws Exception {
		shop(3019).getBookClasses();
		// Consumes the class reply so that the next message read is the page.
		screen.next();
		// 小说, newest first: 1002, 1003, 1001; the second page of two holds 1001
		shop(3005).getShopListDetail(77, "new", "11001", 2, 2);
		Message msg = screen.next();
		assertEquals(77, msg.arg1);
		List<Resource> page = (List<Resource>) msg.obj;
		assertEquals(1, page.size());
		Resource book = page.get(0);
		assertEquals("1001", book.resourceId);
		assertEquals("雨巷书店", book.resourceName);
		assertEquals("林小溪", book.author);
		assertEquals("都市", book.categoryName);
		assertEquals("11001", book.superCategoryId);
		assertEquals("小说", book.superCategoryName);
		assertEquals(0f, book.price, 0f);
		assertEquals(server.baseUrl() + "/down/1001", book.download_url);
		// the plain list request's reply: its books alone
		new BookListProvider(app, shop(3005)).dealSuccess(new Gson().fromJson("{\"list\":[]}", BookListResponseModel.class));
		assertEquals(0, ((List<Resource>) screen.next().obj).size());
	}

	@Test
	public void updateCheckTakesTheTextNullForNoUpdate() throws Exception {
		// The stub reports no update: the reply still arrives with a null url, and
		// isSendCheckUpdate is false afterwards.
		new CheckUpdateService(app, screen, 10).checkUpdate("1.1", "4.0");
		assertNull(((CheckUpdateResponseModel) screen.next().obj).getUrl());
		assertFalse(BookShelfConstant.isSendCheckUpdate);
	}
}
