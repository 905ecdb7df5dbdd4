/*
 * Sets the payment password for the first time as task 1014. The title bar shows the default
 * user's name and signature. Clicking the confirm button validates the two entries, shows a
 * progress dialog and sends the request. refreshUI dismisses the dialog and, on success, opens a
 * UserMangeDialog whose mode depends on the static isReturnPrePage flag, which is then cleared.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.view.UserMangeDialog;
import com.jalvaza.booksbox.service.UserManagerService;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.StringUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

/**
 * 第一次设置交易密码，请求任务号1014
 */
public class SettingPayPwdActivity extends DefaultWithUserIconActivity {

	/** 1023 表示从购买提示进入，设置成功后回到上一页；0 则打开会员首页 */
	public static int isReturnPrePage = 0;
	private ImageView head_view;
	private Button onlineshop, but_paypwd_ok;
	private EditText input_paypwd, input_paypwd_again;
	/**
	 * Created for each submit and dismissed by refreshUI when the response arrives.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the shared activity stack held by the base class.
		stackManager.pushActivity(this);
	}

	@Override
	public void refreshUI(Message msg) {
		switch (msg.what) {
		case 1014:
			// The response is dropped when the base class flag stopped is set.
			if (msg.obj instanceof DefaultResponseModel && !stopped) {
				DefaultResponseModel rm = (DefaultResponseModel) msg.obj;
				dialog.dismiss();
				if (HttpUtil.isReturnSuccess(rm)) {
					// 1023 只关闭本页回到购买处，1014 打开会员首页
					UserMangeDialog ud = new UserMangeDialog(this, isReturnPrePage == 1023 ? 1023 : 1014);
					// Reset so that a later entry opens the member home by default.
					isReturnPrePage = 0;
					ud.createDialog();
				} else {
					ToastUtil.show_long(this, rm.getErr_msg());
				}
			}
			break;
		}
	}

	@Override
	public void findViews() {
		View view = findViewById(R.id.changeloginpwd_title);
		head_view = (ImageView) view.findViewById(R.id.hardimag);
		TextView tv_username = (TextView) view.findViewById(R.id.uname);
		TextView tv_signature = (TextView) view.findViewById(R.id.signature);
		onlineshop = (Button) view.findViewById(R.id.but_onlineshop);
		input_paypwd = (EditText) findViewById(R.id.input_paypwd);
		input_paypwd_again = (EditText) findViewById(R.id.input_paypwd_again);
		but_paypwd_ok = (Button) findViewById(R.id.but_paypwd_ok);
		super.findViews();
		// The name and signature come from the default user held in memory, not from a request.
		User user = User.getDefaultUser();
		tv_username.setText(user.userName);
		tv_signature.setText(user.signature);
	}

	@Override
	public void setListeners() {
		onlineshop.setOnClickListener(this);
		but_paypwd_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.but_onlineshop:
			startActivity(new Intent(this, BookshopActivity.class));
			break;
		case R.id.but_paypwd_ok:
			String paypwd = input_paypwd.getText().toString().trim();
			String paypwd_again = input_paypwd_again.getText().toString().trim();
			// Only the two trimmed entries are passed to the validator; the request is sent only
			// if it accepts them.
			if (StringUtil.inputValidation(this, paypwd, paypwd_again)) {
				dialog = new ProgressDialog(this);
				dialog.setMessage("正在设置...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();
				new UserManagerService(this, this, 1014).settingPayPwdRequest(paypwd);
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
		// The platform requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_settingpaypwd);
	}

	@Override
	public void setUserIconId() {
		userInconId = head_view.getId();
	}

}
