/*
 * Reply holding a list of HostInfo server entries.
 */
package com.jalvaza.booksbox.model.response;

import java.util.List;

/**
 * 获取hosts返回
 */
public class GetHostsResponseModel extends DefaultResponseModel {
	private List<HostInfo> list;

	public GetHostsResponseModel() {
	}

	/**
	 * Here sessionid comes before list, unlike most sibling models, which take sessionid last.
	 */
	public GetHostsResponseModel(String name, String status, String err_msg, String sessionid, List<HostInfo> list) {
		super(name, status, err_msg, sessionid);
		this.list = list;
	}

	public List<HostInfo> getList() {
		return list;
	}
}
