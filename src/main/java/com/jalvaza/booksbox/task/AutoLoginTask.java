/*
 * Logs in again in the background with saved credentials, but only when the first parameter is
 * "Login". It goes through a UserManagerService with task id 1027, so the result reaches the
 * condition's handler with what set to 1027. Any other parameter does nothing.
 */
package com.jalvaza.booksbox.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.service.UserManagerService;
import com.jalvaza.booksbox.utils.SaveLoginParam;

public class AutoLoginTask extends AsyncTask{
	private Context context = null;
	private ICondition condition = null;
	public AutoLoginTask(Context context,ICondition condition){
		this.context = context;
		this.condition = condition;
		
	}
	@Override
	protected Object doInBackground(Object... params) {
		 if(Looper.myLooper()==null){
			 Looper.prepare();
		 }
		if ("Login".equals(params[0])) {
			// 需要登录
			UserManagerService mUserManagerService = new UserManagerService(context, condition, 1027);
			// Index 0 is used as the name and index 1 as the password, so getParam must return at
			// least two entries.
			String[] param = SaveLoginParam.getParam(context);			
			mUserManagerService.login(param[0], param[1]);	
		}
		return null;
	}
	

}
