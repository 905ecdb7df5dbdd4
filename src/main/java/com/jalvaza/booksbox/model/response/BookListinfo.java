/*
 * Summary of one book: id, name, cover icon, float price, download url and file size as text.
 */
package com.jalvaza.booksbox.model.response;

/**
 * BookList中的一本书
 */
public class BookListinfo {
	/**
	 * No constructor or setters are declared, so nothing in this class assigns these fields.
	 */
	private String bid;
	private String bname;
	private String icon_url;
	private float price;
	private String url;
	private String file_size;

	public String getBid() {
		return bid;
	}

	public String getBname() {
		return bname;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public float getPrice() {
		return price;
	}

	public String getUrl() {
		return url;
	}

	public String getFile_size() {
		return file_size;
	}
}
