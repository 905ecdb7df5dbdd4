/*
 * Buys one book. buyBook remembers the Resource and sends its id, the user's id and the payment
 * password with the common fields through a BookBuyRemoteHandle; parserJson2Obj turns the reply
 * into a BuyBookResponseModel carrying the new balance. On success under task id 3003, process
 * writes the formatted balance into the shared default user and hands the remembered Resource, not
 * the reply, to the logic service. Failures reach the logic service as the response model, with
 * err_msg decoded in place.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.PostNameConstant;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.BuyBookResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.BookBuyRemoteHandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买电子书。失败时把解码后的err_msg交给ResourceService.dealReturnBuy区分（余额不足、交易密码错误），
 * 成功时更新用户余额并交出所买的书。
 */
public class BookBuyProvider extends DefaultDataProvider {
	/**
	 * Set by buyBook and read when the reply arrives, so it always holds the book from the latest
	 * buyBook call on this instance.
	 */
	private Resource resource;

	public BookBuyProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		if (null != object && object instanceof BuyBookResponseModel) {
			BuyBookResponseModel buyBookResponseModel = (BuyBookResponseModel) object;
			if (HttpUtil.isReturnSuccess(buyBookResponseModel)) {
				switch (logicService.getTaskId()) {
				case 3003:
					requestSuccess(buyBookResponseModel);
					break;
				default:
					break;
				}
			} else {
				requestErr(buyBookResponseModel);
			}
		} else if (null != object && object instanceof DefaultResponseModel) {
			requestErr((DefaultResponseModel) object);
		} else {
			throw new RuntimeException("LogiProvider null ");
		}
	}

	private void requestErr(DefaultResponseModel buyBookResponseModel) {
		String err_msg = Base64.decode(buyBookResponseModel.getErr_msg());
		buyBookResponseModel.err_msg = err_msg;
		logicService.process(buyBookResponseModel);
	}

	// 购买成功：保存扣款后的余额，dealReturnBuy把非DefaultResponseModel的结果当作成功
	private void requestSuccess(BuyBookResponseModel buyBookResponseModel) {
		float user_amount = buyBookResponseModel.getUser_amount();
		// Formats with two decimals and at least one integer digit, so 12.5 becomes "12.50" and
		// 0.0 becomes "0.00".
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		User.getDefaultUser().userAmount = decimalFormat.format(user_amount);
		logicService.process(resource);
	}

	public void buyBook(Resource resource, User user, String payPwd) throws JSONException {
		// Stored before the request starts so that it is already in place when the reply calls
		// back into requestSuccess.
		this.resource = resource;
		DefaultRequestModel requestModel = new DefaultRequestModel(PostNameConstant.BuyBook);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("bid", resource.resourceId);
		jsonObject.put("uid", user.userId);
		jsonObject.put("pay_pwd", payPwd);
		jsonObject.put("app_ver", requestModel.getApp_ver());
		jsonObject.put("name", requestModel.getRequestName());
		jsonObject.put("platform", requestModel.getPlatform());
		jsonObject.put("sessionid", requestModel.getSessionid());
		new BookBuyRemoteHandle(this, requestModel, jsonObject.toString()).start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		// user_amount is read as a string and then parsed. A missing key throws JSONException, and
		// non-numeric text throws NumberFormatException, so even an error reply must carry a
		// number here.
		float user_amount = Float.parseFloat(jsonObj.getString("user_amount"));
		return new BuyBookResponseModel(requestName, status, err_msg, user_amount, sessionid);
	}

}
