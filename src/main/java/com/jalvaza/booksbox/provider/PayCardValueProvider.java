/*
 * Fetches the list of top-up card types and their pay values from the server and hands it to the
 * logic service. Network builds a JSON request from a fresh CardTypeRequestModel and starts a
 * PayCardValueRemotehandle with this provider. parserJson2Obj turns reply text into a
 * CardTypeResponseModel. process routes that model either to requestSuccess, which decodes each
 * card name in place, or to requestErr, which decodes the error text. Both paths end by passing
 * the same model object to logicService.process.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.request.CardTypeRequestModel;
import com.jalvaza.booksbox.model.response.CardTypeList;
import com.jalvaza.booksbox.model.response.CardTypeResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.PayCardValueRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值（获取充值金额）
 */

public class PayCardValueProvider extends DefaultDataProvider {

	public PayCardValueProvider(Context mContext,ILogicService mLogicService) {
		super(mContext,mLogicService);
	}

	@Override
	public void process(Object object) {
		// A CardTypeResponseModel is also a DefaultResponseModel (requestErr accepts it), so this
		// test must come first; null or any other type reaches the RuntimeException.
		if(null!=object&&object instanceof CardTypeResponseModel){
			CardTypeResponseModel cardTypeResponseModel=(CardTypeResponseModel)object;
			if(HttpUtil.isReturnSuccess(cardTypeResponseModel)){
				// A successful reply is used only while the logic service's task id is 1007; under
				// any other id it is dropped and the logic service is never called.
				switch(logicService.getTaskId()){
				case 1007:
					requestSuccess(cardTypeResponseModel);
					break;
				default :
					break;
				}
			}else{
				requestErr(cardTypeResponseModel);
			}
		}else if(null!=object&&object instanceof DefaultResponseModel){
			requestErr((DefaultResponseModel)object);
		}else{
			throw new RuntimeException("LogiProvider null ");
		}
		
	}

	private void requestErr(DefaultResponseModel cardTypeResponseModel) {
		// err_msg is overwritten with its decoded form on the same object, so the receiver gets
		// readable text without a new model.
		String err_msg = Base64.decode(cardTypeResponseModel.getErr_msg());
		cardTypeResponseModel.err_msg=err_msg;
		logicService.process(cardTypeResponseModel);
	}

	private void requestSuccess(CardTypeResponseModel cardTypeResponseModel) {
		List<CardTypeList> type_list = cardTypeResponseModel.getType_list();
		// Names are decoded in place, so the list the logic service receives holds decoded names;
		// an empty list passes straight through.
		for(CardTypeList ctl:type_list){
			String card_name = Base64.decode(ctl.getName());
			ctl.setName(card_name);
		}
		logicService.process(cardTypeResponseModel);
	}

	public void Network() throws JSONException {
		// The method takes no arguments; every request field comes from a new
		// CardTypeRequestModel.
		CardTypeRequestModel requestModel=new CardTypeRequestModel();
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("app_ver", requestModel.getApp_ver());
		jSONObject.put("name", requestModel.getRequestName());
		jSONObject.put("platform", requestModel.getPlatform());
		jSONObject.put("sessionid", requestModel.getSessionid());
		new PayCardValueRemotehandle(this,requestModel,jSONObject.toString()).start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		// getString throws JSONException when a key is missing, so every reply, success or not,
		// must carry name, status, err_msg and sessionid to parse.
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		List<CardTypeList> type_list = new ArrayList<CardTypeList>();
		
		JSONArray jsonArray = jsonObj.getJSONArray("type_list");
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			CardTypeList cardTypeList = new CardTypeList();
			cardTypeList.setName(jsonObject.getString("name"));
			cardTypeList.setPay_type(jsonObject.getString("pay_type"));
			JSONArray valueArray = jsonObject.getJSONArray("pay_value");
			// pay_value keeps the server's order; getInt throws if an entry can't be read as an
			// int, failing the whole parse.
			int[] pay_value = new int[valueArray.length()];
			for(int j=0;j<valueArray.length();j++){
				pay_value[j] = valueArray.getInt(j);
			}
			cardTypeList.setPay_value(pay_value);
			type_list.add(cardTypeList);
		}
		return new CardTypeResponseModel(requestName, status, err_msg, type_list, sessionid);
	}

}
