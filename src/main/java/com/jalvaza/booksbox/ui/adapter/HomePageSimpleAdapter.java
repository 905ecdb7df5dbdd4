/*
 * Builds fixed menu data as lists of maps for map-based list adapters. getAdapter returns six
 * account entries keyed by ItemTitle and ItemText. getPay returns three payment entries keyed by
 * payText.
 */
package com.jalvaza.booksbox.ui.adapter;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageSimpleAdapter {
	/**
	 * 通用首页 生成所需要的适配数据
	 * 
	 * @return ArrayList<HashMap<String, Object>>()
	 */
	public ArrayList<HashMap<String, Object>> getAdapter(boolean pay_flag) {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemTitle", "个人资料");
		map.put("ItemText", "可查看会员资料及更改签名");
		listItem.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemTitle", "充值");
		map.put("ItemText", "宝币充值的操作");
		listItem.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemTitle", "充值消费记录");
		map.put("ItemText", "查询您的充值记录及消费记录");
		listItem.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemTitle", "更改登录密码");
		map.put("ItemText", "更改会员登录时候的密码");
		listItem.add(map);

		// The fifth entry depends on pay_flag. True gives the title for changing the transaction
		// password, and false gives the title for setting one. The description is the same in both
		// cases.
		map = new HashMap<String, Object>();

		if (pay_flag) {
			map.put("ItemTitle", "更改交易密码");
			map.put("ItemText", "用来设置或更改会员支付时的密码");
			listItem.add(map);
		} else {
			map.put("ItemTitle", "设置交易密码");
			map.put("ItemText", "用来设置或更改会员支付时的密码");
			listItem.add(map);
		}
		// Logout is added last, so the list always has six entries in this order.
		map = new HashMap<String, Object>();
		map.put("ItemTitle", "注销");
		map.put("ItemText", "会员退出登录");
		listItem.add(map);

		return listItem;
	}

	/**
	 * 通用首页 生成所需要的适配数据
	 * 
	 * @return ArrayList<HashMap<String, Object>>()
	 */
	public ArrayList<HashMap<String, Object>> getPay() {
		// Three payment-menu entries in display order, each a map with a single key.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("payText", "支付宝充值（推荐）");
		listItem.add(map);

		map = new HashMap<String, Object>();
		map.put("payText", "话费充值卡充值");
		listItem.add(map);

		map = new HashMap<String, Object>();
		map.put("payText", "充值记录");
		listItem.add(map);

		return listItem;
	}
}
