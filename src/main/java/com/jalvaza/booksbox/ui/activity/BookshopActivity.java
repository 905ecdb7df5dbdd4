/*
 * Runs the book shop screen: a paged, pull-to-refresh list of books filtered by first-level class,
 * second-level class and sort type, plus two web-based sections (the cooperation site list and the
 * fiction navigation grids) that open sites in an embedded WebView. Taps change the filter fields
 * current_firstClassId, current_secendClassId and current_Type through dealSortChange, which
 * empties the list and asks ResourceService for page 1; scrolling to the end asks for later pages.
 * Each list request carries a numeric code and a fresh randomX token, and refreshUI(Message)
 * dispatches replies on msg.what, dropping those whose token no longer matches. The scroll
 * listener, the reload paths and refreshUI share the paging counters currentpage, nextpage and
 * rollbackCurrentPage, and refreshUI rolls currentpage back when a page reply is stale or failed.
 * setListeners uses views that findViews assigns, so findViews must run first.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.ReadApplication;
import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.ModelSelector;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.ShopCooperationClass;
import com.jalvaza.booksbox.model.response.BaseClass;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.ParentClass;
import com.jalvaza.booksbox.model.view.CustomDialog;
import com.jalvaza.booksbox.provider.BookclassProvider;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.ui.adapter.BookShelfClassAdapter;
import com.jalvaza.booksbox.ui.adapter.BookclassListAdapter;
import com.jalvaza.booksbox.ui.adapter.BookshopListAdapter;
import com.jalvaza.booksbox.ui.adapter.ZQGridViewAdapter;
import com.jalvaza.booksbox.ui.view.ImageGallery;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the item-click listener of the cooperation site list through onItemClick, and as the
 * gallery's position callback through changePositionImage.
 */
public class BookshopActivity extends DefaultActivity implements OnItemClickListener,
		ImageGallery.OnItemClick {

	private Button btn_backtoshelf;// 回到书架
	private ImageView sina_reader;// 新浪阅读
	private Button back_toshop;// 返回
	/**
	 * nextpage is the page the next list request asks for, currentpage the page last requested (0
	 * before any request), and pagenumber the page size sent with every request; clearAdapterList
	 * puts the first two back to 1 and 0.
	 */
	private int nextpage = 1, currentpage = 0, pagenumber = 10;// 分页
	private PullToRefreshListView listView_shop;// 分类图书列表
	private View loadingView;
	private BookshopListAdapter bookListAdapter;// listview适配器
	private BookclassListAdapter classAdapter;// gridview适配器
	private GridView classGv;
	private List<BaseClass> baseClasses;
	private PopupWindow popupWindow;// popupwindow
	private ViewGroup qaBarRoot;// popupwindow布局view
	private ViewGroup cooperation_root;
	private LayoutInflater inflater;
	private ImageView arrowUp;
	private TextView lastUpdatedTextView;// 上次更新时间
	/**
	 * COOPERATION_NUMBER and FICTION_NAVIGATION are first-level class ids that switch the screen
	 * from the book list to the web-based sections; refreshUI, show, showPage,
	 * showBookClassAlertDialog and the WebView progress handler all branch on them.
	 */
	private String COOPERATION_NUMBER = "11005";// 编号
	private String FICTION_NAVIGATION = "11006";// 编号
	private Button btn_allclass;// 全部分类按钮
	private Button btn_newbook;// 最新完本按钮
	private Button btn_hotbook;// 热门推荐按钮
	private Button btn_freebook;// 免费阅读按钮
	private Button btn_menu_story;// 小说
	private Button btn_menu_comic;// 漫画
	private Button btn_menu_magize;// 杂志
	private Button btn_menu_zhuanqu;// 专区
	private Button btn_menu_ficnavigation;// 免费导航
	private Button btn_menu_search;// 搜索
	private ListView listView;// 合作专区
	private BookShelfClassAdapter bookShelfClassAdapter;
	private LinearLayout bookshop_zhuanqu;// 合作专区整体布局
	private LinearLayout bookshop_listview;// 全站书模块
	private LinearLayout bookshop_zhuanqu_main;// 合作专区主界面
	private WebView webView;
	private ProgressBar pb;// 进度条控件
	private LinearLayout bookshop_webview;// 合作专区webview
	private LinearLayout bookshop_fiction_navigation;// 免费小说资源导航
	private ImageView imageView_backGround;// 动画背景
	private TextView loading_tv;// 加载文件
	private RelativeLayout loadingLL;
	private String webviwe_url;
	private Drawable popupWindowBackground;
	private GridView mgridview;// 底部gridveiw
	private ImageGallery mImageGallery;// 轮播控件
	private LinearLayout mLinearLayout;
	private Timer mAutoTimer;// 定时器用作轮播自动播放
	private int mCount = 9;// 轮播图片的数量
	private GridView gv_fiction_famous;// 热门推荐
	private GridView gv_hots;// 热门推荐
	private GridView gv_download_prefecture;// 下载专区
	private GridView gv_online_prefecture;// 在线阅读
	private GridView gv_hots_bookshop;// 热销书店
	private GridView gv_other_bookshop;// 其他书店
	private CustomDialog dialog;
	/**
	 * loadBook resets this to 0, and the progress handler records the first fully loaded URL into
	 * current_url only while it is 0, then increments it.
	 */
	public int fristClick;// webview加载页面上，设备第一次点完成只响应一次
	private ProgressDialog mSpinner;

	/**
	 * Label that btn_allclass shows when the cooperation tab is selected again; swichUrl
	 * overwrites it with the name of the site it just opened.
	 */
	private String current_prefecture_Str;
	/**
	 * Starts as "0", so the first category selection differs from it and triggers a load;
	 * current_secendClassId is initialised from it and so also starts as "0".
	 */
	public String current_firstClassId = "0";
	public String current_secendClassId = current_firstClassId;// 分类id
	public String current_Type = "new";// 类型
	/**
	 * Page that Back inside the WebView must not go behind; onKeyUp returns to the native panel
	 * instead of going back from it.
	 */
	public String current_url = "";// 当前url
	/**
	 * Token for the latest list request: each request sends a fresh value taken from the clock,
	 * and refreshUI drops replies whose nonzero arg1 differs from it.
	 */
	private int randomX = (int) System.currentTimeMillis();// 业务数字

	/**
	 * Page to fall back to when a page reply turns out stale or fails; -1 until the first page
	 * request.
	 */
	private int rollbackCurrentPage = -1;
	/**
	 * Set true by the spinner's dismiss listener and by each current 3005 reply; until then the
	 * back-to-shelf button is ignored.
	 */
	private boolean isCanBack = false;// 加载完成前屏蔽返回书架

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with stackManager so popActivity can remove it later.
		stackManager.pushActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When the whole app is exiting, this activity closes itself as soon as it becomes visible
		// again.
		if (ReadApplication.isExitAll) {
			finish();
		}
	}

	@Override
	public void setView() {
		// The no-title feature must be requested before setContentView, otherwise the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_main);
		stackManager.pushActivity(this);
	}

	/**
	 * Rebuilds the row of mCount position dots for the image gallery with the first one
	 * highlighted; changePositionImage relies on this row holding exactly mCount ImageView
	 * children.
	 */
	protected void loadPositionImage() {
		mLinearLayout.removeAllViews();
		for (int i = 0; i < mCount; i++) {
			ImageView aImageView = new ImageView(this);
			if (i == 0) {
				aImageView.setImageResource(R.drawable.dot1);
			} else {
				aImageView.setImageResource(R.drawable.dot2);
			}
			mLinearLayout.addView(aImageView);
		}
	}

	@Override
	public void changePositionImage(int aPos) {
		// An out-of-range aPos gives null here, so nothing is highlighted and the loop below dims
		// every dot; with mCount 9 and aPos 3, dot 3 lights and the other eight are dimmed.
		ImageView aImageView = (ImageView) mLinearLayout.getChildAt(aPos);
		if (aImageView != null) {
			aImageView.setImageResource(R.drawable.dot1);
		}
		for (int i = 0; i < mCount; i++) {
			if (i != aPos) {
				((ImageView) mLinearLayout.getChildAt(i))
						.setImageResource(R.drawable.dot2);
			}
		}
	}

	/**
	 * Cancels any running auto-play timer, since a cancelled Timer cannot be scheduled again, and
	 * starts a new one that fires after aDelay ms and then every aPeriod ms.
	 */
	protected void setTimer(long aDelay, long aPeriod, final int aPos) {
		if (mAutoTimer != null) {
			mAutoTimer.cancel();
		}
		mAutoTimer = new Timer();
		mAutoTimer.schedule(new TimerTask() {
			// The task keeps its own position, starting from aPos; it runs on the Timer's
			// background thread, not on the UI thread.
			int galleryPosition = aPos;

			@Override
			public void run() {
				// Advances and wraps around: with mCount 9, position 7 becomes 8 and position 8
				// becomes 0.
				if (galleryPosition < mCount - 1) {
					galleryPosition++;
				} else {
					galleryPosition = 0;
				}
				// Packs the new position under the key "aa" in a message with what 0.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("aa", galleryPosition);
				msg.setData(data);
				msg.what = 0;
			}
		}, aDelay, aPeriod);

	}

	@Override
	public void findViews() {
		// The top-bar buttons are looked up inside the shop_top_v view rather than in the whole
		// layout.
		View shop_top = findViewById(R.id.shop_top_v);
		btn_allclass = (Button) shop_top.findViewById(R.id.shop_allclass);
		btn_backtoshelf = (Button) shop_top.findViewById(R.id.shop_backtoshelf);
		btn_menu_search = (Button) shop_top.findViewById(R.id.shop_menu_search);
		back_toshop = (Button) shop_top.findViewById(R.id.shop_fiction_back);

		// The "new" tab starts highlighted to match current_Type's initial value "new", and the
		// story menu button below likewise starts highlighted.
		btn_newbook = (Button) findViewById(R.id.shop_newbook_bt);
		btn_newbook.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.options_01_visited));
		btn_newbook.setTextColor(getResources()
				.getColor(R.color.click_btn_text));

		btn_hotbook = (Button) findViewById(R.id.shop_hotbook_bt);
		btn_hotbook.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shop_tab1_selector));
		btn_freebook = (Button) findViewById(R.id.shop_freebook_bt);
		btn_freebook.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shop_tab1_selector));
		btn_menu_story = (Button) findViewById(R.id.shop_menu_story);
		btn_menu_story.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menue_left_visited));
		btn_menu_comic = (Button) findViewById(R.id.shop_menu_comic);
		btn_menu_magize = (Button) findViewById(R.id.shop_menu_other);
		btn_menu_zhuanqu = (Button) findViewById(R.id.shop_menu_zhuanqu);
		btn_menu_ficnavigation = (Button) findViewById(R.id.shop_menu_fiction_navigation);

		bookshop_listview = (LinearLayout) findViewById(R.id.bookshop_listview);
		bookshop_zhuanqu = (LinearLayout) findViewById(R.id.bookshop_zhuanqu);
		bookshop_webview = (LinearLayout) findViewById(R.id.bookshop_webview);

		bookshop_zhuanqu_main = (LinearLayout) findViewById(R.id.bookshop_zhuanqu_main);
		bookshop_fiction_navigation = (LinearLayout) findViewById(R.id.fiction_navigation);
		sina_reader = (ImageView) findViewById(R.id.sina_reader);
		webView = (WebView) findViewById(R.id.web);
		pb = (ProgressBar) findViewById(R.id.pb);
		imageView_backGround = (ImageView) findViewById(R.id.shop_load_icon2);
		loading_tv = (TextView) findViewById(R.id.shop_loading_tv);
		loadingLL = (RelativeLayout) findViewById(R.id.shop_load_LL);
		// Footer shown at the end of the list while a further page loads; it is inflated on its
		// own and added to and removed from the list as pages are requested and answered.
		loadingView = getLayoutInflater().inflate(R.layout.shop_loadview, null);

		loadingView.setVisibility(View.GONE);
		imageView_backGround.setVisibility(View.VISIBLE);
		loading_tv.setVisibility(View.VISIBLE);

		listView_shop = (PullToRefreshListView) findViewById(R.id.shop_listview);
		// The last-refresh text lives in the pull-to-refresh header, so it is found through the
		// list view.
		lastUpdatedTextView = (TextView) listView_shop
				.findViewById(R.id.head_lastUpdatedTextView);

		listView_shop.setDivider(null);
		// The footer is added before setAdapter because on Android releases before 4.4
		// addFooterView throws once an adapter is set unless the list already had a footer;
		// onScroll adds this footer again for each page.
		listView_shop.addFooterView(loadingView, null, false);// 设置底部底线
		bookListAdapter = new BookshopListAdapter(this, listView_shop,
				R.layout.shop_listview_item, BookshopActivity.this);
		listView_shop.setAdapter(bookListAdapter);
		listView_shop.setFastScrollEnabled(true);// 快速滚动
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The class popup content is inflated once here and reused by show each time the popup
		// opens.
		qaBarRoot = (ViewGroup) inflater.inflate(R.layout.shop_allclass, null);
		arrowUp = (ImageView) qaBarRoot.findViewById(R.id.shop_class_arrow);
		btn_allclass.setText("全部分类");

		gv_fiction_famous = (GridView) findViewById(R.id.gv_fiction_famous);
		// Each grid gets the padded name adapter for its index, and setListeners pairs the same
		// index with the URL array in MyonItemCLickListener.
		gv_fiction_famous.setAdapter(getAdapter(0));
		gv_hots = (GridView) findViewById(R.id.gv_hots);
		gv_hots.setAdapter(getAdapter(1));
		gv_download_prefecture = (GridView) findViewById(R.id.gv_download_prefecture);
		gv_download_prefecture.setAdapter(getAdapter(2));
		gv_online_prefecture = (GridView) findViewById(R.id.gv_online_prefecture);
		gv_online_prefecture.setAdapter(getAdapter(3));
		gv_hots_bookshop = (GridView) findViewById(R.id.gv_hots_bookshop);
		gv_hots_bookshop.setAdapter(getAdapter(4));
		gv_other_bookshop = (GridView) findViewById(R.id.gv_other_bookshop);
		gv_other_bookshop.setAdapter(getAdapter(5));

		cooperation_root = (ViewGroup) inflater.inflate(
				R.layout.shop_cooperation_class, null);

		mgridview = (GridView) findViewById(R.id.mgridview);
		mgridview.setAdapter(new ZQGridViewAdapter(BookshopActivity.this));
		popupWindow = new PopupWindow(this);
		// Book classes are fetched only when the shared cache is null or empty; refreshUI has no
		// case for the code 3019.
		if (CacheResource.baseClasses == null
				|| CacheResource.baseClasses.size() <= 0) {
			new ResourceService(BookshopActivity.this, BookshopActivity.this,
					3019).getBookClasses();
		}
		// init configures the WebView before any page can be loaded into it.
		init();
		current_prefecture_Str = "合作专区";
		// 等待
		mSpinner = new ProgressDialog(this);
		mSpinner.setMessage("正在加载......");
		mSpinner.setCanceledOnTouchOutside(false);
		mSpinner.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isCanBack = true;
			}
		});
		mSpinner.show();
	}

	/**
	 * @param what
	 *            0.热门推荐 1.热门推荐 2.下载专区 3.在线阅读 4.热销书店 5.其他书店
	 * @return
	 */
	private SimpleAdapter getAdapter(int what) {
		String[] array = null;
		switch (what) {
		case 0:
			array = getResources().getStringArray(R.array.fiction_famous_name);
			break;
		case 1:
			array = getResources().getStringArray(R.array.hots_name);
			break;
		case 2:
			array = getResources().getStringArray(
					R.array.download_prefecture_name);
			break;
		case 3:
			array = getResources()
					.getStringArray(R.array.online_prefecture_name);
			break;
		case 4:
			array = getResources().getStringArray(R.array.hots_bookshop_name);
			break;
		case 5:
			array = getResources().getStringArray(R.array.other_bookshop_name);
			break;
		default:
			break;
		}
		// Each row is a map with the single key "fictiontv", which the SimpleAdapter below binds
		// to the fiction_tv text view.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < array.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("fictiontv", array[i]);
			lstImageItem.add(map);
		}
		// Padding happens before the adapter is built, so the blank cells are part of its data and
		// take grid positions like real entries.
		addListDate(lstImageItem);
		return new SimpleAdapter(BookshopActivity.this,
				lstImageItem, R.layout.ficng_gv_item, new String[] { "fictiontv" },
				new int[] { R.id.fiction_tv });
	}

	/**
	 * @param lstImageItem
	 * @Description:根据大小补全list使之大小为3的倍数
	 */
	private void addListDate(ArrayList<HashMap<String, Object>> lstImageItem) {
		// A null or empty list is left as it is.
		if (lstImageItem != null && lstImageItem.size() > 0) {
			// A remainder of 1 needs two blank entries and a remainder of 2 needs one: 7 names
			// gain two blanks to reach 9, and 8 names gain one.
			if (lstImageItem.size() % 3 == 1) {
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("fictiontv", "");
				lstImageItem.add(map1);

				HashMap<String, Object> map2 = new HashMap<String, Object>();
				map2.put("fictiontv", "");
				lstImageItem.add(map2);
			} else if (lstImageItem.size() % 3 == 2) {
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				map2.put("fictiontv", "");
				lstImageItem.add(map2);
			}
		}
	}

	@Override
	public void setListeners() {
		// These buttons share this activity's onClick, which dispatches on the view id.
		btn_allclass.setOnClickListener(this);
		btn_backtoshelf.setOnClickListener(this);
		btn_newbook.setOnClickListener(this);
		btn_hotbook.setOnClickListener(this);
		btn_freebook.setOnClickListener(this);
		btn_menu_story.setOnClickListener(this);
		btn_menu_comic.setOnClickListener(this);
		btn_menu_magize.setOnClickListener(this);
		btn_menu_search.setOnClickListener(this);
		btn_menu_zhuanqu.setOnClickListener(this);
		btn_menu_ficnavigation.setOnClickListener(this);
		sina_reader.setOnClickListener(this);
		back_toshop.setOnClickListener(this);

		// Each listener index matches the adapter index used in findViews, so grid positions line
		// up with the positions in the URL arrays.
		gv_fiction_famous.setOnItemClickListener(new MyonItemCLickListener(0));
		gv_hots.setOnItemClickListener(new MyonItemCLickListener(1));
		gv_download_prefecture.setOnItemClickListener(new MyonItemCLickListener(
				2));
		gv_online_prefecture.setOnItemClickListener(new MyonItemCLickListener(
				3));
		gv_hots_bookshop.setOnItemClickListener(new MyonItemCLickListener(4));
		gv_other_bookshop.setOnItemClickListener(new MyonItemCLickListener(5));

		listView_shop
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh always asks for page 1 under code 3350 with a fresh
						// token and leaves the paging counters alone; refreshUI merges in only
						// books that are not already listed.
						randomX = (int) System.currentTimeMillis();
						new ResourceService(BookshopActivity.this,
								BookshopActivity.this, 3350)
								.getShopListDetail(randomX, current_Type,
										current_secendClassId, 1, pagenumber);
					}
				});
		listView_shop.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
			}
		});

		listView_shop.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Paging starts only when the last row is visible and the list reports at least 10
				// rows, so a first screen that is not full does not request more.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount >= 10) {
					if (firstVisibleItem > 0) {
						// Integer division rounds down: 20 rows give 20/10+1 = 3, while a short
						// last page of 5 rows gives 25/10+1 = 3 again, so no further request goes
						// out once page 3 was asked for.
						nextpage = totalItemCount / pagenumber + 1;
					}
					// onScroll keeps firing while the bottom stays visible, and comparing with
					// currentpage sends each page only once. The old page is kept in
					// rollbackCurrentPage so a stale or failed reply can undo the advance.
					if (currentpage != nextpage) {
						randomX = (int) System.currentTimeMillis();
						new ResourceService(BookshopActivity.this,
								BookshopActivity.this, 3005)
								.getShopListDetail(randomX, current_Type,
										current_secendClassId, nextpage,
										pagenumber);
						rollbackCurrentPage = currentpage;
						currentpage = nextpage;
						// The loading footer is shown and attached again because every reply
						// removes it.
						loadingView.setVisibility(View.VISIBLE);
						listView_shop.addFooterView(loadingView, null, false);// 设置底部动画缓冲View
					}
				}
			}
		});
		listView_shop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The tapped book is handed to the detail screen through the shared
				// CacheResource.resource field; the Intent carries no extras.
				CacheResource.resource = (Resource) parent.getAdapter()
						.getItem(position);
				Intent intent = new Intent(BookshopActivity.this,
						BookshopDetailActivity.class);
				startActivity(intent);
			}
		});
		mgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions go straight to swichUrl's site indexes, so positions above 5 open
				// no page.
				swichUrl(position);
			}
		});
	}

	/**
	 * Applies one filter change and reloads the list from page 1: flag 3338 sets the first-level
	 * class and resets the second-level one to it, 3339 sets the second-level class, 3340 sets the
	 * sort type. Nothing happens when the value equals the current one, or for any other flag,
	 * because checkCurrentType then compares the value with itself.
	 */
	public void dealSortChange(int flags, String paramValue) {
		if (checkCurrentType(flags, paramValue)) {
			switch (flags) {
			case 3338:
				current_firstClassId = paramValue;
				current_secendClassId = current_firstClassId;
				changeBottomMenuSelected(current_firstClassId);
				break;
			case 3339:
				current_secendClassId = paramValue;
				break;
			case 3340:
				current_Type = paramValue;
				changeOptionsSelected(current_Type);
				break;

			default:
				break;
			}

			// Ends any pull-to-refresh still in progress before the list is emptied.
			listView_shop.onRefreshComplete();

			// clearAdapterList sets nextpage to 1 and currentpage to 0, so the request below asks
			// for page 1.
			clearAdapterList();
			System.gc();

			// Adding the footer before setAdapter keeps the adapter wrapped for footers on older
			// Android releases; it is removed at once so it does not show during the full-screen
			// loading state.
			listView_shop.addFooterView(loadingView, null, false);// 设置底部动画缓冲View
			listView_shop.setAdapter(bookListAdapter);
			listView_shop.removeFooterView(loadingView);

			long now = System.currentTimeMillis();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String refreshTime = dateFormat.format(new Date(now));
			lastUpdatedTextView.setText(getResources().getString(
					R.string.last_refresh_time)
					+ refreshTime);
			// The same clock reading becomes the new token, so a reply still on its way for the
			// previous filter is treated as stale.
			randomX = (int) now;
			new ResourceService(this, BookshopActivity.this, 3005)
					.getShopListDetail(randomX, current_Type,
							current_secendClassId, nextpage, pagenumber);
			// After a filter change this leaves rollbackCurrentPage at 0 and currentpage at 1.
			rollbackCurrentPage = currentpage;
			currentpage = nextpage;
		}
	}

	/**
	 * Reloads by simulating a tap on the story menu button; when the story class is already
	 * selected, dealSortChange sees no change and sends nothing.
	 */
	public void askReources() {
		onClick(btn_menu_story);
	}

	/**
	 * @Description:判断传入的条件是否与当前条件不同
	 */
	public boolean checkCurrentType(int flags, String paramValue) {
		// Starting from paramValue makes any unknown flag compare the value with itself, which
		// returns false.
		String currentCondition = paramValue;
		switch (flags) {
		case 3338:
			currentCondition = current_firstClassId;
			break;
		case 3339:
			currentCondition = current_secendClassId;
			break;
		case 3340:
			currentCondition = current_Type;
			break;

		default:
			break;
		}
		return !currentCondition.equals(paramValue);
	}

	/**
	 * @Description:加载类别
	 */
	public void showBookClassAlertDialog(View v) {
		// The popup opens first; its content is filled below, either at once from the shared cache
		// or later when the 3004 reply arrives.
		show(v);
		if (current_firstClassId.equals(COOPERATION_NUMBER)) {
			// The cooperation list and its adapter are built once from the local site list and
			// then reused; taps on it go to this activity's onItemClick.
			if (listView == null) {
				listView = (ListView) cooperation_root
						.findViewById(R.id.shop_cooperation_lv);
			}
			if (bookShelfClassAdapter == null) {

				bookShelfClassAdapter = new BookShelfClassAdapter(this,
						listView, R.layout.book_shelf_class_item);
				bookShelfClassAdapter.add2List(ShopCooperationClass
						.getLocalBookClass());
				listView.setAdapter(bookShelfClassAdapter);
				listView.setOnItemClickListener(this);
			}
		} else {
			// Other classes show the class grid built from the shared class cache; when the cache
			// is null, refreshUI's 3004 case fills the grid and relies on classGv being assigned
			// here.
			classGv = (GridView) qaBarRoot.findViewById(R.id.shop_allclass_gv);
			classGv.setSelector(android.R.color.transparent);
			if (CacheResource.baseClasses == null) {
				new ResourceService(BookshopActivity.this,
						BookshopActivity.this, 3004)
						.getBookClasses();
			} else {
				baseClasses = CacheResource.baseClasses;
				classAdapter = new BookclassListAdapter(BookshopActivity.this,
						baseClasses, current_firstClassId);
				classGv.setAdapter(classAdapter);
				classGv.setOnItemClickListener(new BookClassItemOnClickListener());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The three category buttons look up their class id by display name and switch the
		// first-level class with it.
		case R.id.shop_menu_story:
			dealSortChange(3338,
					BookclassProvider.getCatagoeryIdByName("小说"));
			break;
		case R.id.shop_menu_comic:
			dealSortChange(3338,
					BookclassProvider.getCatagoeryIdByName("漫画"));
			break;
		case R.id.shop_menu_other:
			dealSortChange(3338,
					BookclassProvider.getCatagoeryIdByName("杂志"));
			break;
		case R.id.shop_menu_search:
			startActivity(new Intent(BookshopActivity.this,
					BookshopSearchActivity.class));
			break;
		// The sort tabs change current_Type, and dealSortChange then calls changeOptionsSelected
		// to highlight the chosen tab.
		case R.id.shop_newbook_bt:
			dealSortChange(3340, "new");
			break;
		case R.id.shop_hotbook_bt:
			dealSortChange(3340, "hot");
			break;
		case R.id.shop_freebook_bt:
			dealSortChange(3340, "free");

			break;
		case R.id.sina_reader:
			swichUrl(6);
			break;
		case R.id.shop_menu_zhuanqu:
			// The default cooperation label is restored before the panel is shown, and
			// changeBottomMenuSelected puts it on the class button.
			current_prefecture_Str = "合作专区";
			dealSortChange(3338,
					COOPERATION_NUMBER);
			break;
		case R.id.shop_menu_fiction_navigation:
			dealSortChange(3338,
					FICTION_NAVIGATION);
			break;
		case R.id.shop_allclass:
			showBookClassAlertDialog(v);
			break;
		case R.id.shop_fiction_back:
			// Leaves a web page opened from a navigation grid and shows the navigation panel
			// again.
			bookshop_webview.setVisibility(View.GONE);
			bookshop_zhuanqu_main.setVisibility(View.GONE);
			bookshop_fiction_navigation.setVisibility(View.VISIBLE);
			back_toshop.setVisibility(View.GONE);
			break;
		case R.id.shop_backtoshelf:
			// Going back to the shelf is blocked while the spinner shows or before the first list
			// reply; the shelf then opens in personal-shelf mode and this activity is removed from
			// the stack.
			if (!mSpinner.isShowing() && isCanBack) {
				BookShelfConstant.ms = ModelSelector.PersonalShelf;
				Intent intent = new Intent(BookshopActivity.this,
						BookShelfActivity.class);
				startActivity(intent);
				stackManager.popActivity(BookshopActivity.this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 书城显示本地书城页面
	 */
	private void isShowPage() {
		// Shows the native book list with its class button and hides the web-based sections.
		bookshop_listview.setVisibility(View.VISIBLE);
		bookshop_zhuanqu.setVisibility(View.GONE);
		btn_allclass.setVisibility(View.VISIBLE);
		back_toshop.setVisibility(View.GONE);
	}

	/**
	 * Opens url in the embedded WebView after wiping cookies, cache and history, so Back cannot
	 * reach pages of an earlier site; fristClick is reset so the progress handler records this
	 * load's final URL.
	 */
	private void loadBook(String url) {
		bookshop_webview.setVisibility(View.VISIBLE);
		bookshop_zhuanqu_main.setVisibility(View.GONE);
		bookshop_fiction_navigation.setVisibility(View.GONE);
		current_url = url;
		fristClick = 0;
		clearCookie();
		webView.loadUrl(url);
	}

	private void init() {
		WebSettings webSettings = webView.getSettings();
		// JavaScript and zoom are enabled, while saving of form data and passwords is turned off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		/**
		 * 用WebView显示图片，可使用这个参数 设置网页布局类型： 1、LayoutAlgorithm.NARROW_COLUMNS ：
		 * 适应内容大小 2、LayoutAlgorithm.SINGLE_COLUMN:适应屏幕，内容将自动缩放
		 */
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webView.requestFocus();// 触摸焦点起作用.如果不设置，则在点击网页文本输入框时，不能弹出软键盘及不响应其他的一些事件。

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Every link loads in this same WebView and is reported as handled, so navigation
			// never hands the URL to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				webView.getUrl();
				pb.setMax(100);
				// The progress bar is driven only while a web-based section is selected; it fades
				// out and hides once progress reaches 100.
				if (current_firstClassId.equals(COOPERATION_NUMBER)
						|| current_firstClassId.equals(FICTION_NAVIGATION)) {
					if (newProgress < 100) {
						if (pb.getVisibility() == View.GONE)
							pb.setVisibility(View.VISIBLE);
						pb.setProgress(newProgress);
					} else {
						pb.setProgress(100);
						Animation animation = AnimationUtils.loadAnimation(
								BookshopActivity.this, R.anim.pophiddn_anim);
						pb.startAnimation(animation);
						pb.setVisibility(View.GONE);
						// Only the first completed load after loadBook sets current_url, so after
						// any redirects it holds the landing page, which onKeyUp treats as the
						// bottom of the back stack.
						if (fristClick == 0) {
							current_url = webView.getUrl();
							fristClick++;
						}
					}
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		webView.setBackgroundColor(0xFFFCFBE6);
	}

	/**
	 * 清除webviwe缓存
	 */
	public void clearCookie() {
		// createInstance must run before CookieManager is used on older releases; removeAllCookie
		// clears cookies for every WebView in the app, since the CookieManager is shared.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		webView.clearCache(true);
		webView.clearHistory();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the activity from any native panel; inside a web page it goes back
			// through history until the landing page held in current_url, then returns to the
			// panel.
			if (bookshop_listview.isShown() || bookshop_zhuanqu_main.isShown()
					|| bookshop_fiction_navigation.isShown()) {
				stackManager.popActivity(this);
			} else {
				String back_url = webView.getUrl();
				if (webView.canGoBack()
						&& !back_url.equals(current_url)) {
					webView.goBack();
					// A blank page reached by going back is treated as leaving the site.
					if ("about:blank".equals(webView.getUrl())) {
						showPage();
					}
				} else {
					showPage();
				}
			}
			break;
		default:
			break;
		}
		// Returning true consumes every key-up event, including keys other than Back.
		return true;
	}

	/**
	 * Returns from the WebView to the panel of the current first-level class: the cooperation list
	 * for COOPERATION_NUMBER, the fiction navigation grids otherwise.
	 */
	private void showPage() {
		if (current_firstClassId.equals(COOPERATION_NUMBER)) {
			bookshop_zhuanqu_main.setVisibility(View.VISIBLE);
			bookshop_fiction_navigation.setVisibility(View.GONE);
			bookshop_webview.setVisibility(View.GONE);
			current_prefecture_Str = "合作专区";
			btn_allclass.setText(current_prefecture_Str);
		} else {
			bookshop_zhuanqu_main.setVisibility(View.GONE);
			bookshop_fiction_navigation.setVisibility(View.VISIBLE);
			bookshop_webview.setVisibility(View.GONE);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		// Closes the activity after the base class's cancel handling.
		finish();
	}

	/**
	 * @Description:重置adapter列表
	 */
	public void clearAdapterList() {
		// Resets paging so the next request asks for page 1, empties the adapter's books and
		// images, and swaps the list for the full-screen loading text; callers must send the new
		// request, since nothing here does.
		currentpage = 0;
		nextpage = 1;
		if (bookListAdapter != null) {
			bookListAdapter.clearDataAll();
			bookListAdapter.clearImageAll();
		}
		listView_shop.setVisibility(View.GONE);
		loadingLL.setVisibility(View.VISIBLE);
		imageView_backGround.setVisibility(View.VISIBLE);
		loading_tv.setVisibility(View.VISIBLE);
		loading_tv.setText("正在加载......");
	}

	@Override
	public void refreshUI(Message msg) {
		// While a web-based section is selected, any message only hides the loading indicators and
		// list replies are not applied.
		if (current_firstClassId.equals(COOPERATION_NUMBER)
				|| current_firstClassId.equals(FICTION_NAVIGATION)) {
			loadingView.setVisibility(View.GONE);
			loadingLL.setVisibility(View.GONE);
			imageView_backGround.setVisibility(View.GONE);
			loading_tv.setVisibility(View.GONE);
		} else {
			if (msg != null) {
				// A reply is stale when it carries a nonzero token different from randomX, for
				// example a page requested before the user switched class; a zero arg1 skips the
				// check, and stale replies only undo their loading state.
				if(msg.arg1 != 0 && randomX != msg.arg1) {
					switch (msg.what) {
					case 3350:
						listView_shop.onRefreshComplete();
						break;
					case 3005:
						// A stale page reply removes the footer and sets currentpage back to the
						// value saved by the latest request, so scrolling can ask for a page again
						// under the current filter.
						listView_shop.removeFooterView(loadingView);
						// 重置页码
						currentpage = rollbackCurrentPage;
						break;
					default:
						break;
					}
				} else {
					switch (msg.what) {

					case 3001:
						// 3001 appends a list of books; an error model only shows a toast, and in
						// both cases the full-screen loading state is cleared.
						if (msg.obj instanceof DefaultResponseModel) {
							ToastUtil.show_short(this,
									((DefaultResponseModel) msg.obj).err_msg);
						} else {
							listView_shop.setVisibility(View.VISIBLE);
							List<Obj4IconUrl> resources = (List<Obj4IconUrl>) msg.obj;
							bookListAdapter.add2List(resources);
						}

						listView_shop.removeFooterView(loadingView);
						loadingView.setVisibility(View.VISIBLE);
						loadingLL.setVisibility(View.GONE);
						imageView_backGround.setVisibility(View.GONE);// 列表中有 取消加载框
						loading_tv.setVisibility(View.GONE);
						break;
					case 3003:
						// 3003 hands the whole message to ResourceService under code 3342.
						new ResourceService(this, this, 3342).dealReturnBuy(msg);
						break;
					case 3004:
						// 3004 fills the class grid opened by showBookClassAlertDialog; an error
						// only shows a toast and returns, leaving the grid as it was.
						if (msg.obj instanceof DefaultResponseModel) {
							ToastUtil.show_short(this,
									((DefaultResponseModel) msg.obj).err_msg);
							return;
						}
						baseClasses = (List<BaseClass>) msg.obj;
						classAdapter = new BookclassListAdapter(
								BookshopActivity.this, baseClasses,
								current_firstClassId);
						classGv.setAdapter(classAdapter);
						classGv.setOnItemClickListener(new BookClassItemOnClickListener());
						break;
					case 3350:
						// 3350 is the pull-to-refresh reply, requested as page 1.
						if (msg.obj instanceof DefaultResponseModel) {
							ToastUtil.show_short(this,
									((DefaultResponseModel) msg.obj).err_msg);
						} else {
							// 获取新数据如果有已有列表中没有的书籍，则提示用户更新了几本书籍
							List<Obj4IconUrl> refreshedList = (List<Obj4IconUrl>) msg.obj;
							if (refreshedList != null && !refreshedList.isEmpty()) {
								// 拿到现有的list
								List<Obj4IconUrl> list = bookListAdapter.dataList;
								List<String> listedResourceIds = new ArrayList<String>();
								for (Obj4IconUrl obj4IconUrl : list) {
									Resource listedResource = (Resource) obj4IconUrl;
									listedResourceIds.add(listedResource.resourceId);
								}

								// Books whose resourceId is already listed are dropped: with
								// listed ids a and b and a reply holding c and a, only c is new.
								List<Obj4IconUrl> newBooks = new ArrayList<Obj4IconUrl>();
								for (Obj4IconUrl obj4IconUrl : refreshedList) {
									Resource refreshedResource = (Resource) obj4IconUrl;

									if (!listedResourceIds
											.contains(refreshedResource.resourceId)) {
										newBooks.add(obj4IconUrl);
									}
								}
								int size = newBooks.size();
								if (newBooks != null && size > 0) {
									// New books go in front of the existing ones, giving c, a, b
									// in that example, and the toast reports 1.
									newBooks.addAll(list);
									bookListAdapter.updateList(newBooks);
									Toast.makeText(this,
											"为您更新了" + size + "本书籍", Toast.LENGTH_SHORT)
											.show();
								}

							} else if (bookListAdapter.getCount() <= 0) {
							}
						}
						// The refresh time and the end of the refresh animation apply whatever the
						// reply held.
						long now = System.currentTimeMillis();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String refreshTime = dateFormat.format(new Date(now));
						lastUpdatedTextView.setText(getResources().getString(
								R.string.last_refresh_time)
								+ refreshTime);
						listView_shop.onRefreshComplete();
						break;
					case 3005:
						// 3005 is a page of the main list, sent after a filter change or by
						// scrolling.
						if (msg.obj instanceof DefaultResponseModel) {
							ToastUtil.show_short(this,
									((DefaultResponseModel) msg.obj).err_msg);
							// As for a stale reply: the page is asked for again.
							listView_shop.removeFooterView(loadingView);
							currentpage = rollbackCurrentPage;
						} else {
							listView_shop.setVisibility(View.VISIBLE);
							List<Obj4IconUrl> list = (List<Obj4IconUrl>) msg.obj;
							// A non-empty page is appended and the loading state is cleared.
							if (list != null && !list.isEmpty()) {
								bookListAdapter.add2List(list);

								listView_shop.removeFooterView(loadingView);
								loadingView.setVisibility(View.GONE);
								loadingLL.setVisibility(View.GONE);
								imageView_backGround.setVisibility(View.GONE);
								loading_tv.setVisibility(View.GONE);
							} else {
								// An empty page removes the footer; when the whole list is still
								// empty, the not-found text replaces the list.
								loadingView.setVisibility(View.GONE);
								listView_shop.removeFooterView(loadingView);
								if (bookListAdapter.getCount() <= 0) {
									loadingLL.setVisibility(View.VISIBLE);
									imageView_backGround
											.setVisibility(View.VISIBLE);
									loading_tv.setVisibility(View.VISIBLE);
									loading_tv.setText("没有找到对应的资源");
									listView_shop.setVisibility(View.GONE);
								}
							}
						
						}
						// The first current 3005 reply, whether good or not, ends the start-up
						// spinner and allows going back to the shelf.
						if (mSpinner.isShowing()) {
							mSpinner.dismiss();
						}
						isCanBack = true;
						break;
					case 3007: {
						// 3007 appends a list like 3001, shows the list in any case and clears the
						// loading state.
						listView_shop.setVisibility(View.VISIBLE);
						if (msg.obj instanceof DefaultResponseModel) {
							ToastUtil.show_short(this,
									((DefaultResponseModel) msg.obj).err_msg);
						} else {
							List<Obj4IconUrl> list = (List<Obj4IconUrl>) msg.obj;
							bookListAdapter.add2List(list);
						}
						listView_shop.removeFooterView(loadingView);
						loadingLL.setVisibility(View.GONE);
						imageView_backGround.setVisibility(View.GONE);
						loading_tv.setVisibility(View.GONE);
						break;
					}

					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Switches the visible panel and menu highlighting for a first-level class id: cooperation
	 * shows the site list panel, fiction navigation shows the grids and hides the class button,
	 * and any other id shows the book list. For the three book categories one menu button is
	 * highlighted and the others get the selector; an id matching none of them leaves the
	 * highlighting as it was.
	 */
	public void changeBottomMenuSelected(String flags) {
		ColorStateList colorSelector = getResources().getColorStateList(
				R.color.main_menu_color_selector);
		if (flags.equals(COOPERATION_NUMBER)) {
			bookshop_webview.setVisibility(View.GONE);
			btn_allclass.setVisibility(View.VISIBLE);
			back_toshop.setVisibility(View.GONE);
			bookshop_listview.setVisibility(View.GONE);
			bookshop_fiction_navigation.setVisibility(View.GONE);
			bookshop_zhuanqu.setVisibility(View.VISIBLE);
			bookshop_zhuanqu_main.setVisibility(View.VISIBLE);
			// The label is either the site opened last or the default cooperation label.
			btn_allclass.setText(current_prefecture_Str);
			btn_menu_zhuanqu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menue_middle_visited));
			btn_menu_comic.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_middle_bg_selector));
			btn_menu_comic.setTextColor(colorSelector);
			btn_menu_story.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_left_bg_selector));
			btn_menu_story.setTextColor(colorSelector);
			btn_menu_magize.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_middle_bg_selector));
			btn_menu_magize.setTextColor(colorSelector);
			btn_menu_ficnavigation.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.menu_right_bg_selector));
			btn_menu_ficnavigation.setTextColor(colorSelector);
		} else if (flags.equals(FICTION_NAVIGATION)) {
			btn_allclass.setVisibility(View.GONE);
			bookshop_listview.setVisibility(View.GONE);
			bookshop_fiction_navigation.setVisibility(View.VISIBLE);
			bookshop_zhuanqu.setVisibility(View.VISIBLE);
			bookshop_zhuanqu_main.setVisibility(View.GONE);
			bookshop_webview.setVisibility(View.GONE);
			btn_allclass.setText("小说导航");
			btn_menu_ficnavigation.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.menue_right_visited));
			btn_menu_zhuanqu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_middle_bg_selector));
			btn_menu_zhuanqu.setTextColor(colorSelector);
			btn_menu_comic.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_middle_bg_selector));
			btn_menu_comic.setTextColor(colorSelector);
			btn_menu_story.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_left_bg_selector));
			btn_menu_story.setTextColor(colorSelector);
			btn_menu_magize.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menu_middle_bg_selector));
			btn_menu_magize.setTextColor(colorSelector);
		} else {
			btn_allclass.setText("全部分类");
			isShowPage();
			// Category ids are looked up by display name each time, the same way onClick gets
			// them.
			if (BookclassProvider.getCatagoeryIdByName("小说").equals(flags)) {
				btn_menu_story.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.menue_left_visited));

				btn_menu_comic.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.menu_middle_bg_selector));
				btn_menu_comic.setTextColor(colorSelector);

				btn_menu_magize.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.menu_middle_bg_selector));
				btn_menu_magize.setTextColor(colorSelector);

				btn_menu_zhuanqu
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.menu_middle_bg_selector));
				btn_menu_zhuanqu.setTextColor(colorSelector);

				btn_menu_ficnavigation.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.menu_right_bg_selector));
				btn_menu_ficnavigation.setTextColor(colorSelector);

			} else if (BookclassProvider.getCatagoeryIdByName("漫画").equals(flags)) {
				btn_menu_comic.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.menue_middle_visited));

				btn_menu_story.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.menu_left_bg_selector));
				btn_menu_story.setTextColor(colorSelector);

				btn_menu_magize.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.menu_middle_bg_selector));
				btn_menu_magize.setTextColor(colorSelector);

				btn_menu_zhuanqu
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.menu_middle_bg_selector));
				btn_menu_zhuanqu.setTextColor(colorSelector);

				btn_menu_ficnavigation.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.menu_right_bg_selector));
				btn_menu_ficnavigation.setTextColor(colorSelector);

			} else if (BookclassProvider.getCatagoeryIdByName("杂志").equals(flags)) {
				btn_menu_magize.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.menue_middle_visited));

				btn_menu_comic.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.menu_middle_bg_selector));
				btn_menu_comic.setTextColor(colorSelector);

				btn_menu_story.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.menu_left_bg_selector));
				btn_menu_story.setTextColor(colorSelector);

				btn_menu_zhuanqu
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.menu_middle_bg_selector));
				btn_menu_zhuanqu.setTextColor(colorSelector);
				btn_menu_ficnavigation.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.menu_right_bg_selector));
				btn_menu_ficnavigation.setTextColor(colorSelector);
			}

		}
	}

	/**
	 * Highlights the tab for "new", "hot" or "free" and resets the other two; any other string
	 * changes nothing.
	 */
	public void changeOptionsSelected(String flag) {
		ColorStateList colorSelector = getResources().getColorStateList(
				R.color.shop_tab_color_selector);
		if ("new".equals(flag)) {
			btn_newbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.options_01_visited));
			btn_newbook.setTextColor(getResources().getColor(
					R.color.click_btn_text));

			btn_hotbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_hotbook.setTextColor(colorSelector);

			btn_freebook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_freebook.setTextColor(colorSelector);
		} else if ("hot".equals(flag)) {
			btn_hotbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.options_01_visited));
			btn_hotbook.setTextColor(getResources().getColor(
					R.color.click_btn_text));

			btn_newbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_newbook.setTextColor(colorSelector);

			btn_freebook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_freebook.setTextColor(colorSelector);

		} else if ("free".equals(flag)) {
			btn_freebook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.options_01_visited));
			btn_freebook.setTextColor(getResources().getColor(
					R.color.click_btn_text));

			btn_newbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_newbook.setTextColor(colorSelector);

			btn_hotbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_hotbook.setTextColor(colorSelector);
		}
	}

	/**
	 * Integer form of the same switch, where 1, 2 and 3 stand for the new, hot and free tabs.
	 */
	public void changeOptionsSelected(int flag) {
		ColorStateList colorSelector = getResources().getColorStateList(
				R.color.shop_tab_color_selector);
		if (flag == 1) {
			btn_newbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.options_01_visited));
			btn_newbook.setTextColor(getResources().getColor(
					R.color.click_btn_text));

			btn_hotbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_hotbook.setTextColor(colorSelector);

			btn_freebook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_freebook.setTextColor(colorSelector);
		} else if (flag == 2) {
			btn_hotbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.options_01_visited));
			btn_hotbook.setTextColor(getResources().getColor(
					R.color.click_btn_text));

			btn_newbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_newbook.setTextColor(colorSelector);

			btn_freebook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_freebook.setTextColor(colorSelector);

		} else if (flag == 3) {
			btn_freebook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.options_01_visited));
			btn_freebook.setTextColor(getResources().getColor(
					R.color.click_btn_text));

			btn_newbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_newbook.setTextColor(colorSelector);

			btn_hotbook.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shop_tab1_selector));
			btn_hotbook.setTextColor(colorSelector);
		}
	}

	/**
	 * 处理购买后的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 3347 with RESULT_OK is handled: the returned "resource" extra goes to
		// DownLoadService under code 3345.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3347:
				Resource resource = (Resource) data
						.getSerializableExtra("resource");
				DownLoadService.dealFreeDownOrBuyResource(BookshopActivity.this,
						this, resource, 3345);

				break;

			default:
				break;
			}

		}
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		// Returns true to the base class's network-change hook.
		return true;
	}

	/**
	 * Builds the class dialog and shifts its window up by a fixed offset picked from the screen
	 * size; a screen 960 pixels high gets y -188, and a size matching no branch gets -155.
	 */
	public AlertDialog createBookClassesAlertDialog() {
		dialog = new ShopClassDialog(BookshopActivity.this,R.style.classdialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams  params = new WindowManager.LayoutParams();
		if (PhoneConstant.screen_height == 854) {
			params.x=0;
			params.y=-170;
		}else if(PhoneConstant.screen_height == 960) {
			params.x=0;
			params.y=-188;
		}else if (PhoneConstant.screen_height == 1280) {
			params.x=0;
			params.y=-320;
		}
		else if (PhoneConstant.screen_width*PhoneConstant.screen_height == 852480){
			params.x=0;
			params.y=-300;
		}
		else {
			params.x=0;
			params.y=-155;
		}
		window.setAttributes(params);
		// Tapping outside the dialog closes it.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	/**
	 * Places the popup below the anchor: x is a quarter of the anchor's right edge and y its
	 * bottom, nudged by 10 and 5 pixels. For an anchor ending at x 200 and y 120, it opens at (40,
	 * 115).
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());
		// The content follows the current first-level class: the cooperation site list or the
		// class grid.
		if(!current_firstClassId.equals(COOPERATION_NUMBER)){
			popupWindow.setContentView(qaBarRoot);
		} else {
			popupWindow.setContentView(cooperation_root);
		}
		int xPos = (anchorRect.right) >> 2;
		int yPos = anchorRect.bottom ;
		// A background drawable is set either way, since a PopupWindow needs one to be dismissed
		// by outside touches and Back.
		if (popupWindowBackground == null) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());// 背景图后,截获不消失
		} else {
			popupWindow.setBackgroundDrawable(popupWindowBackground);
		}
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos-10, yPos-5);
		popupWindow.update();
	}

	/**
	 * Writes marginLeft into the arrow's existing margin params, which take effect on its next
	 * layout.
	 */
	private void handleArrow(int arrowShowId, int marginLeft) {
		View showArrow = arrowUp;

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
				.getLayoutParams();
		param.leftMargin = marginLeft;
	}

	@Override
	public void doAfterOKNetWork() {
		super.doAfterOKNetWork();
		// When the network comes back and the list holds no books, the story category is requested
		// again through askReources.
		if (bookListAdapter != null
				&& (bookListAdapter.dataList == null || bookListAdapter.dataList
						.size() == 0)) {
			askReources();
		}
	}

	/**
	 * Handles taps in the cooperation list: the entry's categoryName is matched against site names
	 * from string resources to pick a swichUrl index, and any unmatched name passes 6, which opens
	 * no page. The popup is closed afterwards.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String categoryName = ((Resource) parent.getItemAtPosition(position)).categoryName;
		if (categoryName.equals(getResources()
				.getString(R.string.read_book_real))) {
			swichUrl(0);
		} else if (categoryName.equals(getResources().getString(
				R.string.easou_reader))) {
			swichUrl(1);
		} else if (categoryName.equals(getResources().getString(
				R.string.sina_reader))) {
			swichUrl(2);
		} else if (categoryName.equals(getResources().getString(
				R.string.seventeen_k))) {
			swichUrl(3);
		} else if (categoryName.equals(getResources().getString(
				R.string.shupeng))) {
			swichUrl(4);
		} else if (categoryName.equals(getResources().getString(
				R.string.Viva))) {
			swichUrl(5);
		} else {
			swichUrl(6);
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Indexes 0 to 5 set the class button's label to a site name and open that site's URL, while
	 * other indexes keep the label. Either way current_prefecture_Str copies the button text, so
	 * the cooperation tab shows it when selected again.
	 */
	public void swichUrl(int id) {
		switch (id) {
		case 0:
			btn_allclass.setText(getResources().getString(
					R.string.read_book_real));
			loadBook(HttpConstant.read_book_real);
			break;
		case 1:
			btn_allclass.setText(getResources().getString(R.string.easou_reader));
			loadBook(HttpConstant.easou);
			break;
		case 2:
			btn_allclass.setText(getResources().getString(R.string.sina_reader));
			loadBook(HttpConstant.sina_reader);
			break;
		case 3:
			btn_allclass.setText(getResources()
					.getString(R.string.seventeen_k));
			loadBook(HttpConstant.seventeen_k);
			break;
		case 4:
			btn_allclass.setText(getResources().getString(R.string.shupeng));
			loadBook(HttpConstant.shupeng);
			break;
		case 5:
			btn_allclass.setText(getResources().getString(R.string.Viva));
			loadBook(HttpConstant.viva_real);
			break;

		default:
			break;
		}
		current_prefecture_Str = btn_allclass.getText().toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the adapter's books and cached images when the activity is destroyed.
		if (bookListAdapter != null) {
			bookListAdapter.clearDataAll();
			bookListAdapter.clearImageAll();
		}

	}

	/**
	 * Handles a tap in the class grid: it closes the popup, reads the tapped second-level class
	 * from the adapter's child list and shows its name. When the class id is non-empty, it reloads
	 * from page 1 as dealSortChange does, but without checking whether the class changed.
	 */
	private final class BookClassItemOnClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			popupWindow.dismiss();
			BookclassListAdapter adapter = (BookclassListAdapter) parent
					.getAdapter();
			List<ParentClass> secondClasses = adapter.child;
			String cname = secondClasses.get(position).getCname();
			if (secondClasses != null && secondClasses.size() > 0
					&& cname != null && secondClasses.get(position) != null) {
				String cid = secondClasses.get(position).getCid();// 选中书籍分类Id
				btn_allclass.setText(cname);
				// A null or empty id changes only the label.
				if (cid != null && !cid.equals("")) {
					current_secendClassId = cid;
					listView_shop.onRefreshComplete();// 类别切换后 取消下拉刷新状态
					clearAdapterList();
					System.gc();

					listView_shop.addFooterView(loadingView, null, false);// 设置底部动画缓冲View
					listView_shop.setAdapter(bookListAdapter);

					listView_shop.removeFooterView(loadingView);
					randomX = (int) System.currentTimeMillis();
					new ResourceService(BookshopActivity.this,
							BookshopActivity.this, 3005)
							.getShopListDetail(randomX, current_Type,
									current_secendClassId, nextpage, pagenumber);
					rollbackCurrentPage = currentpage;
					currentpage = nextpage;
				}
			}
		}
	}

	/**
	 * Dialog built by createBookClassesAlertDialog; its layout is set in onCreate, and the
	 * override of the no-argument setContentView does nothing.
	 */
	final class ShopClassDialog extends CustomDialog {
		public ShopClassDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public void setContentView() {

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.shop_allclass);
		}
	}

	/**
	 * Ends the pull-to-refresh animation on the UI thread once its background step has finished.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			listView_shop.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	/**
	 * Pairs a navigation grid with its URL array, chosen by the same index as getAdapter's name
	 * array; a tap loads the URL at the tapped position and shows the button that leads back to
	 * the grids.
	 */
	class MyonItemCLickListener implements OnItemClickListener {
		private String[] array;

		public MyonItemCLickListener(int what) {
			switch (what) {
			case 0:
				array = getResources().getStringArray(R.array.fiction_famous);
				break;
			case 1:
				array = getResources().getStringArray(R.array.hots);
				break;
			case 2:
				array = getResources().getStringArray(
						R.array.download_prefecture);
				break;
			case 3:
				array = getResources().getStringArray(
						R.array.online_prefecture);
				break;
			case 4:
				array = getResources().getStringArray(R.array.hots_bookshop);
				break;
			case 5:
				array = getResources().getStringArray(
						R.array.other_bookshop);
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions past the end of the URL array are ignored; this covers the blank padding
			// cells whenever the names and URLs have the same length.
			if (array.length > position) {
				back_toshop.setVisibility(View.VISIBLE);
				loadBook(array[position]);
			}

		}

	}
}
