/*
 * Asks the server whether a newer app version exists and cleans up the reply for the logic
 * service. Network builds the request from the given versions plus the screen resolution and
 * channel taken from PhoneConstant, then starts the remote handle. parserJson2Obj maps the reply
 * and turns the text "null" into a real null for the version, content and url. process sends a
 * successful reply for task id 10 to requestSuccess, which decodes the update text and clears
 * BookShelfConstant.isSendCheckUpdate.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.model.request.CheckUpdateRequestModel;
import com.jalvaza.booksbox.model.response.CheckUpdateResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.CheckUpdateRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateProvider extends DefaultDataProvider {

	public CheckUpdateProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		// null or a non-DefaultResponseModel throws below. A successful CheckUpdateResponseModel
		// goes to the task switch; every other reply goes to requestErr.
		if (object != null && object instanceof DefaultResponseModel) {
			if (object instanceof CheckUpdateResponseModel) {
				CheckUpdateResponseModel checkUpdateResponseModel = (CheckUpdateResponseModel) object;
				if (HttpUtil.isReturnSuccess(checkUpdateResponseModel)) {
					switch (logicService.getTaskId()) {

					case 10:
						requestSuccess(checkUpdateResponseModel);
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

	private void requestErr(DefaultResponseModel checkUpdateResponseModel) {
		String err_msg = Base64.decode(checkUpdateResponseModel.getErr_msg());
		checkUpdateResponseModel.err_msg = err_msg;
		logicService.process(checkUpdateResponseModel);
	}

	private void requestSuccess(CheckUpdateResponseModel checkUpdateResponseModel) {

		// 更新的内容
		String updateContent = checkUpdateResponseModel.getContent();
		// content is null when the server sent the text "null" (see parserJson2Obj); the model
		// then gets an empty string, so readers never see null here.
		if (updateContent != null) {
			updateContent = Base64.decode(checkUpdateResponseModel.getContent());

			// Removes every carriage return after decoding, so "line1\r\nline2" becomes
			// "line1\nline2".
			String reg = "[\r]";
			Pattern p = Pattern.compile(reg);
			updateContent = p.matcher(updateContent).replaceAll("");
		} else {
			updateContent = "";
		}
		checkUpdateResponseModel.setContent(updateContent);

		// The check-update flag is cleared only after the logic service has handled the model, and
		// only on this success path; requestErr leaves it unchanged.
		logicService.process(checkUpdateResponseModel);

		// 发送更新请求成功
		BookShelfConstant.isSendCheckUpdate = false;
	}

	public void Network(String appversion, String sysversion) throws JSONException {
		int screen_width = PhoneConstant.screen_width;
		int screen_height = PhoneConstant.screen_height;
		// For a width of 720 and a height of 1280 this gives "720x1280".
		String resolution = screen_width + "x" + screen_height;
		String channel_id = PhoneConstant.channel_id;
		CheckUpdateRequestModel requestModel = new CheckUpdateRequestModel(appversion, sysversion, resolution,
				channel_id);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("appver", requestModel.getAppver());
		jsonObject.put("resolution", requestModel.getResolution());
		jsonObject.put("sysver", requestModel.getSysver());

		jsonObject.put("name", requestModel.getRequestName());
		jsonObject.put("platform", requestModel.getPlatform());
		jsonObject.put("sessionid", requestModel.getSessionid());

		// On a test channel the JSON gets "stage" as the number 1, while the model stores the
		// string "1".
		if (PhoneConstant.isTestChannel) {
			requestModel.setStage("1");
			jsonObject.put("stage", 1);
		}

		jsonObject.put("channel", requestModel.getChannel_id());

		new CheckUpdateRemotehandle(this, requestModel, jsonObject.toString()).start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		String newver = jsonObj.getString("newver");
		String content = jsonObj.getString("content");
		String url = jsonObj.getString("url");
		// A field the server leaves empty comes back as the text "null", so each optional field is
		// compared with that text and replaced by a real null.
		if (newver.equals("null")) {
			newver = null;
		}
		if (content.equals("null")) {
			content = null;
		}
		if (url.equals("null")) {
			url = null;
		}
		System.out.println("newver = " + newver);
		System.out.println("content = " + content);
		System.out.println("url = " + url);

		return new CheckUpdateResponseModel(requestName, status, err_msg, newver, content, url, sessionid);
	}

}
