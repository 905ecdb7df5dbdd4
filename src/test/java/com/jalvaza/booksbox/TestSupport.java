/*
 * Helpers shared by the Robolectric tests. reset must run first in each test: it clears the app's
 * static fields, some private ones through reflection, and prepares storage and AsyncTask so
 * background work runs. startServer points both of the app's server URLs at BookshopServer.
 * waitFor and Screen.next step the main looper until results that background threads post have
 * arrived.
 */
package com.jalvaza.booksbox;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.common.SessionConstant;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.ModelSelector;
import com.jalvaza.booksbox.model.RequestEntity;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.ointerface.IHandleView;
import com.jalvaza.booksbox.ui.activity.BookShelfActivity;
import com.jalvaza.booksbox.ui.activity.LoginActivity;
import com.jalvaza.booksbox.ui.activity.RegisterActivity;
import com.jalvaza.booksbox.ui.activity.SettingPayPwdActivity;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import stubs.BookshopServer;

/**
 * Shared test helpers: a fresh app state for each test (Robolectric keeps the app's statics between
 * tests), the bookshop server replacement with the app pointed at it, and waiting on the main
 * looper while requests run on their background threads.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Resets the app's static state and mounts the external storage, as a device has it. */
	public static void reset() throws Exception {
		// Clears the private static operator field, so an object cached by an earlier test is not
		// kept.
		Field operator = DBOperator.class.getDeclaredField("operator");
		operator.setAccessible(true);
		operator.set(null, null);
		ReadApplication.isExitAll = false;
		User.clearUser();
		User.saveusername = "";
		User.savepass = "";
		ToastUtil.toast = null;
		ToastUtil.isShowLastReadDialog = true;
		ToastUtil.isEmptyBookcaseToast = true;
		LoginActivity.isReturnPrePage = 0;
		RegisterActivity.isReturnPrePage = 0;
		SettingPayPwdActivity.isReturnPrePage = 0;
		// islogin is private, so it is reached through reflection; each test starts with it true.
		Field islogin = BookShelfActivity.class.getDeclaredField("islogin");
		islogin.setAccessible(true);
		islogin.set(null, true);
		SessionConstant.sessionId = "";
		CacheResource.resource = null;
		CacheResource.baseClasses = null;
		BookShelfConstant.allBooks.clear();
		BookShelfConstant.nativeBooks.clear();
		BookShelfConstant.downLoadBooks.clear();
		BookShelfConstant.waittingList.clear();
		BookShelfConstant.pausinglist.clear();
		BookShelfConstant.downloadingList.clear();
		BookShelfConstant.downloadresourcelist.clear();
		BookShelfConstant.unDownLoadFromSQList.clear();
		BookShelfConstant.ms = ModelSelector.PersonalShelf;
		BookShelfConstant.isSendHostRequest = true;
		BookShelfConstant.isSendCheckUpdate = true;
		BookShelfConstant.isSendAutoLogin = true;
		// Code that checks the storage state sees it as mounted, and files can be created under
		// the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as the framework's start does for an app that targets SDK 12 or lower
		AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Registers fixed StatFs figures for the storage root, so space queries on that path get
		// values.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/** Starts the server replacement and points the app at it. */
	public static BookshopServer startServer() throws Exception {
		// Both HttpConstant.pathwww and RequestEntity.url get the server's URL. The caller owns
		// the server and must stop it.
		BookshopServer server = BookshopServer.start();
		HttpConstant.pathwww = server.url();
		RequestEntity.url = server.url();
		return server;
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds of wall-clock time. Each pass advances the looper clock by
		// 10 ms and runs what is due, then sleeps 5 ms so background threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(5);
		}
		// Reached only when the condition never held before the deadline.
		fail("timed out waiting");
	}

	/** Lets the main looper run for the given time. */
	public static void idle(long millis) {
		// Advances Robolectric's main-looper clock and runs the messages that become due; no real
		// time passes.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** A screen that only records what its handler gets. */
	public static class Screen implements IHandleView {
		/**
		 * Copies of every delivered message, in arrival order. read counts how many next() has
		 * already handed out.
		 */
		private final List<Message> messages = new ArrayList<Message>();
		private int read = 0;
		/**
		 * Bound to the main looper, so messages arrive only while a test idles that looper.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) makes a copy, because the looper recycles the original after
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		};

		public Handler getMyHandler() {
			return handler;
		}

		/**
		 * The IHandleView callbacks do nothing; tests use only the handler.
		 */
		public void doAfterNoNetWork() {
		}

		public void doAfterOKNetWork() {
		}

		public void findViews() {
		}

		public void setListeners() {
		}

		public void refreshUI(Message msg) {
		}

		/** The next message the handler gets. */
		public Message next() throws Exception {
			// Waits until an unread message exists. Each call consumes one, so consecutive calls
			// return messages in arrival order.
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return messages.size() > read;
				}
			});
			return messages.get(read++);
		}
	}
}
