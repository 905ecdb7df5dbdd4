/*
 * Base class for the request providers. It keeps the context and the logic service that subclasses
 * call back with results; both fields are public, and subclasses read logicService directly for
 * task ids and callbacks.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.ointerface.IDataProvider;
import com.jalvaza.booksbox.ointerface.ILogicService;

/**
 * 数据提供者基类：持有上下文和回调结果的业务服务
 */
public abstract class DefaultDataProvider implements IDataProvider {
	public Context context;
	public ILogicService logicService;

	public DefaultDataProvider(Context context, ILogicService logicService) {
		this.context = context;
		this.logicService = logicService;
	}

	@Override
	public ILogicService getLogicService() {
		return logicService;
	}
}
