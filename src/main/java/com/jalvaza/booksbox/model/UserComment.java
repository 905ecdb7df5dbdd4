/*
 * Holds one book comment exactly as given to the constructor. Extending Obj4IconUrl lets it be
 * passed wherever an Obj4IconUrl is expected, as the comment list row does.
 */
package com.jalvaza.booksbox.model;

/**
 * 书籍评论，列表中显示评论者头像
 */
public class UserComment extends Obj4IconUrl {
	private static final long serialVersionUID = -2503176745632870751L;
	public String uid;
	public String uname;
	public String create_time;
	public String content;
	public String icon_url;

	public UserComment(String uid, String uname, String create_time, String content, String icon_url) {
		this.uid = uid;
		this.uname = uname;
		this.create_time = create_time;
		this.content = content;
		this.icon_url = icon_url;
	}
}
