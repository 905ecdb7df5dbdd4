/*
 * Fetches a page of book list entries filtered by type and class_id and turns them into
 * lightweight Resource objects. getBookListJust sends the request body through a
 * BookListRemoteHandle. process routes the resulting BookListResponseModel: a success under the
 * one listed task id goes to dealSuccess, and failures and DefaultResponseModel objects go to
 * dealErr unchanged. parserJson2Obj builds nothing here.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.request.BookListRequestModel;
import com.jalvaza.booksbox.model.response.BookListResponseModel;
import com.jalvaza.booksbox.model.response.BookListinfo;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.BookListRemoteHandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListProvider extends DefaultDataProvider {

	public BookListProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		if (object != null && object instanceof BookListResponseModel) {
			BookListResponseModel bookListResponseModel = (BookListResponseModel) object;

			// A success under any other task id is silently ignored, while a null or unknown
			// object throws below.
			if (HttpUtil.isReturnSuccess(bookListResponseModel)) {
				// 这里判断在进行分层，
				switch (logicService.getTaskId()) {
				case 3005:
					dealSuccess(bookListResponseModel);
					break;
				}

			} else {
				dealErr(bookListResponseModel);
			}
		} else if (object != null && object instanceof DefaultResponseModel) {
			dealErr((DefaultResponseModel) object);
		} else {
			throw new RuntimeException("BookListProvider : BookListResponseModel is null");
		}
	}

	/**
	 * 处理错误发放
	 */
	public void dealErr(DefaultResponseModel defaultResponseModel) {
		logicService.process(defaultResponseModel);
	}

	/**
	 * 真正对 数据进行解析，并转换成我们需要的各种结构的数据，最终将数据传递给界面
	 */
	public void dealSuccess(BookListResponseModel bookListResponseModel) {
		// Unlike the other providers, a null argument here throws instead of being skipped.
		if (bookListResponseModel != null) {
			List<Resource> resources = new ArrayList<Resource>();
			List<BookListinfo> bilist = bookListResponseModel.getList();
			// Copies only the id, decoded name, icon, price, download URL and file size. Author,
			// category and description stay unset, and no super category lookup is done.
			for (BookListinfo bi : bilist) {
				Resource re = new Resource();
				re.resourceId = bi.getBid();
				re.resourceName = Base64.decode(bi.getBname());
				re.iconUrl = bi.getIcon_url();
				re.price = bi.getPrice();
				re.download_url = bi.getUrl();
				re.file_size = bi.getFile_size();
				resources.add(re);
			}
			logicService.process(resources);
		} else {
			throw new RuntimeException(
					"BookListResponseModel dealSuccess() parameters is null");
		}
	}

	/**
	 * 将获取书籍参数传递给 远程执行类
	 * 
	 * @throws JSONException
	 */
	public void getBookListJust(String type, String class_id, Integer page, Integer per_page) throws JSONException {
		// page and per_page come from the model's getters.
		BookListRequestModel brd = new BookListRequestModel(type, class_id, page, per_page);
		JSONObject object = new JSONObject();
		object.put("class_id", brd.getClass_id());
		object.put("page", brd.getPage());
		object.put("per_page", brd.getPer_page());
		object.put("type", brd.getType());
		object.put("app_ver", brd.getApp_ver());
		object.put("name", brd.getRequestName());
		object.put("platform", brd.getPlatform());
		object.put("sessionid", brd.getSessionid());
		BookListRemoteHandle handle = new BookListRemoteHandle(this, brd, object.toString());
		handle.start();
	}

	@Override
	public Object parserJson2Obj(String jsonStr) throws JSONException {
		// Returns null whatever jsonStr contains.
		return null;
	}

}
