/*
 * Sends a request to change the user's icon and handles the reply. Network caches the chosen
 * drawable, builds the request model, copies its fields into a JSON body and starts a
 * SaveHardiconRemotehandle that is given this provider. parserJson2Obj builds the response model
 * from the reply JSON. process takes a response model; when the reply succeeds for task 1005, the
 * cached drawable becomes the default user's icon before the reply is passed to the logic service.
 * Failed replies are passed on after their error message is Base64-decoded. Network must run
 * before a successful reply is processed, because the success path reads the drawable that Network
 * stored.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.request.AlterUsericonRequestModel;
import com.jalvaza.booksbox.model.response.AlterUsericonResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.SaveHardiconRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveHardiconProvider extends DefaultDataProvider {

	/**
	 * Set by Network and applied to the default user only when a successful reply is processed, so
	 * it always reflects the most recent Network call.
	 */
	private Drawable checkedHeadDrawable;
	private String head_byte;
	

	public SaveHardiconProvider(Context context, ILogicService service) {
		super(context, service);
	}

	@Override
	public void process(Object data) {

		// The checks run in this order: the expected response type goes to the normal path, and
		// any other DefaultResponseModel goes to the error path. A null input, or an object of any
		// other type, throws a RuntimeException.
		if (data == null || !(data instanceof AlterUsericonResponseModel)) {
			if (data == null || !(data instanceof DefaultResponseModel))
				throw new RuntimeException("LogiProvider null ");
			else {
				requestErr((DefaultResponseModel)data);
			}
		} else {
			AlterUsericonResponseModel responseModel = (AlterUsericonResponseModel) data;
			if (HttpUtil.isReturnSuccess(responseModel)) {
				// Only task id 1005 reaches requestSuccess. For any other task id, a successful
				// reply is never forwarded to the logic service.
				switch(logicService.getTaskId())
				{
				// 保存头像任务
				case 1005:
					requestSuccess(responseModel);
					break;
				}
				
			} else {
				requestErr(responseModel);
			}
		}
	}

	/**
	 * 请求失败
	 * 
	 * @param data
	 */
	private void requestErr(DefaultResponseModel data) {
		// err_msg is overwritten in place with its decoded form, so the logic service receives the
		// decoded text and not the raw field.
		data.err_msg =Base64.decode(data.getErr_msg());
		logicService.process(data);
	}

	/**
	 * 请求成功
	 * 
	 * @param data
	 */
	private void requestSuccess(AlterUsericonResponseModel data) {
		// Uses the drawable that Network cached. If process runs without an earlier Network call
		// on this provider, the icon is set to null.
		User.getDefaultUser().userIcon = checkedHeadDrawable;
		logicService.process(data);
	}

	/**
	 * 发送网络请求
	 * 
	 * @param checkedHeadDrawable
	 * @param head_byte
	 * @param headtype
	 * @throws JSONException
	 */
	public void Network(Drawable checkedHeadDrawable, String head_byte,
			String headtype) throws JSONException {
		// Both values are kept on the provider. A second Network call made before the first reply
		// arrives replaces the drawable that the success path will apply.
		this.head_byte = head_byte;
		this.checkedHeadDrawable = checkedHeadDrawable;
		AlterUsericonRequestModel model = new AlterUsericonRequestModel(
				head_byte, headtype);

		// The request body is built by hand from the model's getters. The remote handle receives
		// both the model and this serialized string.
		JSONObject json = new JSONObject();
		json.put("icon_type", model.getIcon_type());
		json.put("icon_url", model.getIcon_url());
		json.put("app_ver", model.getApp_ver());
		json.put("name", model.getRequestName());
		json.put("platform", model.getPlatform());
		json.put("sessionid", model.getSessionid());

		new SaveHardiconRemotehandle(this, model, json.toString()).start();

	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {

		// getString throws JSONException when any of the four keys is missing, so a reply without
		// err_msg fails to parse even when it reports success.
		JSONObject obj = new JSONObject(jsonString);

		String name = obj.getString("name");
		String status = obj.getString("status");
		String err_msg = obj.getString("err_msg");
		String sessionid = obj.getString("sessionid");

		return new AlterUsericonResponseModel(name, status, err_msg, sessionid);
	}

}
