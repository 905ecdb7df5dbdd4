/*
 * One class entry: cid and cname from ParentClass plus a list of children.
 */
package com.jalvaza.booksbox.model.response;

import java.util.List;

/**
 * 一级分类：带二级分类列表的分类
 */
public class BaseClass extends ParentClass {
	/**
	 * Null until setChildren is called, since the constructor never sets it.
	 */
	private List<ParentClass> children;

	public BaseClass(String cid, String cname) {
		super(cid, cname);
	}

	public List<ParentClass> getChildren() {
		return children;
	}

	public void setChildren(List<ParentClass> children) {
		this.children = children;
	}
}
