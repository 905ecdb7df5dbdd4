/*
 * Sends a find-login-password request backed by an SMS verification code. The code button checks
 * that the number has 11 characters and sends request 1002; a successful reply disables the button
 * and posts message 1026 to the shared handler 60 seconds later to enable it again. The confirm
 * button validates all fields with StringUtil.inputValidation and sends request 1018, whose reply
 * shows a success dialog or the server's error text. Replies reach refreshUI through
 * DefaultActivity's handler, and each request shows the progress dialog that its reply dismisses.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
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

public class FindLoginPwdActivity extends DefaultWithUserIconActivity{

	private ImageView head_view;
	private Button onlineshop;
	private EditText edit_tel;
	private Button but_authcode;
	private EditText username;//用户名输入框
	private TextView tv_oldpaypwd;
	private EditText new_pass;
	private EditText again_pass;
	private EditText input_authcode;
	private Button but_changeok;//修改成功
	private String telnumber;//手机号码
	/**
	 * Replaced by each request; a reply dismisses whichever dialog is current.
	 */
	private ProgressDialog dialog;//网络加载提示
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed after super.onCreate, so the activity joins the stack only after the full
		// DefaultActivity setup has run.
		stackManager.pushActivity(this);
	}
	
	@Override
	public void refreshUI(final Message msg) {
		int flag=msg.what;
		switch (flag) {
		case 1002:
			authcodeBack(msg);
			break;
		case 1018://找回登录密码返回
			Object obj = msg.obj;
			// Replies are ignored while stopped is true, that is between onStop and the next
			// onResume.
			if (obj instanceof DefaultResponseModel && !stopped) {
				DefaultResponseModel response = (DefaultResponseModel) msg.obj;
				
				if (HttpUtil.isReturnSuccess(response)) {
					dialog.dismiss();
					UserMangeDialog successDialog=new UserMangeDialog(this, 1018);
					successDialog.createDialog();
					
				} else {
					dialog.dismiss();
					ToastUtil.show_long(this, response.getErr_msg());

				}
			}
			
			break;
		
			
		// Delayed message from authcodeBack; it arrives 60 seconds after a successful code request
		// and re-enables the button.
		case 1026:
			but_authcode.setEnabled(true);
			but_authcode.setTextColor(0xFFFFFAF3);
			break;
		
		default:
			break;
		}	
	}
	
	/**
	 * 获取验证码返回的数据
	 * @param msg
	 */
	private void authcodeBack(final Message msg){
		Object object = msg.obj;
		if (object != null && object instanceof DefaultResponseModel) {
			DefaultResponseModel authCodeResponseModel = (DefaultResponseModel) object;
			if (HttpUtil.isReturnSuccess(authCodeResponseModel)) {
				dialog.dismiss();
				//这里需要发送一个延时处理，60s后激活按钮
				but_authcode.setEnabled(false);
				but_authcode.setTextColor(getResources().getColor(R.color.book_mark));
				Message message = new Message();
				message.what=1026;
				// 60*1000 = 60000 ms; the message goes through DefaultActivity's handler, which
				// reads update_ok as 0 and forwards it to refreshUI as what 1026.
				handler.sendMessageDelayed(message ,60*1000);
				
				ToastUtil.show_long(getApplicationContext(), "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001,\u8bf7\u67e5\u6536");
			} else {
				dialog.dismiss();
				ToastUtil.show_long(this, authCodeResponseModel.getErr_msg());

			}
		}
	}
	
	
	@Override
	public void findViews() {
		// The title widgets sit inside the changeloginpwd_title view, so they are looked up from
		// it.
		View title_view=findViewById(R.id.changeloginpwd_title);
		head_view=(ImageView)title_view.findViewById(R.id.hardimag);
		TextView uname=(TextView)title_view.findViewById(R.id.uname);
		TextView signature=(TextView)title_view.findViewById(R.id.signature);
		onlineshop=(Button)title_view.findViewById(R.id.but_onlineshop);
		
		
		edit_tel=(EditText)findViewById(R.id.changeloginpwd_tel);
		but_authcode=(Button)findViewById(R.id.but_getauthcode);
		tv_oldpaypwd=(TextView)findViewById(R.id.input_old_paypwd);
		username=(EditText)findViewById(R.id.old_pass);
		new_pass=(EditText)findViewById(R.id.new_pass);
		again_pass=(EditText)findViewById(R.id.again_pass);
		input_authcode=(EditText)findViewById(R.id.authcode);
		but_changeok=(Button)findViewById(R.id.but_changeokbut);
		TextView layouttitle_name=(TextView)findViewById(R.id.layout_name);
		
		
		// Called after head_view is found because setUserIconId reads its id; user is already set,
		// since setView runs before findViews.
		super.findViews();
		// When no pay password is set, the input_old_paypwd label and old_pass field get new text,
		// plain-text input and are made visible.
		if(!user.hasSetPayPwd ){
			layouttitle_name.setText("\u627e\u56de\u767b\u5f55\u5bc6\u7801");
			tv_oldpaypwd.setText("\u8f93\u5165\u7528\u6237\u540d");
			username.setInputType(InputType.TYPE_CLASS_TEXT);
			
			tv_oldpaypwd.setVisibility(View.VISIBLE);
			username.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setListeners() {
		onlineshop.setOnClickListener(this);
		but_authcode.setOnClickListener(this);
		but_changeok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick first so the no-network dialog buttons keep working.
		super.onClick(v);
		int id =v.getId();
		switch (id) {
		case R.id.but_onlineshop:
			startActivity(new Intent(this,BookshopActivity.class));
			finish();
			break;
		case R.id.but_getauthcode://获取验证码
			getAuthcode();
			break;
		case R.id.but_changeokbut://修改后登录
			changePwd();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 找回登录密码请求
	 */
	private void changePwd() {
		String uname=username.getText().toString().trim();
		String pwd=new_pass.getText().toString().trim();
		String pass_again=again_pass.getText().toString().trim();
		String authcode=input_authcode.getText().toString().trim();
		
		telnumber=edit_tel.getText().toString().trim();
		
		// Validation runs on trimmed values; the request goes out only when it passes, and the
		// progress dialog stays until the 1018 reply.
		boolean valid = StringUtil.inputValidation(this, uname, pwd,
				pass_again, authcode, telnumber,false);
		if(valid){
			dialog = new ProgressDialog(this);
			dialog.setMessage("\u6b63\u5728\u8fde\u63a5...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			UserManagerService userservice = new UserManagerService(this, this, 1018);
			userservice.findLoginPwdRequest(uname, pwd,telnumber, authcode);
		}
		
		
	}


	/**
	 * 获取验证码
	 */
	private void getAuthcode(){
		telnumber=edit_tel.getText().toString().trim();
		boolean invalidNumber;
		// After trim, telnumber is never null, so only the length decides: 10 characters or an
		// empty field gives the toast, exactly 11 sends the request.
		if(telnumber!=null  && telnumber.length()!=11){
			invalidNumber=true;
		}else{
			invalidNumber=false;
		}
		
		if(invalidNumber){
			ToastUtil.show_long(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
		}else{
			dialog = new ProgressDialog(this);
			dialog.setMessage("\u6b63\u5728\u83b7\u53d6\u9a8c\u8bc1\u7801...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			UserManagerService userservice = new UserManagerService(this, this, 1002);
			// The reply comes back as message 1002 and is handled by authcodeBack.
			userservice.getAuthcode(telnumber,"");
		}
	}


	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		// Opts in to the connectivity receiver that DefaultActivity registers.
		return true;
	}

	@Override
	public void setView() {
		// Repeats the no-title request; both run before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_changeloginpwd);
		user=User.getDefaultUser();
		
	}

	@Override
	public void setUserIconId() {
		// head_view is assigned in findViews before super.findViews calls this, so it is non-null
		// here.
		userInconId=head_view.getId();
	}
	
	

}
