/*
 * Immutable outline entry pairing a chapter title with its link string.
 */
package com.jalvaza.booksbox.pdf.core;

/**
 * PDF目录中的一项: 名称和链接. 链接为"#页码"(页码从1开始)或"http:"开头的网址.
 */
public class OutBookChapters {

	private final String chapterName;

	private final String chapterLinkStr;

	public OutBookChapters(String chapterName, String chapterLinkStr) {
		this.chapterName = chapterName;
		this.chapterLinkStr = chapterLinkStr;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getChapterLinkStr() {
		return chapterLinkStr;
	}
}
