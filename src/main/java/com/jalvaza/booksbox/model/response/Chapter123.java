/*
 * One preview chapter: a title and an encoded content string.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 试读的一章：章名和内容（Base64）
 */
public class Chapter123 {
	private String chapter;
	private String content;

	public Chapter123() {
	}

	public String getChapter() {
		return chapter;
	}

	public String getContent() {
		// Returned exactly as stored; decoding is left to the caller.
		return content;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
