/*
 * Contract for handling a request's data, with separate UI and background steps, access to a
 * Context and ICondition, and a settable integer task id.
 */
package com.jalvaza.booksbox.ointerface;

import android.content.Context;

public interface ILogicService {

	/**
	 * 正式处理请求
	 */
	public void process(Object data);

	public void dealForUI(Object data);

	public void dealForBackGround(Object data);

	public Context getContext();

	public ICondition getICondition();

	public void setTaskId(int id);

	public int getTaskId();

}
