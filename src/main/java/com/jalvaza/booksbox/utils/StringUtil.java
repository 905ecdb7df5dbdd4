/*
 * Input validation for login, registration, password changes, pay passwords and recharge cards,
 * plus two small formatters. Each public inputValidation overload chains private checkers with &&,
 * so checking stops at the first failure and only that field's message is toasted. Every checker
 * tests emptiness first, then length or pattern, each with its own message from
 * InputValidationConstant. All inputs except the card type and value must be non-null, because
 * length() is called on them directly.
 */
package com.jalvaza.booksbox.utils;

import android.content.Context;

import com.jalvaza.booksbox.common.InputValidationConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 字符串处理和输入校验，校验不通过时提示原因
 */
public class StringUtil {
	/** 用户名：字母、数字、下划线和汉字，4-20位 */
	private static final String USERNAME_REGEX = "[A-Za-z0-9_\\u4e00-\\u9fa5]+";
	/** 密码：可见的ASCII字符，6-20位 */
	private static final String PASSWORD_REGEX = "[\\x21-\\x7e]+";
	/** 手机号码：11位数字 */
	private static final String TEL_REGEX = "\\d{11}";
	/** 搜索等输入中不允许的字符 */
	private static final String INVALID_CHARS_REGEX = ".*['\"<>\\\\%&;].*";

	/**
	 * 服务器时间"yyyy-MM-dd HH:mm:ss"只显示年月日
	 */
	public static String format2Year(String time) {
		// parse reads only the leading date and ignores the rest, so the time part is dropped and
		// formatting yields yyyy-MM-dd. Text that cannot be parsed is returned unchanged.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return format.format(format.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 服务器转义过的评论内容(&lt; &gt; &quot; &#39; &amp;)还原为原文
	 */
	public static String decoding(String str) {
		// &amp; is replaced last. Doing it first would turn "&amp;lt;" into "<" instead of the
		// intended "&lt;".
		return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
	}

	/**
	 * 输入不能为空，也不能含有非法字符
	 */
	public static boolean checkCanPass(Context context, String fieldName, String inputString) {
		if (inputString.length() == 0) {
			ToastUtil.show_short(context, fieldName + "输入不能为空");
			return false;
		}
		// The pattern must match the whole input, so its leading and trailing .* let one listed
		// character anywhere reject it.
		if (inputString.matches(INVALID_CHARS_REGEX)) {
			ToastUtil.show_short(context, fieldName + InputValidationConstant.invalidchars);
			return false;
		}
		return true;
	}

	/**
	 * 登录：用户名和密码。isLoginPwd为false时按新密码提示
	 */
	public static boolean inputValidation(Context context, String name, String password, boolean isLoginPwd) {
		return checkUserName(context, name)
				&& checkLoginPwd(context, password, isLoginPwd);
	}

	/**
	 * 获取验证码：手机号码
	 */
	public static boolean inputValidation(Context context, String tel) {
		return checkTel(context, tel);
	}

	/**
	 * 设置交易密码：交易密码、再次输入
	 */
	public static boolean inputValidation(Context context, String payPwd, String payPwdAgain) {
		// Both entries pass the full password rules before they are compared, so a short second
		// entry reports its length, not a mismatch.
		return checkPassword(context, payPwd, InputValidationConstant.pay_pass_null,
				InputValidationConstant.pay_pass_length, InputValidationConstant.pay_pass_feifa)
				&& checkPassword(context, payPwdAgain, InputValidationConstant.pay_againpass_null,
						InputValidationConstant.pay_againpass_length, InputValidationConstant.pay_pass_feifa2)
				&& checkAgain(context, payPwd, payPwdAgain, InputValidationConstant.pay_againpass_null);
	}

	/**
	 * 修改登录密码：新密码、再次输入、验证码、手机号码
	 */
	public static boolean inputValidation(Context context, String password, String passAgain, String authcode, String tel) {
		// The new password is checked first. checkAgain then requires the second entry to equal
		// it, before the code and the phone number are checked.
		return checkPassword(context, password, InputValidationConstant.pass_null,
				InputValidationConstant.pass_length, InputValidationConstant.new_pass_feifa)
				&& checkAgain(context, password, passAgain, InputValidationConstant.again_pass_null)
				&& checkAuthcode(context, authcode)
				&& checkTel(context, tel);
	}

	/**
	 * 注册(isLoginPwd为true)或找回登录密码(false)：用户名、密码、再次输入、验证码、手机号码
	 */
	public static boolean inputValidation(Context context, String name, String password, String passAgain,
			String authcode, String tel, boolean isLoginPwd) {
		// The message for an empty retype depends on isLoginPwd, matching the choice of password
		// messages that checkLoginPwd makes.
		return checkUserName(context, name)
				&& checkLoginPwd(context, password, isLoginPwd)
				&& checkAgain(context, password, passAgain, isLoginPwd ? InputValidationConstant.log_pass_null
						: InputValidationConstant.again_pass_null)
				&& checkAuthcode(context, authcode)
				&& checkTel(context, tel);
	}

	/**
	 * 修改交易密码：原交易密码、新密码、再次输入、验证码、手机号码
	 */
	public static boolean inputValidation2(Context context, String oldPayPwd, String password, String passAgain,
			String authcode, String tel) {
		// The old and new pay passwords follow the same length and character rules but carry
		// separate messages. The old one is not compared with anything here.
		return checkPassword(context, oldPayPwd, InputValidationConstant.old_paypwd,
				InputValidationConstant.old_pass_length, InputValidationConstant.old_pass_feifa)
				&& checkPassword(context, password, InputValidationConstant.new_pay_paypwd,
						InputValidationConstant.new_pay_length, InputValidationConstant.new_pay_feifa)
				&& checkAgain(context, password, passAgain, InputValidationConstant.new_passagain_null)
				&& checkAuthcode(context, authcode)
				&& checkTel(context, tel);
	}

	/**
	 * 充值卡充值：卡类型、面值、卡号、卡密码
	 */
	public static boolean check(Context context, String payType, String payValue, String cardNumber, String cardPassword) {
		// Card type and value share one message and are null-checked. The card number and password
		// are only tested for emptiness.
		if (payType == null || payType.length() == 0 || payValue == null || payValue.length() == 0) {
			ToastUtil.show_short(context, "请选择充值卡类型和面值");
			return false;
		}
		if (cardNumber.length() == 0) {
			ToastUtil.show_short(context, "充值卡卡号不能为空，请输入");
			return false;
		}
		if (cardPassword.length() == 0) {
			ToastUtil.show_short(context, "充值卡密码不能为空，请输入");
			return false;
		}
		return true;
	}

	private static boolean checkUserName(Context context, String name) {
		if (name.length() == 0) {
			ToastUtil.show_short(context, InputValidationConstant.username_null);
			return false;
		}
		// The pattern is checked before the length, so "ab!" reports bad characters rather than
		// being too short.
		if (!name.matches(USERNAME_REGEX)) {
			ToastUtil.show_short(context, InputValidationConstant.username_feifa);
			return false;
		}
		// Lengths 4..20 inclusive pass, counted in chars: a 3-character name fails, a 20-character
		// one passes.
		if (name.length() < 4 || name.length() > 20) {
			ToastUtil.show_short(context, InputValidationConstant.username_length);
			return false;
		}
		return true;
	}

	private static boolean checkLoginPwd(Context context, String password, boolean isLoginPwd) {
		// true selects the login messages and false the new-password ones; the rules are the same
		// either way.
		if (isLoginPwd) {
			return checkPassword(context, password, InputValidationConstant.login_pass_null,
					InputValidationConstant.login_pass_length, InputValidationConstant.pass_feifa);
		}
		return checkPassword(context, password, InputValidationConstant.pass_null,
				InputValidationConstant.pass_length, InputValidationConstant.new_pass_feifa);
	}

	private static boolean checkPassword(Context context, String password, String nullMsg, String lengthMsg, String feifaMsg) {
		if (password.length() == 0) {
			ToastUtil.show_short(context, nullMsg);
			return false;
		}
		// The accepted range is 6..20 inclusive. Empty and too-short input use the caller's
		// messages, while too-long input uses a shared one.
		if (password.length() < 6) {
			ToastUtil.show_short(context, lengthMsg);
			return false;
		}
		if (password.length() > 20) {
			ToastUtil.show_short(context, InputValidationConstant.pass_lengths);
			return false;
		}
		// Characters are checked last, so "ab c" (4 chars) reports its length rather than the
		// space.
		if (!password.matches(PASSWORD_REGEX)) {
			ToastUtil.show_short(context, feifaMsg);
			return false;
		}
		return true;
	}

	private static boolean checkAgain(Context context, String password, String passAgain, String nullMsg) {
		if (passAgain.length() == 0) {
			ToastUtil.show_short(context, nullMsg);
			return false;
		}
		// The comparison is exact and case-sensitive. A mismatch always uses the shared message.
		if (!passAgain.equals(password)) {
			ToastUtil.show_short(context, InputValidationConstant.pass_on);
			return false;
		}
		return true;
	}

	private static boolean checkAuthcode(Context context, String authcode) {
		// Only emptiness is checked; any non-empty code passes here.
		if (authcode.length() == 0) {
			ToastUtil.show_short(context, InputValidationConstant.authcode);
			return false;
		}
		return true;
	}

	private static boolean checkTel(Context context, String tel) {
		if (tel.length() == 0) {
			ToastUtil.show_short(context, InputValidationConstant.tel_null);
			return false;
		}
		// Exactly eleven digits are required: a 10- or 12-digit entry gets the format message, and
		// no prefix is checked.
		if (!tel.matches(TEL_REGEX)) {
			ToastUtil.show_short(context, InputValidationConstant.right_input);
			return false;
		}
		return true;
	}
}
