/*
 * Posts a user's comment on a book. submitComment sends bid, uid and content with the common
 * fields through a BookSubmitCommentRemoteHandle, and the parsed SubmitCommentResponseModel comes
 * back to process. Every response model goes to the logic service untouched, whether it reports
 * success or failure, except that a success is forwarded only under task id 3009. null or a
 * non-response object throws.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.PostNameConstant;
import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.SubmitCommentResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.BookSubmitCommentRemoteHandle;
import com.jalvaza.booksbox.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表书籍评论
 */
public class BookDetailCommentOnProvider extends DefaultDataProvider {

	public BookDetailCommentOnProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		if (object != null && object instanceof SubmitCommentResponseModel) {
			SubmitCommentResponseModel model = (SubmitCommentResponseModel) object;
			if (HttpUtil.isReturnSuccess(model)) {
				// There is no default branch, so a successful reply under another task id is
				// dropped without notifying anyone.
				switch (logicService.getTaskId()) {
				case 3009:
					dealSuccess(model);
					break;
				}
			} else {
				dealError(model);
			}
		} else if (object != null && object instanceof DefaultResponseModel) {
			dealError((DefaultResponseModel) object);
		} else {
			throw new RuntimeException("SubmitCommentResponseModel is null");
		}
	}

	/**
	 * err_msg is passed on still encoded: the comment screen decodes it itself.
	 */
	private void dealError(DefaultResponseModel model) {
		logicService.process(model);
	}

	private void dealSuccess(SubmitCommentResponseModel model) {
		logicService.process(model);
	}

	public void submitComment(String bid, String uid, String content) throws JSONException {
		DefaultRequestModel brd = new DefaultRequestModel(PostNameConstant.Comment);
		JSONObject object = new JSONObject();
		object.put("bid", bid);
		object.put("uid", uid);
		object.put("content", content);
		object.put("app_ver", brd.getApp_ver());
		object.put("name", brd.getRequestName());
		object.put("platform", brd.getPlatform());
		object.put("sessionid", brd.getSessionid());
		new BookSubmitCommentRemoteHandle(this, brd, object.toString()).start();
	}

	@Override
	public Object parserJson2Obj(String jsonStr) throws JSONException {
		// Any of the four keys missing makes getString throw JSONException, so no partial model is
		// built.
		JSONObject jsonObj = new JSONObject(jsonStr);
		String name = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		return new SubmitCommentResponseModel(name, status, err_msg, sessionid);
	}

}
