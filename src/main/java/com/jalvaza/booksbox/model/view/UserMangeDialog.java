/*
 * Shows a result dialog after an account action and sends the user onward when it is confirmed.
 * createDialog builds and shows the dialog, finds its title, message and buttons, attaches one
 * listener and then calls disPlayTasks, which sets the title, message and alignment for the task
 * id. The OK handler picks the next screen from the same id and finishes the hosting activity.
 */
package com.jalvaza.booksbox.model.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.ointerface.IDataProvider;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.ui.activity.HomePageActivity;
import com.jalvaza.booksbox.ui.activity.LoginActivity;

import org.json.JSONException;

public class UserMangeDialog implements IDataProvider{

	private Context context;
	private Button button_ok, logout_ok,loginout_cancel;
	private AlertDialogClickListener alertDialogClickListener;
	private CustomDialog dialog;
	private TextView user_title, user_message;
	private int taskId = 0;

	/**
	 * The context must be an Activity, since the OK handler casts it in order to finish it.
	 */
	public UserMangeDialog(Context context, int taskId) {
		this.context = context;
		this.taskId = taskId;
	}

	/**
	 * The views are looked up only after show, and disPlayTasks needs them, so it must not be
	 * called before this.
	 */
	public void createDialog() {
		
		dialog = new ReadMenuDialog(context, R.style.activitydialog,R.layout.user_mager_dialog);
		dialog.show();
		user_title = (TextView) dialog.findViewById(R.id.user_mange_title);
		user_message = (TextView) dialog.findViewById(R.id.user_mange_message);
		button_ok = (Button) dialog.findViewById(R.id.user_mange_ok);
		logout_ok = (Button) dialog.findViewById(R.id.logout_ok);
		loginout_cancel = (Button) dialog.findViewById(R.id.loginout_cancel);
		
		alertDialogClickListener = new AlertDialogClickListener();
		button_ok.setOnClickListener(alertDialogClickListener);
		logout_ok.setOnClickListener(alertDialogClickListener);
		loginout_cancel.setOnClickListener(alertDialogClickListener);
		
		disPlayTasks(taskId);

	}

	/**
	 * Ids 1003 and 1022 share the register text and 1014 and 1023 share the setting text; 1008
	 * alone left-aligns the message, and unlisted ids set no text.
	 */
	public void disPlayTasks(int taskId) {
	
		switch(taskId){
		
		case 1003:
		case 1022:
			user_message.setGravity(Gravity.CENTER_HORIZONTAL);
			user_title.setText(R.string.register_ok);
			user_message.setText(R.string.register_ok_massage);
			break;
			
		case 1008:
			user_message.setGravity(Gravity.LEFT);
			user_title.setText(R.string.cardpay_ok);
			user_message.setText(R.string.cardpay_ok_massage);
			break;
			
		case 1012:
			user_message.setGravity(Gravity.CENTER_HORIZONTAL);
			user_title.setText(R.string.change_ok);
			user_message.setText(R.string.change_ok_message);
			break;
			
		case 1013:
			user_message.setGravity(Gravity.CENTER_HORIZONTAL);
			user_title.setText(R.string.change_ok);
			user_message.setText(R.string.changepaypwd_ok_message);
		    break;
		case 1014:
		case 1023:
			user_message.setGravity(Gravity.CENTER_HORIZONTAL);
			user_title.setText(R.string.setting_success);
			user_message.setText(R.string.setting_success_message);
		    break;
		case 1018:
			user_message.setGravity(Gravity.CENTER_HORIZONTAL);
			user_title.setText(R.string.change_ok);
			user_message.setText(R.string.againlogin);
		    break;
		    
		}
		
	}

	private final class AlertDialogClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Only user_mange_ok has a case; clicks on logout_ok and loginout_cancel fall to
			// default and do nothing.
			switch (v.getId()) {
			case R.id.user_mange_ok:
				// 1018 opens LoginActivity, 1022 and 1023 only finish the current activity, and
				// every other id opens HomePageActivity; each path dismisses the dialog first and
				// finishes the activity last.
				if(taskId == 1018){
				dialog.dismiss();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				((Activity) context).finish();
				}else if (taskId == 1022
					|| taskId == 1023) {
				  dialog.dismiss();
				  ((Activity) context).finish();
				}else{
				dialog.dismiss();
				Intent intent = new Intent(context, HomePageActivity.class);
				context.startActivity(intent);
				((Activity) context).finish();
				}
				break;
				
			default:
				break;
			}
		}

	}

	/**
	 * IDataProvider stubs: nothing is provided, parsed or processed.
	 */
	@Override
	public ILogicService getLogicService() {
		
		return null;
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		
		return null;
	}

	@Override
	public void process(Object object) {
		
	}

}
