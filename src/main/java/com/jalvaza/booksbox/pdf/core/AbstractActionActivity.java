package com.jalvaza.booksbox.pdf.core;

import android.app.Activity;

import com.jalvaza.booksbox.pdf.actions.ActionController;

/**
 * 带Action管理的Activity: actions把子类注解中定义的Action交给子类的方法处理.
 */
public abstract class AbstractActionActivity extends Activity {

	// 在子类的字段初始化之前就已建好, 子类的字段可以直接用它创建Action
	protected final ActionController<AbstractActionActivity> actions = new ActionController<AbstractActionActivity>(
			this, this);
}
