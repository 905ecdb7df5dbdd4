/*
 * Holds display settings for a dialog: title, message, two button string resources, centring,
 * extra line spacing and padding. The fields are public with defaults, only the message is set by
 * the constructor, and the getters return the fields as they are.
 */
package com.jalvaza.booksbox.utils;

import com.jalvaza.booksbox.R;

public class DialogConfigUtil {
	public String dialog_title_str = "温馨提示";
	public String dialog_message_str = "";
	/**
	 * Button labels as string resource ids, enter first and then cancel; getBtn_text returns this
	 * same array.
	 */
	public int btn_text[] ={R.string.enter,R.string.cancel};
	public boolean isCenter = true;
	public int lineSpacingExtra = 0;//额外行间距
	public int padding_left = 0;//内左间距
	public int padding_top = 0;//内上间距
	
	public DialogConfigUtil(String dialog_message_str){
		this.dialog_message_str = dialog_message_str;
	}
	
	public String getDialog_title_str() {
		return dialog_title_str;
	}
	
	public String getDialog_message_str() {
		return dialog_message_str;
	}
	
	public int[] getBtn_text() {
		return btn_text;
	}
	
	public boolean isCenter() {
		return isCenter;
	}
	
	public int getLineSpacingExtra() {
		return lineSpacingExtra;
	}
	
	public int getPadding_left() {
		return padding_left;
	}
	
	public int getPadding_top() {
		return padding_top;
	}
	
	
}
