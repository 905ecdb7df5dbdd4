/*
 * Handles sign-up in two requests that share one progress dialog. getAuthcode sends the phone
 * number as task 1002. On success refreshUI disables the code button and posts message 1026 to the
 * same handler 60 s later to enable it again. register validates all fields and sends task 1003.
 * Its success opens a UserMangeDialog whose mode depends on the static isReturnPrePage flag, and
 * the flag is then cleared. findViews must run before setListeners and setUserIconId, which read
 * the views it assigns.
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

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.model.request.RegisterUserRequestModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.view.UserMangeDialog;
import com.jalvaza.booksbox.service.UserManagerService;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.StringUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

/**
 * 注册：先获取短信验证码(1002)，再注册(1003)，注册成功即为登录状态
 */
public class RegisterActivity extends DefaultWithUserIconActivity {

	/** 1022 表示从购买提示进入，注册成功后回到上一页；0 则打开会员首页 */
	public static int isReturnPrePage = 0;
	/**
	 * Avatar view in the title bar; setUserIconId reads its id.
	 */
	private ImageView head_view;
	private Button onlineshop, but_authcode, but_ok;
	private EditText input_uname, input_pass, input_pass_again, input_tel, input_authcode;
	/**
	 * A new dialog is created for each request, and refreshUI dismisses whichever one was created
	 * last.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds the number from the most recent request, whether that was a code request or a
	 * registration.
	 */
	private String telnumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the shared activity stack held by the base class.
		stackManager.pushActivity(this);
	}

	@Override
	public void refreshUI(Message msg) {
		switch (msg.what) {
		case 1002:// 获取验证码返回
			if (msg.obj instanceof DefaultResponseModel) {
				DefaultResponseModel authCodeResponseModel = (DefaultResponseModel) msg.obj;
				// The dialog is dismissed before the result is checked, so the spinner closes on
				// failure as well as success.
				dialog.dismiss();
				if (HttpUtil.isReturnSuccess(authCodeResponseModel)) {
					// 60s后激活按钮
					but_authcode.setEnabled(false);
					but_authcode.setTextColor(getResources().getColor(R.color.book_mark));
					Message message = new Message();
					message.what = 1026;
					// 60 * 1000 = 60000 ms; case 1026 below handles the delayed message.
					handler.sendMessageDelayed(message, 60 * 1000);
					ToastUtil.show_long(getApplicationContext(), "验证码已发送,请查收");
				} else {
					ToastUtil.show_long(this, authCodeResponseModel.getErr_msg());
				}
			}
			break;
		case 1003:// 注册返回
			// The registration result is ignored when the base class flag stopped is set.
			if (msg.obj instanceof DefaultResponseModel && !stopped) {
				DefaultResponseModel response = (DefaultResponseModel) msg.obj;
				dialog.dismiss();
				if (HttpUtil.isReturnSuccess(response)) {
					// 1022 只关闭本页回到购买处，1003 打开会员首页
					UserMangeDialog successDialog = new UserMangeDialog(this, isReturnPrePage == 1022 ? 1022 : 1003);
					// Clearing the static flag means the next registration falls back to the
					// member home unless a caller sets it again.
					isReturnPrePage = 0;
					successDialog.createDialog();
				} else {
					ToastUtil.show_long(this, response.getErr_msg());
				}
			}
			break;
		case 1026:
			but_authcode.setEnabled(true);
			// Restores the enabled text colour after the grey colour set when the code was sent.
			but_authcode.setTextColor(0xfffffaf3);
			break;
		}
	}

	@Override
	public void findViews() {
		View view = findViewById(R.id.register_title);
		head_view = (ImageView) view.findViewById(R.id.hardimag);
		onlineshop = (Button) view.findViewById(R.id.but_onlineshop);
		input_uname = (EditText) findViewById(R.id.input_uname);
		input_pass = (EditText) findViewById(R.id.input_pass);
		input_pass_again = (EditText) findViewById(R.id.input_pass_again);
		input_tel = (EditText) findViewById(R.id.input_tel);
		but_authcode = (Button) findViewById(R.id.but_authcode);
		input_authcode = (EditText) findViewById(R.id.input_authcode);
		but_ok = (Button) findViewById(R.id.but_ok);
		super.findViews();
	}

	@Override
	public void setListeners() {
		onlineshop.setOnClickListener(this);
		but_authcode.setOnClickListener(this);
		but_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks before the ids below are checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.but_onlineshop:
			startActivity(new Intent(this, BookshopActivity.class));
			break;
		case R.id.but_authcode:
			getAuthcode();
			break;
		case R.id.but_ok:
			register();
			break;
		}
	}

	private void register() {
		String uname = input_uname.getText().toString().trim();
		String pass = input_pass.getText().toString().trim();
		String pass_again = input_pass_again.getText().toString().trim();
		String authcode = input_authcode.getText().toString().trim();
		telnumber = input_tel.getText().toString().trim();
		// The request is sent only when the shared validator accepts the inputs.
		if (StringUtil.inputValidation(this, uname, pass, pass_again, authcode, telnumber, true)) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在注册...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			// The argument order of the model is username, password, phone, device, code, channel
			// id and IMEI.
			new UserManagerService(this, this, 1003).registerRequest(new RegisterUserRequestModel(uname, pass,
					telnumber, PhoneConstant.device, authcode, PhoneConstant.channel_id, PhoneConstant.IMEI));
		}
	}

	private void getAuthcode() {
		telnumber = input_tel.getText().toString().trim();
		if (StringUtil.inputValidation(this, telnumber)) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在获取验证码...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			new UserManagerService(this, this, 1002).getAuthcode(telnumber, "");
		}
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		// Returning true asks the base class to register its network-change receiver for this
		// screen.
		return true;
	}

	@Override
	public void setView() {
		// The platform requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_register);
	}

	@Override
	public void setUserIconId() {
		userInconId = head_view.getId();
	}

}
