/*
 * Fetches a list of host entries and stores it in the local database. Network sends only the app
 * version plus the common fields. parserJson2Obj reads the status and the "list" array into
 * HostInfo objects. For a successful reply under task id 3349, process writes the hosts through
 * DBOperator and clears BookShelfConstant.isSendHostRequest. Neither the success path nor the
 * error path calls logicService.process, so results only reach the database and the flag.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.request.GetHostsRequestModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.GetHostsResponseModel;
import com.jalvaza.booksbox.model.response.HostInfo;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.GetHostRemotehandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHostsProvider extends DefaultDataProvider {

	public GetHostsProvider(Context context, ILogicService logicService) {
		super(context, logicService);
	}

	@Override
	public void process(Object object) {
		if (object != null && object instanceof DefaultResponseModel) {
			if (object instanceof GetHostsResponseModel) {
				GetHostsResponseModel getHostsResponseModel = (GetHostsResponseModel) object;
				if (HttpUtil.isReturnSuccess(getHostsResponseModel)) {
					switch (logicService.getTaskId()) {
					case 3349:
						dealSuccess(getHostsResponseModel);
						break;
					default:
						break;
					}
					return;
				}
			}
			dealError((DefaultResponseModel) object);
			return;
		}
		// Reached only for null or a non-DefaultResponseModel.
		throw new RuntimeException("this GetHostsProvider has Exception here !!!");

	}

	private void dealError(DefaultResponseModel model) {

		// Decodes err_msg in place and does nothing else; isSendHostRequest keeps its current
		// value.
		model.err_msg = Base64.decode(model.err_msg);
	}

	private void dealSuccess(DefaultResponseModel model) {
		List<HostInfo> hosts = ((GetHostsResponseModel) model).getList();
		// An empty or null list leaves the database untouched, but the flag below is still
		// cleared.
		if (hosts != null && hosts.size() > 0) {
			DBOperator dbOperator = DBOperator.getInstance(context);
			dbOperator.insertHosts(hosts);
		}
		BookShelfConstant.isSendHostRequest = false;
	}

	public void Network(String appversion) throws JSONException {
		GetHostsRequestModel requestModel = new GetHostsRequestModel(appversion);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("appver", requestModel.getAppver());

		jsonObject.put("name", requestModel.getRequestName());
		jsonObject.put("platform", requestModel.getPlatform());
		jsonObject.put("sessionid", requestModel.getSessionid());

		new GetHostRemotehandle(this, requestModel, jsonObject.toString()).start();
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);

		String status = jsonObj.getString("status");
		// Only status and list are read; a missing "list" throws JSONException, and each entry
		// needs host, uri and integer isActive and isPrimary values.
		JSONArray jsonArray = jsonObj.getJSONArray("list");
		List<HostInfo> list = new ArrayList<HostInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			HostInfo hostInfo = new HostInfo();
			hostInfo.setHost(jsonObject.getString("host"));
			hostInfo.setUri(jsonObject.getString("uri"));
			hostInfo.setIsActive(jsonObject.getInt("isActive"));
			hostInfo.setIsPrimary(jsonObject.getInt("isPrimary"));
			list.add(hostInfo);
		}
		// name, err_msg and sessionid are set to empty strings because the reply parser does not
		// read them.
		return new GetHostsResponseModel("", status, "", "", list);
	}

}
