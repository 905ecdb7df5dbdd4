/*
 * Runs a keyword search for books and delivers the hits as Resource objects built the same way as
 * in BookListDetailProvider. getBookListDetail sends the key, page and per_page through a
 * BookSearchRemoteHandle. parserJson2Obj turns the reply into a SearchResponseModel. process
 * passes successes to dealSuccess for the single listed task id and passes failures to dealError
 * unchanged. Each hit gets its super category from the static
 * BookListDetailProvider.getSuperCategoery.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.request.SearchRequestModel;
import com.jalvaza.booksbox.model.response.Bookinfo;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.SearchResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.BookSearchRemoteHandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索查询
 *
 * 
 */
public class BookSearchProvider extends DefaultDataProvider {

	public BookSearchProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		// Unlike the other providers, a null or unrecognised object is ignored rather than thrown
		// on, so in that case the logic service receives nothing.
		if (object != null && object instanceof SearchResponseModel) {
			SearchResponseModel searchModel = (SearchResponseModel) object;
			if (HttpUtil.isReturnSuccess(searchModel)) {
				// 这个这里判断taskid 活动中 REQUEST_NAME 根据不同的请求类型 设置不同的分层结构
				switch (logicService.getTaskId()) {
				case 3011:
					dealSuccess(searchModel);
					break;
				}
			} else {
				dealError(searchModel);
			}
		} else if (object != null && object instanceof DefaultResponseModel) {
			dealError((DefaultResponseModel) object);
		}
	}

	/**
	 * The error message is forwarded without the Base64 decoding that BookListDetailProvider
	 * applies.
	 */
	public void dealError(DefaultResponseModel m) {
		logicService.process(m);
	}

	/**
	 * 要针对对象结构进行分层处理，讲对象的数据进行分层
	 * 
	 * @param searchModel
	 */
	public void dealSuccess(SearchResponseModel searchModel) {
		if (searchModel != null) {
			List<Resource> resources = new ArrayList<Resource>();
			List<Bookinfo> bilist = searchModel.getList();
			for (Bookinfo bi : bilist) {
				Resource re = new Resource();
				re.resourceId = bi.getBid();
				// Search hits carry their title under "name" rather than "bname", so the name
				// getter is used here.
				re.resourceName = (Base64.decode(bi.getName()));
				re.iconUrl = (bi.getIcon_url());
				re.pic_url = bi.getPic_url();
				re.price = (bi.getPrice());
				re.download_url = (bi.getUrl());
				re.author = Base64.decode(bi.getAuthor());
				re.catalogId = bi.getCid();
				re.categoryName = Base64.decode(bi.getCname());
				re.create_time = bi.getCreate_time();
				re.contentStatus = bi.getState();
				re.discription = Base64.decode(bi.getInfo());
				re.file_size = bi.getFile_size();
				// Runs after catalogId is set, because the category lookup is keyed by it.
				BookListDetailProvider.getSuperCategoery(re);
				resources.add(re);
			}
			logicService.process(resources);
		}

	}

	public void getBookListDetail(String key, Integer page, Integer per_page) throws JSONException {
		SearchRequestModel brd = new SearchRequestModel(key, page, per_page);
		JSONObject object = new JSONObject();
		object.put("key", brd.getKey());
		object.put("page", brd.getPage());
		object.put("per_page", brd.getPer_page());
		object.put("app_ver", brd.getApp_ver());
		object.put("name", brd.getRequestName());
		object.put("platform", brd.getPlatform());
		object.put("sessionid", brd.getSessionid());
		BookSearchRemoteHandle handle = new BookSearchRemoteHandle(this, brd, object.toString());
		handle.start();
	}

	@Override
	public Object parserJson2Obj(String jsonStr) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonStr);
		String name = jsonObj.getString("name");// 请求名称
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");// 返回信息
		String sessionid = jsonObj.getString("sessionid");
		// total_count and page are stored in the model only; dealSuccess uses just the list.
		Integer total_count = jsonObj.getInt("total_count");
		Integer page = jsonObj.getInt("page");

		// 解析list数据
		JSONArray ja = jsonObj.getJSONArray("list");
		List<Bookinfo> bookinfos = new ArrayList<Bookinfo>();
		for (int i = 0;i< ja.length(); i++) {
			Bookinfo bi = new Bookinfo();
			// 这里就进行 list中的具体数据的获取
			JSONObject bookJO = ja.getJSONObject(i);
			bi.setAuthor(bookJO.getString("author"));
			bi.setBid(bookJO.getString("bid"));
			// This per-item "name" is the book title, separate from the top-level "name" read
			// above.
			bi.setName(bookJO.getString("name"));// 书籍名称
			bi.setCid(bookJO.getString("cid"));
			bi.setCreate_time(bookJO.getString("create_time"));
			bi.setIcon_url(bookJO.getString("icon_url"));// icon url
			bi.setPic_url(bookJO.getString("pic_url"));
			// The price string is parsed with Float.parseFloat, so a non-numeric value throws
			// NumberFormatException.
			bi.setPrice(Float.parseFloat(bookJO.getString("price")));// 书籍价格
			bi.setUrl(bookJO.getString("url"));// 文件下载路径
			bi.setFile_size(bookJO.getString("file_size"));
			bi.setState(bookJO.getInt("state"));
			bi.setCname(bookJO.getString("cname"));
			bi.setInfo(bookJO.getString("info"));

			bookinfos.add(bi);
		}

		return new SearchResponseModel(name, status, err_msg, 
				total_count, page, bookinfos, sessionid);
		
	}

}
