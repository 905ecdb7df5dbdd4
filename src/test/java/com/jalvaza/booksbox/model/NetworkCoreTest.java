package com.jalvaza.booksbox.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.common.SessionConstant;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.LoginResponseModel;
import com.jalvaza.booksbox.ointerface.IHandleView;
import com.jalvaza.booksbox.service.UserManagerService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import stubs.BookshopServer;

/** The network core: a request through a provider, RemoteRM and the HTTP service to the server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCoreTest {

	private BookshopServer server;
	private final List<Message> results = new ArrayList<Message>();

	/** A screen that only records what its handler gets. */
	private final IHandleView screen = new IHandleView() {
		private final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				results.add(Message.obtain(msg));
			}
		};

		public Handler getMyHandler() {
			return handler;
		}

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
	};

	private final Callable<Boolean> answered = new Callable<Boolean>() {
		public Boolean call() {
			return !results.isEmpty();
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void login(String name, String password) throws Exception {
		new UserManagerService(RuntimeEnvironment.getApplication(), screen, 1001).login(name, password);
		TestSupport.waitFor(answered);
	}

	@Test
	public void loginFillsTheUserAndSession() throws Exception {
		login("reader", "123456");
		assertTrue(results.get(0).obj instanceof LoginResponseModel);
		User user = User.getDefaultUser();
		assertTrue(user.loginStatus);
		assertEquals("reader", user.userName);
		assertEquals("10001", user.userId);
		assertFalse(SessionConstant.sessionId.isEmpty());
	}

	@Test
	public void wrongPasswordGivesTheDecodedMessage() throws Exception {
		login("reader", "wrong-password");
		DefaultResponseModel model = (DefaultResponseModel) results.get(0).obj;
		assertFalse(model instanceof LoginResponseModel);
		assertEquals("1", model.status);
		assertTrue(model.err_msg.contains("密码"));
		assertFalse(User.getDefaultUser().loginStatus);
	}

	@Test
	public void stoppedServerIsRetriedThenReportedAsFailure() throws Exception {
		server.stop();
		login("reader", "123456");
		DefaultResponseModel model = (DefaultResponseModel) results.get(0).obj;
		assertEquals("1", model.status);
		assertEquals("网络连接不稳定，请检查网络设置，推荐使用WIFI,3GNET,CMNET", model.err_msg);
	}
}
