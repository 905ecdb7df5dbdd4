/*
 * Tops up the user's account with a recharge card. setView reads the card types from the starting
 * intent and takes the user name. findViews fills two spinners from those types through
 * SelectorCardAdapter. The pay button reads the card number and password plus the spinner choices,
 * validates them, shows a progress dialog and sends request 1008. refreshUI closes that dialog and
 * shows either a confirmation dialog or the server's error message.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.response.CardTypeList;
import com.jalvaza.booksbox.model.response.CardTypeResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.view.UserMangeDialog;
import com.jalvaza.booksbox.service.UserManagerService;
import com.jalvaza.booksbox.ui.adapter.SelectorCardAdapter;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.StringUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.util.List;

/**
 * 充值卡充值界面
 */
public class PayCardActivity extends DefaultWithUserIconActivity {

	private EditText cardNumber;
	private EditText cardPwd;
	private Spinner spinner;
	private Spinner spinnerValue;
	private Button card_but, onlineshop;
	/**
	 * Read from the intent extras in setView. It must be set before findViews runs, which takes
	 * its type list.
	 */
	private CardTypeResponseModel cardTypeResponseModel;
	private List<CardTypeList> cardTypelist;
	private SelectorCardAdapter cardAdapter;
	private ProgressDialog dialog;
	private ImageView head_view;
	/**
	 * Set in setView from User.getDefaultUser() and sent with each top-up request.
	 */
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stackManager.pushActivity(this);
	}

	@Override
	public void refreshUI(Message msg) {

		int id = msg.what;
		switch (id) {
		case 1008:

			Object obj = msg.obj;
			if (obj instanceof DefaultResponseModel) {

				// Replies are handled only while stopped is false. In both outcomes the progress
				// dialog opened in onClick is dismissed.
				if (!stopped) {
					DefaultResponseModel defaultResponseModel = (DefaultResponseModel) msg.obj;

					if (HttpUtil.isReturnSuccess(defaultResponseModel)) {
						// The UserMangeDialog local below shadows the field, so the progress
						// dialog is reached through this.
						this.dialog.dismiss();
						UserMangeDialog dialog = new UserMangeDialog(this,
								1008);
						dialog.createDialog();
					} else {
						// 充值失败，提示错误信息
						dialog.dismiss();
						ToastUtil.show_long(this,
								defaultResponseModel.getErr_msg());
					}
				}
			}
			break;

		}
	}

	/**
	 * Binds the title bar and input fields, then hands the card types to SelectorCardAdapter,
	 * which drives the card-type and face-value spinners.
	 */
	@Override
	public void findViews() {

		// 我的-充值卡充值activity
		View view = this.findViewById(R.id.user_paycard_title);

		TextView tv_uname = (TextView) view.findViewById(R.id.uname);
		TextView tv_signature = (TextView) view.findViewById(R.id.signature);
		head_view = (ImageView) view.findViewById(R.id.hardimag);

		onlineshop = (Button) view.findViewById(R.id.but_onlineshop);

		// 访问所有的元素
		cardNumber = (EditText) findViewById(R.id.card_number);
		cardPwd = (EditText) findViewById(R.id.card_numberpass);
		card_but = (Button) findViewById(R.id.but_card_pay);

		super.findViews();
		
		User u = User.getDefaultUser();
		tv_uname.setText(u.userName);
		tv_signature.setText(u.signature);
		
		// 卡号下拉框的操作
		spinner = (Spinner) findViewById(R.id.selector_card);
		spinnerValue = (Spinner) findViewById(R.id.selector_card_number);
		
		cardTypelist = cardTypeResponseModel.getType_list();
		
		SelectorCardAdapter cardAdapter = new SelectorCardAdapter(
				PayCardActivity.this, spinner, spinnerValue, cardTypelist);
		cardAdapter.getCardType();

	}

	@Override
	public void setListeners() {

		card_but.setOnClickListener(this);
		onlineshop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		int id = v.getId();
		switch (id) {
		case R.id.but_onlineshop:
			startActivity(new Intent(PayCardActivity.this, BookshopActivity.class));
			break;
		case R.id.but_card_pay:
			String card_number = cardNumber.getText().toString().trim();
			String card_password = cardPwd.getText().toString().trim();
			
			// 卡类型 与 面值  
			int flag = SelectorCardAdapter.flag;
			CardTypeList cardTypeList = cardTypelist.get(flag);
			
			String pay_type = cardTypeList.getPay_type();
			String pay_value;
			
			// The face value is the one chosen in the spinner.
			pay_value = SelectorCardAdapter.cardValue;
		
			Log.i("json", flag + ".." + pay_type + ".." + pay_value);
			
			// Nothing is sent unless StringUtil.check accepts all four values.
			Boolean check = StringUtil.check(PayCardActivity.this, pay_type, pay_value, card_number, card_password);
			
			if (check) {

				// 进入充值界面
				dialog = new ProgressDialog(PayCardActivity.this);
				dialog.setMessage("正在为你充值...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();
				new UserManagerService(PayCardActivity.this, this, 1008).cardToPay(userName, pay_type, pay_value, card_number, card_password);
			}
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
		setContentView(R.layout.user_pay_card);
	
		// getExtras() returns null when the intent has no extras, so this activity must be started
		// with the cardTypeResponseModel extra.
		cardTypeResponseModel = (CardTypeResponseModel) getIntent().getExtras().get("cardTypeResponseModel");
		
		User u = User.getDefaultUser();
		userName = u.userName;
	}

	/**
	 * head_view is assigned in findViews, so this must run after it.
	 */
	@Override
	public void setUserIconId() {
		userInconId = head_view.getId();
	}

}
