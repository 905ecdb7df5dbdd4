/*
 * Drives FindLoginPwdActivity's network handling under Robolectric against a local stub bookshop
 * server. It broadcasts the connectivity-change action, then polls shared preferences and the
 * class cache until the background work has finished. The first test puts a JDK HttpServer relay
 * in front of the stub so it can count each report by name and device; it checks that each report
 * goes out once, and that only the statistics go out again after their timestamp is reset. The
 * second test clears the active network so a SetNetWorkDialog appears, then walks the dialog's
 * buttons, the back key and the return of the network. Before each test, setUp resets shared state
 * and starts the server; tearDown stops the relay if there is one, clears the device name and
 * stops the server.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.customdialog.SetNetWorkDialog;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.RequestEntity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubs.BookshopServer;

/**
 * DefaultActivity's network handling, on a screen that keeps it as it is (FindLoginPwdActivity):
 * the activation and daily statistics reports, and the prompt to set up a network.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

	/**
	 * Started fresh for each test and stopped in tearDown.
	 */
	private BookshopServer server;
	/**
	 * Assigned only in relayRequests, so it stays null in a test that never calls it; tearDown
	 * checks for that.
	 */
	private HttpServer relay;
	/**
	 * Put into PhoneConstant.device, so count can keep this test's requests apart from any others
	 * passing the relay.
	 */
	private static final String DEVICE = "NetworkChangeTest";
	/**
	 * The preferences the reports are judged by: firstInitialize written as false and a
	 * statisticstime entry mean both reports were recorded.
	 */
	private final SharedPreferences sys = RuntimeEnvironment.getApplication().getSharedPreferences("sys_parameter", Context.MODE_PRIVATE);

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (relay != null) {
			relay.stop(0);
		}
		// Clears the device name set by the first test, so later tests don't send requests under
		// it.
		PhoneConstant.device = "";
		server.stop();
	}

	/** Both reports recorded, and the book classes that go with them fetched. */
	private final Callable<Boolean> reported = new Callable<Boolean>() {
		public Boolean call() {
			// True only when all three hold: firstInitialize has been stored as false (a missing
			// key reads as true, meaning not yet), statisticstime exists, and the class cache has
			// been filled; waitFor polls this.
			return !sys.getBoolean("firstInitialize", true) && sys.contains("statisticstime")
					&& CacheResource.baseClasses != null;
		}
	};

	/** What the system sends when the network changes. */
	private static void networkChanged() {
		// A bare intent with no extras, so what follows can differ only through the
		// ConnectivityManager state, which the second test changes through its shadow.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Lets the broadcast, and whatever it posts, run before the caller checks anything.
		TestSupport.idle(10);
	}

	/** Puts a relay in front of the server that keeps the body of each request passing. */
	private List<String> relayRequests() throws Exception {
		// Synchronized because the relay's handler thread adds bodies while the test thread reads
		// them.
		final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 takes any free loopback port; a backlog of 0 leaves the system default.
		relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		relay.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = exchange.getRequestBody().readAllBytes();
				bodies.add(new String(body, StandardCharsets.UTF_8));
				// Sends each body on to the stub server as a POST (setDoOutput) and returns the
				// server's reply unchanged with status 200, so the app sees the server's real
				// answer.
				HttpURLConnection conn = (HttpURLConnection) new URL(server.url()).openConnection();
				conn.setDoOutput(true);
				conn.getOutputStream().write(body);
				byte[] reply = conn.getInputStream().readAllBytes();
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		relay.start();
		// Points both the app's base path and RequestEntity's url at the relay, so every later
		// request passes through it.
		HttpConstant.pathwww = "http://127.0.0.1:" + relay.getAddress().getPort() + "/";
		RequestEntity.url = HttpConstant.pathwww;
		return bodies;
	}

	/** How many requests of this name came from this test's device. */
	private static int count(List<String> bodies, String name) {
		int count = 0;
		// Iterates over a copy, so the loop never walks the synchronized list while the relay
		// thread is adding to it.
		for (String body : new ArrayList<String>(bodies)) {
			// Matches the raw JSON text, so a body counts only when both pairs appear with exactly
			// this spacing, for example "name":"Activity" next to "device":"NetworkChangeTest".
			if (body.contains("\"name\":\"" + name + "\"") && body.contains("\"device\":\"" + DEVICE + "\"")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void onAWorkingNetworkTheReportsGoOutAndAreNotRepeated() throws Exception {
		// a device of this test's own, so that reports other tests left on their way don't count
		PhoneConstant.device = DEVICE;
		// The relay has to be set up before the activity exists, so that the first reports already
		// pass through it.
		final List<String> requests = relayRequests();
		Robolectric.buildActivity(FindLoginPwdActivity.class).setup();
		networkChanged();
		TestSupport.waitFor(reported);
		// ChannelInfo is the activation and Activity is the statistics, each sent once in the
		// first round.
		assertEquals(1, count(requests, "ChannelInfo"));
		assertEquals(1, count(requests, "Activity"));
		// statisticstime is stored as a number string; a positive value shows that it was written.
		assertTrue(Long.parseLong(sys.getString("statisticstime", "")) > 0);

		// the same day (the book classes, fetched again, mark the end of the round): neither goes
		// out again
		CacheResource.baseClasses = null;
		// The class cache was cleared just above because a round with no report sends nothing to
		// wait for; the cache being filled again is the only sign that the round has ended.
		networkChanged();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CacheResource.baseClasses != null;
			}
		});
		// a day later: the statistics again, the activation not
		sys.edit().putString("statisticstime", "0").commit();
		// The stored time was set to 0 just above, which is long past, so this change should send
		// the statistics again; commit writes synchronously, so the activity reads the new value.
		networkChanged();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// This round ends when the statistics report rewrites statisticstime.
				return !sys.getString("statisticstime", "").equals("0");
			}
		});
		// After three rounds: activation once in total; statistics twice, once in the first round,
		// none on the same day, and once after the reset.
		assertEquals(1, count(requests, "ChannelInfo"));
		assertEquals(2, count(requests, "Activity"));
	}

	@Test
	public void withoutANetworkThePromptOpensTheSettingsOrCloses() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to anything that asks
		// ConnectivityManager.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		FindLoginPwdActivity screen = Robolectric.buildActivity(FindLoginPwdActivity.class).setup().get();
		networkChanged();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof SetNetWorkDialog);
		assertTrue(prompt.isShowing());
		// The back key must not dismiss the prompt.
		prompt.onBackPressed();
		assertTrue(prompt.isShowing());

		// The set-network button opens the system settings screen; it is the cancel button that
		// the check after that expects to close the prompt.
		prompt.findViewById(R.id.set_network).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		prompt.findViewById(R.id.cancel_set_network).performClick();
		assertFalse(prompt.isShowing());

		// lost again: the same prompt; the network back: it closes, and the reports go out
		networkChanged();
		// assertSame shows the activity shows the same dialog instance again rather than making a
		// new one.
		assertSame(prompt, ShadowDialog.getLatestDialog());
		assertTrue(prompt.isShowing());
		// A connected Wi-Fi network; the next broadcast should close the prompt and send the
		// reports.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		networkChanged();
		assertFalse(prompt.isShowing());
		// The same condition as in the first test: the reports follow the return of the network.
		TestSupport.waitFor(reported);
	}
}
