/*
 * Links two spinners. getCardType fills the first spinner with the card types. Choosing a type
 * stores its position in the static flag and calls getCardTypeValue with that type's pay_value
 * array. That call rebuilds the second spinner with the values as strings, and choosing a value
 * stores its text in the static cardValue. Nothing is shown until getCardType is called after
 * construction.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvaza.booksbox.model.response.CardTypeList;

import java.util.Iterator;
import java.util.List;

/**
 * 通过两个spinner实现充值卡类型与价格的联动
 */
public class SelectorCardAdapter {
	private static final String TAG = "SelectorCardAdapter";
	private List<CardTypeList> cardTypelist;
	/**
	 * This field is static, so every instance shares it and the most recent selection overwrites
	 * it.
	 */
	public static int flag; // 实现点击充值按钮时充值类型与面额的自动获取当前选择类型
	private Spinner spinner, spinnerValue;
	private Context con;
	/**
	 * Stays null until a value has been selected in the second spinner; it is static, so all
	 * instances share it.
	 */
	public static String cardValue;

	public SelectorCardAdapter(Context con, Spinner spinner,
			Spinner spinnerValue, List<CardTypeList> cardTypelist) {
		this.con = con;
		this.spinner = spinner;
		this.spinnerValue = spinnerValue;
		this.cardTypelist = cardTypelist;
	}

	public void getCardType() {
		// ArrayAdapter shows each CardTypeList through its toString().
		ArrayAdapter<CardTypeList> adapter = new ArrayAdapter<CardTypeList>(
				con, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Elements are added in list order, so a spinner position equals the index in
		// cardTypelist.
		Iterator iter = cardTypelist.iterator();
		CardTypeList cl;
		while (iter.hasNext()) {
			cl = (CardTypeList) iter.next();
			adapter.add(cl);
		}
		spinner.setAdapter(adapter);
		spinner.setPrompt("选择充值卡");
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			private CardTypeList cardType;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long arg3) {
				flag = position; // 实现点击充值按钮时充值类型与面额的自动获取当前选择类型
				cardType = (CardTypeList) parent.getItemAtPosition(position);
				int[] pay_value = cardType.getPay_value();
				// Each type selection replaces the value spinner's adapter and listener, so the
				// value selection starts over from the new list.
				getCardTypeValue(pay_value);
				((TextView) view).setTextColor(0xfffffaf3);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}
	public void getCardTypeValue(int[]  pay_value){
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Each int is boxed and added as a decimal string, so {50, 100} becomes "50" and "100".
		for (Integer cardMoneyi : pay_value) {
			adapter.add(cardMoneyi.toString());
		}
		spinnerValue.setAdapter(adapter);
		spinnerValue.setPrompt("选择充值面额");
		spinnerValue.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int arg2, long arg3) {
				// Keeps the selected value as its string form, for example "100", not as an int.
				cardValue=parent.getSelectedItem().toString(); //在充值按钮时给充值面额的参数赋值
				((TextView) view).setTextColor(0xfffffaf3);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
	}
}
