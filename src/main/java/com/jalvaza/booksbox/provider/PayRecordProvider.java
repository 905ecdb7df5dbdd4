/*
 * Loads one page of the user's top-up records and the current balance from the server. Network
 * sends the page number and page size through a PayRecordRemotehandle. parserJson2Obj turns the
 * reply into a PayRecordsResponseModel, with amounts parsed from strings into floats. process
 * sends successful replies to requestSuccess and failures to requestErr. requestSuccess writes the
 * formatted balance into the shared default User, decodes and trims each record, and then passes
 * the model on, so anything reading User.userAmount sees the new balance before the logic service
 * is notified.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.request.PayRecordsRequestModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.PayRecordList;
import com.jalvaza.booksbox.model.response.PayRecordsResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.PayRecordRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */

public class PayRecordProvider extends DefaultDataProvider {

	public PayRecordProvider(Context mContext,ILogicService mLogicService) {
		super(mContext,mLogicService);
	}

	@Override
	public void process(Object object) {
		if(null!=object&&object instanceof PayRecordsResponseModel){
			PayRecordsResponseModel payRecordsResponseModel=(PayRecordsResponseModel)object;
			if(HttpUtil.isReturnSuccess(payRecordsResponseModel)){
				// Task ids 1009 and 1011 get identical handling; a successful reply under any
				// other id is dropped silently.
				switch(logicService.getTaskId()){
				case 1009:
					requestSuccess(payRecordsResponseModel);
					break;
				case 1011:
					requestSuccess(payRecordsResponseModel);
					break;
				default :
					break;
				}
			}else{
				requestErr(payRecordsResponseModel);
			}
		}else if(null!=object&&object instanceof DefaultResponseModel){
			requestErr((DefaultResponseModel)object);
		}else{
			throw new RuntimeException("LogiProvider null ");
		}
		
	}

	private void requestErr(DefaultResponseModel payRecordsResponseModel) {
		String err_msg = Base64.decode(payRecordsResponseModel.getErr_msg());
		payRecordsResponseModel.err_msg=err_msg;
		logicService.process(payRecordsResponseModel);
	}

	private void requestSuccess(PayRecordsResponseModel payRecordsResponseModel) {
		// The balance is formatted to two decimals, so 5.5 becomes "5.50" and 0 becomes "0.00". It
		// is stored on the shared default User before the records are processed, so it is already
		// updated even if a record below throws.
		float user_amount = payRecordsResponseModel.getUser_amount();
		DecimalFormat decimalFormat=new  DecimalFormat("#0.00");
		String amount = decimalFormat.format(user_amount);
		User.getDefaultUser().userAmount=amount;
		List<PayRecordList> record_list = payRecordsResponseModel.getRecord_list();
		for(PayRecordList p:record_list){
			String pay_type = p.getPay_type();
			pay_type = Base64.decode(pay_type);
			p.setPay_type(pay_type);
			String pay_date = p.getPay_date();
			// Only the first 11 characters of the date are kept. A pay_date shorter than that
			// throws StringIndexOutOfBoundsException, and the model never reaches the logic
			// service.
			pay_date = pay_date.substring(0, 11);
			p.setPay_date(pay_date);
		}
		
		logicService.process(payRecordsResponseModel);
	}

	/**
	 * nextpage and number go into the request model and are sent as page and per_page.
	 */
	public void Network(int nextpage,int number) throws JSONException {
		PayRecordsRequestModel requestModel=new PayRecordsRequestModel(nextpage,number);
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("page", requestModel.getPage());
		jSONObject.put("per_page", requestModel.getPer_page());
		jSONObject.put("app_ver", requestModel.getApp_ver());
		jSONObject.put("name", requestModel.getRequestName());
		jSONObject.put("platform", requestModel.getPlatform());
		jSONObject.put("sessionid", requestModel.getSessionid());
		new PayRecordRemotehandle(this,requestModel,jSONObject.toString()).start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		int total_count = jsonObj.getInt("total_count");
		int current_page = jsonObj.getInt("current_page");
		// The balance arrives as a string and is parsed with Float.parseFloat, which throws
		// NumberFormatException on non-numeric text; pay_amount and baobi below are read the same
		// way.
		String amount_str = jsonObj.getString("user_amount");
		float user_amount = Float.parseFloat(amount_str);
		JSONArray jsonArray = jsonObj.getJSONArray("record_list");
		JSONObject jsonObject=null;
		List<PayRecordList> record_list=new ArrayList<PayRecordList>();
		for(int i=0;i<jsonArray.length();i++){
			jsonObject=jsonArray.getJSONObject(i);
			String pay_amount_str = jsonObject.getString("pay_amount");
			float pay_amount = Float.parseFloat(pay_amount_str);
			String baobi_str = jsonObject.getString("baobi");
			float baobi = Float.parseFloat(baobi_str);
			String pay_type = jsonObject.getString("pay_type");
			String pay_date = jsonObject.getString("pay_date");
			String pay_state = jsonObject.getString("pay_state");
			// pay_type and pay_date are stored as received here; requestSuccess decodes and trims
			// them afterwards.
			PayRecordList payRecord=new PayRecordList(pay_amount, baobi, pay_type, pay_date, pay_state);
			record_list.add(payRecord);
		}
		return new PayRecordsResponseModel(requestName, status, err_msg, total_count, current_page, user_amount, record_list, sessionid);
	}

}
