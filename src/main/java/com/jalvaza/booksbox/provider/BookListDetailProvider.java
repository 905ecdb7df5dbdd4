/*
 * Fetches a page of books filtered by type and class_id and turns each one into a Resource that
 * carries decoded text and its base category. getBookListDetail sends the request through a
 * BookListDetailRemoteHandle. parserJson2Obj turns the reply's list array into Bookinfo objects
 * inside a BookListDetailResponseModel. process sends successful replies to dealSuccess for the
 * two listed task ids and everything else to dealError. The static getSuperCategoery is also
 * called by the search provider to fill superCategoryId and superCategoryName.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.request.BookListDetailRequestModel;
import com.jalvaza.booksbox.model.response.BookListDetailResponseModel;
import com.jalvaza.booksbox.model.response.Bookinfo;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.BookListDetailRemoteHandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 这个类主要是用来处理书籍的具体List数据的分类处理
 * 
 */
public class BookListDetailProvider extends DefaultDataProvider {
	public BookListDetailProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	/**
	 * process 方法 处理都后台返回的响应对象
	 */
	@Override
	public void process(Object object) {
		if (object != null && object instanceof BookListDetailResponseModel) {
			BookListDetailResponseModel listDetailModel = (BookListDetailResponseModel) object;
			if (HttpUtil.isReturnSuccess(listDetailModel)) {
				// 这个这里判断taskid 活动中 REQUEST_NAME 根据不同的请求类型 设置不同的分层结构
				switch (logicService.getTaskId()) {
				case 3005:
					dealSuccess(listDetailModel);
					break;
				case 3350:
					dealSuccess(listDetailModel);
					break;
				}
			} else {
				dealError(listDetailModel);
			}
		} else if (object != null
				&& object instanceof DefaultResponseModel) {
			dealError((DefaultResponseModel) object);
		} else {
			throw new RuntimeException(
					"BookListDetailResponseModel is null");
		}

	}

	/**
	 * 
	 * 处理错误信息的方法
	 */
	public void dealError(DefaultResponseModel m) {
		// Unlike the other error paths, the message is Base64-decoded in place before it is
		// forwarded. The listener therefore sees decoded text, and the model no longer holds the
		// encoded form.
		m.err_msg = Base64.decode(m.err_msg);
		logicService.process(m);
	}

	/**
	 * 要针对对象结构进行分层处理，讲对象的数据进行分层
	 * 
	 * @param listDetailModel
	 */
	public void dealSuccess(BookListDetailResponseModel
			listDetailModel) {

		if (listDetailModel != null) {
			List<Resource> resources = new ArrayList<Resource>();
			List<Bookinfo> bilist = listDetailModel.getList();
			// Each Bookinfo becomes a new Resource: the name, author, category name and info are
			// decoded and the other fields are copied. An empty list still produces an empty
			// resources list, which is forwarded.
			for (Bookinfo bi : bilist) {
				Resource re = new Resource();
				re.resourceId = bi.getBid();
				re.resourceName = (Base64.decode(bi.getBname()));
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
				// Must run after catalogId is set, because the category lookup is keyed by it.
				getSuperCategoery(re);// 获取基础父类id
				resources.add(re);
			}
			logicService.process(resources);
		}

	}

	public void getBookListDetail(String type, String class_id, Integer page,
			Integer per_page) throws JSONException {
		BookListDetailRequestModel brd = new BookListDetailRequestModel(type, class_id,
				page, per_page);
		JSONObject object = new JSONObject();
		// page and per_page come from the request model.
		object.put("class_id", brd.getClass_id());
		object.put("page", brd.getPage());
		object.put("per_page", brd.getPer_page());
		object.put("type", brd.getType());
		object.put("app_ver", brd.getApp_ver());
		object.put("name", brd.getRequestName());
		object.put("platform", brd.getPlatform());
		object.put("sessionid", brd.getSessionid());

		BookListDetailRemoteHandle handle = new BookListDetailRemoteHandle(this,
				brd, object.toString());
		handle.start();
	}

	@Override
	public Object parserJson2Obj(String jsonStr) throws JSONException {

		JSONObject jsonObj = new JSONObject(jsonStr);
		String name = jsonObj.getString("name");// 请求名称
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");// 返回信息
		// total_count and page are only stored in the response model; dealSuccess reads nothing
		// but the list.
		Integer total_count = jsonObj.getInt("total_count");
		Integer page = jsonObj.getInt("page");
		String sessionid = jsonObj.getString("sessionid");
		// 解析list数据
		JSONArray ja = jsonObj.getJSONArray("list");
		List<Bookinfo> bookinfos = new ArrayList<Bookinfo>();
		for (int i = 0;i< ja.length(); i++) {
			Bookinfo bi = new Bookinfo();
			// 这里就进行 list中的具体数据的获取
			JSONObject bookJO = ja.getJSONObject(i);
			bi.setAuthor(bookJO.getString("author"));
			bi.setBid(bookJO.getString("bid"));
			bi.setBname(bookJO.getString("bname"));// 书籍名称
			bi.setCid(bookJO.getString("cid"));
			bi.setCreate_time(bookJO.getString("create_time"));
			bi.setIcon_url(bookJO.getString("icon_url"));// icon url
			bi.setPic_url(bookJO.getString("pic_url"));
			// The price arrives as a string and is parsed with Float.parseFloat, so a non-numeric
			// value throws NumberFormatException rather than JSONException.
			bi.setPrice(Float.parseFloat(bookJO.getString("price")));// 书籍价格
			bi.setUrl(bookJO.getString("url"));// 文件下载路径
			bi.setFile_size(bookJO.getString("file_size"));
			bi.setState(bookJO.getInt("state"));
			bi.setCname(bookJO.getString("cname"));
			bi.setInfo(bookJO.getString("info"));
			bookinfos.add(bi);
		}

		return new BookListDetailResponseModel(name, status, err_msg, total_count, page,
				bookinfos, sessionid);
	}
	
	/**
	 * Looks up the base category for resource.catalogId through BookclassProvider with the
	 * "catagoeryId" key and writes its id and name onto the resource. A null or empty map leaves
	 * both fields untouched.
	 */
	public static void getSuperCategoery(Resource resource) {
		HashMap<String, String> hashMap= BookclassProvider.getBaseCatagoeryByResource(resource.catalogId, "catagoeryId");

		if (hashMap != null && !hashMap.isEmpty()) {
			Set<Map.Entry<String, String>> set = hashMap.entrySet();
			// Each pass overwrites both fields. With one entry, that entry's key and value are
			// used. With several entries, the result is whichever entry the HashMap iterates last,
			// and that order is unspecified.
			for (Map.Entry<String, String> entry : set) {
				resource.superCategoryId = entry.getKey();
				resource.superCategoryName = entry.getValue();
			}
		}
	}

}
