/*
 * Holds an open document's decode service, its lazily built page array and the current page index.
 * setCurrentPageIndex swaps in a new PageIndex and then tells every registered listener, in
 * registration order, the old and the new index.
 */
package com.jalvaza.booksbox.pdf.models;

import com.jalvaza.booksbox.pdf.core.DecodeService;
import com.jalvaza.booksbox.pdf.core.Page;
import com.jalvaza.booksbox.pdf.core.PageIndex;
import com.jalvaza.booksbox.pdf.events.CurrentPageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的文档: 解码服务、各页和当前页. 当前页改变时通知监听者.
 */
public class DocumentModel {

	private final DecodeService decodeService;

	private final List<CurrentPageListener> listeners = new ArrayList<CurrentPageListener>();

	private Page[] pages;

	private PageIndex currentIndex = new PageIndex(0);

	public DocumentModel(DecodeService decodeService) {
		this.decodeService = decodeService;
	}

	public void addListener(CurrentPageListener listener) {
		listeners.add(listener);
	}

	public DecodeService getDecodeService() {
		return decodeService;
	}

	public int getPageCount() {
		return decodeService.getPageCount();
	}

	/**
	 * 文档打开后第一次调用时按各页的大小建立页面.
	 */
	public synchronized Page[] getPages() {
		// pages is null until the first call and again after recycle(), so the next call rebuilds
		// it. The method is synchronized so that two threads cannot both build the array.
		if (pages == null) {
			pages = new Page[decodeService.getPageCount()];
			for (int i = 0; i < pages.length; i++) {
				pages[i] = new Page(i, decodeService.getPageWidth(i),
						decodeService.getPageHeight(i));
			}
		}
		return pages;
	}

	public PageIndex getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentPageIndex(int docIndex) {
		// Setting the current page again notifies nobody. For example, while on page 3,
		// setCurrentPageIndex(3) does nothing, but setCurrentPageIndex(4) fires currentPageChanged
		// with indexes 3 and 4.
		if (docIndex != currentIndex.docIndex) {
			PageIndex oldIndex = currentIndex;
			currentIndex = new PageIndex(docIndex);
			for (CurrentPageListener listener : listeners) {
				listener.currentPageChanged(oldIndex, currentIndex);
			}
		}
	}

	public void recycle() {
		decodeService.recycle();
		pages = null;
	}
}
