/*
 * An action id plus named parameters that works as a click listener. A click hands the action to
 * its controller, which runs the method mapped to the id.
 */
package com.jalvaza.booksbox.pdf.actions;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个带参数的Action. 作为按钮的点击监听, 点击时由它的controller调用处理方法.
 */
public class ActionEx implements View.OnClickListener {

	public final int id;

	private final IActionController<?> controller;

	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public ActionEx(IActionController<?> controller, int id) {
		this.controller = controller;
		this.id = id;
	}

	/**
	 * 设置参数, 返回自身以便直接作为监听使用.
	 */
	public ActionEx putValue(String name, Object value) {
		parameters.put(name, value);
		return this;
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public float getParameterFloat(String name) {
		// Accepts any Number, for example Integer 3 gives 3.0f. A missing name throws
		// NullPointerException, and a value that is not a Number throws ClassCastException.
		return ((Number) parameters.get(name)).floatValue();
	}

	public int getParameterInt(String name) {
		return ((Number) parameters.get(name)).intValue();
	}

	@Override
	public void onClick(View v) {
		controller.invoke(this);
	}
}
