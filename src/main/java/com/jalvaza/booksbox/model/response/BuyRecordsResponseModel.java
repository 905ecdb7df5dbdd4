/*
 * Purchase-history reply: one page of BuyRecords with total_count and current_page.
 */
package com.jalvaza.booksbox.model.response;

import java.util.List;

/**
 * 购书记录返回
 */
public class BuyRecordsResponseModel extends DefaultResponseModel {
	/**
	 * total_count and current_page have no getters; only record_list is exposed, so paging totals
	 * cannot be read through this class.
	 */
	private Integer total_count;
	private Integer current_page;
	private List<BuyRecords> record_list;

	public BuyRecordsResponseModel() {
	}

	public BuyRecordsResponseModel(String name, String status, String err_msg, Integer total_count, Integer current_page, List<BuyRecords> record_list, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.total_count = total_count;
		this.current_page = current_page;
		this.record_list = record_list;
	}

	public List<BuyRecords> getRecord_list() {
		return record_list;
	}
}
