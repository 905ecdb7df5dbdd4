/*
 * Names of server operations, each a string that identifies which request is being made. They
 * cover browsing, search, book info and purchase, recharge, payment and purchase records,
 * registration, login, password changes, update checks, comments, host lookup and activation
 * statistics.
 */
package com.jalvaza.booksbox.common;

public class PostNameConstant {

	/**
	 * Values are case-sensitive and do not always match the field name. AuthCode is "authcode",
	 * and Comment and Comments are lowercase, differing by a single letter between sending and
	 * fetching. FINDLOGINPWD is "RecoverPassword", GETHOSTS is "Interface" and ACTIVESTATISTICS is
	 * "Activity".
	 */
	public static final String List = "List";
	public static final String Preview="Preview";
	public static final String Catalog = "Catalog";
	public static final String Search="Search";

	/** 获取对应登录帐号下的书籍 */
	public static final String BookList = "BookList";

	/** 获取指定书籍信息 */
	public static final String BookInfo = "BookInfo";

	/** 购买电子书 */
	public static final String BuyBook = "BuyBook";

	/** 支付宝充值 */
	public static final String Alipay = "Alipay";

	/** 获取支付卡种类 */
	public static final String PayCardType = "PayCardType";

	/** 点卡充值 */
	public static final String CardPay = "CardPay";

	/**
	 * 获取用户当前充值记录
	 */
	public static final String PayRecords = "PayRecords";
	/**
	 * 获取用户当前购书记录
	 */
	public static final String BuyRecords = "BuyRecords";

	/** 注册 */
	public static final String Register = "Register";

	/** 用户登陆 */
	public static final String Login = "Login";

	/** 获取验证码 */
	public static final String AuthCode = "authcode";

	/** 检查更新 */
	public static final String CheckUpdate = "CheckUpdate";

	/** 渠道信息 */
	public static final String ChannelInfo = "ChannelInfo";

	/** 发送评论 */
	public static final String Comment = "comment";

	/** 获取评论 */
	public static final String Comments = "comments";

	/** 修改用户信息 */
	public static final String ChangeUserInfo = "ChangeUserInfo";
	/** 修改用户密码 */
	public static final String ChangePass = "ChangePass";
	/** 修改交易密码 */
	public static final String ChangePayPass = "ChangePayPass";
	/** 找回用户登陆密码 */
	public static final String FINDLOGINPWD = "RecoverPassword";
	/** 获取hosts */
	public static final String GETHOSTS = "Interface";
	/** 激活统计 */
	public static final String ACTIVESTATISTICS = "Activity";

}
