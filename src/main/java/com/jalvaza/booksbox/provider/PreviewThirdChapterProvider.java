/*
 * Shows a book's trial reading by turning its first chapters into a local text file and handing
 * the file's path to the logic service. getPreviewThirdChapter records the book id and file name,
 * then either returns an existing file under the tryRead directory or sends a request through a
 * PreviewThirdChapterRemotehandle. parserJson2Obj builds a FirstThirdResponseModel from the reply,
 * and process routes it. requestSuccess decodes every chapter title and body, joins them, and
 * appends a closing notice before writing the file. The logic service receives either a path
 * string or a response model flagged as an error, so receivers must handle both kinds.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.model.request.FirstThirdRequestModel;
import com.jalvaza.booksbox.model.response.Chapter123;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.FirstThirdResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.PreviewThirdChapterRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.DownUtil;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览第1，2，3章内容
 */

public class PreviewThirdChapterProvider extends DefaultDataProvider {
	/**电子书id*/
	private String bid;
	/** 存放到本地的文件名 **/
	private String resourceName;

	public PreviewThirdChapterProvider(Context mContext,
			ILogicService mLogicService) {
		super(mContext, mLogicService);
	}

	@Override
	public void process(Object object) {
		// Checked before the DefaultResponseModel branch, because a FirstThirdResponseModel is
		// also a DefaultResponseModel; null or other types throw.
		if (null != object && object instanceof FirstThirdResponseModel) {
			FirstThirdResponseModel thirdResponseModel = (FirstThirdResponseModel) object;
			if (HttpUtil.isReturnSuccess(thirdResponseModel)) {
				switch (logicService.getTaskId()) {
				// Only task id 3343 handles a successful reply; any other id drops it.
				case 3343:
					requestSuccess(thirdResponseModel);
					break;
				default:
					break;
				}
			} else {
				requestErr(thirdResponseModel);
			}
		} else if (null != object && object instanceof DefaultResponseModel) {
			requestErr((DefaultResponseModel) object);
		} else {
			throw new RuntimeException("LogiProvider null ");
		}

	}

	private void requestSuccess(FirstThirdResponseModel thirdResponseModel) {
		List<Chapter123> chapter123s = thirdResponseModel
				.chapter123;
		// A null or empty chapter list becomes an error model with a fixed message, so no empty
		// file is ever written or cached.
		if (null != chapter123s && chapter123s.size() > 0) {// 不为空
			try {
				String finalString = "";
				String chapter = "";
				String content = "";
				for (Chapter123 chapter123 : chapter123s) {
					chapter = Base64.decode(chapter123.getChapter());
					content = Base64.decode(chapter123.getContent());
					// Chapters are joined in list order, with the title and the content each on
					// its own line. For chapters A and B, the result is A's title, A's content,
					// B's title and B's content.
					finalString = finalString + chapter + "\n" + content + "\n";
				}
				String downloaderdirectory = DownUtil
						.getdownloaderdirectory("tryRead");
				File fileDir = new File(downloaderdirectory);
				// If the directory can't be created, the FileOutputStream below throws, and the
				// catch reports a save failure.
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				finalString = finalString+"\n(试读完毕，请购买后阅读!)";

				// resourceName must already be set by getPreviewThirdChapter. This is the same
				// path that method checks first, so later requests for this book are served from
				// disk.
				File finalFile = new File(fileDir, resourceName);
				FileOutputStream fileOutputStream = new FileOutputStream(finalFile);
				try {
					// Written as UTF-8, and closed in finally so the stream is released even when
					// write throws.
					byte[] bytes = finalString.getBytes("UTF-8");
					fileOutputStream.write(bytes, 0, bytes.length);
					fileOutputStream.flush();
				} finally {
					fileOutputStream.close();
				}
				// On success the logic service gets the file path string, not the response model.
				logicService.process(finalFile.getAbsolutePath());

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while building or writing the file reuses the response model as an
				// error: status is set to HttpConstant.status_err and a fixed message replaces
				// err_msg.
				thirdResponseModel.status = HttpConstant.status_err;
				thirdResponseModel.err_msg = "试读内容保存失败";
				logicService.process(thirdResponseModel);
			}
		} else {
			thirdResponseModel.status = HttpConstant.status_err;
			thirdResponseModel.err_msg = "试读内容为空";
			logicService.process(thirdResponseModel);
		}

	}

	/**
	 * Only the server's error text is decoded here; the fixed messages set in requestSuccess go to
	 * the logic service directly without passing through this method.
	 */
	private void requestErr(DefaultResponseModel thirdResponseModel) {
		String err_msg = Base64.decode(thirdResponseModel.getErr_msg());
		thirdResponseModel.err_msg = err_msg;
		logicService.process(thirdResponseModel);// 通知显示错误信息
	}

	/**
	 * 获取电子书试读（第1，2，3章）
	 * 
	 * @param bid
	 *            电子书id
	 * @param resourceName
	 *            存放到本地的文件 名
	 */
	public void getPreviewThirdChapter(String bid, String resourceName) {
		// These fields are kept because requestSuccess runs after the reply arrives and needs
		// resourceName to name the file.
		this.bid = bid;
		this.resourceName = resourceName;
		// 需要先在本地取
		try {
			// 到SD卡显示的试读txt所在目录
			String downloaderdirectory = DownUtil
					.getdownloaderdirectory("tryRead");
			File file = new File(downloaderdirectory, resourceName);
			// An existing file skips the network request, and the logic service gets the same kind
			// of path value as after a download.
			if (file.exists()) {
				logicService.process(file.getAbsolutePath());
			} else {
				FirstThirdRequestModel requestModel = new FirstThirdRequestModel(bid);
				JSONObject jSONObject = new JSONObject();
				jSONObject.put("bid", requestModel.getBid());
				jSONObject.put("app_ver", requestModel.getApp_ver());
				jSONObject.put("name", requestModel.getRequestName());
				jSONObject.put("platform", requestModel.getPlatform());
				jSONObject.put("sessionid", requestModel.getSessionid());
				new PreviewThirdChapterRemotehandle(this, requestModel,
						jSONObject.toString()).start();
			}
		} catch (Exception e) {
			// JSON and directory errors are only printed; the logic service is not notified in
			// that case.
			e.printStackTrace();
		}
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		String requestName = jsonObj.getString("name");
		String status = jsonObj.getString("status");
		String err_msg = jsonObj.getString("err_msg");
		String sessionid = jsonObj.getString("sessionid");
		List<Chapter123> chapter123s = new ArrayList<Chapter123>();

		// getJSONArray throws if chapter123 is missing, so even error replies must carry the key
		// to be parsed.
		JSONArray jsonArray = jsonObj.getJSONArray("chapter123");
		JSONObject jsonObject = null;
		Chapter123 chapter123 = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.getJSONObject(i);
			chapter123 = new Chapter123();
			chapter123.setChapter(jsonObject.getString("chapter"));
			chapter123.setContent(jsonObject.getString("content"));
			chapter123s.add(chapter123);
		}
		return new FirstThirdResponseModel(
				requestName, status, err_msg, chapter123s, sessionid);
	}

}
