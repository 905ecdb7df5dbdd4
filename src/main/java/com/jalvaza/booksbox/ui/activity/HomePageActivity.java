/*
 * Member home page that shows the user's name, signature and avatar above a list of account
 * actions. The rows, and what row 4 opens, depend on whether a pay password is set. Rows open
 * UserInfoActivity, PayWebviewActivity, PayAndBuyRecordActivity, ChangeLoginPwdActivity with flag
 * 1017 or 1016, SettingPayPwdActivity, or a logout confirmation. The shelf buttons set
 * BookShelfConstant.ms before opening BookShelfActivity. setView snapshots the user before
 * findViews uses the values, and onResume reloads the signature, pay-password state, list and
 * avatar view when the screen returns.
 */
package com.jalvaza.booksbox.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.SessionConstant;
import com.jalvaza.booksbox.customdialog.DefaultDialogBuilder;
import com.jalvaza.booksbox.model.ModelSelector;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.ui.adapter.HomePageSimpleAdapter;
import com.jalvaza.booksbox.utils.DialogConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageActivity extends DefaultWithUserIconActivity {

	private ImageView head_view;
	private Button onlinshop;// 在线书城
	private ListView lv;
	private TextView tv_signature;// 签名
	private String signature;
	private View view;
	private String username;
	private boolean pay_flag;
	private DefaultDialogBuilder logoutDialog;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stackManager.pushActivity(this);
	}
	
	@Override
	public void refreshUI(final Message msg) {

	}

	@Override
	public void findViews() {

		// Gives the meber_manager menu item its visited background.
		findViewById(R.id.meber_manager).setBackgroundResource(R.drawable.menue_right_visited);
		lv = (ListView) findViewById(R.id.home_listview);
		view = findViewById(R.id.home_user_title);
		TextView tv_uname = (TextView) view.findViewById(R.id.uname);
		tv_signature = (TextView) view.findViewById(R.id.signature);
		head_view = (ImageView) view.findViewById(R.id.hardimag);
		onlinshop = (Button) view.findViewById(R.id.but_onlineshop);

		// Uses the values cached by setView, which runs before findViews.
		tv_uname.setText(username);// 设置用户名
		tv_signature.setText(signature);// 设置签名

		// Runs after head_view is found, since setUserIconId reads its id.
		super.findViews();

		simpleAdapter();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the row order from HomePageSimpleAdapter; moving a row there
				// changes which screen each tap opens.
				switch (position) {
				case 0:// 个人信息
					startActivity(new Intent(getApplicationContext(),
							UserInfoActivity.class));
					break;
				case 1:// 充值
					startActivity(new Intent(getApplicationContext(),
							PayWebviewActivity.class));
					break;
				case 2:// 购买记录 充值记录
					startActivity(new Intent(getApplicationContext(),
							PayAndBuyRecordActivity.class));
					break;
				case 3:// 修改密码
					Intent loginPwdIntent = new Intent(getApplicationContext(),
							ChangeLoginPwdActivity.class);
					loginPwdIntent.putExtra("flag", 1017);
					startActivity(loginPwdIntent);
					break;
				case 4:// 设置支付密码  修改支付密码
					// With a pay password, ChangeLoginPwdActivity is reused with flag 1016;
					// without one, SettingPayPwdActivity opens instead.
					if (pay_flag) {
						Intent intent = new Intent(getApplicationContext(),
								ChangeLoginPwdActivity.class);
						intent.putExtra("flag", 1016);
						startActivity(intent);
					} else {
						startActivity(new Intent(getApplicationContext(),
								SettingPayPwdActivity.class));
					}
					
					break;
				case 5:// 注销 退出登录
					DialogConfigUtil dialogConfig  = new DialogConfigUtil("\u662f\u5426\u8981\u9000\u51fa\u4f1a\u5458\u767b\u5f55?");
					dialogConfig.dialog_title_str="\u6ce8\u9500";
					// logoutDialog exists only after this row is tapped, so the dialog_btn cases in
					// onClick rely on it.
					logoutDialog = new DefaultDialogBuilder(HomePageActivity.this, HomePageActivity.this,dialogConfig);
					logoutDialog.show();
					break;
				}
			}
		});
	}

	private void simpleAdapter() {
		
		HomePageSimpleAdapter simpleAdapter = new HomePageSimpleAdapter();
		// Rows depend on pay_flag, so the adapter is rebuilt whenever pay_flag is refreshed.
		ArrayList<HashMap<String, Object>> listItem   =simpleAdapter.getAdapter(pay_flag);
		
		// Each map's ItemTitle and ItemText values fill itemtitle and itemtext in homepage_item.
		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
				R.layout.homepage_item,// ListItem的XML实现
				new String[] { "ItemTitle", "ItemText" }, new int[] {
						R.id.itemtitle, R.id.itemtext }

		);
		lv.setAdapter(adapter);
		

	}

	@Override
	public void setListeners() {
		onlinshop.setOnClickListener(this);
		findViewById(R.id.recent_read).setOnClickListener(this);// 最近阅读
		findViewById(R.id.personal_book_shelf).setOnClickListener(this);// 个人书架
		
	}

	@Override
	public void onClick(View v) {
		// super.onClick handles the network-dialog buttons.
		super.onClick(v);

		int id = v.getId();
		switch (id) {
		case R.id.but_onlineshop:
			startActivity(new Intent(HomePageActivity.this, BookshopActivity.class));
			break;
		case R.id.recent_read:// 打开最近阅读
			// The mode is set in the static BookShelfConstant.ms, not in the intent, so it is
			// assigned before startActivity.
			BookShelfConstant.ms=ModelSelector.RecentRead;
			Intent intent=new Intent(this, BookShelfActivity.class);	
			startActivity(intent);
			finish();
			break;

		case R.id.personal_book_shelf:// 打开个人书架
			BookShelfConstant.ms=ModelSelector.PersonalShelf;
			Intent shelfIntent=new Intent(this, BookShelfActivity.class);
			startActivity(shelfIntent);
			finish();
			break;
			
		case R.id.dialog_btn_1:// 注销
			logoutDialog.dismiss();
			User.getDefaultUser();
			// Logout order: clear the in-memory user, wipe the config preferences synchronously
			// with commit, reset the session id, then open LoginActivity and finish.
			User.clearUser();//清空用户信息
			
			SharedPreferences sp=HomePageActivity.this.getSharedPreferences("config", MODE_PRIVATE);
			sp.edit().clear().commit();
			
			SessionConstant.sessionId="";			
			Intent loginIntent = new Intent(this,LoginActivity.class);
			startActivity(loginIntent);
			finish();
			break;
			
		case R.id.dialog_btn_2://取消注销
			logoutDialog.dismiss();
			break;

		}
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads from the user object cached in setView, so changes made to that object in other
		// screens appear on return.
		tv_signature.setText(user.signature);
		lv = (ListView) findViewById(R.id.home_listview);
		pay_flag=user.hasSetPayPwd;
		simpleAdapter();
		view = findViewById(R.id.home_user_title);
		head_view=(ImageView)view.findViewById(R.id.hardimag);
		// Looks the avatar view up again; super.onResume above has already loaded the avatar into
		// the view found in onCreate.
		super.findViews();
		
		
	}
	
	@Override
	public void cancel() {
		// Cancelling the no-network dialog here also closes the home page.
		super.cancel();
		finish();
	}

	@Override
	public void setView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		
		user=User.getDefaultUser();
		
		username = user.userName;
		signature = user.signature;
		// Snapshot used by findViews and simpleAdapter; onResume refreshes pay_flag but not
		// username.
		pay_flag=user.hasSetPayPwd;
	}

	@Override
	public void setUserIconId() {
		
		userInconId=head_view.getId();
	}

}
