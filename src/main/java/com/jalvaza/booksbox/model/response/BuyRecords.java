/*
 * One purchase record: book id and name, a double cost, a date string and an icon url. It extends
 * Obj4IconUrl and declares its own private icon_url, which getIcon_url and setIcon_url here read
 * and write.
 */
package com.jalvaza.booksbox.model.response;

import com.jalvaza.booksbox.model.Obj4IconUrl;

/**
 * 一条购书记录
 */
public class BuyRecords extends Obj4IconUrl {
	private Integer bid;
	private String bname;
	/**
	 * A double here, while the other price and amount fields in these models are float.
	 */
	private double cost;
	private String date;
	private String icon_url;

	public BuyRecords() {
	}

	public BuyRecords(Integer bid, String bname, double cost, String date, String icon_url) {
		this.bid = bid;
		this.bname = bname;
		this.cost = cost;
		this.date = date;
		this.icon_url = icon_url;
	}

	public Integer getBid() {
		return bid;
	}

	public String getBname() {
		return bname;
	}

	public double getCost() {
		return cost;
	}

	public String getDate() {
		return date;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setBid(Integer bid) {
		this.bid = bid;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
}
