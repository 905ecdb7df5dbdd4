/*
 * Shows the login form, sends the entered credentials through UserManagerService and decides where
 * to go from the reply. findViews fills the fields from the static User.saveusername and
 * User.savepass. onClick overwrites those statics on every click, so typed text carries over to a
 * new instance until a successful login clears it. firstLogin shows a progress dialog and issues a
 * request tagged 1001. refreshUI handles that tag, dismisses the dialog and, depending on the
 * static isReturnPrePage, opens HomePageActivity, sets RESULT_OK or simply closes.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.model.ModelSelector;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.service.UserManagerService;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

public class LoginActivity extends DefaultWithUserIconActivity {
	private Button login;
	private Button register;
	private TextView errorinfo;
	private EditText username;
	private EditText userpwd;
	/**
	 * Static, so a caller can set it before starting this screen: 0 opens HomePageActivity after
	 * login, 1021 returns RESULT_OK, and any other value just finishes. The non-zero branches
	 * reset it to 0, so the next login starts from the default.
	 */
	public static int isReturnPrePage=0;
	private ProgressDialog dialog;
	private Button shopbutton;
	private Button find_password_button;

	private LayoutInflater layoutInflater;

	private TextView singnature;

	private TextView headUname;

	private ImageView head_view;

	private String userpwdstr;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		stackManager.pushActivity(this);
	}

	@Override
	public void refreshUI(Message msg) {
		switch (msg.what) {

		case 1001: // 登录

			if (msg.obj instanceof DefaultResponseModel) {
				// While stopped is true, the login response is ignored entirely and the progress
				// dialog stays up.
				if(!stopped){
				DefaultResponseModel loginResponseModel = (DefaultResponseModel) msg.obj;
				// On success the saved credentials are cleared, so a later login screen starts
				// empty. On failure the dialog is dismissed and the server's err_msg is shown, and
				// the typed values stay in place.
				if (HttpUtil.isReturnSuccess(loginResponseModel)) {
					dialog.dismiss();
					User.savepass = "";
					User.saveusername = "";
					
					if (isReturnPrePage==0) {
						Intent intent=new Intent(LoginActivity.this, HomePageActivity.class);
						startActivity(intent);
					}else if (isReturnPrePage==1021) {
						isReturnPrePage=0;
						setResult(RESULT_OK);
					}else {
						isReturnPrePage=0;
						finish();
					}
					finish();
				
				} else {
					dialog.dismiss();
					ToastUtil.show_long(LoginActivity.this,
							loginResponseModel.getErr_msg());
				}	
			}	
			}
			break;

		}
	}

	
	@Override
	public void cancel() {
		super.cancel();
		finish();
	}

	@Override
	public void findViews() {
		// head_view and shopbutton are inside the loging_title view, so they are looked up through
		// that view rather than from the activity root.
		findViewById(R.id.meber_manager).setBackgroundResource(R.drawable.menue_right_visited);
		View view=findViewById(R.id.loging_title);
		head_view=(ImageView) view.findViewById(R.id.hardimag);
		shopbutton=(Button) view.findViewById(R.id.but_onlineshop);
		super.findViews();
		username = (EditText) findViewById(R.id.username);
		userpwd = (EditText) findViewById(R.id.pass);
		username.setSaveEnabled(true);
		userpwd.setSaveEnabled(true);
		
		// Restores text saved by the last click on any LoginActivity; an empty or null saved value
		// leaves the field untouched.
		if (!"".equals(User.saveusername) && User.saveusername != null) {
			username.setText(User.saveusername);
		}
		
		if (!"".equals(User.savepass) && User.savepass != null) {
			userpwd.setText(User.savepass);
		}	
		

		login = (Button) findViewById(R.id.login);
		register = (Button) findViewById(R.id.register);
		find_password_button = (Button) findViewById(R.id.find_password_button);

	}

	@Override
	public void setListeners() {
		
		shopbutton.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		find_password_button.setOnClickListener(this);
		findViewById(R.id.recent_read).setOnClickListener(this);
		findViewById(R.id.personal_book_shelf).setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id=v.getId();

		// Read and stored before the switch, so every button press, not just login, records the
		// current field contents in the statics.
		String usernamestr = username.getText().toString().trim();
		userpwdstr = userpwd.getText().toString().trim();
		User.saveusername = usernamestr;
		User.savepass = userpwdstr;
		
		switch (id) {
		case R.id.but_onlineshop:
			Intent intent=new Intent(LoginActivity.this, BookshopActivity.class);
			startActivity(intent);
			finish();
			break;
		
		case R.id.recent_read:
			
			BookShelfConstant.ms=ModelSelector.RecentRead;
			Intent recentReadIntent=new Intent(LoginActivity.this, BookShelfActivity.class);
			startActivity(recentReadIntent);
			finish();
			break;
			
		case R.id.personal_book_shelf:
		BookShelfConstant.ms=ModelSelector.PersonalShelf;
		Intent shelfIntent=new Intent(LoginActivity.this, BookShelfActivity.class);
		startActivity(shelfIntent);
		finish();
		break;
		
		case R.id.login:
			// 隐藏键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// The keyboard is hidden only when the input method manager reports an
						// active view, and it happens before the progress dialog appears.
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
									0);
						}
						firstLogin(usernamestr, userpwdstr);
			
			
			break;
		
		
		case R.id.register:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
			
		case R.id.find_password_button:
			startActivity(new Intent(LoginActivity.this, FindLoginPwdActivity.class));
			break;

		}
	}

	/**
	 * 第一次登录
	 * 
	 * @param usernamestr
	 * @param userpwdstr
	 */
	private void firstLogin(String usernamestr, String userpwdstr) {
		UserManagerService mUserManagerService = new UserManagerService(this,
				this, 0);
		// checkValidation gates everything: when it returns false, no dialog is created and no
		// request is sent.
		boolean isSuccess = mUserManagerService.checkValidation(usernamestr,
				userpwdstr);

		if (isSuccess) {
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setMessage("正在登录...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			// 发起异步登录请求
			mUserManagerService.setTaskId(1001);
			mUserManagerService.login(usernamestr, userpwdstr);
		}
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		return true;
	}

	@Override
	public void setView() {
		setContentView(R.layout.login);
	}

	@Override
	public void setUserIconId() {
		// Reads head_view, which findViews assigns, so this relies on findViews having run first.
		userInconId=head_view.getId();
	}

}
