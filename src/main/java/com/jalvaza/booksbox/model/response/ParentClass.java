/*
 * Holds a category's id and name in public fields set by the constructor; second-level categories
 * use it directly.
 */
package com.jalvaza.booksbox.model.response;

/**
 * 分类（编号和名称），二级分类直接用它
 */
public class ParentClass {
	public String cid;
	public String cname;

	public ParentClass(String cid, String cname) {
		this.cid = cid;
		this.cname = cname;
	}

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}
}
