/*
 * Single-method contract that receives an arbitrary object to act on a view.
 */
package com.jalvaza.booksbox.ointerface;

public interface IOperateView {
	public void operateView(Object data);
}
