/*
 * Submits a card payment request and reports the outcome. Network packs the user name, pay type,
 * value, card number and card password, plus client fields, into JSON and starts a
 * CardPayRemotehandle. parserJson2Obj reads only name, status, err_msg and sessionid into a
 * CardPayResponseModel. process sends a successful reply for task 1008 to requestSuccess, which
 * clears BookShelfConstant.isSendAutoLogin before notifying logicService, and sends every failure
 * to requestErr with a decoded err_msg.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.model.request.CardPayRequestModel;
import com.jalvaza.booksbox.model.response.CardPayResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.CardPayRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPayProvider extends DefaultDataProvider {

    public CardPayProvider(Context context, ILogicService ils) {
        super(context, ils);
    }

    @Override
    public void process(Object obj) {
        // A CardPayResponseModel is checked for success, another DefaultResponseModel goes
        // straight to requestErr, and null or any other type throws a RuntimeException.
        if ((obj != null) && (obj instanceof CardPayResponseModel)) {

            CardPayResponseModel response = (CardPayResponseModel) obj;

            boolean isSuccess = HttpUtil.isReturnSuccess(response);
            if (isSuccess) {
                // Only task 1008 produces a success callback; for other ids a successful reply is
                // dropped.
                switch (logicService.getTaskId()) {

                    case 1008:
                        requestSuccess(response);
                        break;
                    default:
                        break;
                }
            } else {
                requestErr(response);
            }
        } else {
            if ((obj != null) && (obj instanceof DefaultResponseModel)) {
                requestErr((DefaultResponseModel) obj);
            } else {
                throw new RuntimeException("LogiProvider null ");
            }
        }

    }

    private void requestErr(DefaultResponseModel response) {

        // The decoded message replaces err_msg on the same object before it is forwarded.
        String err_msgString = Base64.decode(response.getErr_msg());
        response.err_msg = err_msgString;
        logicService.process(response);

    }

    private void requestSuccess(CardPayResponseModel cardPayResponseModel) {
        // The shared flag is cleared before the callback, so code run from logicService.process
        // already sees false.
        BookShelfConstant.isSendAutoLogin = false;
        logicService.process(cardPayResponseModel);

    }

    // 网络请求
    public void Network(String uname, String pay_type, String pay_value,
                        String card_number, String card_password) throws JSONException {
        // No field is validated here; all five values go into the JSON exactly as given.
        CardPayRequestModel cardPayRequestModel = new CardPayRequestModel(uname,
                pay_type, pay_value, card_number, card_password);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uname", cardPayRequestModel.getUname());
        jsonObject.put("pay_type", cardPayRequestModel.getPay_type());
        jsonObject.put("pay_value", cardPayRequestModel.getPay_value());
        jsonObject.put("card_number", cardPayRequestModel.getCard_number());
        jsonObject.put("card_password", cardPayRequestModel.getCard_password());
        jsonObject.put("app_ver", cardPayRequestModel.getApp_ver());
        jsonObject.put("name", cardPayRequestModel.getRequestName());
        jsonObject.put("platform", cardPayRequestModel.getPlatform());
        jsonObject.put("sessionid", cardPayRequestModel.getSessionid());

        CardPayRemotehandle cardPayRemotehandle = new CardPayRemotehandle(this,
                cardPayRequestModel, jsonObject.toString());
        cardPayRemotehandle.start();
    }

    @Override
    public Object parserJson2Obj(String jsonObject) throws JSONException {
        // A reply missing any of these four keys makes getString throw JSONException.
        JSONObject jsonObj = new JSONObject(jsonObject);
        String requestName = jsonObj.getString("name");
        String status = jsonObj.getString("status");
        String err_msg = jsonObj.getString("err_msg");
        String sessionid = jsonObj.getString("sessionid");
        return new CardPayResponseModel(requestName, status, err_msg, sessionid);
    }

}
