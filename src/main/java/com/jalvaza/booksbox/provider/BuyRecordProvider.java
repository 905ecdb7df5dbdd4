/*
 * Fetches a page of purchase records. Network builds the paging request JSON and starts a
 * BuyRecordRemotehandle, and parserJson2Obj converts a reply into a BuyRecordsResponseModel.
 * process sends a successful reply for task 1019 or 1020 to requestSuccess, which hands
 * logicService a list of copies with decoded book names. Failures go to requestErr, which decodes
 * err_msg first.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.request.BuyRecordsRequestModel;
import com.jalvaza.booksbox.model.response.BuyRecords;
import com.jalvaza.booksbox.model.response.BuyRecordsResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.BuyRecordRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyRecordProvider extends DefaultDataProvider {

	public BuyRecordProvider(Context context, ILogicService ils) {
		super(context, ils);
	}

	@Override
	public void process(Object obj) {
		// Three cases are handled here. A BuyRecordsResponseModel goes through the success check,
		// any other DefaultResponseModel is treated as an error, and anything else, including
		// null, throws a RuntimeException.
		if (obj != null && obj instanceof BuyRecordsResponseModel) {

			BuyRecordsResponseModel response = (BuyRecordsResponseModel) obj;

			boolean isSuccess = HttpUtil.isReturnSuccess(response);
			if (isSuccess) {
				// Task ids 1019 and 1020 share the same handling. For any other id, a successful
				// reply produces no callback.
				switch (logicService.getTaskId()) {

				case 1019:
					requestSuccess(response);
					break;
				case 1020:
					requestSuccess(response);

					break;
				default:
					break;
				}
			} else {
				requestErr(response);
			}
		} else {
			if (obj != null && obj instanceof DefaultResponseModel) {
				requestErr((DefaultResponseModel) obj);
			} else {
				throw new RuntimeException("LogiProvider null ");
			}
		}

	}

	private void requestErr(DefaultResponseModel response) {

		// The decoded text is written back into the same object's err_msg, so logicService
		// receives the object it was sent, now with readable text.
		String err_msgString = Base64.decode(response.getErr_msg());
		response.err_msg= err_msgString;
		logicService.process(response);

	}

	/**
	 * Builds new BuyRecords instead of changing the parsed ones, and decodes only bname. Cost,
	 * date and icon URL are copied as they are, with the icon URL set both through setIcon_url and
	 * directly on the iconUrl field. An empty record_list produces an empty list, which is still
	 * delivered to logicService.
	 */
	private void requestSuccess(BuyRecordsResponseModel buyRecordsResponseModel) {
		List<BuyRecords> list = new ArrayList<BuyRecords>();

		for (BuyRecords buyRecord : buyRecordsResponseModel.getRecord_list()) {
			BuyRecords buyRecords = new BuyRecords();
			buyRecords.setBid(buyRecord.getBid());
			String decode = Base64.decode(buyRecord.getBname());
			buyRecords.setBname(decode);
			buyRecords.setCost((buyRecord.getCost()));
			buyRecords.setDate(buyRecord.getDate());
			buyRecords.setIcon_url(buyRecord.getIcon_url());
			buyRecords.iconUrl=buyRecord.getIcon_url();
			list.add(buyRecords);
		}
		logicService.process(list);
	}

	// 网络请求
	public void Network(int page, int per_page) throws JSONException {
		// page and per_page are passed through with no range check here, so their base and limits
		// are whatever the server accepts.
		BuyRecordsRequestModel buyrecordsRequestModel = new BuyRecordsRequestModel(
				page, per_page);
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("page", buyrecordsRequestModel.getPage());
		jsonObject.put("per_page", buyrecordsRequestModel.getPer_page());
		jsonObject.put("app_ver", buyrecordsRequestModel.getApp_ver());
		jsonObject.put("name", buyrecordsRequestModel.getRequestName());
		jsonObject.put("platform", buyrecordsRequestModel.getPlatform());
		jsonObject.put("sessionid", buyrecordsRequestModel.getSessionid());

		BuyRecordRemotehandle buyrecordsRemoteHandle = new BuyRecordRemotehandle(
				this, buyrecordsRequestModel, jsonObject.toString());
		buyrecordsRemoteHandle.start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		// getInt throws JSONException if these keys are missing or not numeric.
		Integer total_count = jsonObj.getInt("total_count");
		Integer current_page = jsonObj.getInt("current_page");
		JSONArray recordArray = jsonObj.getJSONArray("record_list");
		List<BuyRecords> record_list = new ArrayList<BuyRecords>();
		BuyRecords buyRecords;
		JSONObject recordJsonObj;
		for (int I = 0; I < recordArray.length(); I++) {
			recordJsonObj = recordArray.getJSONObject(I);
			Integer bid = recordJsonObj.getInt("bid");
			String bname = recordJsonObj.getString("bname");
			// Cost text such as "12.50" parses to 12.5. Text that is not numeric makes
			// Double.parseDouble throw NumberFormatException, which is not a JSONException and so
			// is outside the declared throws clause.
			double cost = Double.parseDouble(recordJsonObj.getString("cost"));
			String date = recordJsonObj.getString("date");
			String icon_url = recordJsonObj.getString("icon_url");
			buyRecords = new BuyRecords(bid, bname, cost, date, icon_url);
			record_list.add(buyRecords);
		}
		return new BuyRecordsResponseModel(requestName, status, err_msg,
				total_count, current_page, record_list, sessionid);
	}

}
