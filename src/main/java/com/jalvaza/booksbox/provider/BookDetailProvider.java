/*
 * Fetches the details of one book and copies them, decoded, into the shared CacheResource.resource
 * object. getBookDetailById sends the book id and the request metadata through a
 * BookDetailRemoteHandle. parserJson2Obj builds a BookInfoResponseModel from the reply. process
 * passes that model to dealSuccess only for the single listed task id, and sends errors and
 * DefaultResponseModel replies to the logic service unchanged.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.request.BookInfoRequestModel;
import com.jalvaza.booksbox.model.response.BookInfoResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.BookDetailRemoteHandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailProvider extends DefaultDataProvider {

	public BookDetailProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		if (object != null && object instanceof BookInfoResponseModel) {
			BookInfoResponseModel model = (BookInfoResponseModel) object;

			// A successful reply under any other task id is ignored, and a null or unknown object
			// throws below.
			if (HttpUtil.isReturnSuccess(model)) {
				// 这里判断在进行分层，
				switch (logicService.getTaskId()) {
				case 3006:
					dealSuccess(model);
					break;
				}

			} else {
				dealError(model);
			}
		} else if (object != null && object instanceof DefaultResponseModel) {
			dealError((DefaultResponseModel) object);
		} else {
			throw new RuntimeException("BookInfoResponseModel is null");
		}
	}

	public void dealError(DefaultResponseModel defaultResponseModel) {
		logicService.process(defaultResponseModel);
	}

	/**
	 * Writes into the static CacheResource.resource instead of a new Resource. The details
	 * therefore land on whatever object that field holds and overwrite its earlier author,
	 * category and description. That same instance is then passed to the logic service.
	 */
	public void dealSuccess(BookInfoResponseModel bookInfoResponseModel) {

		if (bookInfoResponseModel != null) {
			Resource r = CacheResource.resource;
			r.author = Base64.decode(bookInfoResponseModel.getAuthor());
			r.catalogId = bookInfoResponseModel.getCid();
			// author, cname and info are Base64 decoded, while cid, create_time and state are
			// copied as they are.
			r.categoryName = Base64.decode(bookInfoResponseModel.getCname());
			r.create_time = bookInfoResponseModel.getCreate_time();
			r.contentStatus = bookInfoResponseModel.getState();
			r.discription = Base64.decode(bookInfoResponseModel.getInfo());
			logicService.process(r);
		}
	}

	/**
	 * 将获取书籍参数传递给 远程执行类
	 * 
	 * @throws JSONException
	 */
	public void getBookDetailById(String bookid) throws JSONException {
		BookInfoRequestModel brd = new BookInfoRequestModel(bookid);
		JSONObject object = new JSONObject();
		object.put("bid", brd.getBid());
		object.put("app_ver", brd.getApp_ver());
		object.put("name", brd.getRequestName());
		object.put("platform", brd.getPlatform());
		object.put("sessionid", brd.getSessionid());
		BookDetailRemoteHandle handle = new BookDetailRemoteHandle(this, brd,
				object.toString());
		handle.start();

	}

	@Override
	public Object parserJson2Obj(String jsonStr) throws JSONException {
		// Any missing key throws JSONException, and state must be numeric because it is read with
		// getInt.
		JSONObject jsonObj = new JSONObject(jsonStr);
		String author = jsonObj.getString("author");
		String cid = jsonObj.getString("cid");
		String cname = jsonObj.getString("cname");
		String create_time = jsonObj.getString("create_time");
		int state = jsonObj.getInt("state");
		String info = jsonObj.getString("info");
		String name = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		return new BookInfoResponseModel(name, status, err_msg, 
				author, cid, cname, create_time, state, info, sessionid);
	}

}
