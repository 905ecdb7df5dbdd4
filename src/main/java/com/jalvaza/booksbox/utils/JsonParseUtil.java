/*
 * Converts request model objects to JSON bytes with Gson and parses response bytes back into an
 * object of a caller-given class, logging the JSON text both ways. A null response payload is
 * instead recorded by saving a marker file named after the request.
 */
package com.jalvaza.booksbox.utils;

import android.os.Environment;

import com.jalvaza.booksbox.log.LogManager;
import com.jalvaza.booksbox.model.request.DefaultRequestModel;
import com.google.gson.Gson;

/**
 * json数据解析到相应的bean类，或者从bean类到json数据.
 */
public class JsonParseUtil {
	protected final static LogManager LOG = LogManager.LOGMANAGER.log("JsonParseUtil");
	/**
	 * 请求参数序列化方法
	 * 
	 * @param toJson 请求参数对象
	 * @return json字节数组，参数为空时返回null
	 */
	public static byte[] parse2Byte(DefaultRequestModel toJson) {
		byte[] baseRequestParams = null;
		if (toJson != null) {
			Gson gson = new Gson();
			// Passing the runtime class makes Gson include fields declared in subclasses of
			// DefaultRequestModel.
			String jsonString = gson.toJson(toJson, toJson.getClass());
			LOG.i("parse2Byte()" + (jsonString == null ? "jsonString is null....." : jsonString));
			
			if (jsonString != null) {
				// Encodes with the platform default charset, the same one parse2RequestModel
				// decodes with.
				baseRequestParams = jsonString.getBytes();
			}
		}
		return baseRequestParams;
	}

	/**
	 * 将返回的json数据转换为bean对象，数据为空时在存储卡上记录
	 * 
	 * @param clazz 目标类型
	 * @param data json数据
	 * @param requestName 请求名称
	 * @return 解析后的对象，失败时返回null
	 */
	public static Object parse2RequestModel(Class clazz, byte[] data,
			String requestName) {
		Object requestResult = null;
		try {
			// When data is present but clazz is null, nothing is logged or saved and null is
			// returned.
			if (data != null && clazz != null) {
					String jsonString = new String(data);
					LOG.i("parse2RequestModel()" + (jsonString == null ? "jsonString is null....." : jsonString));
					Gson gson=new Gson();
					requestResult = gson.fromJson(jsonString, clazz);
			}else if(data == null){
				// 记录没有返回数据的请求
				IOUtil.save(requestName, "data==null".getBytes(), 
						Environment.getExternalStorageDirectory().getPath() + "/jalvaza_download/yueduqi/json");
			}
		} catch (Exception e) {
			// Malformed JSON or a failed save is swallowed here, so callers only see a null
			// result.
			e.printStackTrace();
		}
		return requestResult;
	}
}
