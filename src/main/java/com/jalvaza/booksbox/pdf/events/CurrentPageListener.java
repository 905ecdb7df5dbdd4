/*
 * Callback that DocumentModel invokes only when the current page index actually changes, passing
 * the previous and the new index.
 */
package com.jalvaza.booksbox.pdf.events;

import com.jalvaza.booksbox.pdf.core.PageIndex;

/**
 * 当前页改变的监听.
 */
public interface CurrentPageListener {

	void currentPageChanged(PageIndex oldIndex, PageIndex newIndex);
}
