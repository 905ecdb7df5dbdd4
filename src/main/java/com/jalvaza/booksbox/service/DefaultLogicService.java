/*
 * Base for the services. It holds the context, the caller's condition and a task id, and process
 * sends a result back to the caller. An IHandleView condition gets a Message on its handler, with
 * what set to the task id. An IBackGround condition gets a map from the task id to the result. Any
 * other condition receives nothing.
 */
package com.jalvaza.booksbox.service;

import android.content.Context;
import android.os.Message;

import com.jalvaza.booksbox.ointerface.IBackGround;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.ointerface.IHandleView;
import com.jalvaza.booksbox.ointerface.ILogicService;

import java.util.HashMap;

public abstract class DefaultLogicService implements ILogicService {

	public ICondition condition;

	public Context context;

	public int taskId = 0;

	public DefaultLogicService(Context context, ICondition condition, int taskId) {
		this.context = context;
		this.condition = condition;
		this.taskId = taskId;

	}

	@Override
	public void process(Object obj) {
		// IHandleView is tested first, so a condition that implements both interfaces is handled
		// as a UI caller.
		if (this.condition instanceof IHandleView)
			dealForUI(obj);
		else if (this.condition instanceof IBackGround)
			dealForBackGround(obj);
	}

	public void dealForBackGround(Object obj) {
		HashMap<Integer, Object> handleMap = new HashMap<Integer, Object>();
		handleMap.put(this.taskId, obj);
		((IBackGround) condition).process(handleMap);
	}

	public void dealForUI(Object obj) {
		Message message = new Message();
		message.what = this.taskId;
		message.obj = obj;

		((IHandleView) condition).getMyHandler().sendMessageDelayed(message, 2);
	}

	public Context getContext() {
		return this.context;
	}

	public ICondition getICondition() {
		return this.condition;
	}

	public int getTaskId() {
		return this.taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

}
