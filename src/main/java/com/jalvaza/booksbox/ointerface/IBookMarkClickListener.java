/*
 * Adds a separate button-click callback to the general IClickListener, taking an arbitrary object.
 */
package com.jalvaza.booksbox.ointerface;

public interface IBookMarkClickListener extends IClickListener{
	public void onBttonClicked(Object obj);
}
