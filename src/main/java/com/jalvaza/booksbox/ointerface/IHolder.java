package com.jalvaza.booksbox.ointerface;

/**
 * 用于实现不同页面view展示状态的回调
 *
 */
public interface IHolder {
	
	/**
	 * Each page's view holder reacts to status and size updates.
	 */
	public void processStatus(int status);

	/**
	 * 不能直接new需要通过view.getTag()来实例化
	 * @param size
	 */
	public void processMaxSize(int size) ;
	/**
	 * 不能直接new需要通过view.getTag()来实例化
	 * @param size
	 */
	public void processCurrentSize(int size);
	
}
