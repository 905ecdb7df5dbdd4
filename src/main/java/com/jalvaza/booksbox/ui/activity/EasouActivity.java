/*
 * Shows a web book reader in a WebView and lets the user add the book on screen to the shelf. The
 * page calls setBookInfo through the object registered as "jsInterface". That call fills
 * webResource and then, via mHandler, either shows the add button or updates the stored entry.
 * onClick later inserts webResource and downloads its cover. onPageFinished ends the loading view
 * and hides the add button on pages whose URL lacks "/#/read".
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

/**
 * 宜搜在线阅读，与ShuPengActivity相同：网页通过jsInterface告知当前的书，可加入书架
 */
public class EasouActivity extends DefaultActivity {
	private static String URL = HttpConstant.easou;
	private Context mContext;
	private WebView mWebView;
	private LinearLayout progressBarLayout;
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
		Resource resource = CacheResource.resource;
		// With no cached book or a chapter id of "-1", the home page opens; otherwise the reader
		// jumps straight to that chapter's read page.
		if (resource == null || "-1".equals(resource.chapterId)) {
			mWebView.loadUrl(URL);
		} else {
			mWebView.loadUrl(URL + "#/read/" + resource.chapterId);
		}
	}

	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.addJavascriptInterface(new JavaScriptInterface(), JS_INTERFACE);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mHandler.sendEmptyMessage(1);
				if (null != url && !url.contains("/#/read")) {
					mHandler.sendEmptyMessage(3);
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
				return true;
			}
		});
	}

	@Override
	public void refreshUI(Message msg) {
	}

	class JavaScriptInterface {
		/**
		 * Expects JSON with a "book" object (id, name, thumb), the chapter "id" and
		 * "neighbors.cur.no"; read_progress is that number plus one. A JSON error is only printed,
		 * and any fields set before it stay in webResource. The message is returned unchanged.
		 */
		public String setBookInfo(String msg) {
			try {
				JSONObject json = new JSONObject(msg);
				JSONObject bookObj = json.getJSONObject("book");
				webResource = new Resource();
				int resourceId = bookObj.getInt("id");
				webResource.resourceId = String.valueOf(resourceId);
				webResource.resourceName = bookObj.getString("name");
				webResource.pic_url = bookObj.getString("thumb");
				webResource.book_path_name = URL + "#/book/" + resourceId + "/" + webResource.resourceName + ".txt";
				webResource.chapterId = json.getString("id");
				webResource.superCategoryName = "小说";
				webResource.book_type = "ysweb";
				JSONObject curObj = json.getJSONObject("neighbors").getJSONObject("cur");
				webResource.read_progress = curObj.getInt("no") + 1;
				// Interface calls arrive on a WebView thread, so the button is shown through
				// mHandler; a book already stored only has its details updated.
				if (!DBOperator.getInstance(mContext).queryBookIsExist(webResource)) {
					mHandler.sendEmptyMessage(2);
				} else {
					provider.updateBookDeatil(webResource);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return msg;
		}
	}

	/**
	 * what 1 ends loading, 2 shows the add button and 3 hides it; all run on the thread that
	 * created the handler.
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

	@Override
	public void findViews() {
		mWebView = (WebView) findViewById(R.id.wv_myview);
		progressBarLayout = (LinearLayout) findViewById(R.id.ll_progress_bar);
		addToShelfBtn = (Button) findViewById(R.id.addtoShelf_btn);
		backToShelfBtn = (Button) findViewById(R.id.easouBacktoShelf_btn);
	}

	@Override
	public void setListeners() {
		addToShelfBtn.setOnClickListener(this);
		backToShelfBtn.setOnClickListener(this);
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		return true;
	}

	@Override
	public void setView() {
		setContentView(R.layout.easoubrower);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addtoShelf_btn:
			// Nothing happens until the page has reported a book. The cover is fetched on a new
			// thread so the network call stays off the UI thread.
			if (null != webResource) {
				provider.insertAloneBookDetail(webResource);
				ToastUtil.show_short(mContext, "已加入书架");
				addToShelfBtn.setVisibility(View.GONE);
				new Thread() {
					public void run() {
						String imagePathName = IOUtil.getFileName(webResource.pic_url);
						ImageUtil.loadImageFromUrl(Environment.getExternalStorageDirectory() + "/jalvaza_download/yueduqi/image/", imagePathName, webResource.pic_url);
					}
				}.start();
			}
			break;
		case R.id.easouBacktoShelf_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history unless the home URL is showing; then the activity handles
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() && !mWebView.getUrl().equals(URL)) {
			mWebView.goBack();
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
