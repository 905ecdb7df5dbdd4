/*
 * Part of the stand-in for the bookshop server (see BookshopServer): sign-in and billing, both
 * plain stand-ins. Accounts live in memory (seeded from data/catalogue.json); an auth code is
 * "sent" by printing it and is handed to tests by BookshopServer.authcode. Billing answers
 * unpaid: every balance is 0, card and Alipay payments credit nothing, and only a test's own
 * call (BookshopServer.setBalance) can give an account a balance.
 */
package stubs;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

@SuppressWarnings("unchecked")
class Accounts {

	/** StatusCodeConstant.PAY_AMOUNT_LESS and PAY_PWD_INCORRECT, which the app compares against */
	static final String PAY_AMOUNT_LESS = "帐户余额不足";
	static final String PAY_PWD_INCORRECT = "交易密码错误";

	static class Account {
		String uid, uname, pwd, tel, payPwd, signature, rank, icon;
		int integral;
		float balance;
		final List<Map<String, Object>> payRecords = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> buyRecords = new ArrayList<Map<String, Object>>();
	}

	private final BookshopServer server;
	private final List<Map<String, Object>> cardTypes;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** session id -> user name */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** phone number -> the last auth code sent to it */
	final Map<String, String> codes = new HashMap<String, String>();
	/** Alipay order number -> its pay record */
	final Map<String, Map<String, Object>> orders = new HashMap<String, Map<String, Object>>();
	private final Random random = new Random();
	private int nextUid = 10001;

	Accounts(BookshopServer server, Map<String, Object> data) {
		this.server = server;
		this.cardTypes = (List<Map<String, Object>>) data.get("card_types");
		for (Map<String, Object> m : (List<Map<String, Object>>) data.get("accounts")) {
			Account a = add((String) m.get("uname"), (String) m.get("pwd"), (String) m.get("tel"));
			a.uid = (String) m.get("uid");
			a.payPwd = (String) m.get("pay_pwd");
			a.signature = (String) m.get("signature");
			a.rank = (String) m.get("rank");
			a.integral = ((Long) m.get("integral")).intValue();
			nextUid = Math.max(nextUid, Integer.parseInt(a.uid) + 1);
		}
	}

	private Account add(String uname, String pwd, String tel) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.uname = uname;
		a.pwd = pwd;
		a.tel = tel;
		a.signature = "";
		a.rank = "1";
		accounts.put(uname, a);
		return a;
	}

	Account find(String uname) {
		return accounts.get(uname);
	}

	/** the account of the request's session (or, without one, of its uid) */
	Account current(Map<String, Object> req) {
		String uname = sessions.get(BookshopServer.str(req, "sessionid"));
		if (uname == null) {
			for (Account a : accounts.values()) {
				if (a.uid.equals(BookshopServer.str(req, "uid"))) {
					return a;
				}
			}
			throw new BookshopServer.Refused("请先登录");
		}
		return accounts.get(uname);
	}

	String iconUrl(Account a) {
		return server.baseUrl() + (a.icon != null ? a.icon : "/images/avatar.png");
	}

	private String newSession(Account a) {
		String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		sessions.put(id, a.uname);
		return id;
	}

	private void checkCode(String tel, String code) {
		if (code.isEmpty() || !code.equals(codes.get(tel))) {
			throw new BookshopServer.Refused("验证码错误");
		}
		codes.remove(tel);
	}

	private static String money(float f) {
		return String.format(Locale.US, "%.2f", f);
	}

	/** Login: checks the password and opens a session */
	void login(Map<String, Object> req, Map<String, Object> reply) {
		Account a = find(BookshopServer.str(req, "uname"));
		if (a == null || !a.pwd.equals(BookshopServer.str(req, "pwd"))) {
			throw new BookshopServer.Refused("用户名或密码错误");
		}
		reply.put("sessionid", newSession(a));
		reply.put("uid", a.uid);
		reply.put("uname", BookshopServer.b64(a.uname));
		reply.put("icon_url", iconUrl(a));
		reply.put("signature", BookshopServer.b64(a.signature));
		reply.put("rank", a.rank);
		reply.put("tel", a.tel);
		reply.put("baobi", money(a.balance));
		reply.put("pay_flag", a.payPwd != null ? 1 : 0);
		reply.put("integral", a.integral);
	}

	/** authcode: a new code for the phone number, "sent" by printing it */
	void authcode(Map<String, Object> req, Map<String, Object> reply) {
		String tel = BookshopServer.str(req, "tel");
		if (!tel.matches("\\d{11}")) {
			throw new BookshopServer.Refused("请输入正确的手机号码");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel, code);
		System.out.println("bookshop stand-in: auth code for " + tel + " is " + code);
	}

	/** Register: a new account, a name already taken refused */
	void register(Map<String, Object> req, Map<String, Object> reply) {
		String uname = BookshopServer.str(req, "uname");
		String pass = BookshopServer.str(req, "pass");
		if (uname.isEmpty() || pass.isEmpty()) {
			throw new BookshopServer.Refused("用户名和密码不能为空");
		}
		if (find(uname) != null) {
			throw new BookshopServer.Refused("用户名已存在");
		}
		String tel = BookshopServer.str(req, "tel");
		checkCode(tel, BookshopServer.str(req, "authcode"));
		Account a = add(uname, pass, tel);
		reply.put("sessionid", newSession(a));
		reply.put("uid", a.uid);
	}

	/** RecoverPassword: a new login password for the name, with a code sent to its phone */
	void recoverPassword(Map<String, Object> req, Map<String, Object> reply) {
		Account a = find(BookshopServer.str(req, "uname"));
		if (a == null) {
			throw new BookshopServer.Refused("用户不存在");
		}
		newPassword(a, req, "pwd");
	}

	private void newPassword(Account a, Map<String, Object> req, String key) {
		String tel = BookshopServer.str(req, "tel");
		if (!tel.equals(a.tel)) {
			throw new BookshopServer.Refused("手机号码与帐号不符");
		}
		checkCode(tel, BookshopServer.str(req, "authcode"));
		String pwd = BookshopServer.str(req, key);
		if (pwd.isEmpty()) {
			throw new BookshopServer.Refused("密码不能为空");
		}
		if (key.equals("new_pay_pwd")) {
			a.payPwd = pwd;
		} else {
			a.pwd = pwd;
		}
	}

	/** ChangePass: the old login password, a code and the new one */
	void changePass(Map<String, Object> req, Map<String, Object> reply) {
		Account a = current(req);
		if (!a.pwd.equals(BookshopServer.str(req, "old_pwd"))) {
			throw new BookshopServer.Refused("原密码错误");
		}
		newPassword(a, req, "new_pwd");
	}

	/** ChangePayPass: only new_pay_pwd sets the first pay password; old_pay_pwd with a code changes it */
	void changePayPass(Map<String, Object> req, Map<String, Object> reply) {
		Account a = current(req);
		if (!req.containsKey("old_pay_pwd")) {
			if (a.payPwd != null) {
				throw new BookshopServer.Refused("交易密码已设置");
			}
			if (BookshopServer.str(req, "new_pay_pwd").isEmpty()) {
				throw new BookshopServer.Refused("密码不能为空");
			}
			a.payPwd = BookshopServer.str(req, "new_pay_pwd");
			return;
		}
		if (a.payPwd == null || !a.payPwd.equals(BookshopServer.str(req, "old_pay_pwd"))) {
			throw new BookshopServer.Refused(PAY_PWD_INCORRECT);
		}
		newPassword(a, req, "new_pay_pwd");
	}

	/** ChangeUserInfo: the signature, or the icon (a Base64 PNG, served from then on) */
	void changeUserInfo(Map<String, Object> req, Map<String, Object> reply) {
		Account a = current(req);
		if (req.containsKey("signature")) {
			a.signature = BookshopServer.str(req, "signature");
		}
		if (req.containsKey("icon_url")) {
			byte[] png;
			try {
				png = Base64.getMimeDecoder().decode(BookshopServer.str(req, "icon_url"));
			} catch (IllegalArgumentException e) {
				png = new byte[0];
			}
			if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
				throw new BookshopServer.Refused("头像格式错误");
			}
			// a new path each time, so that caches keyed by the url see the change
			a.icon = "/icons/" + a.uid + "-" + System.nanoTime() + ".png";
			server.files.put(a.icon, png);
		}
	}

	/** PayCardType: the phone card kinds and their values */
	void cardTypes(Map<String, Object> req, Map<String, Object> reply) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> t : cardTypes) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("name", BookshopServer.b64((String) t.get("name")));
			m.put("pay_type", t.get("pay_type"));
			m.put("pay_value", t.get("pay_value"));
			list.add(m);
		}
		reply.put("type_list", list);
	}

	private Map<String, Object> payRecord(Account a, String amount, String type, String state) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("pay_amount", amount);
		r.put("baobi", money(0));
		r.put("pay_type", BookshopServer.b64(type));
		r.put("pay_date", Shop.now());
		r.put("pay_state", state);
		a.payRecords.add(r);
		return r;
	}

	/** CardPay: recorded as failed; no card is ever credited */
	void cardPay(Map<String, Object> req, Map<String, Object> reply) {
		Account a = current(req);
		String type = BookshopServer.str(req, "pay_type");
		for (Map<String, Object> t : cardTypes) {
			if (t.get("pay_type").equals(type)) {
				type = (String) t.get("name");
			}
		}
		payRecord(a, amount(BookshopServer.str(req, "pay_value")), type, "4");
		throw new BookshopServer.Refused("充值卡验证失败，充值未到帐");
	}

	private static String amount(String value) {
		try {
			return money(Float.parseFloat(value));
		} catch (NumberFormatException e) {
			throw new BookshopServer.Refused("充值金额错误");
		}
	}

	/** Alipay: a pending order whose pay_url is a page of this server; nothing is ever credited */
	void alipay(Map<String, Object> req, Map<String, Object> reply) {
		Account a = current(req);
		Map<String, Object> r = payRecord(a, amount(BookshopServer.str(req, "amount")), "支付宝", "0");
		String order = String.valueOf(orders.size() + 1);
		orders.put(order, r);
		reply.put("pay_url", server.baseUrl() + "/alipay/" + order);
	}

	/** the page an Alipay pay_url shows */
	String alipayPage(String order) {
		Map<String, Object> r = orders.get(order);
		if (r == null) {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>支付宝充值</title></head><body><p>订单 " + order
				+ "，金额 " + r.get("pay_amount") + " 元。</p><p>这是书城服务器的替代品，不收款，帐户不会到帐。</p></body></html>";
	}

	/** PayRecords: the account's payments, newest first, and its balance */
	void payRecords(Map<String, Object> req, Map<String, Object> reply) {
		Account a = current(req);
		page(req, reply, a.payRecords);
		reply.put("user_amount", money(a.balance));
	}

	/** BuyRecords: the account's purchases, newest first */
	void buyRecords(Map<String, Object> req, Map<String, Object> reply) {
		page(req, reply, current(req).buyRecords);
	}

	private void page(Map<String, Object> req, Map<String, Object> reply, List<Map<String, Object>> records) {
		int page = Math.max(1, BookshopServer.num(req, "page", 1));
		int perPage = Math.max(1, BookshopServer.num(req, "per_page", 10));
		List<Object> list = new ArrayList<Object>();
		for (int k = records.size() - 1 - (page - 1) * perPage; k >= 0 && k > records.size() - 1 - page * perPage; k--) {
			list.add(records.get(k));
		}
		reply.put("total_count", records.size());
		reply.put("current_page", page);
		reply.put("record_list", list);
	}

	/** BuyBook: pays a book from the balance, which only a test can have set */
	void buyBook(Map<String, Object> req, Map<String, Object> reply) {
		Account a = current(req);
		Map<String, Object> book = server.shop.book(BookshopServer.str(req, "bid"));
		if (a.payPwd == null) {
			throw new BookshopServer.Refused("请先设置交易密码");
		}
		if (!a.payPwd.equals(BookshopServer.str(req, "pay_pwd"))) {
			throw new BookshopServer.Refused(PAY_PWD_INCORRECT);
		}
		boolean bought = false;
		for (Map<String, Object> r : a.buyRecords) {
			bought |= r.get("bid").equals(Integer.valueOf((String) book.get("bid")));
		}
		if (!bought) {
			float price = Float.parseFloat((String) book.get("price"));
			if (price > a.balance) {
				throw new BookshopServer.Refused(PAY_AMOUNT_LESS);
			}
			a.balance -= price;
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("bid", Integer.valueOf((String) book.get("bid")));
			r.put("bname", BookshopServer.b64((String) book.get("bname")));
			r.put("cost", money(price));
			r.put("date", Shop.now());
			r.put("icon_url", server.shop.iconUrl(book));
			a.buyRecords.add(r);
		}
		reply.put("user_amount", money(a.balance));
	}

	void setBalance(String uname, float amount) {
		if (find(uname) == null) {
			throw new IllegalArgumentException("no account " + uname);
		}
		find(uname).balance = amount;
	}
}
