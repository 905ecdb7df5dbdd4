/*
 * Int states for a book's download life: 0 normal, 1 waiting, 2 downloading, 3 stopped, 4
 * downloaded, 5 deleted, 6 need-buy and 7 read. Three list-type strings follow.
 */
package com.jalvaza.booksbox.common;

public class StatusConstant {

	/** 开始   */
	public static final int normal = 0;
	
	/** 准备中   */
	public static final int waitting = 1;
	
	/** 下载中   */
	public static final int downloading = 2;

	/** 暂停   */
	public static final int stop = 3;

	/** 已下载完成   */
	public static final int downloaded = 4;

	/** 已删除   */
	public static final int deleted = 5;
	
	/** 需要购买   */
	public static final int  NEED_BUY = 6;
	
	/** 读取   */
	public static final int READ = 7;

	/**
	 * List types are strings compared by value, unlike the int states above.
	 */
	public static final String type_new = "new";

	public static final String type_hot = "hot";

	public static final String type_free = "free";

}
