/*
 * Drives the account, payment and buy screens under Robolectric against the stub bookshop server,
 * typing and clicking as a user would and waiting for the asynchronous replies. Each test resets
 * shared state and starts a fresh server. The static helpers open activities, poll through
 * TestSupport.waitFor until a started intent, toast or dialog appears, and read texts from views.
 * Many tests begin with logIn, which leaves a user signed in through the User and SessionConstant
 * statics that later screens read. The first group follows whole jobs; the second checks the
 * refusals screens give before sending anything and the server errors they show.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.common.InputValidationConstant;
import com.jalvaza.booksbox.common.SessionConstant;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.view.ShopBuyDialog;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.ui.adapter.SelectorCardAdapter;
import com.jalvaza.booksbox.utils.SaveLoginParam;

import java.util.Map;
import java.util.concurrent.Callable;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubs.BookshopServer;

/**
 * The account and payment screens, opened as the program opens them, against the server
 * replacement: one test a job, then the input checks and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * Replaced before each test; tests read sent codes and the base url from it and set account
	 * balances on it.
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

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Three overloads, because View, Dialog and Activity each have their own findViewById with no
	 * common type to share.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist and the
	 * requests it sends on opening are already under way.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the next activity started (by any screen) and checks it is a cls. */
	private static Intent started(final Activity activity, Class<?> cls) throws Exception {
		// The start often follows a server reply, so a check made right after the click could
		// still find nothing.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity removes the intent, so a later call on the same activity waits
		// for a newer start instead of seeing this one again.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for the pay page the Alipay screen opens in the browser. */
	private static Intent browser(final Activity activity) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Only the action is checked; the caller reads the page address from the intent's data.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}

	private static void waitForToast(final String text) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so an older toast with the same text would
				// satisfy the wait at once; smsCode clears toasts first for that reason.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for a dialog holding the view id to show. */
	private static Dialog dialogWith(final int id) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The dialog must still be showing and hold the id, so an earlier dismissed dialog
				// of another kind is not taken.
				return d != null && d.isShowing() && d.findViewById(id) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the buy prompt showing the part with the given id. */
	private static Dialog prompt(final int partId) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				View part = d == null ? null : d.findViewById(partId);
				// The buy prompt holds several parts (v1 to v5) and shows the one that fits the
				// user's state, so only a visible part counts.
				return part != null && d.isShowing() && part.getVisibility() == View.VISIBLE;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Logs in on the login screen; returns the intent of the screen it opened. */
	private static Intent logIn(String name, String password) throws Exception {
		// A new login screen each call lets a test switch users partway through.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, name);
		type(login, R.id.pass, password);
		click(login, R.id.login);
		// Success is seen only as the home screen being started; its intent is returned so callers
		// can open HomePageActivity with it.
		return started(login, HomePageActivity.class);
	}

	/** Asks for an SMS code on the screen's button; returns the code the stand-in "sent". */
	private String smsCode(Activity activity, int telId, int buttonId, String tel) throws Exception {
		type(activity, telId, tel);
		// Clears toasts so a message left from an earlier request cannot end the wait early.
		ShadowToast.reset();
		click(activity, buttonId);
		waitForToast("验证码已发送,请查收");
		// The button is disabled once a code has been sent.
		assertFalse(activity.findViewById(buttonId).isEnabled());
		// The code is read from the server, since the screen never shows it.
		return server.authcode(tel);
	}

	private static void waitForCount(final ListView list, final int count) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE
						&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count;
			}
		});
	}

	// ---- the jobs ----

	@Test
	public void logIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty fields are refused by the screen's own check, so the toast is there at once, with
		// no wait.
		click(login, R.id.login);
		assertEquals(InputValidationConstant.username_null, ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, "reader");
		type(login, R.id.pass, "123");
		click(login, R.id.login);
		assertEquals(InputValidationConstant.login_pass_length, ShadowToast.getTextOfLatestToast());

		// Six characters passes the local check; the server refuses the password, so the toast
		// arrives later and the user stays logged out.
		type(login, R.id.pass, "654321");
		click(login, R.id.login);
		waitForToast("用户名或密码错误");
		assertFalse(User.getDefaultUser().loginStatus);

		type(login, R.id.pass, "123456");
		click(login, R.id.login);
		started(login, HomePageActivity.class);
		// The login screen finishes itself once home is opened.
		assertTrue(login.isFinishing());
		assertTrue(User.getDefaultUser().loginStatus);
	}

	@Test
	public void autoLoginOnTheShelf() throws Exception {
		logIn("reader", "123456");
		// the app started anew: no user in memory, the login saved
		User.clearUser();
		SessionConstant.sessionId = "";

		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		final View title = shelf.findViewById(R.id.include_usertitle);
		assertEquals("游客", text(title, R.id.uname));
		// A connectivity broadcast starts the automatic login here; the title changes from the
		// guest name once the reply arrives.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(title, R.id.uname).equals("reader");
			}
		});
		assertEquals("爱读书的人", text(title, R.id.signature));
		assertTrue(User.getDefaultUser().loginStatus);
	}

	@Test
	public void register() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.register);
		RegisterActivity register = open(RegisterActivity.class, started(login, RegisterActivity.class));
		String code = smsCode(register, R.id.input_tel, R.id.but_authcode, "13700137000");
		type(register, R.id.input_uname, "newreader");
		type(register, R.id.input_pass, "abc123");
		type(register, R.id.input_pass_again, "abc123");
		type(register, R.id.input_authcode, code);
		click(register, R.id.but_ok);

		// Success shows a result dialog; before OK is clicked the user is already signed in and
		// the name saved.
		Dialog done = dialogWith(R.id.user_mange_ok);
		assertEquals("注册成功", text(done, R.id.user_mange_title));
		User user = User.getDefaultUser();
		assertTrue(user.loginStatus);
		assertEquals("newreader", user.userName);
		assertEquals("newreader", SaveLoginParam.getParam(register)[0]);
		done.findViewById(R.id.user_mange_ok).performClick();
		started(register, HomePageActivity.class);
		// the new account is signed in: its (empty) records come back
		PayAndBuyRecordActivity records = Robolectric.buildActivity(PayAndBuyRecordActivity.class).setup().get();
		final TextView loading = (TextView) records.findViewById(R.id.user_loading_tv);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loading.getText().toString().equals("您目前没有充值记录");
			}
		});
	}

	@Test
	public void recoverTheLoginPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.find_password_button);
		FindLoginPwdActivity find = open(FindLoginPwdActivity.class, started(login, FindLoginPwdActivity.class));
		// Opened from login, the screen shows the old-password field, which here takes the user
		// name.
		assertEquals(View.VISIBLE, find.findViewById(R.id.old_pass).getVisibility());
		String code = smsCode(find, R.id.changeloginpwd_tel, R.id.but_getauthcode, "13800138000");
		type(find, R.id.old_pass, "reader");
		type(find, R.id.new_pass, "abcdef");
		type(find, R.id.again_pass, "abcdef");
		type(find, R.id.authcode, code);
		click(find, R.id.but_changeokbut);

		Dialog done = dialogWith(R.id.user_mange_ok);
		assertEquals("密码已重置，请用新密码重新登录", text(done, R.id.user_mange_message));
		done.findViewById(R.id.user_mange_ok).performClick();
		started(find, LoginActivity.class);
		// Logging in with the new password shows the reset reached the server.
		logIn("reader", "abcdef");
	}

	@Test
	public void memberHome() throws Exception {
		HomePageActivity home = open(HomePageActivity.class, logIn("reader", "123456"));
		View title = home.findViewById(R.id.home_user_title);
		assertEquals("reader", text(title, R.id.uname));
		assertEquals("爱读书的人", text(title, R.id.signature));
		final User user = User.getDefaultUser();
		// The icon loads after login without blocking; the title must then show that same Drawable
		// object.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user.userIcon != null;
			}
		});
		assertSame(user.userIcon, ((ImageView) title.findViewById(R.id.hardimag)).getDrawable());

		ListView rows = (ListView) home.findViewById(R.id.home_listview);
		String[] titles = { "个人资料", "充值", "充值消费记录", "更改登录密码", "设置交易密码", "注销" };
		Class<?>[] opens = { UserInfoActivity.class, PayWebviewActivity.class, PayAndBuyRecordActivity.class,
				ChangeLoginPwdActivity.class, SettingPayPwdActivity.class };
		assertEquals(titles.length, rows.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((Map<?, ?>) rows.getItemAtPosition(i)).get("ItemTitle"));
		}
		for (int i = 0; i < opens.length; i++) {
			// Each started() consumes its intent, so the next click waits for a start of its own.
			rows.performItemClick(null, i, i);
			Intent intent = started(home, opens[i]);
			if (i == 3) {
				// Row 3 passes flag 1017, with which the passwords test finds the old-password
				// field gone.
				assertEquals(1017, intent.getIntExtra("flag", 0));
			}
		}

		rows.performItemClick(null, 5, 5);
		Dialog ask = dialogWith(R.id.dialog_btn_1);
		assertEquals("注销", text(ask, R.id.dialog_title));
		// Confirming logout clears the login status, the session id and the saved name, then
		// returns to the login screen.
		ask.findViewById(R.id.dialog_btn_1).performClick();
		started(home, LoginActivity.class);
		assertFalse(User.getDefaultUser().loginStatus);
		assertEquals("", SessionConstant.sessionId);
		assertEquals("", SaveLoginParam.getParam(home)[0]);
	}

	@Test
	public void profile() throws Exception {
		logIn("reader", "123456");
		RuntimeEnvironment.setQualifiers("+h400dp"); // a short screen: the icon grid scrolls
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("reader", text(info, R.id.userinfo_name));
		// A fresh account shows a zero balance with two decimals and its unit.
		assertEquals("0.00个", text(info, R.id.baobi));

		type(info, R.id.signature_edit, "今天读完了");
		click(info, R.id.signature_ok);
		waitForToast("保存成功");
		assertEquals("今天读完了", User.getDefaultUser().signature);

		click(info, R.id.head_image);
		assertEquals(View.VISIBLE, info.findViewById(R.id.changeHead).getVisibility());
		// Gives the icon panel time to lay out, so the grid has child views to click.
		TestSupport.idle(100);
		GridView grid = (GridView) info.findViewById(R.id.gv_all);
		assertEquals(12, grid.getCount());
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		// the first row scrolled away: the icon picked before loses its frame
		grid.scrollListBy(50);
		grid.scrollListBy(50);
		// Child views are numbered from the first visible row, so after scrolling item 5 is
		// getChildAt(5 - first), not getChildAt(5).
		View picked = grid.getChildAt(5 - grid.getFirstVisiblePosition());
		grid.performItemClick(picked, 5, 5);
		grid.performItemClick(grid.getChildAt(6 - grid.getFirstVisiblePosition()), 6, 6);
		// Picking item 6 must clear the background of item 5's view even after the scroll.
		assertNull(picked.getBackground());
		// Confirming sends the choice; the loaded icon is stored on the user and shown on the head
		// image.
		click(info, R.id.hard_gv_ok);
		final User user = User.getDefaultUser();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user.userIcon != null;
			}
		});
		assertSame(user.userIcon, ((ImageView) info.findViewById(R.id.head_image)).getDrawable());
	}

	@Test
	public void passwords() throws Exception {
		logIn("reader", "123456");
		// Flag 1017 opens the screen without the old-password field; flag 1016 below opens it with
		// the field shown, for the pay password.
		Intent loginPwd = new Intent(RuntimeEnvironment.getApplication(), ChangeLoginPwdActivity.class).putExtra("flag", 1017);
		ChangeLoginPwdActivity change = open(ChangeLoginPwdActivity.class, loginPwd);
		assertEquals(View.GONE, change.findViewById(R.id.old_pass).getVisibility());
		String code = smsCode(change, R.id.changeloginpwd_tel, R.id.but_getauthcode, "13800138000");
		type(change, R.id.new_pass, "abcdef");
		type(change, R.id.again_pass, "abcdef");
		type(change, R.id.authcode, code);
		click(change, R.id.but_changeokbut);
		Dialog done = dialogWith(R.id.user_mange_ok);
		assertEquals("登录密码修改成功，请牢记新密码", text(done, R.id.user_mange_message));
		// Index 1 of the saved login holds the password, updated to the new one.
		assertEquals("abcdef", SaveLoginParam.getParam(change)[1]);

		SettingPayPwdActivity set = Robolectric.buildActivity(SettingPayPwdActivity.class).setup().get();
		type(set, R.id.input_paypwd, "123123");
		type(set, R.id.input_paypwd_again, "123123");
		click(set, R.id.but_paypwd_ok);
		done = dialogWith(R.id.user_mange_ok);
		assertEquals("交易密码设置成功，请牢记交易密码", text(done, R.id.user_mange_message));
		// Setting the pay password marks the signed-in user as having one.
		assertTrue(User.getDefaultUser().hasSetPayPwd);

		Intent payPwd = new Intent(RuntimeEnvironment.getApplication(), ChangeLoginPwdActivity.class).putExtra("flag", 1016);
		ChangeLoginPwdActivity changePay = open(ChangeLoginPwdActivity.class, payPwd);
		assertEquals(View.VISIBLE, changePay.findViewById(R.id.old_pass).getVisibility());
		code = smsCode(changePay, R.id.changeloginpwd_tel, R.id.but_getauthcode, "13800138000");
		type(changePay, R.id.old_pass, "123123");
		type(changePay, R.id.new_pass, "321321");
		type(changePay, R.id.again_pass, "321321");
		type(changePay, R.id.authcode, code);
		click(changePay, R.id.but_changeokbut);
		done = dialogWith(R.id.user_mange_ok);
		assertEquals("交易密码修改成功，请牢记新密码", text(done, R.id.user_mange_message));
	}

	@Test
	public void recharge() throws Exception {
		logIn("reader", "123456");
		PayWebviewActivity pay = Robolectric.buildActivity(PayWebviewActivity.class).setup().get();
		ListView rows = (ListView) pay.findViewById(R.id.pay_webview);
		// Rows can be read with getChildAt because setup() laid the list out: Alipay first, the
		// phone card second.
		assertEquals("支付宝充值（推荐）", text(rows.getChildAt(0), R.id.pay_item));
		assertEquals("话费充值卡充值", text(rows.getChildAt(1), R.id.pay_item));

		rows.performItemClick(null, 0, 0);
		AlipayActivity alipay = open(AlipayActivity.class, started(pay, AlipayActivity.class));
		type(alipay, R.id.input_paynumber, "10");
		click(alipay, R.id.but_ok_pay);
		// The amount goes to the server and the pay page it returns opens in the browser; the
		// Alipay screen then finishes.
		assertTrue(browser(alipay).getDataString().startsWith(server.baseUrl() + "/alipay/"));
		assertTrue(alipay.isFinishing());

		rows.performItemClick(null, 1, 1);
		PayCardActivity card = open(PayCardActivity.class, started(pay, PayCardActivity.class));
		Spinner types = (Spinner) card.findViewById(R.id.selector_card);
		assertEquals(3, types.getCount());
		assertEquals("联通充值卡", types.getItemAtPosition(1).toString());
		// Selecting without animation, then idling, lets the listener fill the value spinner for
		// the chosen card type.
		types.setSelection(1, false);
		TestSupport.idle(100);
		Spinner values = (Spinner) card.findViewById(R.id.selector_card_number);
		assertEquals(4, values.getCount());
		values.setSelection(2, false);
		TestSupport.idle(100);
		// SelectorCardAdapter keeps the chosen type and value in static fields: type index 1,
		// value 50.
		assertEquals(1, SelectorCardAdapter.flag);
		assertEquals("50", SelectorCardAdapter.cardValue);
		type(card, R.id.card_number, "1234567890");
		type(card, R.id.card_numberpass, "0987654321");
		click(card, R.id.but_card_pay);
		// The server rejects the card, so the balance stays at zero.
		waitForToast("充值卡验证失败，充值未到帐");
		assertEquals("0.00", User.getDefaultUser().userAmount);

		// Row 2 opens the records screen.
		rows.performItemClick(null, 2, 2);
		started(pay, PayAndBuyRecordActivity.class);
	}

	@Test
	public void payAndBuyRecords() throws Exception {
		// Set before login so the login reply carries the balance.
		server.setBalance("buyer", 5);
		HomePageActivity home = open(HomePageActivity.class, logIn("buyer", "888888"));
		Resource book = new Resource();
		book.resourceId = "1003";
		// The Activity serves as both context and screen; book 1003 costs 1.50, so a 5.00 balance
		// becomes 3.50.
		new ResourceService(home, home, 3003).buyTheBook(book, User.getDefaultUser(), "123123");
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return User.getDefaultUser().userAmount.equals("3.50");
			}
		});
		// eleven Alipay orders, one more than a page
		AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class).setup().get();
		for (int i = 0; i < 11; i++) {
			type(alipay, R.id.input_paynumber, "1");
			click(alipay, R.id.but_ok_pay);
			// Consuming each browser intent lets the next order's wait see only its own page.
			browser(alipay);
		}
		// Changed behind the app; the records screen must fetch and show 8.00.
		server.setBalance("buyer", 8);

		PayAndBuyRecordActivity records = Robolectric.buildActivity(PayAndBuyRecordActivity.class).setup().get();
		ListView pays = (ListView) records.findViewById(R.id.listview_pay_record);
		// The first page holds ten of the eleven orders.
		waitForCount(pays, 10);
		assertEquals("8.00", User.getDefaultUser().userAmount);
		View first = pays.getChildAt(0);
		assertEquals("支付宝", text(first, R.id.pay_type));
		assertEquals("待处理", text(first, R.id.isPaysecess_tv));
		// Selecting the last row loads the next page, bringing the count to eleven.
		pays.setSelection(9);
		waitForCount(pays, 11);

		click(records, R.id.buy_bt);
		ListView buys = (ListView) records.findViewById(R.id.listview_buy_record);
		waitForCount(buys, 1);
		// Switching to buy records hides the pay list.
		assertEquals(View.GONE, pays.getVisibility());
		assertEquals("星港来信", text(buys.getChildAt(0), R.id.buy_book_name));
		// The price shows as 1.5, not with two decimals like the balances.
		assertEquals("1.5", text(buys.getChildAt(0), R.id.buy_book_price));
	}

	/** Opens 青锋谣 (2.00) from the shop, as the shelf's shop button and the shop list lead there. */
	private static BookshopDetailActivity openPaidBook() throws Exception {
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		click(shelf, R.id.but_onlineshop);
		BookshopActivity shop = open(BookshopActivity.class, started(shelf, BookshopActivity.class));
		// The shop list is filled after a connectivity broadcast, as on the shelf.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		final ListView list = (ListView) shop.findViewById(R.id.shop_listview);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return position(list, "青锋谣") >= 0;
			}
		});
		int at = position(list, "青锋谣");
		list.performItemClick(null, at, at);
		return open(BookshopDetailActivity.class, started(shop, BookshopDetailActivity.class));
	}

	/** Clicks the result dialog's OK; the screen closes, back to where it was opened from. */
	private static void returns(final Activity screen) throws Exception {
		dialogWith(R.id.user_mange_ok).findViewById(R.id.user_mange_ok).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// Nothing else was started: the screen went back to its opener instead of to home.
		assertNull(shadowOf(screen).peekNextStartedActivity());
	}

	@Test
	public void buyAPaidBook() throws Exception {
		BookshopDetailActivity detail = openPaidBook();

		// logged out: log in or register; the registration returns here
		click(detail, R.id.shop_detail_buy);
		// v1 is the logged-out part, offering login and registration.
		Dialog ask = prompt(R.id.shop_buy_linear_v1);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.shop_buy_login_bt1).getVisibility());
		ask.findViewById(R.id.shop_buy_register_bt1).performClick();
		RegisterActivity register = open(RegisterActivity.class, started(detail, RegisterActivity.class));
		String code = smsCode(register, R.id.input_tel, R.id.but_authcode, "13700137000");
		type(register, R.id.input_uname, "newbuyer");
		type(register, R.id.input_pass, "abc123");
		type(register, R.id.input_pass_again, "abc123");
		type(register, R.id.input_authcode, code);
		click(register, R.id.but_ok);
		returns(register);

		// no pay password: set one, coming back here
		click(detail, R.id.shop_detail_buy);
		// v4 appears for a signed-in user without a pay password.
		prompt(R.id.shop_buy_linear_v4).findViewById(R.id.shop_buy_bt4_setpaypsd).performClick();
		SettingPayPwdActivity set = open(SettingPayPwdActivity.class, started(detail, SettingPayPwdActivity.class));
		type(set, R.id.input_paypwd, "123123");
		type(set, R.id.input_paypwd_again, "123123");
		click(set, R.id.but_paypwd_ok);
		returns(set);

		// unpaid: the prompt to recharge
		click(detail, R.id.shop_detail_buy);
		Dialog recharge = prompt(R.id.shop_buy_linear_v5);
		// The prompt is the static ShopBuyDialog.dialog; it closes when recharge opens the pay
		// screen.
		assertSame(ShopBuyDialog.dialog, recharge);
		assertEquals("0.00", text(recharge, R.id.shop_buy_leave_v5));
		recharge.findViewById(R.id.shop_buy_bt5_recharge).performClick();
		started(detail, PayWebviewActivity.class);
		assertFalse(recharge.isShowing());

		// with a balance, the pay password is asked and the book bought
		server.setBalance("buyer", 5);
		// Switches to the funded account; the next buy click reads the new user.
		logIn("buyer", "888888");
		click(detail, R.id.shop_detail_buy);
		Dialog pwd = prompt(R.id.shop_buy_linear_v2);
		// The price shows with one decimal and a trailing space.
		assertEquals("2.0 ", text(pwd, R.id.shop_buy_pay_v2));
		((EditText) pwd.findViewById(R.id.shop_buy_edit_v2)).setText("123123");
		pwd.findViewById(R.id.shop_buy_bt2_ensure).performClick();
		Dialog bought = prompt(R.id.shop_buy_linear_v3);
		// 2.00 paid from 5.00 leaves 3.00.
		assertEquals("3.00", text(bought, R.id.shop_buy_leave_v3));
	}

	// ---- the checks and error paths the jobs rest on ----

	/** Clicks the button and checks the screen refused with the message, sending nothing. */
	private static void refused(Activity activity, int buttonId, String message) {
		// Resetting first means a null latest dialog afterwards shows the click opened none.
		ShadowDialog.reset();
		click(activity, buttonId);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registerRefusesBadFieldsWithTheCodesMessagesAndShowsTheServers() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ten digits: the phone check refuses before a code is asked for.
		type(register, R.id.input_tel, "1380013800");
		refused(register, R.id.but_authcode, InputValidationConstant.right_input);

		type(register, R.id.input_uname, "abc");
		// Each corrected field moves the refusal on, which sets the check order: name length, name
		// characters, password characters, password length, confirmation present, match, code
		// present, then a code sent.
		refused(register, R.id.but_ok, InputValidationConstant.username_length);
		type(register, R.id.input_uname, "书友:abc");
		refused(register, R.id.but_ok, InputValidationConstant.username_feifa);
		type(register, R.id.input_uname, "书友abcd");
		type(register, R.id.input_pass, "abc 123");
		refused(register, R.id.but_ok, InputValidationConstant.pass_feifa);
		type(register, R.id.input_pass, "abcdefghij0123456789x");
		refused(register, R.id.but_ok, InputValidationConstant.pass_lengths);
		type(register, R.id.input_pass, "abc123");
		refused(register, R.id.but_ok, InputValidationConstant.log_pass_null);
		type(register, R.id.input_pass_again, "abc124");
		refused(register, R.id.but_ok, InputValidationConstant.pass_on);
		type(register, R.id.input_pass_again, "abc123");
		refused(register, R.id.but_ok, InputValidationConstant.authcode);
		type(register, R.id.input_authcode, "000000");
		// A code typed before any was requested gets the same message as the bad phone.
		refused(register, R.id.but_ok, InputValidationConstant.right_input);

		String code = smsCode(register, R.id.input_tel, R.id.but_authcode, "13700137000");
		// Types a code sure to differ from the one sent.
		type(register, R.id.input_authcode, code.equals("000000") ? "000001" : "000000");
		click(register, R.id.but_ok);
		waitForToast("验证码错误");
		type(register, R.id.input_uname, "reader");
		click(register, R.id.but_ok);
		// The server also reports an existing name; neither failure signs anyone in.
		waitForToast("用户名已存在");
		assertFalse(User.getDefaultUser().loginStatus);
	}

	@Test
	public void payPasswordChecks() throws Exception {
		logIn("reader", "123456");
		SettingPayPwdActivity set = Robolectric.buildActivity(SettingPayPwdActivity.class).setup().get();
		type(set, R.id.input_paypwd, "12345");
		// Same order for the pay password: length, characters, confirmation present, then match.
		refused(set, R.id.but_paypwd_ok, InputValidationConstant.pay_pass_length);
		type(set, R.id.input_paypwd, "支付密码123456");
		refused(set, R.id.but_paypwd_ok, InputValidationConstant.pay_pass_feifa);
		type(set, R.id.input_paypwd, "123123");
		refused(set, R.id.but_paypwd_ok, InputValidationConstant.pay_againpass_null);
		type(set, R.id.input_paypwd_again, "123124");
		refused(set, R.id.but_paypwd_ok, InputValidationConstant.pass_on);

		// changing it: the old one is asked first, and the server's refusal shown
		logIn("buyer", "888888");
		Intent payPwd = new Intent(RuntimeEnvironment.getApplication(), ChangeLoginPwdActivity.class).putExtra("flag", 1016);
		ChangeLoginPwdActivity change = open(ChangeLoginPwdActivity.class, payPwd);
		type(change, R.id.new_pass, "321321");
		type(change, R.id.again_pass, "321321");
		// Without the old pay password the change is refused before anything is sent.
		refused(change, R.id.but_changeokbut, InputValidationConstant.old_paypwd);
		String code = smsCode(change, R.id.changeloginpwd_tel, R.id.but_getauthcode, "13900139000");
		type(change, R.id.old_pass, "999999");
		type(change, R.id.authcode, code);
		click(change, R.id.but_changeokbut);
		// A wrong old pay password is refused by the server and shown as a toast.
		waitForToast("交易密码错误");
	}

	@Test
	public void loginFromTheBuyPromptReturnsAndAWrongPayPasswordIsAskedAgain() throws Exception {
		// Exactly the book's 2.00 price.
		server.setBalance("buyer", 2);
		BookshopDetailActivity detail = openPaidBook();
		click(detail, R.id.shop_detail_buy);
		prompt(R.id.shop_buy_linear_v1).findViewById(R.id.shop_buy_login_bt1).performClick();
		final LoginActivity login = open(LoginActivity.class, started(detail, LoginActivity.class));
		type(login, R.id.username, "buyer");
		type(login, R.id.pass, "888888");
		click(login, R.id.login);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// The login returned to the detail screen instead of opening home.
		assertNull(shadowOf(login).peekNextStartedActivity());

		click(detail, R.id.shop_detail_buy);
		Dialog pwd = prompt(R.id.shop_buy_linear_v2);
		pwd.findViewById(R.id.shop_buy_bt2_ensure).performClick();
		assertEquals("交易密码为空，请重新输入", ShadowToast.getTextOfLatestToast());
		// An empty pay password is refused locally and the prompt stays open.
		assertTrue(pwd.isShowing());
		// the balance went meanwhile: the bill comes back unpaid
		server.setBalance("buyer", 0);
		((EditText) pwd.findViewById(R.id.shop_buy_edit_v2)).setText("321321");
		pwd.findViewById(R.id.shop_buy_bt2_ensure).performClick();
		// A non-empty password closes the prompt while the request runs.
		assertFalse(pwd.isShowing());
		// The wrong password brings the password part back.
		waitForToast("交易密码错误");
		((EditText) prompt(R.id.shop_buy_linear_v2).findViewById(R.id.shop_buy_edit_v2)).setText("123123");
		ShadowDialog.getLatestDialog().findViewById(R.id.shop_buy_bt2_ensure).performClick();
		// The right password with the server balance now 0 gives the low-balance part, while the
		// local amount still shows 2.00 from login.
		prompt(R.id.shop_buy_linear_v5);
		assertEquals("2.00", User.getDefaultUser().userAmount);
	}

	@Test
	public void emptyBuyRecordsAndRefusedCardInput() throws Exception {
		logIn("reader", "123456");
		PayAndBuyRecordActivity records = Robolectric.buildActivity(PayAndBuyRecordActivity.class).setup().get();
		final TextView loading = (TextView) records.findViewById(R.id.user_loading_tv);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loading.getText().toString().equals("您目前没有充值记录");
			}
		});
		// Switching tabs shows the empty text for buy records instead of pay records.
		click(records, R.id.buy_bt);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loading.getText().toString().equals("您目前没有消费记录");
			}
		});

		PayWebviewActivity pay = Robolectric.buildActivity(PayWebviewActivity.class).setup().get();
		ListView rows = (ListView) pay.findViewById(R.id.pay_webview);
		rows.performItemClick(null, 1, 1);
		PayCardActivity card = open(PayCardActivity.class, started(pay, PayCardActivity.class));
		// An empty card number is refused first, then an empty card password.
		refused(card, R.id.but_card_pay, "充值卡卡号不能为空，请输入");
		type(card, R.id.card_number, "1234567890");
		refused(card, R.id.but_card_pay, "充值卡密码不能为空，请输入");
	}

	@Test
	public void signatureIsCutAtFortyBytes() throws Exception {
		logIn("reader", "123456");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		type(info, R.id.signature_edit, "一二三四五六七八九十一二三四五六七八九十一二三");
		// Forty bytes, with each of these characters taking two: twenty of twenty-three are kept;
		// after three ASCII letters (3 bytes) eighteen fit, 3 + 36 = 39, since a nineteenth would
		// make 41.
		assertEquals("一二三四五六七八九十一二三四五六七八九十", ((EditText) info.findViewById(R.id.signature_edit)).getText().toString());
		type(info, R.id.signature_edit, "abc一二三四五六七八九十一二三四五六七八九十");
		assertEquals("abc一二三四五六七八九十一二三四五六七八", ((EditText) info.findViewById(R.id.signature_edit)).getText().toString());
	}

	/**
	 * Returns -1 until the list holds the book; items that are not Resource are skipped.
	 */
	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Resource && ((Resource) item).resourceName.equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
