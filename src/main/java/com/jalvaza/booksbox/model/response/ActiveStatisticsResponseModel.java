/*
 * Reply for active statistics that carries nothing beyond the inherited name, status, err_msg and
 * sessionid fields.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 活跃统计返回
 */
public class ActiveStatisticsResponseModel extends DefaultResponseModel {

	public ActiveStatisticsResponseModel() {
	}

	public ActiveStatisticsResponseModel(String name, String status, String err_msg, String sessionid) {
		super(name, status, err_msg, sessionid);
	}
}
