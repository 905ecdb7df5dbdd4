/*
 * Logs a user in and copies the reply into the shared default user. Network keeps the request
 * model, sends channel, IMEI, password and user name, and starts the remote handle. parserJson2Obj
 * reads the account fields. process sends a successful reply under task id 1001 or 1027 to
 * requestSuccess, which fills User, formats the balance and saves the credentials; every other
 * reply goes to requestErr. Network must run first, because requestSuccess reads the password from
 * the stored request model.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.SessionConstant;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.request.LoginRequestModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.LoginResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.LoginRemoteHandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.SaveLoginParam;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProvider extends DefaultDataProvider {
	/**
	 * Set by Network; requestSuccess reads the password from it, so it is still null if a reply is
	 * processed before Network has run.
	 */
	private LoginRequestModel requestModel;

	public LoginProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		if (object != null && object instanceof DefaultResponseModel) {
			if (object instanceof LoginResponseModel) {
				LoginResponseModel loginResponseModel = (LoginResponseModel) object;
				if (HttpUtil.isReturnSuccess(loginResponseModel)) {
					// Both task ids take the same success path.
					switch (logicService.getTaskId()) {
					case 1001:
						requestSuccess(loginResponseModel);
						break;
					case 1027:
						requestSuccess(loginResponseModel);
						break;
					}
					return;
				}
			}
			requestErr((DefaultResponseModel) object);

			return;
		}
		throw new RuntimeException("LogiProvider null ");
	}

	private void requestErr(DefaultResponseModel loginResponseModel) {
		// The session id from the reply is stored even when login fails, so later requests carry
		// whatever session the server returned.
		String sessionid = loginResponseModel.sessionid;
		SessionConstant.sessionId = sessionid;
		String err_msg = Base64.decode(loginResponseModel.getErr_msg());
		loginResponseModel.err_msg = err_msg;
		logicService.process(loginResponseModel);
	}

	// 登陆成功
	private void requestSuccess(LoginResponseModel loginResponseModel) {
		String sessionid = loginResponseModel.sessionid;
		SessionConstant.sessionId = sessionid;
		User user = User.getDefaultUser();
		// The decoded signature is written back into the model before it is copied to the user, so
		// both hold plain text. The user name is decoded only on the user, and the model's uname
		// stays encoded.
		String signature = Base64.decode(loginResponseModel.getSignature());
		loginResponseModel.setSignature(signature);
		user.userName = Base64.decode(loginResponseModel.getUname());// 得到用户名

		// The password comes from the stored request, not from the reply.
		user.userPwd = requestModel.getPwd();// 得到用户密码
		user.userId = loginResponseModel.getUid();// 得到用户ID
		user.icon_url = loginResponseModel.getIcon_url();
		user.signature = loginResponseModel.getSignature(); // 签名
		user.rank = loginResponseModel.getRank(); // 星级
		user.tel = loginResponseModel.getTel();
		user.integral = loginResponseModel.getIntegral(); // 获得用户积分
		float baobi = loginResponseModel.getBaobi(); // 返回的宝币的余额
		// "#0.00" always gives two decimals and at least one integer digit: 12.3 becomes "12.30"
		// and 0.5 becomes "0.50".
		DecimalFormat df = new DecimalFormat("#0.00");
		String format = df.format(baobi);
		user.userAmount = format;
		int pay_flag = loginResponseModel.getPay_flag();
		// Only a pay_flag of exactly 1 marks a pay password as set; ChangeLoginPwdProvider reads
		// this flag to choose between its two request types.
		user.hasSetPayPwd = pay_flag == 1;

		user.loginStatus = true; // 此处显示的是true ，表示已经登陆
		// 保存至本地 用于下次自动登陆
		SaveLoginParam.saveParam(context, user.userName, user.userPwd);
		logicService.process(loginResponseModel);

	}

	public void Network(LoginRequestModel requestModel) throws JSONException {
		this.requestModel = requestModel;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("channel_id", requestModel.getChannel_id());
		jsonObject.put("imei", requestModel.getImei());
		jsonObject.put("pwd", requestModel.getPwd());
		jsonObject.put("uname", requestModel.getUname());

		jsonObject.put("app_ver", requestModel.getApp_ver());
		jsonObject.put("name", requestModel.getRequestName());
		jsonObject.put("platform", requestModel.getPlatform());
		jsonObject.put("sessionid", requestModel.getSessionid());
		new LoginRemoteHandle(this, requestModel, jsonObject.toString()).start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		String uid = jsonObj.getString("uid");
		String uname = jsonObj.getString("uname");
		String icon_url = jsonObj.getString("icon_url");
		String signature = jsonObj.getString("signature");
		String rank = jsonObj.getString("rank");
		String tel = jsonObj.getString("tel");
		// baobi arrives as a string and is parsed, so a non-numeric value throws
		// NumberFormatException rather than JSONException.
		float baobi = Float.parseFloat(jsonObj.getString("baobi"));

		int pay_flag = jsonObj.getInt("pay_flag");
		int integral = jsonObj.getInt("integral");
		return new LoginResponseModel(requestName, status, err_msg, uid, uname, icon_url, signature, rank, tel, baobi,
				pay_flag, sessionid, integral);
	}

}
