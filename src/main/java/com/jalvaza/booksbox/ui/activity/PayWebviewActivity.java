/*
 * Shows a recharge menu whose three list rows open Alipay top-up, phone-card top-up or payment
 * records, under a header with the default user's name and signature. The phone-card row shows a
 * spinner and asks UserManagerService for card types with request code 1007. The reply returns in
 * refreshUI, which closes the spinner and either opens PayCardActivity with the response or shows
 * the error message.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.response.CardTypeResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.service.UserManagerService;
import com.jalvaza.booksbox.ui.adapter.HomePageSimpleAdapter;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

/**
 * 充值：支付宝充值、话费充值卡充值(先取卡类型1007)、充值记录
 */
public class PayWebviewActivity extends DefaultWithUserIconActivity {

	private ImageView head_view;
	private Button onlineshop;
	private ListView lv;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stackManager.pushActivity(this);
	}

	@Override
	public void refreshUI(Message msg) {
		switch (msg.what) {
		case 1007:// 充值卡类型返回
			// Replies that arrive after the activity has stopped are ignored. A successful reply
			// is passed on as a CardTypeResponseModel extra.
			if (msg.obj instanceof DefaultResponseModel && !stopped) {
				DefaultResponseModel rm = (DefaultResponseModel) msg.obj;
				dialog.dismiss();
				if (HttpUtil.isReturnSuccess(rm)) {
					Intent intent = new Intent(this, PayCardActivity.class);
					intent.putExtra("cardTypeResponseModel", (CardTypeResponseModel) msg.obj);
					startActivity(intent);
				} else {
					ToastUtil.show_long(this, rm.getErr_msg());
				}
			}
			break;
		}
	}

	@Override
	public void findViews() {
		// The header views sit inside the pay_money layout. head_view is looked up before
		// super.findViews(), and setUserIconId reads its id.
		View view = findViewById(R.id.pay_money);
		head_view = (ImageView) view.findViewById(R.id.hardimag);
		TextView tv_username = (TextView) view.findViewById(R.id.uname);
		TextView tv_signature = (TextView) view.findViewById(R.id.signature);
		onlineshop = (Button) view.findViewById(R.id.but_onlineshop);
		lv = (ListView) findViewById(R.id.pay_webview);
		super.findViews();
		User user = User.getDefaultUser();
		tv_username.setText(user.userName);
		tv_signature.setText(user.signature);
		// 行的顺序与HomePageSimpleAdapter.getPay一致
		lv.setAdapter(new SimpleAdapter(this, new HomePageSimpleAdapter().getPay(), R.layout.user_paymoney_item,
				new String[] { "payText" }, new int[] { R.id.pay_item }));
	}

	@Override
	public void setListeners() {
		onlineshop.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the row order of getPay. The spinner started for row 1 stays up
				// until refreshUI receives code 1007.
				switch (position) {
				case 0:// 支付宝充值
					startActivity(new Intent(PayWebviewActivity.this, AlipayActivity.class));
					break;
				case 1:// 话费充值卡充值
					dialog = new ProgressDialog(PayWebviewActivity.this);
					dialog.setMessage("正在获取充值卡类型...");
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.show();
					new UserManagerService(PayWebviewActivity.this, PayWebviewActivity.this, 1007).getPayCardValue();
					break;
				case 2:// 充值记录
					startActivity(new Intent(PayWebviewActivity.this, PayAndBuyRecordActivity.class));
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.but_onlineshop:
			startActivity(new Intent(this, BookshopActivity.class));
			break;
		}
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		return true;
	}

	@Override
	public void setView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_paymoney);
	}

	@Override
	public void setUserIconId() {
		// Records the header image view's id in userInconId.
		userInconId = head_view.getId();
	}

}
