package com.jalvaza.booksbox.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.TestSupport;
import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.common.SessionConstant;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.request.RegisterUserRequestModel;
import com.jalvaza.booksbox.model.response.AlipayResponseModel;
import com.jalvaza.booksbox.model.response.AlterPayPassResponseModel;
import com.jalvaza.booksbox.model.response.BuyRecords;
import com.jalvaza.booksbox.model.response.CardTypeList;
import com.jalvaza.booksbox.model.response.CardTypeResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.LoginResponseModel;
import com.jalvaza.booksbox.model.response.PayRecordList;
import com.jalvaza.booksbox.model.response.PayRecordsResponseModel;
import com.jalvaza.booksbox.model.response.RegisterUserResponseModel;
import com.jalvaza.booksbox.model.response.SettingPayPassResponseModel;
import com.jalvaza.booksbox.model.view.ShopBuyDialog;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.service.UserManagerService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import stubs.BookshopServer;

/** Account and payment data: requests through UserManagerService and ResourceService, as the screens make them. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class AccountDataTest {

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

	private UserManagerService account(int taskId) {
		return new UserManagerService(app, screen, taskId);
	}

	private Object login(String name, String password) throws Exception {
		account(1001).login(name, password);
		return screen.next().obj;
	}

	/** Asks for an auth code as the screens do and reads the one the "SMS" carried. */
	private String authcode(String tel) throws Exception {
		account(1002).getAuthcode(tel, "");
		assertEquals("0", ((DefaultResponseModel) screen.next().obj).status);
		return server.authcode(tel);
	}

	private void register(String name) throws Exception {
		String tel = "13700137000";
		account(1003).registerRequest(new RegisterUserRequestModel(name, "abcdef", tel, PhoneConstant.device,
				authcode(tel), PhoneConstant.channel_id, PhoneConstant.IMEI));
	}

	/** Buys as ShopBuyDialog does (task 3003). */
	private Message buy(Resource book, String payPwd) throws Exception {
		new ResourceService(app, screen, 3003).buyTheBook(book, User.getDefaultUser(), payPwd);
		return screen.next();
	}

	private static Resource book1002() {
		Resource book = new Resource();
		book.resourceId = "1002";
		book.resourceName = "青锋谣";
		book.price = 2;
		return book;
	}

	private static String text(int id) {
		return ((TextView) ShopBuyDialog.dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void registerThenLogIn() throws Exception {
		register("newreader");
		assertTrue(screen.next().obj instanceof RegisterUserResponseModel);
		User user = User.getDefaultUser();
		assertTrue(user.loginStatus);
		assertEquals("newreader", user.userName);
		assertFalse(SessionConstant.sessionId.isEmpty());
		String uid = user.userId;

		register("newreader");
		assertEquals("用户名已存在", ((DefaultResponseModel) screen.next().obj).err_msg);

		User.clearUser();
		assertTrue(login("newreader", "abcdef") instanceof LoginResponseModel);
		assertEquals(uid, User.getDefaultUser().userId);
	}

	@Test
	public void changedLoginPasswordIsTheOneThatLogsIn() throws Exception {
		login("reader", "123456");
		String tel = User.getDefaultUser().tel;
		// 1017: ChangeLoginPwdActivity in login-password mode
		account(1012).changeLoginPwdRequest(User.getDefaultUser().userPwd, "654321", tel, authcode(tel), 1017);
		assertEquals("0", ((DefaultResponseModel) screen.next().obj).status);
		assertEquals("654321", User.getDefaultUser().userPwd);

		User.clearUser();
		assertEquals("用户名或密码错误", ((DefaultResponseModel) login("reader", "123456")).err_msg);
		assertTrue(login("reader", "654321") instanceof LoginResponseModel);
	}

	@Test
	public void payPasswordIsSetThenChanged() throws Exception {
		login("reader", "123456");
		assertFalse(User.getDefaultUser().hasSetPayPwd);
		account(1014).settingPayPwdRequest("111111");
		assertTrue(screen.next().obj instanceof SettingPayPassResponseModel);
		assertTrue(User.getDefaultUser().hasSetPayPwd);

		// 1016: ChangeLoginPwdActivity in pay-password mode, answered as 1013
		String tel = User.getDefaultUser().tel;
		account(1013).changeLoginPwdRequest("111111", "222222", tel, authcode(tel), 1016);
		DefaultResponseModel changed = (DefaultResponseModel) screen.next().obj;
		assertTrue(changed instanceof AlterPayPassResponseModel);
		assertEquals("0", changed.status);
		assertEquals("123456", User.getDefaultUser().userPwd);
		// the new pay password is taken: the purchase fails only for the balance
		assertEquals("帐户余额不足", ((DefaultResponseModel) buy(book1002(), "222222").obj).err_msg);
	}

	@Test
	public void cardTypesArriveWithTheirValues() throws Exception {
		account(1007).getPayCardValue();
		// PayWebviewActivity hands the model on to PayCardActivity in an Intent
		Parcel parcel = Parcel.obtain();
		new Intent().putExtra("cardTypeResponseModel", (CardTypeResponseModel) screen.next().obj).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		List<CardTypeList> types = ((CardTypeResponseModel) received.getExtras().get("cardTypeResponseModel")).getType_list();
		assertEquals(3, types.size());
		assertEquals("移动充值卡", types.get(0).getName());
		assertEquals("SZX", types.get(0).getPay_type());
		assertArrayEquals(new int[] { 10, 20, 30, 50, 100 }, types.get(0).getPay_value());
		assertArrayEquals(new int[] { 50, 100 }, types.get(2).getPay_value());
	}

	@Test
	public void buyingNeedsTheRightPayPasswordAndABalance() throws Exception {
		Activity shopScreen = Robolectric.buildActivity(Activity.class).setup().get();
		ResourceService returns = new ResourceService(shopScreen, screen, 3342);
		login("buyer", "888888");
		Resource book = book1002();

		Message wrong = buy(book, "000000");
		assertEquals("交易密码错误", ((DefaultResponseModel) wrong.obj).err_msg);
		returns.dealReturnBuy(wrong);
		assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());

		Message unpaid = buy(book, "123123");
		assertEquals("帐户余额不足", ((DefaultResponseModel) unpaid.obj).err_msg);
		returns.dealReturnBuy(unpaid);
		assertEquals(View.VISIBLE, ShopBuyDialog.dialog.findViewById(R.id.shop_buy_linear_v5).getVisibility());
		assertEquals("0.00", text(R.id.shop_buy_leave_v5));

		server.setBalance("buyer", 10);
		Message bought = buy(book, "123123");
		assertSame(book, bought.obj);
		assertEquals("8.00", User.getDefaultUser().userAmount);
		returns.dealReturnBuy(bought);
		assertEquals(View.VISIBLE, ShopBuyDialog.dialog.findViewById(R.id.shop_buy_linear_v3).getVisibility());
		assertEquals("8.00", text(R.id.shop_buy_leave_v3));
	}

	@Test
	public void payAndBuyRecordsComeWithTheBalance() throws Exception {
		login("buyer", "888888");
		server.setBalance("buyer", 10);
		buy(book1002(), "123123");
		account(1006).alipay("30");
		assertTrue(((AlipayResponseModel) screen.next().obj).getPay_url().startsWith(server.baseUrl()));
		User.getDefaultUser().userAmount = "0.00";

		account(1009).getPayRecord(41, 1, 10);
		Message pay = screen.next();
		assertEquals(41, pay.arg1);
		PayRecordsResponseModel payRecords = (PayRecordsResponseModel) pay.obj;
		assertEquals("8.00", User.getDefaultUser().userAmount);
		assertEquals(8f, payRecords.getUser_amount(), 0f);
		PayRecordList alipay = payRecords.getRecord_list().get(0);
		assertEquals("支付宝", alipay.getPay_type());
		assertEquals(30f, alipay.getPay_amount(), 0f);

		account(1020).getBuyRecord(42, 1, 10);
		Message buys = screen.next();
		assertEquals(42, buys.arg1);
		BuyRecords record = ((List<BuyRecords>) buys.obj).get(0);
		assertEquals(Integer.valueOf(1002), record.getBid());
		assertEquals("青锋谣", record.getBname());
		assertEquals(2.0, record.getCost(), 0);
		assertEquals(record.getIcon_url(), record.iconUrl);
	}
}
