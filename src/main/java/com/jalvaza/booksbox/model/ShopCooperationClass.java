/*
 * Builds the cooperation zone list from a fixed array of names: each name becomes a new Resource
 * with only categoryName set, kept in array order.
 */
package com.jalvaza.booksbox.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城合作专区的合作方，名称与BookshopActivity比较的字符串资源一致
 */
public class ShopCooperationClass {

	private final static String cooperationclass[] = {"金书阅读","宜搜小说","新浪读书","17K小说","书朋小说","VIVA畅读"};
	/**
	 * 获取合作专区列表
	 * @return
	 */
	public static List<Obj4IconUrl> getLocalBookClass(){
		List<Obj4IconUrl> cooperationList = new ArrayList<Obj4IconUrl>(cooperationclass.length);
		for (String str : cooperationclass) {
			Resource res = new Resource();
			res.categoryName = str;
			cooperationList.add(res);
		}
		return cooperationList;
	}
}
