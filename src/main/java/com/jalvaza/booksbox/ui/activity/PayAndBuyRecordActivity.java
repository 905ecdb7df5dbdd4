/*
 * Shows the user's recharge history and purchase history as two ListViews, switched by tab buttons
 * and loaded one page at a time. findDatas resets paging, clears both adapters, shows the loading
 * overlay and requests page 1 of the chosen tab with request code 1009 (recharge) or 1020
 * (purchase). Each list's scroll listener requests further pages when its last item comes into
 * view. Replies reach refreshUI, which acts only when msg.arg1 matches the current randomX token
 * and appends rows to the matching adapter. btnId_checked records the visible tab and decides
 * whether a reply reveals its list or leaves the overlay up.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.response.BuyRecords;
import com.jalvaza.booksbox.model.response.BuyRecordsResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.PayRecordList;
import com.jalvaza.booksbox.model.response.PayRecordsResponseModel;
import com.jalvaza.booksbox.service.UserManagerService;
import com.jalvaza.booksbox.ui.adapter.BuyRecordListAdapter;
import com.jalvaza.booksbox.ui.adapter.PayRecordListAdapter;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PayAndBuyRecordActivity extends DefaultWithUserIconActivity {
	
	private TextView tv_username, tv_signature;
	
	private RelativeLayout user_LoadingLL;
	private ImageView user_load_icon2;
	private TextView user_loading_tv;

	public ArrayList<BuyRecords>	list_buyRecord;
	public ArrayList<PayRecordList>	list_payRecord;

	private Button pay_button, buy_button, but_onlineshop;
	private ImageButton refresh_but;// 刷新按钮
	private TextView pay_number, pay_date, pay_type, baobi;// 最新充值详细信息
	private ImageView isPaysecess_imag;
	private TextView isPaysecess_tv;
	private View loadingView;
	private ProgressDialog dialog;

	private PayRecordListAdapter adapter_payRecord;
	private BuyRecordListAdapter adapter_buyRecord;

	/**
	 * Paging state per tab: currentpage_* is the last page requested and nextpage_* the next one
	 * to ask for. Pages count from 1, so 0 means nothing has been requested yet.
	 */
	public int	   currentpage_pay = 0, currentpage_buy = 0;
	public int	   nextpage_pay    = currentpage_pay + 1,
			       nextpage_buy    = currentpage_buy + 1;
	/**
	 * Page size sent with each request. The scroll listeners also divide the loaded item count by
	 * it to work out the next page number.
	 */
	public int	   number_pay      = 10, number_buy = 10;

	public ListView	record_list_buy, record_list_pay;
	private boolean isBtnDown_pay   = false, // 记录切换Adapter是否是点击的Button
			isBtnDown_buy           = false;
	private int	   btnId_checked;// 当前显示的Adapter对应的Buttonid
	
	// 请求标识，只处理与当前标识一致的返回结果
	private int randomX = (int) System.currentTimeMillis(); 
	
	/**
	 * Set when the overlay text has been replaced by a no-records message, so the next findDatas
	 * puts the loading text back before it requests again. Cleared once a list is shown.
	 */
	private boolean isRecord = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stackManager.pushActivity(this);
		// Opens on the recharge tab. findDatas uses the views and adapters directly, so they must
		// already be assigned here. Since btnId_checked starts at 0, this call also makes pay_bt
		// the current tab.
		findDatas(R.id.pay_bt);
	}

	/**
	 * Starts a fresh load of the tab given by btnId. Any id other than pay_bt or buy_bt only
	 * resets state and sends nothing. Both adapters are cleared, so the other tab reloads from
	 * page 1 when it is chosen again.
	 */
	public void findDatas(int btnId) {
		
		user_LoadingLL.setVisibility(View.VISIBLE);
		user_load_icon2.setVisibility(View.VISIBLE);
		user_loading_tv.setVisibility(View.VISIBLE);
						
		record_list_buy.setVisibility(View.GONE);
		record_list_pay.setVisibility(View.GONE);

		// Back to the start: after the request below, currentpage is 1 and nextpage is 2.
		currentpage_pay = 0; 
		currentpage_buy = 0;
		nextpage_pay = currentpage_pay + 1;
		nextpage_buy = currentpage_buy + 1;
		adapter_payRecord.clearDataAll();
		adapter_buyRecord.clearDataAll();
		btnId_checked = btnId;
		
		// A new token makes refreshUI drop every reply still in flight for the previous load,
		// including page requests sent by the scroll listeners with the old token.
		randomX = (int) System.currentTimeMillis();
		switch (btnId) {
		case R.id.pay_bt:
			isBtnDown_pay = true; 
			if(isRecord) user_loading_tv.setText("正在加载......");
			new UserManagerService(this, this, 1009).getPayRecord(randomX, nextpage_pay, number_pay);
			currentpage_pay = nextpage_pay;
			nextpage_pay++;
			break;
		case R.id.buy_bt:
			isBtnDown_buy = true; 
			if(isRecord) user_loading_tv.setText("正在加载......");
			new UserManagerService(this, this, 1020).getBuyRecord(randomX, nextpage_buy, number_buy);
			currentpage_buy = nextpage_buy;
			nextpage_buy++;
			break;

		}
	}

	/**
	 * Acts only on replies whose arg1 equals randomX. A matching reply first hides the overlay,
	 * then either appends rows or shows a no-records message. It then removes the footer spinner
	 * and shows the list only if that tab is still current.
	 */
	@Override
	public void refreshUI(Message msg) {

		int id = msg.what;
		Object obj = msg.obj;

		List<Obj4IconUrl> buyRows = null;

		if(randomX == msg.arg1){
            
            user_LoadingLL.setVisibility(View.GONE);
            user_load_icon2.setVisibility(View.GONE);
            user_loading_tv.setVisibility(View.GONE);
            
        switch (id) {

			case 1009:
				if (obj instanceof PayRecordsResponseModel) {

					DefaultResponseModel defaModel = (DefaultResponseModel) obj;

					if (HttpUtil.isReturnSuccess(defaModel)) {
						PayRecordsResponseModel payRecordsResponseModel = (PayRecordsResponseModel) obj;
						List<PayRecordList> record_paylist = payRecordsResponseModel.getRecord_list();
						
						// Rows are appended when the page has data or the list already holds rows.
						// An empty later page therefore ends paging quietly, and only an empty
						// first page shows the no-records message.
						if(!(record_paylist == null || record_paylist.size() == 0)
								|| adapter_payRecord.getCount() != 0){
							adapter_payRecord.add2List(record_paylist);
							
							if(isBtnDown_pay){ // 切换到最顶部
								record_list_pay.setSelection(0);
								isBtnDown_pay = false;
							}
						}else {
							user_LoadingLL.setVisibility(View.VISIBLE);
				            user_load_icon2.setVisibility(View.VISIBLE);
				            user_loading_tv.setVisibility(View.VISIBLE);
							user_loading_tv.setText("您目前没有充值记录");
							isRecord = true;
							// This break leaves the whole switch, so the footer removal and list
							// display below are skipped and the message stays in view.
							break;
						}
					} else {
						ToastUtil.show_long(this, defaModel.getErr_msg());
					}

					// One footer view is shared by both lists; removing it here ends the spinner
					// the scroll listener added for this page.
					record_list_pay.removeFooterView(loadingView);
					loadingView.setVisibility(View.GONE);
				
					// The user may have switched tabs before this reply arrived; in that case the
					// overlay stays up for the other tab's load.
					if(btnId_checked == R.id.pay_bt){
						record_list_pay.setVisibility(View.VISIBLE);
						isRecord = false;
					}else{
						user_LoadingLL.setVisibility(View.VISIBLE);
			            user_load_icon2.setVisibility(View.VISIBLE);
			            user_loading_tv.setVisibility(View.VISIBLE);
					}
				}

				break;
			case 1020:
				
				// Purchase replies come in two shapes: a response model whose record_list is
				// copied in, or a bare ArrayList of BuyRecords. Only the second shape can lead to
				// the no-records message.
				if(obj instanceof DefaultResponseModel){
					DefaultResponseModel defaModel = (DefaultResponseModel)obj;
					if(HttpUtil.isReturnSuccess(defaModel)){
						
						BuyRecordsResponseModel buyRecordsResponseModel = (BuyRecordsResponseModel)obj;
						
						buyRows = new ArrayList<Obj4IconUrl>();
						for(BuyRecords record:buyRecordsResponseModel.getRecord_list()){
							buyRows.add(record);
						}
						adapter_buyRecord.add2List(buyRows);
						
						if(isBtnDown_buy){ // 切换到最顶部
							record_list_buy.setSelection(0);
							isBtnDown_buy = false;
						}
					}else{
						ToastUtil.show_long(this, defaModel.getErr_msg());
					}
				}else if(obj instanceof ArrayList){
					buyRows = new ArrayList<Obj4IconUrl>();
					@SuppressWarnings("unchecked")
					List<BuyRecords> buyRecordList = (List<BuyRecords>) obj;
					
					// An empty page counts as no records only while the adapter is empty too;
					// otherwise it falls through and appends nothing.
					if((buyRecordList == null || buyRecordList.size() == 0) 
							&& adapter_buyRecord.getCount() == 0){
						user_LoadingLL.setVisibility(View.VISIBLE);
			            user_load_icon2.setVisibility(View.VISIBLE);
			            user_loading_tv.setVisibility(View.VISIBLE);
						user_loading_tv.setText("您目前没有消费记录");
						isRecord = true;
						break;
					}
					for(BuyRecords record : buyRecordList){
						buyRows.add(record);
					}
					
					adapter_buyRecord.add2List(buyRows);
					
					if(isBtnDown_buy){ // 切换到最顶部
						record_list_buy.setSelection(0);
						isBtnDown_buy = false;
					}
				}
				
				record_list_buy.removeFooterView(loadingView);
				loadingView.setVisibility(View.GONE);
				
				// Shows the purchase list only if its tab is still current. Otherwise the shared
				// footer is also taken off the recharge list and the overlay stays up.
				if(btnId_checked == R.id.buy_bt){
					record_list_buy.setVisibility(View.VISIBLE);
					isRecord = false;
				}else{	
					record_list_pay.removeFooterView(loadingView);
					user_LoadingLL.setVisibility(View.VISIBLE);
		            user_load_icon2.setVisibility(View.VISIBLE);
				}
				 break;	
			}
		}
	}

	/**
	 * Binds the title bar, tab buttons, both lists and the overlay, then builds the two adapters.
	 * The recharge button starts styled as selected, matching the load onCreate starts.
	 */
	@Override
	public void findViews() {

		// 我的-充值与消费
		super.findViews();
		// 加载MyRecord_title布局
		View view = findViewById(R.id.record_title);
		refresh_but = (ImageButton) view.findViewById(R.id.but_refresh);
		refresh_but.setVisibility(View.VISIBLE);
		tv_username = (TextView) view.findViewById(R.id.uname);
		tv_signature = (TextView) view.findViewById(R.id.signature);
		tv_username.setText(User.getDefaultUser().userName);
		tv_signature.setText(User.getDefaultUser().signature);

		// 线上书店
		but_onlineshop = (Button) view.findViewById(R.id.but_onlineshop);
		// 访问所有的元素
		pay_button = (Button) findViewById(R.id.pay_bt);
		buy_button = (Button) findViewById(R.id.buy_bt);
		// 设置进去时的按钮样式
		pay_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.options_01_visited));
		pay_button.setTextColor(getResources().getColor(R.color.click_btn_text));
		buy_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_tab1_selector));
		record_list_pay = (ListView) findViewById(R.id.listview_pay_record);
		record_list_buy = (ListView) findViewById(R.id.listview_buy_record);
		
		user_load_icon2 =(ImageView)findViewById(R.id.user_load_icon2);
	    user_loading_tv = (TextView)findViewById(R.id.user_loading_tv);
		user_LoadingLL = (RelativeLayout)findViewById(R.id.pay_and_buy_load_LL);

		// One inflated view is the page-loading footer for both lists. It starts hidden and is
		// shown only while a further page is being fetched.
		loadingView = LayoutInflater.from(this).inflate(R.layout.shop_loadview, null);
		loadingView.setBackgroundColor(0xfffcfbe6);
		loadingView.setVisibility(View.GONE);

		// Footers are added before setAdapter, which older Android versions require for
		// addFooterView.
		record_list_buy.addFooterView(loadingView);
		record_list_pay.addFooterView(loadingView);
		
		adapter_buyRecord = new BuyRecordListAdapter(this, record_list_buy, R.layout.user_buy_listview_item);
		record_list_buy.setAdapter(adapter_buyRecord);
		adapter_payRecord = new PayRecordListAdapter(this, record_list_buy, R.layout.user_pay_record_item);
		record_list_pay.setAdapter(adapter_payRecord);
	}

	@Override
	public void setListeners() {
		refresh_but.setOnClickListener(this);
		but_onlineshop.setOnClickListener(this);
		buy_button.setOnClickListener(this);
		pay_button.setOnClickListener(this);
		
		
		// Loads the next recharge page when the last item becomes visible. The page number comes
		// from the item count: 20 items with a page size of 10 gives 20/10+1 = page 3. Comparing
		// it with currentpage_pay keeps repeated scroll callbacks from requesting the same page
		// twice.
		record_list_pay.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				if( (firstVisibleItem + visibleItemCount) == totalItemCount
					){
					
					if(totalItemCount > 0)nextpage_pay = totalItemCount/number_pay + 1;
					
					if(currentpage_pay != nextpage_pay){
						new UserManagerService(PayAndBuyRecordActivity.this, PayAndBuyRecordActivity.this, 1009).getPayRecord(randomX, nextpage_pay, number_pay);
						currentpage_pay = nextpage_pay;
						
						loadingView.setVisibility(View.VISIBLE);
						record_list_pay.addFooterView(loadingView);
					}
			    }
			}
		});
		
		// Same paging rule as the recharge list, using the purchase counters and request code
		// 1020.
		record_list_buy.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				if( (firstVisibleItem + visibleItemCount) == totalItemCount
					){
					
					if(totalItemCount > 0)nextpage_buy = totalItemCount/number_buy + 1;
					
					if(currentpage_buy != nextpage_buy){
						new UserManagerService(PayAndBuyRecordActivity.this, PayAndBuyRecordActivity.this, 1020).getBuyRecord(randomX, nextpage_buy, number_buy);
						currentpage_buy = nextpage_buy;
						
						loadingView.setVisibility(View.VISIBLE);
						record_list_buy.addFooterView(loadingView);
					}
			    }
			}
		});
		
		
	}

	/**
	 * Tab buttons restyle both buttons so the chosen one looks selected, then switch through
	 * changeBtn. Refresh reloads the current tab from page 1. The shop button opens
	 * BookshopActivity.
	 */
	@Override
	public void onClick(View v) {

		super.onClick(v);

		int id = v.getId();
		switch (id) {
		case R.id.but_onlineshop:
			startActivity(new Intent(PayAndBuyRecordActivity.this, BookshopActivity.class));
			break;
		case R.id.pay_bt:
			pay_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.options_01_visited));
			pay_button.setTextColor(getResources().getColor(
					R.color.click_btn_text));
			buy_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			buy_button.setTextColor(buy_button.getResources().getColorStateList(
					R.color.shop_tab_color_selector));
			changeBtn(R.id.pay_bt);
			break;
		case R.id.buy_bt:
			buy_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.options_01_visited));

			buy_button.setTextColor(getResources().getColor(
					R.color.click_btn_text));
			pay_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			pay_button.setTextColor(pay_button.getResources().getColorStateList(
					R.color.shop_tab_color_selector));
			changeBtn(R.id.buy_bt);
			break;
		case R.id.but_refresh:
			findDatas(btnId_checked);
			break;
		}

	}

	/**
	 * Reloads only when a different tab is chosen, so tapping the active tab does nothing; refresh
	 * calls findDatas directly instead.
	 */
	public void changeBtn(int btn_id) {
		if (this.btnId_checked != btn_id) {
			switch (btn_id) {
			case R.id.pay_bt:
				findDatas(btn_id);
				break;
			case R.id.buy_bt:
				findDatas(btn_id);
			}
			user_LoadingLL.setVisibility(View.VISIBLE);
            user_load_icon2.setVisibility(View.VISIBLE);
            user_loading_tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		return true;
	}

	/**
	 * requestWindowFeature has to come before setContentView; Android refuses window features once
	 * content is set.
	 */
	@Override
	public void setView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_pay_and_buy_record);
	}

	/**
	 * Stores in userInconId the id of the avatar view inside the record_title bar.
	 */
	@Override
	public void setUserIconId() {
		View v = findViewById(R.id.record_title);
		userInconId = v.findViewById(R.id.hardimag).getId();
	}

}
