package com.jalvaza.booksbox.pdf.actions;

/**
 * 管理一个组件的全部Action: 按id取得Action, 并把Action交给组件中对应的方法处理.
 */
public interface IActionController<ManagedComponent> {

	/**
	 * 同一个id总是得到同一个Action对象.
	 */
	ActionEx getOrCreateAction(int id);

	/**
	 * 调用组件中为该Action的id定义的方法.
	 */
	void invoke(ActionEx action);
}
