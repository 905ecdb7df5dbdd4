/*
 * Holds one TXT chapter: its title and the byte offset in the file where its title line starts.
 */
package com.jalvaza.booksbox.model;

/**
 * TXT书的一个章节：章节名，以及章节名所在行在文件中的字节偏移
 */
public class TXTBooksCharpter {

	public String bookCharptersName;

	public int book_offset;

	public TXTBooksCharpter(String bookCharptersName, int book_offset) {
		this.bookCharptersName = bookCharptersName;
		this.book_offset = book_offset;
	}
}
