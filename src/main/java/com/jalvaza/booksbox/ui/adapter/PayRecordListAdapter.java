/*
 * Shows one payment record per list row. youDo takes the record at the row's position from the
 * inherited dataList and writes its date, amount, baobi and type into text views. It then maps the
 * record's pay_state code to a status icon, a label and a text colour. getHolder creates the
 * PayRecordListHolder that youDo later casts back, and dealHolder does nothing.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.holder.DefaultHolder;
import com.jalvaza.booksbox.model.holder.PayRecordListHolder;
import com.jalvaza.booksbox.model.response.PayRecordList;
import com.jalvaza.booksbox.ointerface.IHolder;

/**
 * 充值记录的Adapter
 */
public class PayRecordListAdapter extends DefaultListAdapter {

	public PayRecordListAdapter(Context context, AbsListView listView,
			int itemResourceId) {
		super(context, listView, itemResourceId);
	}

	@Override
	public void youDo(int position, View view, ViewGroup parent, Object obj, IHolder holder) {
		// The cast only succeeds for holders built by getHolder below. Each field is read from
		// dataList.get(position) rather than from obj. The amount gets a string by concatenation
		// with "", and baobi gets one through String.valueOf.
		PayRecordListHolder payRecordListHolder = (PayRecordListHolder) holder;
		((TextView) payRecordListHolder.getViewById(R.id.pay_date)).setText(((PayRecordList)dataList.get(position)).getPay_date());
		((TextView) payRecordListHolder.getViewById(R.id.pay_number)).setText(((PayRecordList)dataList.get(position)).getPay_amount()+"");
		((TextView) payRecordListHolder.getViewById(R.id.baobi)).setText(String.valueOf(((PayRecordList)dataList.get(position)).getBaobi()));
		((TextView) payRecordListHolder.getViewById(R.id.pay_type)).setText(((PayRecordList)dataList.get(position)).getPay_type());
		TextView tv_payState = (TextView) payRecordListHolder.getViewById(R.id.isPaysecess_tv);
		ImageView imag_view = (ImageView) payRecordListHolder.getViewById(R.id.isPaysecess_imag);
		// pay_state must not be null, because calling equals on it would throw.
		String pay_state = ((PayRecordList)dataList.get(position)).getPay_state();
		// Codes "1" and "2" both count as success. "0" and "3" get the fail icon but keep the
		// success green. Any other value, such as "4" or "", falls through to the failure branch.
		if (pay_state.equals("1")||pay_state.equals("2")) {
			imag_view.setBackgroundResource(R.drawable.success_icon);
			tv_payState.setText("充值成功");
			tv_payState.setTextColor(0xff468c00);	
		}else if (pay_state.equals("0")) {
			imag_view.setBackgroundResource(R.drawable.fail_icon);
			tv_payState.setText("待处理");
			tv_payState.setTextColor(0xff468c00);
		}else if (pay_state.equals("3")) {
			imag_view.setBackgroundResource(R.drawable.fail_icon);
			tv_payState.setText("处理中");
			tv_payState.setTextColor(0xff468c00);
		}else {
			imag_view.setBackgroundResource(R.drawable.fail_icon);
			tv_payState.setText("充值失败");
			// The failure branch is the only one that switches to the red colour; all the others
			// use the same green.
			tv_payState.setTextColor(0xffaa231e);
		}

	}
	


	@Override
	public DefaultHolder getHolder(View view, Object obj) {
		// obj must be a PayRecordList, or this cast throws ClassCastException.
		return new PayRecordListHolder(view, (PayRecordList) obj);
	}

	@Override
	public void dealHolder(IHolder iHolder, Object obj) {
	}

}
