/*
 * Shows a remote book site in a WebView and lets the page report the book and chapter being read,
 * so the app can add that book to its shelf or update its saved reading position. onCreate opens
 * either the site's start page or a chapter taken from CacheResource.resource. When the page calls
 * the JavaScript bridge, setBookInfo builds webResource and, through mHandler, shows the add
 * button only for books not yet stored. onClick then inserts webResource and downloads its cover
 * on a background thread.
 */
package com.jalvaza.booksbox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.provider.BookShelfDetailProvider;
import com.jalvaza.booksbox.utils.IOUtil;
import com.jalvaza.booksbox.utils.ImageUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShuPengActivity extends DefaultActivity {
	private static String M_Shupeng_URL = "http://m.shupeng.com/";
	/**
	 * Start page of the site: loaded when there is no cached chapter, and its host is the only one
	 * kept inside the WebView.
	 */
	private static String URL = HttpConstant.shupeng;
	private static String picUrl="http://cdn.bookimages.example/img/b/";
	private Context mContext;
	private WebView mWebView;
	private LinearLayout progressBarLayout;
	private Resource resource;
	/**
	 * Filled by setBookInfo from the page's report and read by onClick; it stays null until the
	 * page has reported a book, and onClick checks for that.
	 */
	private Resource webResource;
	private BookShelfDetailProvider provider;
	private Button addToShelfBtn;
	private Button backToShelfBtn;
	private static final String JS_INTERFACE = "jsInterface";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		provider = new BookShelfDetailProvider(mContext);
		initWebView();
		// A chapterId of "-1" means the cached book has no chapter to resume, so the start page is
		// loaded; otherwise, for example chapterId "88", the URL gains the fragment "#/read/88".
		if (CacheResource.resource == null) {
			mWebView.loadUrl(URL);
		} else {
			resource = CacheResource.resource;
			if ("-1".equals(resource.chapterId)) {
				mWebView.loadUrl(URL);
			} else {
				mWebView.loadUrl(URL+"#/read/"+resource.chapterId);
			}
		}
	}

	/**
	 * mWebView must already have been assigned by findViews, or the first settings call throws a
	 * NullPointerException.
	 */
	private void initWebView() {
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		this.mWebView.getSettings().setDatabaseEnabled(true);
		this.mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.addJavascriptInterface(new JavaScriptInterface(), JS_INTERFACE);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Message 1 hides the progress bar and shows the WebView once any page has
				// finished loading.
				mHandler.sendEmptyMessage(1);
				if (null != url) {
					// Off the reader pages the add button is hidden again, so it can only stay
					// visible while a chapter is open.
					if (!url.contains("/#/read")) {
						mHandler.sendEmptyMessage(3);
					}
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the reader's own site is shown beside jsInterface; other links open in the browser.
				if (!Uri.parse(URL).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);

				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {

			}
		});
	}

	@Override
	public void refreshUI(Message msg) {
	}

	/**
	 * Methods here run when page script calls them through the name in JS_INTERFACE, on the
	 * WebView's bridge thread rather than the UI thread, which is why view changes go through
	 * mHandler.
	 */
	class JavaScriptInterface {
		public String setBookInfo(String msg) {
	        try {
	          JSONObject json = new JSONObject(msg);
	          JSONObject bookObj = json.getJSONObject("book");
	          webResource = new Resource();
	          int resourceId = bookObj.getInt("id");
	          webResource.resourceId = String.valueOf(resourceId);
	          webResource.resourceName = bookObj.getString("name");
	          webResource.pic_url = picUrl+bookObj.getString("thumb");
	          // For book id 42 named "A", this gives URL + "#/book/42/A.txt".
	          webResource.book_path_name = URL+"#/book/"+resourceId+"/"+webResource.resourceName+".txt";
	          String chapId = json.getString("id");
	          webResource.chapterId = chapId;
	          webResource.superCategoryName = "小说";
	          webResource.book_type = "spweb";
	          JSONObject neighborsObj = json.getJSONObject("neighbors");
	          JSONObject curObj = neighborsObj.getJSONObject("cur");
	          int curNo = curObj.getInt("no");
	          // The chapter number "no" starts at 0, so chapter no 0 is stored as progress 1.
	          webResource.read_progress = curNo+1;
	          // A book not yet in the database only makes the add button appear; a stored book has
	          // its detail row updated straight away with the new chapter and progress.
	          boolean isExist = DBOperator.getInstance(mContext).queryBookIsExist(webResource);
	          if (!isExist) {
	        	  mHandler.sendEmptyMessage(2);
	          } else {
	        	  if (null != webResource) {
	        		  provider.updateBookDeatil(webResource);
	        	  }
	          }
	        } catch (JSONException e) {
	          e.printStackTrace();
	        }
			// The JSON is returned to the page unchanged, including when parsing failed.
			return msg;
		}
	}
	/**
	 * Message 1 shows the WebView, 2 shows the add-to-shelf button and 3 hides it; views may only
	 * be touched here, on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBarLayout.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				break;
			case 2:
				addToShelfBtn.setVisibility(View.VISIBLE);
				break;
			case 3:
				addToShelfBtn.setVisibility(View.GONE);
				break;
			}
		}
	};

	public void findViews() {
		mWebView = (WebView) findViewById(R.id.wv_myview);
		progressBarLayout = (LinearLayout) findViewById(R.id.ll_progress_bar);
		addToShelfBtn = (Button) findViewById(R.id.addtoShelf_btn);
		backToShelfBtn = (Button) findViewById(R.id.backtoShelf_btn);
	}
	
	public void setListeners() {
		addToShelfBtn.setOnClickListener(this);
		backToShelfBtn.setOnClickListener(this);
	}

	
	public boolean setFlagOfNetWorkChangeReceiver() {
		return true;
	}

	@Override
	public void setView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shupengbrower);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addtoShelf_btn:
			// webResource is null until the page has reported a book.
			if ( null != webResource) {
				provider.insertAloneBookDetail(webResource);
				ToastUtil.show_short(mContext, "已加入书架");
				addToShelfBtn.setVisibility(View.GONE);
				// The cover is downloaded off the UI thread; its file name is the last part of
				// pic_url, so the URL is rebuilt from picUrl and that name.
				new Thread(){
					public void run() {
						super.run();
						String imagePathName = IOUtil.getFileName(webResource.pic_url);
						ImageUtil.loadImageFromUrl(Environment.getExternalStorageDirectory()+"/jalvaza_download/yueduqi/image/", imagePathName, picUrl+imagePathName);
					}
				}.start();
			}
			break;
		case R.id.backtoShelf_btn:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the WebView history unless the current page is the start page, in
		// which case the key is handled as usual.
		if(keyCode == KeyEvent.KEYCODE_BACK && this.mWebView.canGoBack() && !this.mWebView.getUrl().equals(HttpConstant.shupeng)){
			this.mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void cancel() {
		super.cancel();
		finish();
	}
}
