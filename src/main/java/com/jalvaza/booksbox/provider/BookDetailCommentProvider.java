/*
 * Requests one page of comments for a book and hands the logic service a list of decoded
 * UserComment objects. getBookDetailCommentList builds the JSON body and gives it to a
 * BookCommentRemoteHandle along with this provider. parserJson2Obj turns the reply text into a
 * BookCommentsResponseModel, and process then routes that model. A successful reply reaches
 * dealSuccess only when the logic service's current task id is one of the two listed cases.
 * Failures and plain DefaultResponseModel objects go through dealError unchanged.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.UserComment;
import com.jalvaza.booksbox.model.request.BookCommentsRequestModel;
import com.jalvaza.booksbox.model.response.BookCommentsResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.BookCommentRemoteHandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailCommentProvider extends DefaultDataProvider {

	public BookDetailCommentProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		// A null object, or any type other than these two response models, ends in the
		// RuntimeException below.
		if (object != null && object instanceof BookCommentsResponseModel) {
			BookCommentsResponseModel model = (BookCommentsResponseModel) object;
			if (HttpUtil.isReturnSuccess(model)) {
				// 这里判断在进行分层，
				switch (logicService.getTaskId()) {
				case 3008:
					dealSuccess(model);
					break;
				case 3351:
					dealSuccess(model);
					break;
				}

			} else {
				dealError(model);
			}
		} else if (object != null && object instanceof DefaultResponseModel) {
			dealError((DefaultResponseModel) object);
		} else {
			throw new RuntimeException("BookCommentsResponseModel is null");
		}
	}

	private void dealError(DefaultResponseModel model) {
		logicService.process(model);
	}

	/**
	 * Decodes each comment in place, then forwards the comment list rather than the whole model,
	 * so the listener receives a List of UserComment.
	 */
	private void dealSuccess(BookCommentsResponseModel model) {

		if (model != null) {
			for (UserComment uc : model.getComments()) {
				uc.uname =  Base64.decode(uc.uname);
				// Content gets Base64 decoding followed by StringUtil.decoding, while uname only
				// gets the Base64 step.
				uc.content = StringUtil.decoding(Base64.decode(uc.content));
				// Copies the icon_url value into iconUrl so that both fields hold the same
				// address.
				uc.iconUrl = uc.icon_url;
			}
			logicService.process(model.getComments());
		}
	}

	public void getBookDetailCommentList(String bid, Integer page, Integer per_page)
			throws JSONException {
		// page and per_page in the body come from the request model's getters.
		BookCommentsRequestModel brd = new BookCommentsRequestModel(bid, page, per_page);

		JSONObject object = new JSONObject();
		object.put("bid", brd.getBid());
		object.put("page", brd.getPage());
		object.put("per_page", brd.getPer_page());
		object.put("app_ver", brd.getApp_ver());
		object.put("name", brd.getRequestName());
		object.put("platform", brd.getPlatform());
		object.put("sessionid", brd.getSessionid());
		BookCommentRemoteHandle handle = new BookCommentRemoteHandle(this, brd,
				object.toString());
		handle.start();

	}

	@Override
	public Object parserJson2Obj(String jsonStr) throws JSONException {
		// Every field is read with getString, getInt or getJSONArray, so a missing key throws
		// JSONException and no partial model is returned.
		JSONObject jsonObj = new JSONObject(jsonStr);
		String name = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		Integer bid = jsonObj.getInt("bid");
		List<UserComment> list = new ArrayList<UserComment>();
		JSONArray jsonArray = jsonObj.getJSONArray("comments");
		for (int i = 0; i <  jsonArray.length(); i ++) {
			JSONObject userCommentJsonObj =  jsonArray.getJSONObject(i);
			String uid = userCommentJsonObj.getString("uid");
			String uname = userCommentJsonObj.getString("uname");
			String icon_url = userCommentJsonObj.getString("icon_url");
			String content = userCommentJsonObj.getString("content");
			String create_time = userCommentJsonObj.getString("create_time");
			// The constructor takes create_time before content, which is not the order in which
			// the keys are read, so keep the argument order when editing.
			UserComment userComment = new UserComment(uid, uname, create_time, content, icon_url);
			list.add(userComment);
		}
		return new BookCommentsResponseModel(name, status, err_msg, bid, list, sessionid);
	}

}
