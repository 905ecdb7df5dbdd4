/*
 * Fetches the host list for PhoneConstant.app_version through a ResourceService with task id 3349.
 * It only does so when the first parameter equals the Integer 3349, and onPostExecute adds nothing
 * beyond the base behaviour.
 */
package com.jalvaza.booksbox.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.service.ResourceService;

public class GetHostsTask extends AsyncTask{
	
	private Context context = null;
	private ICondition condition = null;
	
	public GetHostsTask(Context context,ICondition condition){
		this.context = context;
		this.condition = condition;
	}
	@Override
	protected Object doInBackground(Object... params) {
		 if(Looper.myLooper()==null){
			 Looper.prepare();
		}
		 // equals compares against the boxed Integer 3349, so neither a String "3349" nor a Long
		 // matches.
		 if(params[0].equals(3349)){
			 ResourceService mResourceService = new ResourceService(context, condition, 3349);
			 mResourceService.getHosts(PhoneConstant.app_version);
		}
		return null;
	}
	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
	}
	

}
