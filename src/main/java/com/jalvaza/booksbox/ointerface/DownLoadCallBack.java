/*
 * Callback contract for reporting a download's status, maximum and current sizes, full-storage and
 * error events, and the removal of a Resource.
 */
package com.jalvaza.booksbox.ointerface;

import com.jalvaza.booksbox.model.Resource;

public interface DownLoadCallBack{
	public void SDCardSpaceFull(String msg);
	public void statusChanged(int status);
	public void maxSizeChanged(int size);
	public void currentSizeChanged(int size);
	public void errDownLoad();
	/**
	 * 已下载完毕，从DownLoadManager中移出该资源
	 */
	public void removeResouceFromDownLoad(Resource resouce);
}
