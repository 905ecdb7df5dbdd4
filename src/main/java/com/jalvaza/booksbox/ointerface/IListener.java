/*
 * Standard EventListener whose single method receives an EventObject to handle.
 */
package com.jalvaza.booksbox.ointerface;

import java.util.EventListener;
import java.util.EventObject;

/**
 * 事件监听器/处理
 */
public interface IListener extends EventListener {

	public void handEvent(EventObject event);

}
