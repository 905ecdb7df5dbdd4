/*
 * Book detail reply that adds author, class id and name, creation time, an int state and info text
 * to the common fields; the book's own title and id are not among them.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 书籍详情返回
 */
public class BookInfoResponseModel extends DefaultResponseModel {
	private String author;
	private String cid;
	private String cname;
	private String create_time;
	private int state;
	private String info;

	public BookInfoResponseModel() {
	}

	/**
	 * Ten positional parameters with sessionid last; author through info must follow the field
	 * order declared above.
	 */
	public BookInfoResponseModel(String name, String status, String err_msg, String author, String cid, String cname, String create_time, int state, String info, String sessionid) {
		super(name, status, err_msg, sessionid);
		this.author = author;
		this.cid = cid;
		this.cname = cname;
		this.create_time = create_time;
		this.state = state;
		this.info = info;
	}

	public String getAuthor() {
		return author;
	}

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getState() {
		return state;
	}

	public String getInfo() {
		return info;
	}
}
