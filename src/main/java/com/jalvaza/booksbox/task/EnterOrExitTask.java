/*
 * Does download bookkeeping for the default user in the background, chosen by an Integer first
 * parameter. 3335 loads that user's stopped resources into the shared
 * BookShelfConstant.unDownLoadFromSQList and puts them on the pause list. 3334 saves the user's
 * unfinished downloads. Each case builds its own DownLoadService, with task id 3337 or 3336; other
 * codes do nothing.
 */
package com.jalvaza.booksbox.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.StatusConstant;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.service.DownLoadService;

public class EnterOrExitTask extends AsyncTask{
	public  ICondition condition;
	public Context context;
	public EnterOrExitTask(Context context,ICondition condition) {
		this.condition=condition;
		this.context=context;
	}
	@Override
	protected Object doInBackground(Object... params) {
		 if(Looper.myLooper()==null){
			 Looper.prepare();
		 }
		// A parameter that is not an Integer throws ClassCastException here, and a null one throws
		// NullPointerException on unboxing.
		switch ((Integer)params [0]) {
		case 3335:				
			DownLoadService downLoadService=new DownLoadService(context, condition, 3337);
			BookShelfConstant.unDownLoadFromSQList=downLoadService.getUnDownLoadResources(StatusConstant.stop, User.getDefaultUser().userName);
			downLoadService.putList2PauseList(BookShelfConstant.unDownLoadFromSQList);			
			break;
		case 3334:
			DownLoadService service= new DownLoadService(context, condition, 3336);
			service.saveUnDownLoadResource(User.getDefaultUser());
			break;
		default:
			break;
		}
		return null;
	}
     
	

}
