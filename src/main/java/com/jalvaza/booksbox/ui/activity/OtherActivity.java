/*
 * Displays a list of resources loaded page by page, with a loading footer shown while a page is
 * pending. onScroll detects reaching the end, computes the next page from the item count and asks
 * ResourceService for it. refreshUI either appends the returned list, or shows the error and
 * lowers currentpage so the page can be requested again. onDestroy empties the adapter's data and
 * images.
 */
package com.jalvaza.booksbox.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.IHolder;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.ui.adapter.AppListdapter;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.util.List;

public class OtherActivity extends DefaultActivity{
	public LayoutInflater layoutInflater;

	public AppListdapter appListdapter;
	public ListView listView;
	public View loadingView;
	/**
	 * nextpage is derived from what the list currently holds, currentpage records the page last
	 * requested, and number is the page size.
	 */
	public int nextpage=1;
	public int currentpage=0;
	public int number=10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stackManager.pushActivity(this);
	}

	
	@Override
	public void findViews() {
		layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingView = layoutInflater.inflate(R.layout.loading, null);
		listView = (ListView) findViewById(R.id.listView);
		appListdapter = new AppListdapter(this, listView, R.layout.applist_item);
		listView.addFooterView(loadingView);
		listView.setAdapter(appListdapter);
	}


	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		return true;
	}


	@Override
	public void setListeners() {
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				IHolder iHolder = (IHolder) view.getTag();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {


			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// 滚动到底部时加载下一页
				if(firstVisibleItem+visibleItemCount==totalItemCount){
					if(totalItemCount>0){
						// totalItemCount includes the footer whenever it is attached. Example:
						// after ten items arrive and the footer is removed, 10/10+1 gives 2. With
						// currentpage at 1, a request is sent with page 1 and currentpage becomes
						// 2. Further scroll events at the bottom then send nothing until the count
						// changes.
						nextpage= totalItemCount/number+1;
					}
					// onScroll fires repeatedly while at the bottom. This guard allows one request
					// per nextpage value, and another after an error reply.
					if(currentpage!=nextpage){
						new ResourceService(OtherActivity.this, OtherActivity.this,4).getResourceListByPage(currentpage,number);
						currentpage=nextpage;
						listView.addFooterView(loadingView);
					}
				}

			}
		});
	}


	@Override
	public void onClick(View v) {


	}

	@Override
	public void setView() {
		setContentView(R.layout.hehe);
	}


	@Override
	public void refreshUI(Message msg) {
		if(msg!=null){
			switch (msg.what) {
			case 4:
				// A DefaultResponseModel here is treated as an error reply, and any other obj is
				// cast to a List of Obj4IconUrl and appended. In both cases the loading footer is
				// removed afterwards.
				if(msg.obj instanceof DefaultResponseModel){
					ToastUtil.show_short(this, ((DefaultResponseModel)msg.obj).err_msg);
					// the failed page is asked for again
					currentpage=nextpage-1;
				}else{
					List<Obj4IconUrl> resources=(List<Obj4IconUrl>) msg.obj;
					appListdapter.add2List(resources);
				}
				listView.removeFooterView(loadingView);
				break;
			}
		}else{
			ToastUtil.show_short(this, "msg==null");
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		appListdapter.clearDataAll();
		appListdapter.clearImageAll();
	}


}
