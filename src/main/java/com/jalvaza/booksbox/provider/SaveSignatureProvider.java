/*
 * Sends a new user signature and handles the reply. Network caches the signature text, builds the
 * request model from the uid and the signature, serializes the model's fields into JSON and starts
 * a SaveSignatureRemotehandle with this provider. process takes a response model: a successful
 * reply for task 1004 writes the cached signature onto the default user and then forwards the
 * reply to the logic service. Error replies are forwarded with their message Base64-decoded.
 * parserJson2Obj turns the reply JSON into the response model.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.request.AlterUserSignatureRequestModel;
import com.jalvaza.booksbox.model.response.AlterUserSignatureResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.SaveSignatureRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存用户签名信息
 */
public class SaveSignatureProvider extends DefaultDataProvider {

	/**
	 * Signature text cached by Network. The success path copies it to the default user, so the
	 * value from the latest Network call is the one saved.
	 */
	private String sig;
	public SaveSignatureProvider(Context context, ILogicService service) {
		super(context, service);
	}

	@Override
	public void process(Object data) {
		// A null input, or one that is not a DefaultResponseModel, throws. A DefaultResponseModel
		// of another type takes the error path.
		if (data == null || !(data instanceof AlterUserSignatureResponseModel)) {
			if (data == null || !(data instanceof DefaultResponseModel))
				throw new RuntimeException("LogiProvider null ");
			else {
				requestErr((DefaultResponseModel)data);
			}
		} else {
			AlterUserSignatureResponseModel responseModel = (AlterUserSignatureResponseModel) data;
			if (HttpUtil.isReturnSuccess(responseModel)) {
				// A successful reply reaches requestSuccess only when the current task id is 1004.
				// For any other id, nothing is forwarded.
				switch(logicService.getTaskId())
				{
				// 保存签名任务
				case 1004:
					requestSuccess(responseModel);
				}
				
			} else {
				requestErr(responseModel);
			}
		}
	}

	private void requestErr(DefaultResponseModel data) {
		// The message is decoded in place, so the error object passed to the logic service carries
		// readable text.
		data.err_msg = Base64.decode(data.getErr_msg());
		logicService.process(data);
	}

	private void requestSuccess(AlterUserSignatureResponseModel data) {
		User u=User.getDefaultUser();
		u.signature=sig;
		logicService.process(data);
	}

	public void Network(String sig,String uid) throws JSONException {
		this.sig=sig;
		
		// The constructor takes the uid first and the signature second, the reverse of Network's
		// parameter order.
		AlterUserSignatureRequestModel model = new AlterUserSignatureRequestModel(uid,
				sig);

		JSONObject json = new JSONObject();
		json.put("signature",
				model.getSignature());
		json.put("uid", model.getUid());
		json.put("app_ver", model.getApp_ver());
		json.put("name", model.getRequestName());
		json.put("platform", model.getPlatform());
		json.put("sessionid", model.getSessionid());

		new SaveSignatureRemotehandle(this, model, json.toString()).start();

	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		// name, status, err_msg and sessionid are all required. getString throws JSONException if
		// any of them is absent.
		JSONObject obj = new JSONObject(jsonString);
		String name = obj.getString("name");
		String status = obj.getString("status");
		String err_msg = obj.getString("err_msg");
		String sessionid = obj.getString("sessionid");
		return new AlterUserSignatureResponseModel(name, status, err_msg, sessionid);
	}

}
