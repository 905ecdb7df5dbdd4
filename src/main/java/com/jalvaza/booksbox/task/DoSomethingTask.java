/*
 * Runs a book search off the main thread when the first parameter is "booksearch": it waits 500
 * ms, then takes the list from a new BookSearchResultProvider. On the main thread, onPostExecute
 * sets the searchbook flag in sys_parameter to false and hands the result to the IOperateView. For
 * any other parameter that result is null.
 */
package com.jalvaza.booksbox.task;

import android.os.AsyncTask;
import android.os.Looper;

import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.ointerface.IOperateView;
import com.jalvaza.booksbox.provider.BookSearchResultProvider;
import com.jalvaza.booksbox.provider.SharePreferenceManager;

import java.util.List;

/**
 * 自定义AsyncTask 实现
 */
public class DoSomethingTask  extends AsyncTask {
	
	private BookSearchResultProvider resultProvider = null;
	List<Resource> resultData = null;
	private IOperateView operate;
	public DoSomethingTask(IOperateView operate){
		this.operate = operate;
	}
	@Override
	protected Object doInBackground(Object... params) {
		 if(Looper.myLooper()==null){
			 Looper.prepare();
		 }
		if ("booksearch".equals(params[0])) {
			try {
				// An interrupt only prints its stack trace; the search still runs afterwards.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 resultProvider = new BookSearchResultProvider();
		 resultData = resultProvider.getSearchResult();
		 return resultData;
		}		
		return null;
	}
	

	
	 /**  
     * 相当于Handler处理UI的方式，在这里面可以使用在doInBackground 得到的结果处理操作UI。  
     * 此方法在主线程执行，任务执行的结果作为此方法的参数返回  
      */  
     protected void onPostExecute(Object result) {  
    	 super.onPostExecute(result);
    	 SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "searchbook", false);
    	operate.operateView(result);
     } 

}
