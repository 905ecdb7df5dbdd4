/*
 * Wraps a zero-based page number that pages expose as index.docIndex.
 */
package com.jalvaza.booksbox.pdf.core;

/**
 * 页在文档中的序号, 从0开始.
 */
public class PageIndex {

	public final int docIndex;

	public PageIndex(int docIndex) {
		this.docIndex = docIndex;
	}
}
