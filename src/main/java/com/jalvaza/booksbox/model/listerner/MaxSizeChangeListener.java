/*
 * Marker listener type for max-size changes; adds nothing to IListener.
 */
package com.jalvaza.booksbox.model.listerner;

import com.jalvaza.booksbox.ointerface.IListener;

public interface MaxSizeChangeListener extends IListener{
}
