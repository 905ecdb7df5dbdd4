/*
 * Reports app version, system version, screen resolution and channel to
 * PostNameConstant.CheckUpdate; stage is optional and is set separately.
 */
package com.jalvaza.booksbox.model.request;

import com.jalvaza.booksbox.common.PostNameConstant;

/**
 * 检查更新请求
 */
public class CheckUpdateRequestModel extends DefaultRequestModel {
	private String appver;
	private String sysver;
	private String resolution;
	private String channel_id;
	/** 测试渠道时为"1" */
	private String stage;

	/**
	 * stage is not a constructor argument and stays null unless setStage is called afterwards.
	 */
	public CheckUpdateRequestModel(String appver, String sysver, String resolution, String channel_id) {
		super(PostNameConstant.CheckUpdate);
		this.appver = appver;
		this.sysver = sysver;
		this.resolution = resolution;
		this.channel_id = channel_id;
	}

	public String getAppver() {
		return appver;
	}

	public String getSysver() {
		return sysver;
	}

	public String getResolution() {
		return resolution;
	}

	public String getChannel_id() {
		return channel_id;
	}

	/**
	 * Unlike the other fields, stage has a setter but no getter.
	 */
	public void setStage(String stage) {
		this.stage = stage;
	}
}
