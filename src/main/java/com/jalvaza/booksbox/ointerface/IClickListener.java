/*
 * Single-method callback that is given an arbitrary object when something is clicked.
 */
package com.jalvaza.booksbox.ointerface;

public interface IClickListener {
	public void onClicked(Object obj);
}
