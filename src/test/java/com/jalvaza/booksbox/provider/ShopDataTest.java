package com.jalvaza.booksbox.provider;

import android.content.Context;
import android.os.Message;

import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.RequestEntity;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.UserComment;
import com.jalvaza.booksbox.model.response.BaseClass;
import com.jalvaza.booksbox.model.response.CheckUpdateResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.service.CheckUpdateService;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.service.UserManagerService;
import com.jalvaza.booksbox.task.GetHostsTask;
import com.jalvaza.booksbox.task.SendActiveStatisticsTask;
import com.jalvaza.booksbox.task.SendActivtionTask;
import com.jalvaza.booksbox.ui.activity.BookShelfActivity;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.DateTimeUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import stubs.BookshopServer;

/** The shop's data: requests through ResourceService and the shelf's services, as the screens make them. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ShopDataTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final TestSupport.Screen screen = new TestSupport.Screen();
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

	private ResourceService shop(int taskId) {
		return new ResourceService(app, screen, taskId);
	}

	private static boolean initialize(String key) {
		return (Boolean) SharePreferenceManager.getSharePreferenceValue("sys_parameter", key, true);
	}

	private static String statisticsTime() {
		return (String) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "statisticstime", "");
	}

	@Test
	public void classesAreDecodedGivenAllAndCached() throws Exception {
		// 3004: the shop's class popup; 3019: the start screens filling the cache
		for (int taskId : new int[] { 3004, 3019 }) {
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
	}

	@Test
	public void searchGivesHitsOrAnEmptyList() throws Exception {
		shop(3011).searchBookList(5, "书店", 1, 10);
		Message hits = screen.next();
		assertEquals(5, hits.arg1);
		List<Resource> found = (List<Resource>) hits.obj;
		assertEquals(1, found.size());
		assertEquals("雨巷书店", found.get(0).resourceName);
		assertEquals("林小溪", found.get(0).author);

		shop(3011).searchBookList(6, "没有这本书", 1, 10);
		assertTrue(((List<Resource>) screen.next().obj).isEmpty());
	}

	@Test
	public void commentIsPostedThenReadBack() throws Exception {
		// signed out: refused, err_msg left for the comment screen to decode
		shop(3009).submitBookComment("1003", User.getDefaultUser().userId, "好看");
		DefaultResponseModel refused = (DefaultResponseModel) screen.next().obj;
		assertEquals("1", refused.status);
		assertEquals("请先登录", Base64.decode(refused.err_msg));

		new UserManagerService(app, screen, 1001).login("reader", "123456");
		screen.next();
		String text = "结局<没想到> & \"好\"";
		shop(3009).submitBookComment("1003", User.getDefaultUser().userId, text);
		assertEquals("0", ((DefaultResponseModel) screen.next().obj).status);

		shop(3008).getShopBookComment("1003", 1, 5);
		List<UserComment> comments = (List<UserComment>) screen.next().obj;
		assertEquals(1, comments.size());
		assertEquals("reader", comments.get(0).uname);
		assertEquals(text, comments.get(0).content);
		assertEquals(comments.get(0).icon_url, comments.get(0).iconUrl);
	}

	@Test
	public void previewWritesTheFirstThreeChaptersOnce() throws Exception {
		shop(3343).getPreviewThirdChapter("2001", "少年拳王.txt");
		assertEquals("该书没有试读章节", ((DefaultResponseModel) screen.next().obj).err_msg);

		shop(3343).getPreviewThirdChapter("1001", "雨巷书店.txt");
		String path = (String) screen.next().obj;
		String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("第一章 雨夜\n巷子尽头"));
		assertTrue(text.contains("\n第二章 旧书\n") && text.contains("\n第三章 约定\n"));
		assertFalse(text.contains("第四章"));
		assertTrue(text.endsWith("(试读完毕，请购买后阅读!)"));

		// a second look reads the saved file, with no request
		server.stop();
		shop(3343).getPreviewThirdChapter("1001", "雨巷书店.txt");
		assertEquals(path, screen.next().obj);
	}

	@Test
	public void storedHostsTakeOverWhenTheAddressFails() throws Exception {
		new GetHostsTask(app, screen).execute(3349);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DBOperator.getInstance(app).getHosts() != null;
			}
		});
		List<String> hosts = DBOperator.getInstance(app).getHosts();
		assertEquals(Arrays.asList(server.url(), server.baseUrl() + "/read/backup/index"), hosts);
		assertFalse(BookShelfConstant.isSendHostRequest);

		// the server's address fails: after three tries RemoteRM moves on to the first stored host
		RequestEntity.url = server.baseUrl() + "/read/gone/index";
		shop(3011).searchBookList(1, "星港", 1, 10);
		assertEquals(1, ((List<Resource>) screen.next().obj).size());
		assertEquals(hosts.get(0), RequestEntity.url);

		// once the app has started before, the shelf starts on the first stored host
		SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "firstInitialize", false);
		BookShelfConstant.isSendCheckUpdate = false;
		RequestEntity.url = HttpConstant.pathwww = "http://127.0.0.1:9/gone";
		Robolectric.buildActivity(BookShelfActivity.class).create();
		assertEquals(hosts.get(0), RequestEntity.url);
	}

	@Test
	public void updateCheckGivesNotesAndUrlOnlyToOlderVersions() throws Exception {
		BookShelfConstant.isSendCheckUpdate = true;
		new CheckUpdateService(app, screen, 10).checkUpdate("1.0", "4.0");
		CheckUpdateResponseModel update = (CheckUpdateResponseModel) screen.next().obj;
		assertEquals("1.1", update.getNewver());
		assertEquals("1. 书城支持按分类浏览\n2. 修正下载续传的问题", update.getContent());
		assertEquals(server.baseUrl() + "/files/booksbox-1.1.apk", update.getUrl());
		assertFalse(BookShelfConstant.isSendCheckUpdate);

		new CheckUpdateService(app, screen, 10).checkUpdate("1.1", "4.0");
		assertNull(((CheckUpdateResponseModel) screen.next().obj).getUrl());
	}

	@Test
	public void activationAndStatisticsAreRecordedSoTheyDoNotRepeat() throws Exception {
		// the first activation stops DefaultActivity's, the second BookShelfActivity's
		new SendActivtionTask(app, screen).execute("ChannelInfo");
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !initialize("firstInitialize");
			}
		});
		assertTrue(initialize("secondInitialize"));
		new SendActivtionTask(app, screen).execute("ChannelInfo");
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !initialize("secondInitialize");
			}
		});

		DateTimeUtils.currentTimeMills = System.currentTimeMillis();
		new SendActiveStatisticsTask(app, screen).execute();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !statisticsTime().equals("");
			}
		});
		assertEquals(String.valueOf(DateTimeUtils.currentTimeMills), statisticsTime());
		assertFalse(DateTimeUtils.judgeYesterday(statisticsTime()));
	}
}
