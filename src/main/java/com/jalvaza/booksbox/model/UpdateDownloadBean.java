package com.jalvaza.booksbox.model;

/**
 * 升级包下载信息
 */
public class UpdateDownloadBean {
	/** 升级包地址 */
	public String updatePath;
	/** 本地保存路径 */
	public String localFilePath;
	/** 文件总大小 */
	public int fileSize;
	/** 已下载的长度 */
	public int amount;
}
