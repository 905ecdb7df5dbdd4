/*
 * Drives the bookshop search screen: a floating cloud of hot keywords, a paged list of in-app
 * search results, a category grid and an embedded web view for external search pages. Hot words
 * arrive through a Hotword listener and are grouped by weight. subHotWord then picks at most ten
 * of them on a worker thread and posts them to mHandler, which also switches RandomView modes on
 * swipe, shake or refresh. Searches go through ResourceService with code 3011 and come back in
 * refreshUI, which checks the randomX tag and adds pages to BookshopListAdapter as the list
 * scrolls. The back key unwinds web history, then the web layout, then the result list, before
 * leaving.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.ModelSelector;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.listerner.IDataChangeListener;
import com.jalvaza.booksbox.model.listerner.ShakeListener;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.ui.adapter.BookshopListAdapter;
import com.jalvaza.booksbox.ui.adapter.SearchHotSortAdapter;
import com.jalvaza.booksbox.ui.view.Hotword;
import com.jalvaza.booksbox.ui.view.HotwordBase;
import com.jalvaza.booksbox.ui.view.HotwordList;
import com.jalvaza.booksbox.ui.view.RandomView;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BookshopSearchActivity extends DefaultActivity {
	private Button easouSearchBt;
	private LinearLayout hotViewLL;
	private LinearLayout shopSearchLL;
	private LinearLayout hotSearchAndSortLL;//热门/搜索mb条的布局
	private Button refreshHotBtn;//换一批
	private RandomView randomView;//上半部分
	private EditText searchEt;//搜索框
	private Button barouanSearchBt;//搜索按钮
	private ProgressBar progressBar;
	private WebView webView;
	private Button backToShelfBt;
	private Button backToSearchBt;
	private String currentUrl;

	private Button hotSearchBtn;// 热门搜索
	private Button hotSortBtn;// 热门分类
	private GridView hotSortGridview;
	private LinearLayout searchBtnLayout;// 分类,搜索 布局
	private LinearLayout hotSearchLayout;
	private ListView searchList;
	private BookshopListAdapter searchListAdapter;
	private Context context;
	private String keywords;
	private ProgressDialog dialog;
	private View loadingView;
	/**
	 * Paging state: nextpage is the page to ask for next and currentpage the page last asked for.
	 * When they are equal, scrolling sends no new request; pagenumber is the page size.
	 */
	private int nextpage = 1;
	private int currentpage = 0;
	private int pagenumber = 10;
	/**
	 * Tag for the latest search request, regenerated before each one so that refreshUI can drop
	 * replies to older requests.
	 */
	private int randomX = (int) System.currentTimeMillis();

	private List<HotwordBase> mHotwordData = new ArrayList<HotwordBase>();
	private List<HotwordBase> mSmall = new ArrayList<HotwordBase>();
	private List<HotwordBase> mMiddle = new ArrayList<HotwordBase>();
	private List<HotwordBase> mLarge = new ArrayList<HotwordBase>();
	/**
	 * mShowHot gates the hot-word download in getContent. hotSort is true while a web page or the
	 * category tab is active, and only then does the progress bar follow page loading.
	 */
	private boolean mShowHot = true;
	private boolean hotSort = false;
	private RelativeLayout linearLayout_noResult;
	private LinearLayout hotSortLayout;
	/**
	 * True when a spinner dialog was shown for the pending search, so refreshUI knows whether a
	 * missing dialog means it was dismissed or was never shown.
	 */
	private boolean isDialogShow = false;

	/**
	 * Messages 0, 1 and 2 set a RandomView mode and duration, then fall through to subHotWord for
	 * a fresh pick. Message 3 carries that pick back from the worker thread and returns early, so
	 * it never triggers another pick.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				randomView.setMode(3);
				randomView.setDuration(800);
				break;
			case 1:
				randomView.setMode(1);
				randomView.setDuration(1000);
				break;
			case 2:
				randomView.setMode(2);
				randomView.setDuration(1000);
				break;
			case 3:
				// The list was built by subHotWord on a background thread; it is only handed to
				// the view here, on the handler's thread.
				List<HotwordBase> list = (List<HotwordBase>) msg.obj;
				randomView.setData(list);
				randomView.show();
				return;
			}
			subHotWord();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stackManager.pushActivity(this);
		// Selects the hot-search tab at start-up, which relies on the views and click listeners
		// already being bound by this point.
		hotSearchBtn.performClick();
		context = this;
		SearchHotSortAdapter sortadapter = new SearchHotSortAdapter(context);
		hotSortGridview.setAdapter(sortadapter);
		getContent();
		initWebView();
	}
	
	
	/**
	 * Starts the hot-word download. On status 0 the listener appends the words to mHotwordData and
	 * refills the weight groups, then asks for a first random pick.
	 */
	public void getContent() {
		if (mShowHot) {

			Hotword mHotword = new Hotword();
			mHotword.init(this, 1, 50);
			mHotword.setListener(new IDataChangeListener() {
				@Override
				public void updata(Object data) {
					HotwordList mHotwordList = (HotwordList) data;
					if (mHotwordList.status == 0) {
						mHotwordData.addAll(mHotwordList.hotwordbaselist);
						// 按权重把热词分组
						for (int i = mHotwordData.size() - 1; i >= 0 ; i--) {
							HotwordBase mHotwordBase = mHotwordData.get(i);
							switch (mHotwordBase.weight) {
							case 1:
								mLarge.add(mHotwordBase);
								break;
							case 2:
								mMiddle.add(mHotwordBase);
								break;
							case 3:
								mSmall.add(mHotwordBase);
								break;
							}
						}

						subHotWord();
					}
				}
			});
			mHotword.start();
		}

	}

	@Override
	public void setView() {
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_search);
	}

	@Override
	public void findViews() {
		backToShelfBt = (Button) findViewById(R.id.shop_search_backtoshelf);
		backToSearchBt = (Button) findViewById(R.id.shop_search_backtosearch);
		searchEt = (EditText) findViewById(R.id.shop_search_et);
		barouanSearchBt = (Button) findViewById(R.id.shop_search_jalvazaBtn);
		easouSearchBt = (Button) findViewById(R.id.shop_search_easouBtn);
		hotSearchBtn = (Button) findViewById(R.id.shop_hotsearch_bt);
		hotSearchBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.options_01_visited));// 默认将热门搜索变蓝
		hotSearchBtn.setTextColor(getResources().getColor(R.color.click_btn_text));// 默认将热门搜索变蓝
		hotSearchAndSortLL = (LinearLayout) findViewById(R.id.LL_shop_hotsearchAndsort);//包括热搜索和分类搜索两个按钮
		shopSearchLL = (LinearLayout) findViewById(R.id.shop_search_ll);
		hotViewLL = (LinearLayout) findViewById(R.id.hot_viewLL);
		hotSortBtn = (Button) findViewById(R.id.shop_hotsort_bt);
		hotSortBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_tab1_selector));
		refreshHotBtn = (Button) findViewById(R.id.refresh_hotsearch);
		linearLayout_noResult = (RelativeLayout) findViewById(R.id.noresultLinear);

		// The loading footer starts hidden and is added before setAdapter, so the list wraps its
		// adapter with footer support from the start. It is passed as not selectable so taps on it
		// are ignored.
		loadingView = getLayoutInflater().inflate(R.layout.shop_loadview, null);
		loadingView.setVisibility(View.GONE);
		searchList = (ListView) findViewById(R.id.shop_search_listview);// 分页
		hotSortGridview = (GridView) findViewById(R.id.shop_search_sortgv);
		searchList.addFooterView(loadingView, null, false);
		searchListAdapter = new BookshopListAdapter(this, searchList, R.layout.shop_listview_item, this);
		searchList.setAdapter(searchListAdapter);

		randomView = (RandomView) findViewById(R.id.randomview);
		webView = (WebView) findViewById(R.id.shop_search_webView);
		progressBar = (ProgressBar) findViewById(R.id.shop_search_progressBar);
		hotSortLayout = (LinearLayout) findViewById(R.id.shop_hotsort_LL);
		// hotSearchLayout is bound to the same view as shopSearchLL.
		hotSearchLayout = (LinearLayout) findViewById(R.id.shop_search_ll);
		searchBtnLayout = (LinearLayout)findViewById(R.id.serach_btn_laytout);
	}
	
	/*初始化webview，进行一些属性的设定*/
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		
		//设置使用JavaScript脚本
		webSettings.setJavaScriptEnabled(true);
		
		//设置表单数据可否保存
		webSettings.setSaveFormData(false);
		
		//设置WebView的密码可否保存
		webSettings.setSavePassword(false);
		
		//设置支持缩放
		webSettings.setBuiltInZoomControls(true);
		
		//不使用缓存，只从网络获取数据
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		//滚动条显示在内容区域外并覆盖在内容上
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		//禁用水平滚动条
		webView.setHorizontalScrollBarEnabled(false);
		
		//设置默认为70%缩放
		webView.setInitialScale(70);
		
		//水平滚动条覆盖在内容上
		webView.setHorizontalScrollbarOverlay(true);
		
		//请求获得焦点
		webView.requestFocus();
		
		//页面内的链接都在当前WebView中打开
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("url = " + url);
				view.loadUrl(url);
				return true;
			}
			
		});
		webView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setMax(100);
				// Progress is only shown for web pages. When loading reaches 100 the bar plays the
				// hide animation and is set GONE.
				if(hotSort){
					if (newProgress < 100) {
						if (progressBar.getVisibility() == View.GONE) {
							progressBar.setVisibility(View.VISIBLE);
						}
						progressBar.setProgress(newProgress);
					} else {
						progressBar.setProgress(100);
						final Animation anim = AnimationUtils.loadAnimation(context, R.anim.pophiddn_anim);
						progressBar.startAnimation(anim);
						progressBar.setVisibility(View.GONE);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setBackgroundColor(0xFFFCFBE6);
	}
	
	@Override
	public void setListeners() {
		backToShelfBt.setOnClickListener(this);
		backToSearchBt.setOnClickListener(this);
		barouanSearchBt.setOnClickListener(this);
		easouSearchBt.setOnClickListener(this);
		refreshHotBtn.setOnClickListener(this);
		hotSearchBtn.setOnClickListener(this);
		hotSortBtn.setOnClickListener(this);
		searchList.setRecyclerListener(new AbsListView.RecyclerListener() {
			
			@Override
			public void onMovedToScrapHeap(View view) {
			}
		});
		
		searchList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚动到底部时加载下一页
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// At first row 0 nextpage keeps its value, so a short list that fits the
					// screen does not move the page counter.
					if (firstVisibleItem > 0) {
						nextpage = totalItemCount / pagenumber + 1;
					}
					// The currentpage check stops repeated scroll events from requesting the same
					// page again while a reply is pending.
					if (currentpage != nextpage) {
						randomX = (int) System.currentTimeMillis();
						ResourceService resourceService = new ResourceService(BookshopSearchActivity.this, BookshopSearchActivity.this, 3011);
						if (!"".endsWith(keywords)) {
							resourceService.searchBookList(randomX, keywords, nextpage, pagenumber);
							currentpage = nextpage;
							loadingView.setVisibility(View.VISIBLE);
							searchList.addFooterView(loadingView, null, false);
							// Paged requests show no dialog; clearing the flag lets refreshUI
							// handle the reply even though no dialog is showing.
							isDialogShow = false;
						}
					}
				}
			}
		});
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Resource resource = (Resource) parent.getAdapter().getItem(position);
				// The chosen resource is passed to the detail screen through the static
				// CacheResource field rather than the intent.
				CacheResource.resource = resource;
				Intent intent = new Intent(BookshopSearchActivity.this, BookshopDetailActivity.class);
				startActivity(intent);
			}
		});

		randomView.setOnTextClickListener(new RandomView.OnTextClickListener() {

			@Override
			public void onTextClick(HotwordBase hotword) {
				searchEt.setText(hotword.name.trim());// 将关键词放入editText
				// Fills the box with the tapped word and runs the normal search through the search
				// button's click path.
				barouanSearchBt.performClick();// 点击按钮，进行搜索
				searchLogic();
			}
		});

		// 文本改变时的监听
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String serchstr = searchEt.getText().toString().trim();
				// Clearing the box while the no-result panel is visible brings back the hot-word
				// view and hides the list and grid.
				if ("".equals(serchstr)) {
					if (linearLayout_noResult.getVisibility()== View.VISIBLE) {
						searchBtnLayout.setVisibility(View.VISIBLE);
						hotViewLL.setVisibility(View.VISIBLE);
						hotSortGridview.setVisibility(View.GONE);
						searchList.setVisibility(View.GONE);
						linearLayout_noResult.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 摇一摇监听事件
		ShakeListener mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			public void onShake() {
				// A shake sends the same message as the refresh button: mode 3 with an 800 ms
				// duration, followed by a new random pick.
				mHandler.sendEmptyMessage(0);
			}

		});

		hotSortGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 点击GridView的item后会将item的点击事件拦截会拦截到这里, 后面参数为当前点击的item的索引信息
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each grid item is a URL string, which becomes currentUrl so the back key can
				// tell when web history has reached this start page.
				currentUrl = (String) parent.getItemAtPosition(position);
				hotSearchLayout.setVisibility(View.GONE);
				hotSortLayout.setVisibility(View.VISIBLE);
				backToSearchBt.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.GONE);
				clearCookie();
				webView.loadUrl(currentUrl);
			}
		});

	}
	
	public void clearCookie(){
		// The sync manager instance is created before CookieManager is used. Cookies, cache and
		// history are cleared so each new page starts with no earlier session and back navigation
		// cannot return to a previous site.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		//清空webview的缓存
		webView.clearCache(true);
		webView.clearHistory();
	}

	private void searchLogic() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Web history is only unwound while the current page differs from the page first
			// loaded. After that the web layout closes, then the result list, and only then does
			// the key fall to the default handling.
			if (webView.canGoBack() && !currentUrl.equals(webView.getUrl())) {
				webView.goBack();
			}else if(hotSortLayout.getVisibility()==View.VISIBLE){
				hotSortLayout.setVisibility(View.GONE);
				hotSearchLayout.setVisibility(View.VISIBLE);
				backToSearchBt.setVisibility(View.GONE);
			}else if(searchList.getVisibility()==View.VISIBLE){
				hotViewLL.setVisibility(View.VISIBLE);
				linearLayout_noResult.setVisibility(View.GONE);
				searchList.setVisibility(View.GONE);
			}else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private float mStartX;
	private float mStartY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = event.getX();
			mStartY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A move of more than 50 pixels counts as a swipe: right or down sends mode 2, left or
			// up sends mode 1. Both axes are checked, so with dx 80 and dy -70 two messages are
			// sent, 2 then 1.
			if (event.getX() - mStartX > 50) {
				mHandler.sendEmptyMessage(2);
			} else if (event.getX() - mStartX < -50) {
				mHandler.sendEmptyMessage(1);
			}
			if (event.getY() - mStartY > 50) {
				mHandler.sendEmptyMessage(2);
			} else if (event.getY() - mStartY < -50) {
				mHandler.sendEmptyMessage(1);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 从热词中随机取排序，并显示
	 */
	public void subHotWord() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Picks up to 4 light, 3 middle and 3 heavy words without repeats. A group at or
				// below its quota is taken whole. A duplicate draw decrements i so the slot is
				// drawn again.
				List<HotwordBase> picked = new ArrayList<HotwordBase>();
				Random ran = new Random();
				int smallSize = mSmall.size();
				int middleSize = mMiddle.size();
				int largeSize = mLarge.size();
				if (smallSize > 4) {
					for (int i = 0; i < 4; i++) {
						HotwordBase base = mSmall.get(ran.nextInt(smallSize));
						if (picked.contains(base)) {
							i--;
						} else {
							picked.add(base);
						}
					}
				} else {
					picked.addAll(mSmall);
				}
				if (middleSize > 3) {
					for (int i = 0; i < 3; i++) {
						HotwordBase base = mMiddle.get(ran.nextInt(middleSize));
						if (picked.contains(base)) {
							i--;
						} else {
							picked.add(base);
						}
					}
				} else {
					picked.addAll(mMiddle);
				}
				if (largeSize > 3) {
					for (int i = 0; i < 3; i++) {
						HotwordBase base = mLarge.get(ran.nextInt(largeSize));
						if (picked.contains(base)) {
							i--;
						} else {
							picked.add(base);
						}
					}
				} else {
					picked.addAll(mLarge);
				}
				// Tops the pick up to 10 from the full word list, stopping early once it holds as
				// many entries as the list. For example, groups of 6, 2 and 5 give 4+2+3 = 9
				// picks, and one more is drawn here.
				int count = mHotwordData.size();
				if (count > 0) {
					// 不足10个时用其余热词补齐，热词用完即停止
					for (int i = picked.size(); i < 10 && picked.size() < count; i++) {
						HotwordBase base = mHotwordData.get(ran.nextInt(count));
						if (picked.contains(base)) {
							i--;
						} else {
							picked.add(base);
						}
					}
				}

				Message msg = mHandler.obtainMessage(3, picked);
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_search_backtoshelf:
			BookShelfConstant.ms = ModelSelector.PersonalShelf;
			Intent backToShelf = new Intent(this, BookShelfActivity.class);
			startActivity(backToShelf);
			finish();
			break;
		case R.id.shop_search_backtosearch:
			hotSearchLayout.setVisibility(View.VISIBLE);
			hotSortLayout.setVisibility(View.GONE);
			backToSearchBt.setVisibility(View.GONE);
			webView.stopLoading();
			break;
		case R.id.shop_search_jalvazaBtn:
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			searchBtnLayout.setVisibility(View.VISIBLE);
			hotViewLL.setVisibility(View.VISIBLE);
			hotSortGridview.setVisibility(View.GONE);
			searchList.setVisibility(View.GONE);
			linearLayout_noResult.setVisibility(View.GONE);
			hotSortBtn.setBackgroundResource(R.drawable.shop_tab1_selector);
			hotSortBtn.setTextColor(getResources().getColorStateList(R.color.shop_tab_color_selector));
			hotSearchBtn.setBackgroundResource(R.drawable.options_01_visited);
			hotSearchBtn.setTextColor(getResources().getColor(R.color.click_btn_text));
			// A new search resets paging to page 1, empties the adapter and takes a new randomX,
			// so replies still in flight for the old keywords are ignored.
			clearAdapterList();
			randomX =(int) System.currentTimeMillis();
			ResourceService resourceService = new ResourceService(this, this, 3011);
			keywords = searchEt.getText().toString().trim();
			// The request is only sent when checkValidate accepts the trimmed keywords; otherwise
			// no dialog is shown and paging stays reset.
			if (resourceService.checkValidate(this, "", keywords)) {
				dialog = new ProgressDialog(this);
				dialog.setMessage("正在搜索,请稍后...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				isDialogShow = true;
				resourceService.searchBookList(randomX, keywords, nextpage, pagenumber);
				currentpage = nextpage;
			}
			break;
		case R.id.shop_search_easouBtn:
			hotSort = true;
			keywords = searchEt.getText().toString().trim();
			// Builds the external search URL with the keywords URI-encoded, then switches to the
			// web layout and loads it with fresh cookies.
			currentUrl = "http://ad2.easou.com:8080/j10ad/ea2.jsp?key=" + Uri.encode(keywords)
					+ "&cid=YOUR_CHANNEL_ID&channel_2=小说";
			hotSearchLayout.setVisibility(View.GONE);
			hotSortLayout.setVisibility(View.VISIBLE);
			backToSearchBt.setVisibility(View.VISIBLE);
			clearCookie();
			webView.loadUrl(currentUrl);
			break;
		case R.id.shop_hotsearch_bt:// 热门搜索
			hotSort = false;
			hotSortBtn.setBackgroundResource(R.drawable.shop_tab1_selector);
			hotSortBtn.setTextColor(getResources().getColorStateList(R.color.shop_tab_color_selector));
			hotSearchBtn.setBackgroundResource(R.drawable.options_01_visited);
			hotSearchBtn.setTextColor(getResources().getColor(R.color.click_btn_text));
			hotViewLL.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.GONE);
			hotSortGridview.setVisibility(View.GONE);
			break;
		case R.id.shop_hotsort_bt:// 热门分类
			hotSort = true;
			hotSortBtn.setBackgroundResource(R.drawable.options_01_visited);
			hotSortBtn.setTextColor(getResources().getColor(R.color.click_btn_text));
			hotSearchBtn.setBackgroundResource(R.drawable.shop_tab1_selector);
			hotSearchBtn.setTextColor(getResources().getColorStateList(R.color.shop_tab_color_selector));
			hotViewLL.setVisibility(View.GONE);
			searchList.setVisibility(View.GONE);
			hotSortGridview.setVisibility(View.VISIBLE);
			break;
		case R.id.refresh_hotsearch:
			mHandler.sendEmptyMessage(0);
			break;
		}

	}

	public void clearAdapterList() {
		currentpage = 0;
		// After a reset nextpage is always 1, which is the first page the search button asks for.
		nextpage = currentpage + 1;
		if (searchListAdapter != null) {
			searchListAdapter.clearDataAll();
			searchListAdapter.clearImageAll();
			searchListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		return false;
	}

	@Override
	public void refreshUI(Message msg) {
		// Replies tagged 0 or tagged with the current randomX are handled; replies tagged with any
		// other value come from superseded searches and are dropped.
		if ((msg.arg1 == 0 || randomX == msg.arg1) && msg != null) {
			switch (msg.what) {
			case 3003:
				new ResourceService(this, this, 3342).dealReturnBuy(msg);
				break;
			case 3011:
				// A reply is handled while its dialog is still up, or when no dialog was shown for
				// it. If a dialog was expected but is gone, the reply is dropped and the flag is
				// cleared.
				if (dialog.isShowing() || !isDialogShow) {
					dialog.dismiss();
					if (msg.obj instanceof DefaultResponseModel) {
						DefaultResponseModel defaultResponseModel = (DefaultResponseModel) msg.obj;
						if (!HttpUtil.isReturnSuccess(defaultResponseModel)) {
							ToastUtil.show_short( BookshopSearchActivity.this, Base64.decode(defaultResponseModel.err_msg));
							// the failed page is asked for again
							currentpage = nextpage - 1;
						}
					} else {
						List<Obj4IconUrl> result = (List<Obj4IconUrl>) msg.obj;
						// Non-empty results are appended and the list is shown. An empty reply
						// only shows the no-result panel when the adapter has no earlier pages, so
						// running out of pages keeps the list in place.
						if (!result.isEmpty()) {
							linearLayout_noResult.setVisibility(View.GONE);
							searchBtnLayout.setVisibility(View.VISIBLE);
							hotViewLL.setVisibility(View.GONE);
							searchList.setVisibility(View.VISIBLE);
							linearLayout_noResult.setVisibility(View.GONE);
							searchListAdapter.add2List(result);
						} else {
							if (searchListAdapter.getCount() <= 0) {
								linearLayout_noResult.setVisibility(View.VISIBLE);
								hotViewLL.setVisibility(View.GONE);
								searchList.setVisibility(View.GONE);
								searchBtnLayout.setVisibility(View.GONE);
							}
						}
					}
					// Every handled reply, success or failure, removes and hides the loading
					// footer that the scroll listener added.
					searchList.removeFooterView(loadingView);
					loadingView.setVisibility(View.GONE);
				} else {
					isDialogShow = false;
				}
				break;
			}
		}
	}
}
