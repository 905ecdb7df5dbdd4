/*
 * Registers a new account and, on success, logs the user in locally. registerRequest keeps the
 * request model in a field, builds the JSON body, and starts a RegisterRemotehandle as a POST.
 * parserJson2Obj reads the reply into a RegisterUserResponseModel. process sends it to
 * requestSuccess or requestErr depending on HttpUtil.isReturnSuccess and the task id.
 * requestSuccess fills the shared default User from the saved request plus the returned uid,
 * updates the global session id, and persists the login before notifying the logic service.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.SessionConstant;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.request.RegisterUserRequestModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.RegisterUserResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.RegisterRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.SaveLoginParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册提供者
 * 
 */
public class RegisterProvider extends DefaultDataProvider {

	/** 注册请求modle **/
	private RegisterUserRequestModel requestModel;

	public RegisterProvider(Context mContext, ILogicService mLogicService) {

		super(mContext, mLogicService);
	}

	@Override
	public void process(Object object) {
		// Checked before the DefaultResponseModel branch, since RegisterUserResponseModel is
		// passed to requestErr as one; null or other types throw.
		if (null != object && object instanceof RegisterUserResponseModel) {
			RegisterUserResponseModel registerUserResponseModel = (RegisterUserResponseModel) object;

			if (HttpUtil.isReturnSuccess(registerUserResponseModel)) {
				// A successful reply is acted on only for task id 1003; under other ids nothing is
				// stored and the logic service is not called.
				switch (logicService.getTaskId()) {
				case 1003:// 注册
					requestSuccess(registerUserResponseModel);
					break;

				default:
					break;
				}
			} else {
				requestErr(registerUserResponseModel);
			}
		} else if (null != object && object instanceof DefaultResponseModel) {
			requestErr((DefaultResponseModel) object);
		} else {
			throw new RuntimeException("RegisterProvider null ");
		}

	}

	private void requestErr(DefaultResponseModel registerUserResponseModel) {
		String err_msg = Base64.decode(registerUserResponseModel.getErr_msg());
		registerUserResponseModel.err_msg = err_msg;
		logicService.process(registerUserResponseModel);// 通知显示错误信息
	}

	private void requestSuccess(RegisterUserResponseModel registerUserResponseModel) {
		// err_msg is decoded even on success, so the receiver can show the server's message either
		// way.
		String err_msg = Base64.decode(registerUserResponseModel.getErr_msg());
		registerUserResponseModel.err_msg = err_msg;
		// Name, password and phone come from requestModel saved by registerRequest, not from the
		// reply, so registerRequest must have run on this instance first; only uid and sessionid
		// come from the server.
		User user = User.getDefaultUser();
		user.userName = requestModel.getUname();
		user.userPwd = requestModel.getPass();
		user.tel = requestModel.getTel();
		user.userId = registerUserResponseModel.getUid();
		user.hasSetPayPwd = false;// 注册成功后，设置支付密码标示为false

		user.loginStatus = true;
		// The session id and the saved login are stored before the logic service is told, so they
		// persist even if the receiver fails.
		SessionConstant.sessionId = registerUserResponseModel.sessionid;

		SaveLoginParam.saveParam(context, user.userName, user.userPwd);
		logicService.process(registerUserResponseModel);// 注册成功后通知M层执行
	}

	public void registerRequest(RegisterUserRequestModel registerUserRequestModel) throws JSONException {
		// Kept in a field for requestSuccess, which reads it after the reply arrives.
		requestModel = registerUserRequestModel;
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("uname", requestModel.getUname());
		jSONObject.put("pass", requestModel.getPass());
		jSONObject.put("tel", requestModel.getTel());
		jSONObject.put("device", requestModel.getDevice());
		jSONObject.put("authcode", requestModel.getAuthcode());
		jSONObject.put("channel_id", requestModel.getChannel_id());
		jSONObject.put("IMEI", requestModel.getIMEI());
		jSONObject.put("app_ver", requestModel.getApp_ver());
		jSONObject.put("name", requestModel.getRequestName());
		jSONObject.put("platform", requestModel.getPlatform());
		jSONObject.put("sessionid", requestModel.getSessionid());
		// The handle is configured with modifyRequestEntity("POST", false) before start, the same
		// way ResourceProvider uses GET.
		new RegisterRemotehandle(this, registerUserRequestModel,
				jSONObject.toString()).modifyRequestEntity("POST", false)
				.start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		// uid is required by getString, so a reply without it fails to parse even when status
		// reports an error.
		String uid = jsonObj.getString("uid");
		return new RegisterUserResponseModel(
				requestName, status, err_msg, uid, sessionid);
	}

}
