/*
 * Sends a login request from UserManagerService to the local BookshopServer and reads the result
 * the service posts to a recording Screen. The test stops the server before sending, so the
 * request exhausts its retries. The service must still post a failure model, which the test
 * inspects.
 */
package com.jalvaza.booksbox.model;

import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.service.UserManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import stubs.BookshopServer;

/** The network core: a request through a provider, RemoteRM and the HTTP service to the server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCoreTest {

	private BookshopServer server;
	private final TestSupport.Screen screen = new TestSupport.Screen();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Each test gets fresh app state and a fresh server; tearDown stops it.
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Object login(String name, String password) throws Exception {
		new UserManagerService(RuntimeEnvironment.getApplication(), screen, 1001).login(name, password);
		// Steps the main looper until the service's handler message arrives; its obj is the
		// response model.
		return screen.next().obj;
	}

	@Test
	public void stoppedServerIsRetriedThenReportedAsFailure() throws Exception {
		server.stop();
		DefaultResponseModel model = (DefaultResponseModel) login("reader", "123456");
		// A status of "1" with a non-empty error message marks the failure, and the session id
		// stays empty.
		assertEquals("1", model.status);
		assertFalse(model.err_msg.isEmpty());
		assertEquals("", model.sessionid);
	}
}
