/*
 * Full description of one book as listed by List or Search requests: ids, titles, author, class,
 * creation time, images, price, download url, size, state and info. Every field has a plain getter
 * and setter and the constructor takes no arguments, so instances are filled field by field. A
 * title may sit in bname or in name, depending on which request produced the entry.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 书籍列表（List、Search）中的一本书；Search用name代替bname
 */
public class Bookinfo {
	private String bid;
	/**
	 * Callers should read bname and fall back to name when bname is null.
	 */
	private String bname;
	private String name;
	private String author;
	private String cid;
	private String cname;
	private String create_time;
	private String icon_url;
	private String pic_url;
	/**
	 * A float, so values such as 0.1 are not exact; format the price before showing it.
	 */
	private float price;
	private String url;
	private String file_size;
	private int state;
	private String info;

	public Bookinfo() {
	}

	public String getBid() {
		return bid;
	}

	public String getBname() {
		return bname;
	}

	public String getName() {
		return name;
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

	public String getIcon_url() {
		return icon_url;
	}

	public String getPic_url() {
		return pic_url;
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

	public int getState() {
		return state;
	}

	public String getInfo() {
		return info;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
