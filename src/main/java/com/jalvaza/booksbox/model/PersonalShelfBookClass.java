package com.jalvaza.booksbox.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的书架分类实体类
 *
 */
public class PersonalShelfBookClass {

	private final static String bookclass[] = {"全部","小说","漫画","杂志","最新下载"};
	/**
	 * 获取本地数据书籍分类
	 * @return
	 */
	public static List<Obj4IconUrl> getLocalBookClass(){
		// Builds one Resource per fixed category, in array order, with only categoryName set.
		List<Obj4IconUrl> bookClassList = new ArrayList<Obj4IconUrl>(bookclass.length);
		for (String str : bookclass) {
			Resource res = new Resource();
			res.categoryName = str;
			bookClassList.add(res);
		}
		return bookClassList;
	}
}
