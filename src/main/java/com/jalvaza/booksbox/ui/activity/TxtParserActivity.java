/*
 * Runs the reading screen for plain-text books. onCreate checks storage and any file passed in by
 * another app, then takes the book from CacheResource.resource. It copies saved settings from the
 * "book_settings" preferences into static fields on CR, registers a battery and clock receiver,
 * and builds a HorizontalPageTurn through initParameters before opening the file. A viewController
 * then points at either the page-turning BookSurfaceView or the scrolling ReaderTextView, and
 * LoadCharpterThread feeds chapter batches to refreshUI as handler messages 11 and 12. Menu and
 * popup clicks all go through one OnClickListenListener, and seekbars go through one
 * SeekBarActionListener, both sharing customPopWindow and uniqueSeekBar. onCreate reads
 * mPageWidget, titleView, window and layoutParams, which only setView assigns.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.ReadApplication;
import com.jalvaza.booksbox.common.DownLoadConstant;
import com.jalvaza.booksbox.customdialog.DefaultDialogBuilder;
import com.jalvaza.booksbox.customdialog.MyBookMarksForTextDialog;
import com.jalvaza.booksbox.customdialog.TXTBookChaptersDialog;
import com.jalvaza.booksbox.log.LogManager;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.TXTBooksCharpter;
import com.jalvaza.booksbox.model.view.ShareDialog;
import com.jalvaza.booksbox.ointerface.IBookMarkClickListener;
import com.jalvaza.booksbox.pdf.settings.SettingsManager;
import com.jalvaza.booksbox.provider.BookMarksProvider;
import com.jalvaza.booksbox.provider.SharePreferenceManager;
import com.jalvaza.booksbox.receiver.BatteryLevelReceiver;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.txt.BookSurfaceView;
import com.jalvaza.booksbox.txt.CR;
import com.jalvaza.booksbox.txt.HorizontalPageTurn;
import com.jalvaza.booksbox.txt.IViewController;
import com.jalvaza.booksbox.txt.ReaderTextView;
import com.jalvaza.booksbox.ui.view.CustomMenu;
import com.jalvaza.booksbox.utils.DialogConfigUtil;
import com.jalvaza.booksbox.utils.FileUtil;
import com.jalvaza.booksbox.utils.QuickActions;
import com.jalvaza.booksbox.utils.ShareUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Overrides DefaultActivity's hooks setView, setListeners, findViews and refreshUI, and drives the
 * two reader views through the IViewController interface, so most mode-independent actions need no
 * branching.
 */
public class TxtParserActivity extends DefaultActivity {

	/**
	 * Page-mode view. It is the viewController when CR.current_readMode is true, and some code
	 * casts viewController back to it.
	 */
	BookSurfaceView mPageWidget;

	/**
	 * Replaced by a new instance on every initParameters call. Both views read its byte buffer
	 * (m_mbBuf, m_mbBufLen), start offset m_mbBufBegin and current page lines m_lines.
	 */
	HorizontalPageTurn pagefactory;

	/**
	 * Exactly one of these is visible at a time: showScrollMode shows scrollLayout, and
	 * showPageMode shows pageLayout.
	 */
	private LinearLayout scrollLayout, pageLayout;

	private ReaderTextView mTextShow;

	private Window window; // 屏幕窗体
	/**
	 * Holds the window attributes. A brightness change edits screenBrightness here and then pushes
	 * it back with window.setAttributes.
	 */
	private WindowManager.LayoutParams layoutParams;

	/**
	 * Built in setListeners, and built again on a menu key press or in OpenOrCloseMenu if it is
	 * still null.
	 */
	private CustomMenu mCustomMenu;//
	/**
	 * Maximum of the brightness seekbar, whose progress is CR.currentBrightness minus
	 * CR.minBrightness.
	 */
	public int maxBrightSeekBar = 90;
	/**
	 * Fraction of the book chosen in the progress popup, for example seekbar 37 gives 0.37.
	 */
	public float currentReadPerct = 0;

	/**
	 * Static and assigned only in getSettingInformation. Every setting toggle in this class
	 * commits to it, so it must be loaded before any popup is used.
	 */
	private static SharedPreferences preferences;

	private FrameLayout frameLayout;

	private ScrollView mScrollView;
	/**
	 * Created lazily by getSeekBarActionListener. One instance serves all seekbars and tells them
	 * apart by view id.
	 */
	private SeekBarActionListener seekbarListener = null;
	/**
	 * Reassigned by each popup that has a seekbar (font, brightness, progress, reader mode), so
	 * the inc/dec helpers move whichever seekbar was opened last.
	 */
	private SeekBar uniqueSeekBar = null;
	/**
	 * Assigned only in showBrightnessChangeDialog. setNightorDayBtnBG dereferences it, so the
	 * night-mode toggles are reached from that popup.
	 */
	private Button nightButton = null;
	/**
	 * Display size defaults. getSettingInformation overwrites them with the real display size, and
	 * onConfigurationChanged swaps them on rotation.
	 */
	private int currentHeght = 800;
	private int currentWidth = 480;

	private Button audioBut;

	private EditText editSearch;
	private EditText edit_autotime;
	/**
	 * Assigned in showBookMarkDialog. setMyBookButton and openMyBookMark use it afterwards.
	 */
	private Button myBookMark;

	/**
	 * Created on the first showCharptersDialog call and reused. refreshUI message 11 pushes each
	 * new chapter batch into its adapter.
	 */
	private TXTBookChaptersDialog bookChaptersDialog;
	private MyBookMarksForTextDialog bookMarkDialog = null;
	private DefaultDialogBuilder defaultDialog;
	// 随机数
	private int randomX = (int) System.currentTimeMillis();
	/**
	 * Chapters merged from every batch LoadCharpterThread posts. The same list object is handed to
	 * the chapter dialog, and onDestroy clears it.
	 */
	private List<TXTBooksCharpter> outline = new ArrayList<TXTBooksCharpter>();

	/**
	 * The single open popup. popWindowShow dismisses the previous one first, and several dismiss
	 * listeners reset it to null, which is why callers null-check it.
	 */
	private QuickActions customPopWindow = null;

	/**
	 * Set just before finish() when the incoming file is missing or is not txt.
	 */
	boolean cannotOpenFile = false;
	private Resource resource;
	private final LogManager LOG = LogManager.LOGMANAGER.log("TxtParserActivity");
	OnClickListenListener onClickListenListener;
	/**
	 * Set true by message 12 once chapter analysis has produced an empty batch.
	 * showCharptersDialog uses it to tell "still loading" from "no chapters".
	 */
	private boolean searchBookCharpterFinished = false;
	public static final int DISMISDIALOG = 0x0001;
	public ProgressDialog mSpinner;// 进度对话框
	/** 文件预览时，为true **/
	public static boolean isComeFromTryRead = false;
	/**
	 * Overlay bar inflated from read_menu_bar in setView. It holds the book name, clock, battery
	 * and progress labels that refreshUI updates.
	 */
	private RelativeLayout titleView;
	private ViewGroup qaBarRoot;
	private LayoutInflater inflater;
	/**
	 * Cached clock text. refreshTime rebuilds it only when the minute or hour changed since the
	 * last call.
	 */
	private String timeStr;
	private int minute;
	private int hour;
	// 上一分钟数
	private int pre_minute = -1;
	// 上一个小时
	private int pre_hour = -1;
	/**
	 * Created and registered only in onCreate's main path, so the non-null check in onDestroy
	 * matches exactly the cases that registered it.
	 */
	private BatteryLevelReceiver batteryLevelReceiver = null;
	/**
	 * Listens for battery changes. onCreate also adds ACTION_TIME_TICK, so the same receiver gets
	 * minute ticks.
	 */
	private IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	/**
	 * Points to mPageWidget or mTextShow. Search, font, background, night mode, progress jumps and
	 * auto reading all go through it.
	 */
	private IViewController viewController = null;
	public EditText et_schedule;
	private RelativeLayout auto_relativeLayout;
	private LinearLayout auto_linearlay;
	private SeekBar auto_seekbar;
	private int autotime;
	private Button auto_seekbar_butdec, auto_seekbar_butinc;
	private ImageButton txtAutoReader;

	/**
	 * Each early exit calls finish() and skips setup. The main path loads settings, styles the
	 * bar, starts the clock and battery updates, opens the book, picks the view mode and starts
	 * chapter loading, in that order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 压入当前activity
		stackManager.pushActivity(this);

		// finish() does not stop this method. The else branch is what keeps the rest from running
		// when no SD path is available.
		if (DownLoadConstant.getSDPath() == null) {
			ToastUtil.show_short(TxtParserActivity.this, "sd卡被挂载或已移除无法读取文件");
			finish();
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// A data Uri means another app asked to open a file. Without one, the book must
			// already be in CacheResource.resource.
			final Uri uri = this.getIntent().getData();

			if (uri != null) {// 是否为另一个应用调用本软件

				// selectorReader fills CacheResource.resource from the Uri and sets
				// FileUtil.book_type, which the checks below read.
				CacheResource.resource = FileUtil.selectorReader(TxtParserActivity.this, CacheResource.resource, uri);

				File file = new File(CacheResource.resource.book_path_name);
				// A file that does not exist and a file whose type is not "txt" both flag
				// cannotOpenFile and close the screen.
				if (!file.exists()) {// 将要打开的不存在文件
					cannotOpenFile = true;
					finish();
					return;
				} else if (!FileUtil.book_type.equals("txt")) {
					cannotOpenFile = true;// 如果为其他格式文件，直接关闭此界面
					finish();
					return;
				}
			}

			// Covers a plain launch with no Uri and no cached book.
			if (CacheResource.resource == null) {
				finish();
			} else {

				resource = CacheResource.resource;

				// mPageWidget comes from setView, so the content view must already be set at this
				// point.
				mPageWidget.setResource(resource);
				// 加载配置信息,以及显示界面信息和传递参数
				getSettingInformation();

				// 根据配置文件，添加UI底部标题栏
				if (titleView != null) {

					((TextView) titleView.findViewById(R.id.head_cur_bookname)).setText(CacheResource.resource.resourceName);// 书的名字

					((TextView) titleView.findViewById(R.id.foot_cur_read_progress)).setText(resource.read_progress + "%");
				}

				// 初始化电池
				batteryLevelReceiver = new BatteryLevelReceiver(this);
				// Adds minute ticks to the filter before registration, so the footer clock can
				// follow the time through the receiver.
				batteryLevelFilter.addAction(Intent.ACTION_TIME_TICK);

				// Message 13 goes through refreshUI, so the clock text is drawn at once instead of
				// waiting for the first tick.
				Message msg = handler.obtainMessage();
				msg.what = 13;
				handler.sendMessage(msg);

				// Brightness is stored as a percentage and the window takes 0 to 1, for example 60
				// becomes 0.6.
				layoutParams.screenBrightness = CR.currentBrightness / 100f;
				window.setAttributes(layoutParams);

				// 设置横竖屏
				this.setRequestedOrientation(CR.rotation);

				registerReceiver(batteryLevelReceiver, batteryLevelFilter);

				// initParameters must run first because it creates pagefactory, which openbook
				// uses. An IOException only shows a toast, and the view setup below still runs.
				try {
					initParameters();
					pagefactory.openbook(resource.book_path_name);
				} catch (IOException e) {
					Toast.makeText(TxtParserActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
				}

				// view切换的空实现，方便调用viewController接口中的抽象方法
				if (CR.current_readMode) {
					// Page mode shows the offset before making pageLayout visible. Scroll mode
					// makes scrollLayout visible before showView, and its initViewParams runs
					// against the factory created above.
					viewController = mPageWidget;
					viewController.initViewParams();
					viewController.showView(resource.read_offset);
					showPageMode();

				} else {
					viewController = mTextShow;
					viewController.initViewParams();
					showScrollMode();
					viewController.showView(resource.read_offset);
				}
				// Chapter analysis runs off the UI thread and only starts after the reader view
				// has been chosen and shown.
				new LoadCharpterThread().start();
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Closes this screen on return if the app has flagged that every screen should exit.
		if (ReadApplication.isExitAll) {
			finish();
		}
	}

	/**
	 * Scans chapters in batches on a background thread and hands each batch to the UI thread
	 * through the activity handler. pagefactory is shared with the UI while this runs.
	 */
	class LoadCharpterThread extends Thread {
		@Override
		public void run() {
			// isShopRes is true only when the book's folder equals the fixed download fiction
			// folder under the SD path. With no SD path or no relative path it stays false.
			String sdpath = DownLoadConstant.getSDPath();
			String relativePath;
			boolean isShopRes = false;
			if (sdpath != null) {

				relativePath = FileUtil.getFileRelativePathByFilePath(resource.book_path_name);

				if (relativePath != null) {
					if ((sdpath + "/jalvaza_download/yueduqi/fiction/").equals(relativePath)) {
						isShopRes = true;
					} else {
						isShopRes = false;
					}
				}
			}
			while (true) {
				// Chapters arrive in batches. Each non-empty batch is posted as message 11 with a
				// 20 ms delay. The first empty batch posts message 12, with the same delay so it
				// stays behind the batches, and ends the thread, so the loop relies on
				// analyzeChapters eventually returning an empty list.
				List<TXTBooksCharpter> outline = pagefactory.analyzeChapters(isShopRes);
				// This local list hides the outline field. Batches are merged into the field only
				// on the UI thread, in refreshUI case 11.
				if (outline.size() == 0) {

					Message msg = Message.obtain();
					msg.what = 12;
					getMyHandler().sendMessageDelayed(msg, 20);
					return;
				}
				Message msg = Message.obtain();
				msg.what = 11;
				msg.obj = outline;
				getMyHandler().sendMessageDelayed(msg, 20);

			}
		}
	}

	/**
	 * Does the same work as the end of onCreate, but opens the book in doInBackground and picks
	 * the view in onPostExecute on the UI thread.
	 */
	class LoadBookTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				initParameters();
				pagefactory.openbook(resource.book_path_name);
			} catch (IOException e) {
				Toast.makeText(TxtParserActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (CR.current_readMode) {

				viewController = mPageWidget;
				viewController.initViewParams();
				viewController.showView(resource.read_offset);
				showPageMode();

			} else {
				// Only this path sets isAutoMove before the scroll view takes over.
				mTextShow.isAutoMove = true;
				viewController = mTextShow;
				viewController.initViewParams();
				showScrollMode();
				viewController.showView(resource.read_offset);
			}
			// The chapter thread starts only after the view is ready, in the same order as
			// onCreate.
			new LoadCharpterThread().start();
		}

	}

	/**
	 * Each call throws away the previous HorizontalPageTurn and builds one sized to currentWidth
	 * by currentHeght, so the size must be loaded first. Both views are then pointed at the new
	 * instance.
	 */
	public void initParameters() {

		pagefactory = new HorizontalPageTurn(this);
		pagefactory.setWidthAndHeight(currentWidth, currentHeght);

		// mTextShow is null-checked while mPageWidget is used directly. Both come from setView.
		if (mTextShow != null) {
			mTextShow.setmScrollView(mScrollView);
			mTextShow.setPagefactory(pagefactory);
		}

		mPageWidget.setWidthAndHeight(currentWidth, currentHeght);
		mPageWidget.setPageFactory(pagefactory);

	}

	/**
	 * Loads the display size and saved settings into fields on CR and colors the overlay bar for
	 * day or night. onCreate calls it before initParameters, which depends on the size it sets.
	 */
	public void getSettingInformation() {
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();

		currentWidth = display.getWidth();
		currentHeght = display.getHeight();

		// The same preference file that openAudio, resetBackground, the night toggles, the
		// seekbars and the mode and orientation changes write to.
		preferences = getSharedPreferences("book_settings", MODE_PRIVATE);

		CR.defualt_background = preferences.getInt("bgDrawable", R.drawable.read_bg_1);

		CR.isAudio = preferences.getBoolean("isAudio", false);// 音量键翻页
		CR.nightMode = preferences.getBoolean("nightMode", false);// 夜间模式

		// titleView is dereferenced without a check, so setView must have run. Night mode shows
		// the night battery bar and night icons, while day mode only shows the day bar and keeps
		// the layout's icons.
		if (CR.nightMode) {// 夜间模式
			// 更新界面的电量及时间
			((TextView) titleView.findViewById(R.id.foot_cur_time)).setTextColor(0xFF8D8D8D);
			((ImageView) titleView.findViewById(R.id.foot_time_img)).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.clock_night));
			((TextView) titleView.findViewById(R.id.foot_cur_battery)).setTextColor(0xFF8D8D8D);
			((ProgressBar) titleView.findViewById(R.id.battery_night_progress)).setVisibility(View.VISIBLE);
			((TextView) titleView.findViewById(R.id.foot_cur_read_progress)).setTextColor(0xFF8D8D8D);
			((ImageView) titleView.findViewById(R.id.foot_pro_img)).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.per_night));
			((TextView) titleView.findViewById(R.id.head_cur_bookname)).setTextColor(0xFF8D8D8D);// 夜间模式颜色

		} else {// 白天模式
				// 更新界面的电量及时间
			((TextView) titleView.findViewById(R.id.foot_cur_time)).setTextColor(0xFF321405);
			((TextView) titleView.findViewById(R.id.foot_cur_battery)).setTextColor(0xFF321405);
			((ProgressBar) titleView.findViewById(R.id.battery_day_progress)).setVisibility(View.VISIBLE);
			((TextView) titleView.findViewById(R.id.foot_cur_read_progress)).setTextColor(0xFF321405);
			((TextView) titleView.findViewById(R.id.head_cur_bookname)).setTextColor(0xFF321405);// 白天模式颜色

		}

		// With no saved value the current CR.currentBrightness is kept.
		CR.currentBrightness = preferences.getInt("screenBrightness", CR.currentBrightness);// 屏幕亮度

		// true means page mode, which is also the default on first launch.
		CR.current_readMode = preferences.getBoolean("singlePage", true);

		// Picks a default font size by pixel count, so orientation does not matter: 480x800 and
		// 800x480 both give 384000. Any size not listed, such as 1080x1920 = 2073600, falls to the
		// 800 default. A saved "fontSize" always wins over these defaults.
		switch (currentWidth * currentHeght) {
		// 320*480
		case 153600:
			CR.text_size = preferences.getInt("fontSize", CR.DEFAULT_FONT_SIZE_320);

			break;

		// 480*800
		case 384000:
		// 480*854
		case 409920:
		// 540*960
		case 518400:
		// 640*960
		case 614400:
			CR.text_size = preferences.getInt("fontSize", CR.DEFAULT_FONT_SIZE_800);

			break;

		// 720*1184
		case 852480:
		// 720*1280
		case 921600:
		// 800*1280
		case 1024000:
			CR.text_size = preferences.getInt("fontSize", CR.DEFAULT_FONT_SIZE_1280);

			break;
		default:
			CR.text_size = preferences.getInt("fontSize", CR.DEFAULT_FONT_SIZE_800);
			break;
		}// switch结束

		// Passed straight to setRequestedOrientation. With Android's ActivityInfo constants, 1 is
		// portrait and 0 is landscape, and changeOrientation flips between them.
		CR.rotation = preferences.getInt("orientation", 1);// 横竖屏设置

	}// 方法结束

	/**
	 * Inflates with no parent, so the caller adds the returned view wherever it is needed.
	 */
	public View getViewFromInflate(int layout_id) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layout_id, null);
	}

	/**
	 * Left empty because setView finds every view it needs.
	 */
	@Override
	public void findViews() {

	}

	/**
	 * One click listener instance handles the custom menu and every popup button.
	 */
	@Override
	public void setListeners() {
		onClickListenListener = new OnClickListenListener();
		mCustomMenu = new CustomMenu(this, this, onClickListenListener);
	}

	private void cusPopdismiss() {
		if (customPopWindow != null)
			customPopWindow.dismiss();
	}

	/**
	 * Speed moves in steps of 10 within 0 to 100, for example 30 becomes 20, and at 0 nothing
	 * happens. setProgress fires SeekBarActionListener, which passes the new speed to the scroll
	 * view.
	 */
	private void decScrollSpeed() {
		if (CR.currentScrollSpeed - 10 >= 0) {
			CR.currentScrollSpeed -= 10;
			uniqueSeekBar.setProgress(CR.currentScrollSpeed);
		}
	}

	/**
	 * At 100 nothing happens. 90 becomes 100.
	 */
	private void incScrollSpeed() {
		if (CR.currentScrollSpeed + 10 <= 100) {
			CR.currentScrollSpeed += 10;
			uniqueSeekBar.setProgress(CR.currentScrollSpeed);
		}
	}

	// 全文搜索
	private void fullContentSearch(int type) {

		// An empty or whitespace-only entry only shows a toast. type is 0 for the previous match
		// and 1 for the next, as set by the search buttons.
		String keyStr = editSearch.getText().toString().trim();
		if (keyStr.equals("") || keyStr.length() == 0) {
			ToastUtil.show_short(TxtParserActivity.this, "请输入文字");
		} else {
			// The search flag is set before the search starts, and the search popup's dismiss
			// listener clears it through clearSearchFlag.
			CR.isSearchPage = 1;

			viewController.fullContentSearch(keyStr, type);

		}

	}

	/**
	 * An empty entry or 0 turns auto reading off and resets its button. Otherwise the number is
	 * saved under "autoTime" and, in page mode only, the page view is told to apply the current
	 * CR.run, which setAutoReader toggled beforehand.
	 */
	private void autoReaderStart() {

			if (customPopWindow != null)
				customPopWindow.dismiss();
	
			String trim = edit_autotime.getText().toString().trim();
			if ("".equals(trim) || Integer.parseInt(trim) == 0) {
				ToastUtil.show_short(TxtParserActivity.this, "输入时间无效!");
				if (CR.run == true) {
					CR.run = false;

					if (txtAutoReader != null)
						txtAutoReader.setBackgroundResource(R.drawable.txt_setting_btn_bg);

				}
			} else {
				CR.autotime = Integer.parseInt(trim);
				SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "autoTime", CR.autotime);

				if (this.viewController == mPageWidget)
					viewController.changeAutoRead(CR.run);

			}
		

	}

	/**
	 * Toggles CR.run and its button. Scroll mode applies the change at once. Page mode waits until
	 * autoReaderStart passes the flag on.
	 */
	private void setAutoReader() {

		if (CR.run == false) {// 自动阅读未开启
			CR.run = true;
			txtAutoReader.setBackgroundResource(R.drawable.txt_setting_btn);

		} else {
			CR.run = false;
			txtAutoReader.setBackgroundResource(R.drawable.txt_setting_btn_bg);
		}

		if (this.viewController == mTextShow) {
			mTextShow.changeAutoRead(CR.run);

			CR.currentScrollSpeed = auto_seekbar.getProgress();
			// A faster seekbar gives a smaller value: progress 30 passes CR.minScrollSpeed - 30
			// and progress 70 passes CR.minScrollSpeed - 70.
			int automoveSpeed = CR.minScrollSpeed - CR.currentScrollSpeed;
			mTextShow.changeScrollSpeed(automoveSpeed);

		}
	}

	// 打开音量键翻页
	private void openAudio() {

		// Flips the flag, updates the button look and persists the value under "isAudio".
		if (CR.isAudio == false) {
			CR.isAudio = true;
			audioBut.setBackgroundResource(R.drawable.txt_setting_btn);

		} else {
			CR.isAudio = false;
			audioBut.setBackgroundResource(R.drawable.txt_setting_btn_bg);
		}
		preferences.edit().putBoolean("isAudio", CR.isAudio).commit();

	}

	// 重新设置背景
	private void resetBackground(int drawableid) {
		// Stores the new drawable id, lets the active view repaint and persists it, so
		// getSettingInformation restores it on the next launch.
		CR.defualt_background = drawableid;

		viewController.changeContentBackground();

		preferences.edit().putInt("bgDrawable", CR.defualt_background).commit();
	}

	/**
	 * Builds the bookmark dialog on first use and reuses it later. Clicking a bookmark closes the
	 * dialogs and jumps to its offset. The side button asks before deleting, and deleting the last
	 * bookmark closes the dialog and disables the button.
	 */
	private void openMyBookMark() {

		if (bookMarkDialog == null) {
			bookMarkDialog = new MyBookMarksForTextDialog(this, new IBookMarkClickListener() {

				@Override
				public void onClicked(Object object) {

					bookMarkDialog.dismiss();
					if (customPopWindow != null && customPopWindow.isShowing())
						customPopWindow.dismiss();

					if (object != null) {
						Resource resource = (Resource) object;

						// Skips the jump when the bookmark's offset equals the factory's current
						// start offset. This comparison is made in both modes.
						if (pagefactory.m_mbBufBegin != resource.read_offset) {
							viewController.changeReadProgress(resource.read_offset);
						}
					}

				}

				@Override
				public void onBttonClicked(final Object object) {
					if (object != null) {

						DialogConfigUtil dialogConfig = new DialogConfigUtil("是否删除书签?");
						dialogConfig.dialog_title_str = "删除书签";
						defaultDialog = new DefaultDialogBuilder(TxtParserActivity.this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.dialog_btn_1: {// 删除
									Resource resource = (Resource) object;

									BookMarksProvider bookMarksProvider = new BookMarksProvider(TxtParserActivity.this);
									// The bookmark's row id is carried in resourceId as text and
									// parsed to an int here.
									bookMarksProvider.deleteBookMarksById(Integer.parseInt(resource.resourceId));
									bookMarkDialog.bookMarkdapter.dataList.remove(resource);
									bookMarkDialog.bookMarkdapter.notifyDataSetChanged();
									ToastUtil.show_short(TxtParserActivity.this, "书签已删除成功");

									// Once the list is empty, the dialog closes and "my bookmarks"
									// is greyed out.
									if (bookMarkDialog.bookMarkdapter.dataList.size() <= 0) {
										bookMarkDialog.dismiss();
										setMyBookButton(false);
									}
									defaultDialog.dismiss();

								}

									break;
								case R.id.dialog_btn_2: {

									defaultDialog.dismiss();
								}
									break;
								}
							}

						}, dialogConfig);

						defaultDialog.show();

					}

				}
			});

			// Marks the button as active while the dialog is open, and the dismiss listener below
			// restores the normal background.
			myBookMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btn_visited));

			bookMarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					myBookMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg_selector));
				}
			});
		} else {
			// The reused dialog refreshes its text before it is shown again.
			bookMarkDialog.setViewText();
			myBookMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btn_visited));
		}

		bookMarkDialog.show();

	}

	/**
	 * Saves a bookmark at the current position. Page mode uses the factory's start offset and
	 * first page line. Scroll mode uses the scroll view's start position and its short
	 * description. Nothing is saved when the position is already bookmarked for this path or the
	 * page is empty.
	 */
	private void add2MyBookMark() {
		if (viewController == mPageWidget) {
			if (pagefactory.m_lines.size() > 0) {
				BookMarksProvider bookMarksProvider = new BookMarksProvider(this);
				if (bookMarksProvider.queryBookMarksIsExists(resource.book_path_name, pagefactory.m_mbBufBegin, "txt") > 0) {
					ToastUtil.show_short(TxtParserActivity.this, "书签已存在");
				} else {

					// Writes progress and offset into the shared resource object itself, so these
					// values also change the live book record.
					resource.progress_value = CR.currentReadProgress;
					resource.read_offset = pagefactory.m_mbBufBegin;
					int length = 0;
					// length is 0 here. A trimmed first line "Chapter One begins" (18 characters)
					// is over 10, so substring(0, min(10, 17)) appends "Chapter On". A trimmed
					// line of 10 or fewer characters is appended untrimmed.
					if (length + pagefactory.m_lines.get(0).trim().length() > 10) {
						resource.short_describe += pagefactory.m_lines.get(0).trim()
								.substring(0, Math.min(10, pagefactory.m_lines.get(0).trim().length() - 1));
					} else {
						resource.short_describe += pagefactory.m_lines.get(0);
					}
					

					length = resource.short_describe.length();
					bookMarksProvider.addBookMarks(resource);
					// short_describe is appended to with +=, so it is reset after each save to
					// start empty next time.
					resource.short_describe = "";
					setMyBookButton(true);
					ToastUtil.show_short(TxtParserActivity.this, "书签添加成功");
				}
			} else {
				ToastUtil.show_short(TxtParserActivity.this, "当前无内容");
			}

		} else {

			if (mTextShow.getmStringBuilder().length() > 0) {
				BookMarksProvider bookMarksProvider = new BookMarksProvider(this);
				if (bookMarksProvider.queryBookMarksIsExists(resource.book_path_name, mTextShow.getStartPos(), "txt") > 0) {
					ToastUtil.show_short(TxtParserActivity.this, "书签已存在");
				} else {

					resource.progress_value = CR.currentReadProgress;

					resource.read_offset = mTextShow.getStartPos();
					resource.short_describe = mTextShow.getShortDescription();

					bookMarksProvider.addBookMarks(resource);
					resource.short_describe = "";
					setMyBookButton(true);
					ToastUtil.show_short(TxtParserActivity.this, "书签添加成功");
				}

			} else {
				ToastUtil.show_short(TxtParserActivity.this, "当前无内容");
			}
		}

	}

	public void showBookMarkDialog(View v) {

		// popWindowShow replaces customPopWindow, so the lookups below find buttons in this
		// bookmark layout.
		popWindowShow(R.layout.txt_bookmark, v);

		myBookMark = (Button) customPopWindow.findViewById(R.id.my_bookmark);
		myBookMark.setOnClickListener(onClickListenListener);
		// 我的书签
		Button addBookMarkBtn = (Button) customPopWindow.findViewById(R.id.add_bookmark);
		addBookMarkBtn.setTextColor(getResources().getColor(R.color.default_btn_text));
		// 添加部分
		addBookMarkBtn.setOnClickListener(onClickListenListener);

		// Clearing customPopWindow on dismiss is what lets the other methods' null checks skip a
		// closed popup.
		customPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				cancelClickBackground(R.id.set_marks);
				customPopWindow = null;
			}
		});

		// "My bookmarks" is enabled only when SettingsManager finds at least one bookmark for this
		// book.
		setMyBookButton(SettingsManager.queryBookMarksByBookName().size() > 0);
	}

	/** 我的书签按钮设置 */
	public void setMyBookButton(boolean enabled) {
		// The disabled state also greys the text, to 0xFFAEAEAE.
		if (!enabled) {// 设置按钮为灰色不可用
			myBookMark.setEnabled(false);
			myBookMark.setClickable(false);
			myBookMark.setTextColor(0xFFAEAEAE);
		} else {
			myBookMark.setClickable(true);
			myBookMark.setEnabled(true);

			myBookMark.setTextColor(getResources().getColor(R.color.default_btn_text));
		}
	}

	/**
	 * Auto reading stops before the switch, and the new mode is saved under "singlePage" after
	 * changeReadMode flips it.
	 */
	public void changReadMode() {

		if (customPopWindow != null && customPopWindow.isShowing())
			customPopWindow.dismiss();
		CR.run = false;
		changeReadMode();
		preferences.edit().putBoolean("singlePage", CR.current_readMode).commit();
	}

	public void changScreenMode() {

		if (customPopWindow != null && customPopWindow.isShowing())
			customPopWindow.dismiss();

		// In scroll mode the scroll view records its start position before the orientation request
		// is made.
		if (this.viewController == mTextShow) {
			mTextShow.saveChangeScreenModeStartPos();
		}
		changeOrientation();
	}

	/**
	 * Turns the progress seekbar value (not the typed text) into a byte offset and moves it to a
	 * character start before jumping. Example: 100000 bytes at 37 gives 0.37 x 100000 = 37000.
	 * Since 100000 - 37000 > 20, the start becomes 37000. If 20 bytes or fewer would remain, the
	 * popup just closes and nothing moves.
	 */
	public void changeReadProgress() {
		if (et_schedule.getText().toString().trim().equals("")) {
			ToastUtil.show_short(TxtParserActivity.this, "阅读进度不能为空");
		} else {
			int tempProgress = uniqueSeekBar.getProgress();

			if (tempProgress == 0)
				currentReadPerct = 0;
			else
				currentReadPerct = tempProgress / 100f;

			if (tempProgress == CR.maxReadProgress) {
				// For the maximum progress, the start backs off by about half a page of characters
				// from the end. For example, 20 lines and 20 characters per line give 10 x 20 =
				// 200, so the start is length - 200.
				int tempindex = (int) (pagefactory.mLineCount / 2 * (pagefactory.mVisibleWidth / CR.text_size));

				if (pagefactory.m_mbBufLen - tempindex > 20) {
					pagefactory.m_mbBufBegin = pagefactory.m_mbBufLen - tempindex;
					CR.currentReadProgress = tempProgress;

				} else {

					if (customPopWindow != null && customPopWindow.isShowing())
						customPopWindow.dismiss();
					return;
				}

			} else {
				if (pagefactory.m_mbBufLen - currentReadPerct * pagefactory.m_mbBufLen > 20) {
					pagefactory.m_mbBufBegin = (int) (currentReadPerct * pagefactory.m_mbBufLen);
					CR.currentReadProgress = tempProgress;

				} else {

					if (customPopWindow != null && customPopWindow.isShowing())
						customPopWindow.dismiss();
					return;
				}
			}

			// The cached page lines are dropped and the go-to flag is set, so the view rebuilds
			// from the new offset.
			pagefactory.m_lines.clear();
			CR.isGoToProgress = true;// 开启滚动条标志
			((TextView) titleView.findViewById(R.id.foot_cur_read_progress)).setText(CR.currentReadProgress + "%");

			// An odd offset steps back one byte, for example 37001 becomes 37000. Offset 0 is left
			// unchanged.
			if (pagefactory.m_mbBufBegin != 0 && pagefactory.m_mbBufBegin % 2 != 0) {
				pagefactory.m_mbBufBegin--;
			}

			// For UTF-8, a signed byte below -32 is 0x80 to 0xDF, meaning a continuation byte or a
			// two-byte lead. The start skips at most three such bytes and stops at the first ASCII
			// or longer-sequence lead byte.
			if (pagefactory.m_strCharsetName.equals("UTF-8")) {
				for (int i = 0; i < 3; i++) {
					if (pagefactory.m_mbBuf.get(pagefactory.m_mbBufBegin) < -32) {
						pagefactory.m_mbBufBegin++;
					} else
						break;

				}

			} else if (pagefactory.m_strCharsetName.equals("GBK")) {
				// For GBK the start moves forward to just past the next byte 10, and also past
				// a 13 right after it. The scan stops 20 bytes before the end, so the start may
				// stay mid-line.
				while (pagefactory.m_mbBufBegin + 20 < pagefactory.m_mbBufLen) {

					if (pagefactory.m_mbBuf.get(pagefactory.m_mbBufBegin) == 10) {
						if (pagefactory.m_mbBuf.get(pagefactory.m_mbBufBegin + 1) == 13) {
							pagefactory.m_mbBufBegin += 2;
						} else
							pagefactory.m_mbBufBegin++;
						break;
					} else {
						pagefactory.m_mbBufBegin++;
					}
				}
			}
			// Both views take the same byte offset, so the jump is the same in either mode.
			viewController.changeReadProgress(pagefactory.m_mbBufBegin);
			if (customPopWindow != null && customPopWindow.isShowing())
				customPopWindow.dismiss();

		}

	}

	public void cancelReadProgress() {
		if (customPopWindow != null && customPopWindow.isShowing())
			customPopWindow.dismiss();
	}

	/**
	 * Mirrors openNightMode with day colors and icons, swaps the battery bars back and persists
	 * the flag. setNightorDayBtnBG needs nightButton, which the brightness popup assigns.
	 */
	public void closeNightMode() {
		CR.nightMode = false;
		setNightorDayBtnBG();
		((TextView) titleView.findViewById(R.id.foot_cur_time)).setTextColor(0xFF321405);
		((ImageView) titleView.findViewById(R.id.foot_time_img)).setBackgroundDrawable(getResources().getDrawable(
				R.drawable.clock_day));
		((TextView) titleView.findViewById(R.id.foot_cur_battery)).setTextColor(0xFF321405);
		((ProgressBar) titleView.findViewById(R.id.battery_night_progress)).setVisibility(View.GONE);
		((ProgressBar) titleView.findViewById(R.id.battery_day_progress)).setVisibility(View.VISIBLE);
		((TextView) titleView.findViewById(R.id.foot_cur_read_progress)).setTextColor(0xFF321405);
		((ImageView) titleView.findViewById(R.id.foot_pro_img)).setBackgroundDrawable(getResources().getDrawable(
				R.drawable.per_day));
		((TextView) titleView.findViewById(R.id.head_cur_bookname)).setTextColor(0xFF321405);

		viewController.changeNightMode();

		preferences.edit().putBoolean("nightMode", CR.nightMode).commit();

	}

	/**
	 * Styles the footer with night colors and icons, shows the night battery bar and hides the day
	 * one, then lets the active view switch its own colors.
	 */
	public void openNightMode() {

		CR.nightMode = true;
		// 更新界面的电量及时间
		((TextView) titleView.findViewById(R.id.foot_cur_time)).setTextColor(0xFF8D8D8D);
		((ImageView) titleView.findViewById(R.id.foot_time_img)).setBackgroundDrawable(getResources().getDrawable(
				R.drawable.clock_night));
		((TextView) titleView.findViewById(R.id.foot_cur_battery)).setTextColor(0xFF8D8D8D);
		((ProgressBar) titleView.findViewById(R.id.battery_night_progress)).setVisibility(View.VISIBLE);
		((ProgressBar) titleView.findViewById(R.id.battery_day_progress)).setVisibility(View.GONE);
		((TextView) titleView.findViewById(R.id.foot_cur_read_progress)).setTextColor(0xFF8D8D8D);
		((ImageView) titleView.findViewById(R.id.foot_pro_img)).setBackgroundDrawable(getResources().getDrawable(
				R.drawable.per_night));
		((TextView) titleView.findViewById(R.id.head_cur_bookname)).setTextColor(0xFF8D8D8D);// 夜间模式颜色
		setNightorDayBtnBG();
		viewController.changeNightMode();// 切换夜间模式

		preferences.edit().putBoolean("nightMode", CR.nightMode).commit();

	}

	/**
	 * Brightness steps by 1 and stops at CR.minBrightness. With current 50 and min 10, it becomes
	 * 49 and the seekbar 39. setProgress then triggers the listener, which applies the level to
	 * the window and saves it.
	 */
	public void decBrightness() {
		if (CR.currentBrightness - CR.minBrightness > 0) {
			CR.currentBrightness--;
			uniqueSeekBar.setProgress(CR.currentBrightness - CR.minBrightness);

		}

	}

	public void incBrightness() {
		// Stops at CR.maxBrightness, while the seekbar's own maximum is maxBrightSeekBar.
		if (CR.currentBrightness < CR.maxBrightness) {
			CR.currentBrightness++;
			uniqueSeekBar.setProgress(CR.currentBrightness - CR.minBrightness);
		}

	}

	private void decFontSize() {

		// Stops at CR.minFontSize. The seekbar listener triggered by setProgress relayouts the
		// text and saves the size.
		if (CR.text_size - CR.minFontSize > 0) {
			CR.text_size--;
			uniqueSeekBar.setProgress(CR.text_size - CR.minFontSize);
		}

	}

	private void incFontSize() {
		// Steps by 1 up to minFontSize + maxFontSeekSize, the seekbar's maximum.
		if (CR.text_size - CR.minFontSize < CR.maxFontSeekSize) {
			CR.text_size++;
			uniqueSeekBar.setProgress(CR.text_size - CR.minFontSize);
		}

	}

	/**
	 * Both highlight hooks are empty. The popup dismiss listeners still call
	 * cancelClickBackground.
	 */
	private void setClickBackground(int res_id) {
	}

	private void cancelClickBackground(int res_id) {
	}

	private FrameLayout createMainContainer() {
		return new FrameLayout(this);
	}

	// 音量翻页
	public void refresh(int pre_or_next) {
		// Both edge checks only show toasts, and the page turn below runs either way.
		if (pagefactory.islastPage()) {
			ToastUtil.show_short(TxtParserActivity.this, "已经是末页");
		}
		if (pagefactory.isfirstPage()) {
			ToastUtil.show_short(TxtParserActivity.this, "已经是首页");
		}

		// The canvas is reset before the turn, and pre_or_next is passed through unchanged.
		mPageWidget.resetCanvas(2);
		mPageWidget.volumePageTurning(pre_or_next);

	}

	/**
	 * Back key: saves scroll progress, then stops auto reading if it is on. Scroll mode just shows
	 * a toast. Page mode closes the screen if the view is not moving on its own, otherwise it only
	 * shows a toast. With auto reading off, back closes an open menu or otherwise closes the
	 * screen.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {

		// 退出
		case KeyEvent.KEYCODE_BACK: {

			if (this.viewController == mTextShow) {
				mTextShow.saveReadProgress();
			}
			
			
			if (CR.run == true) {
				CR.run = false;
				if(this.viewController==mTextShow){
					mTextShow.changeAutoRead(CR.run);
					ToastUtil.show_short(TxtParserActivity.this, "自动阅读已停止");
					
				}else{					
					// This cast is only reached when viewController is not mTextShow, which means
					// it is mPageWidget.
					if(!((BookSurfaceView)viewController).isautomatic){
						if (this.viewController == mTextShow) {
							mTextShow.saveReadProgress();
						}
						finish();
						break;
					}else{
						ToastUtil.show_short(TxtParserActivity.this, "自动阅读已停止");
						return true;
					}
				}
				return true;
			}
			// An open custom menu takes the back press. The screen only closes when the menu is
			// hidden.
			if (!mCustomMenu.isShown()) {

				if (this.viewController == mTextShow) {
					mTextShow.saveReadProgress();
				}

				this.finish();

			} else {
				mCustomMenu.toggleMenu();
			}
			return true;
		}
			// 菜单
		case KeyEvent.KEYCODE_MENU: {

			// The current page is refreshed before the menu opens or closes.
			if (mCustomMenu == null) {
				mCustomMenu = new CustomMenu(this, this, onClickListenListener);
			}
			viewController.refreshCurrentPage();
			OpenOrCloseMenu();
			return true;
		}

		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Volume up passes 0 and volume down passes 1. The flag that openAudio saves is not
		// checked here.
		case KeyEvent.KEYCODE_VOLUME_UP: {
			viewController.showNextOrPage(0);

			break;
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			viewController.showNextOrPage(1);
			break;
		}

		// Returns true for every key, so no key-down reaches default handling. Back and menu are
		// handled in onKeyUp.
		return true;
	}

	public SeekBarActionListener getSeekBarActionListener() {
		if (seekbarListener == null) {
			seekbarListener = new SeekBarActionListener();
		}
		return seekbarListener;
	}

	/**
	 * Once analysis has finished with no chapters, only a toast is shown. Otherwise the dialog is
	 * built on first use over the live outline list, and later calls only show it again. The
	 * loading prompt is hidden here if analysis is already done, and message 12 hides it
	 * otherwise.
	 */
	public void showCharptersDialog() {
		if (customPopWindow != null && customPopWindow.isShowing())
			customPopWindow.dismiss();

		if (searchBookCharpterFinished && (outline == null || outline.size() == 0)) {
			ToastUtil.show_short(TxtParserActivity.this, "没有搜索到图书章节");
		} else {
			if (bookChaptersDialog == null) {
				bookChaptersDialog = new TXTBookChaptersDialog(TxtParserActivity.this, R.style.fullscreendialog, outline,
						new IBookMarkClickListener() {

							@Override
							public void onBttonClicked(Object object) {

							}

							@Override
							public void onClicked(Object object) {
								if (object != null) {

									bookChaptersDialog.dismiss();
									TXTBooksCharpter bookCharpter = (TXTBooksCharpter) object;
									viewController.changeReadProgress(bookCharpter.book_offset);
								}

							}
						});
				bookChaptersDialog.show();
				if (searchBookCharpterFinished) {
					bookChaptersDialog.findViewById(R.id.query_prompt).setVisibility(View.GONE);
				}
			} else {
				if (!bookChaptersDialog.isShowing())
					bookChaptersDialog.show();
			}
		}

	}

	/**
	 * Every popup goes through here, so only one can be open at a time. The popup is anchored to
	 * the clicked view and allows the soft keyboard with resize, which the popups with text fields
	 * need.
	 */
	public void popWindowShow(int res_layout_id, View v) {
		if (customPopWindow != null && customPopWindow.isShowing())
			customPopWindow.dismiss();

		inflater = (LayoutInflater) v.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		qaBarRoot = (ViewGroup) inflater.inflate(res_layout_id, null);

		customPopWindow = new QuickActions(v, qaBarRoot, res_layout_id, 1);

		customPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		customPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		customPopWindow.show();
	}

	/** 阅读器模式设置对话框 **/

	private void showReaderDodelDialog(View v) {
		// uniqueSeekBar becomes the speed seekbar here, so the speed inc/dec buttons move it and
		// fire the listener.
		popWindowShow(R.layout.txt_readermodel, v);
		
		uniqueSeekBar = (SeekBar) customPopWindow.findViewById(R.id.auto_seekbar);

		customPopWindow.findViewById(R.id.landscape_portrait_mode).setOnClickListener(onClickListenListener);
		customPopWindow.findViewById(R.id.reader_mode).setOnClickListener(onClickListenListener);
		txtAutoReader = (ImageButton) customPopWindow.findViewById(R.id.txt_auto_reader);
		txtAutoReader.setOnClickListener(onClickListenListener);
		// 自动阅读

		customPopWindow.findViewById(R.id.txt_auto_start).setOnClickListener(onClickListenListener);
		// 自动阅读开始阅读

		customPopWindow.findViewById(R.id.txt_auto_cancel).setOnClickListener(onClickListenListener);
		// 自动阅读取消
		edit_autotime = (EditText) customPopWindow.findViewById(R.id.edit_autoreader);
		// Shows the saved "autoTime", or 12 if none is saved.
		Integer autoTime = (Integer) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "autoTime", 12);
		edit_autotime.setText(String.valueOf(autoTime));// 设置显示的数字
		edit_autotime.setSelection(edit_autotime.getText().toString().trim().length());// 设置光标在文字的末尾
		auto_linearlay = (LinearLayout) customPopWindow.findViewById(R.id.edit_auto_linearlayout);
		auto_relativeLayout = (RelativeLayout) customPopWindow.findViewById(R.id.txt_auto_seekBar);
		auto_seekbar_butdec = (Button) customPopWindow.findViewById(R.id.autoseekbar_dec);
		auto_seekbar_butinc = (Button) customPopWindow.findViewById(R.id.autoseekbar_inc);
		auto_seekbar = (SeekBar) customPopWindow.findViewById(R.id.auto_seekbar);
		auto_seekbar.setProgress(CR.currentScrollSpeed);
		auto_seekbar.setMax(100);
		auto_seekbar.setOnSeekBarChangeListener(getSeekBarActionListener());
		auto_seekbar_butdec.setOnClickListener(onClickListenListener);
		auto_seekbar_butinc.setOnClickListener(onClickListenListener);
		if(CR.run){
			txtAutoReader.setBackgroundResource(R.drawable.txt_setting_btn);
			
		}else{
			txtAutoReader.setBackgroundResource(R.drawable.txt_setting_btn_bg);
		}
		
		// Page mode shows the time entry and scroll mode shows the speed seekbar, matching how
		// autoReaderStart and setAutoReader handle each mode.
		if (CR.current_readMode) {
			auto_linearlay.setVisibility(View.VISIBLE);
			auto_relativeLayout.setVisibility(View.GONE);
		} else {

			auto_linearlay.setVisibility(View.GONE);
			auto_relativeLayout.setVisibility(View.VISIBLE);
		}
		editSoftKeyboard(edit_autotime);
		// CancelKeyBoard installs the dismiss listener that hides the keyboard and clears
		// customPopWindow.
		CancelKeyBoard();

	}

	/** 分享 **/
	private ShareDialog shareDialog;

	private void showShareDialog(View v) {
		// The share buttons call shareDialog, which the menu's share case creates before calling
		// this.
		popWindowShow(R.layout.txt_share, v);

		customPopWindow.findViewById(R.id.share_weibo).setOnClickListener(onClickListenListener);
		customPopWindow.findViewById(R.id.share_sms).setOnClickListener(onClickListenListener);

		customPopWindow.findViewById(R.id.share_other).setOnClickListener(onClickListenListener);

	}

	/** 查找 **/
	private void showTextSearchDialog(View v) {

		// Opening search turns auto reading off. On dismiss, the scroll view's thread may be
		// restarted and the factory's search flag is cleared.
		popWindowShow(R.layout.txt_search, v);
		customPopWindow.findViewById(R.id.previous_search).setOnClickListener(onClickListenListener);
		customPopWindow.findViewById(R.id.next_search).setOnClickListener(onClickListenListener);

		editSearch = (EditText) customPopWindow.findViewById(R.id.edit_txt_search);
		editSoftKeyboard(editSearch);

		CancelKeyBoard();

		// This listener replaces the one CancelKeyBoard just set, so dismissing search runs only
		// this one.
		customPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				if (mTextShow != null) {
					if (!CR.current_readMode && mTextShow.isStopThread()) {
						mTextShow.setStopThread(true);
						mTextShow.showScrollMode();
					}
				}

				pagefactory.clearSearchFlag();
			}
		});
		
		CR.run=false;
		viewController.changeAutoRead(false);
	}

	private void showBackgroundDialog(View v) {
		popWindowShow(R.layout.txt_background, v);
		customPopWindow.findViewById(R.id.txt_bg1).setOnClickListener(onClickListenListener);
		customPopWindow.findViewById(R.id.txt_bg2).setOnClickListener(onClickListenListener);
		customPopWindow.findViewById(R.id.txt_bg3).setOnClickListener(onClickListenListener);
		customPopWindow.findViewById(R.id.txt_bg4).setOnClickListener(onClickListenListener);

	}

	private void showAudioDialog(View v) {
		// In scroll mode the button is disabled and shown as off, whatever the saved flag.
		popWindowShow(R.layout.txt_audio, v);

		audioBut = (Button) customPopWindow.findViewById(R.id.txt_audio_open);
		if (CR.isAudio) {
			audioBut.setBackgroundResource(R.drawable.txt_setting_btn);

		} else {
			audioBut.setBackgroundResource(R.drawable.txt_setting_btn_bg);
		}

		audioBut.setOnClickListener(onClickListenListener);

		if (CR.current_readMode == false) {
			audioBut.setEnabled(false);
			audioBut.setBackgroundResource(R.drawable.txt_setting_btn_bg);
		}

	}

	private void showTextSizeChangeDialog(View v) {
		popWindowShow(R.layout.txt_textsize, v);

		// Progress is the offset from CR.minFontSize, so 0 means the smallest font.
		uniqueSeekBar = (SeekBar) customPopWindow.findViewById(R.id.seekbar);

		uniqueSeekBar.setMax(CR.maxFontSeekSize);
		uniqueSeekBar.setProgress(CR.text_size - CR.minFontSize);
		uniqueSeekBar.setOnSeekBarChangeListener(getSeekBarActionListener());

		customPopWindow.findViewById(R.id.txtsize_dec).setOnClickListener(onClickListenListener);
		customPopWindow.findViewById(R.id.txtsize_inc).setOnClickListener(onClickListenListener);

		customPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				cancelClickBackground(R.id.set_font);
				customPopWindow = null;
			}
		});

	}

	/** 亮度设置 **/
	private void showBrightnessChangeDialog(View v) {
		popWindowShow(R.layout.txt_brightness, v);

		// The seekbar holds the offset above CR.minBrightness, and its listener adds the minimum
		// back.
		uniqueSeekBar = (SeekBar) customPopWindow.findViewById(R.id.brightness_seekbar);

		uniqueSeekBar.setMax(maxBrightSeekBar);
		uniqueSeekBar.setProgress(CR.currentBrightness - CR.minBrightness);
		uniqueSeekBar.setOnSeekBarChangeListener(getSeekBarActionListener());

		nightButton = (Button) customPopWindow.findViewById(R.id.day_or_night);
		Button bt_brightness_inc = (Button) customPopWindow.findViewById(R.id.brightness_inc);
		Button bt_brightness_dec = (Button) customPopWindow.findViewById(R.id.brightness_dec);

		nightButton.setOnClickListener(onClickListenListener);
		bt_brightness_inc.setOnClickListener(onClickListenListener);
		bt_brightness_dec.setOnClickListener(onClickListenListener);

		customPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				cancelClickBackground(R.id.set_brightness);
				customPopWindow = null;
			}
		});

		// Makes the night button match the current mode as soon as the popup opens.
		setNightorDayBtnBG();
	}

	/** 阅读进度 **/
	public void showScheduleDialog(View v) {
		popWindowShow(R.layout.txt_schedule, v);
		
		// The text field and the seekbar start from CR.currentReadProgress and keep each other in
		// sync: the TextWatcher moves the seekbar and the seekbar listener rewrites the text.
		et_schedule = (EditText) customPopWindow.findViewById(R.id.et_schedule);
		et_schedule.setText(String.valueOf(CR.currentReadProgress));// 获取当前阅读进度
		et_schedule.setSelection(et_schedule.getText().length());// 调整光标位置

		uniqueSeekBar = (SeekBar) customPopWindow.findViewById(R.id.schedule_seekbar);

		uniqueSeekBar.setMax(CR.maxReadProgress);
		uniqueSeekBar.setProgress(CR.currentReadProgress);
		uniqueSeekBar.setOnSeekBarChangeListener(getSeekBarActionListener());

		Button schedule_ok = (Button) customPopWindow.findViewById(R.id.schedule_ok);
		Button schedule_cancel = (Button) customPopWindow.findViewById(R.id.schedule_cancel);

		schedule_ok.setOnClickListener(onClickListenListener);
		schedule_cancel.setOnClickListener(onClickListenListener);
		editSoftKeyboard(et_schedule);

		// Keeps typed progress within CR.maxReadProgress. Typing "375" after "37" shows a toast
		// and restores "37". oldString is updated before setProgress, so the text echoed back by
		// the seekbar listener matches and is skipped.
		et_schedule.addTextChangedListener(new TextWatcher() {

			private String oldString = et_schedule.getText().toString().trim();// 初始文字
			private int newInt = 0;// 新的数字
			private int oldInt = 0;// 旧的数字

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String chars = s + "";// 获取改变过的字符
				// 如果字符串不等于空
				if (!chars.equals("")) {
					// 如果原始字符串不等于改动后字符串
					if (!oldString.equals(chars)) {
						// 如果改动后字符串大于100，阅读进度达不到100%
						if (Integer.parseInt(chars) > CR.maxReadProgress) {
							ToastUtil.show_short(TxtParserActivity.this, "阅读进度不能超过100");
							chars = oldString;
							et_schedule.setText(chars);// 重新为et设置文字
							et_schedule.setSelection(chars.length());// 调整光标位置

						} else {// 如果改动后字符串不大于100
							try {
								oldString = chars;
								newInt = Integer.parseInt(chars);// 将改动后的字符串转换为数字
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// A second bound check. If it fails, the last accepted number is kept.
							if (newInt > CR.maxReadProgress) {// 数字大于100
								newInt = oldInt;// 不处理，不更新，将新的数字改为旧的数字
								// 将旧的数字转换为字符串
								oldString = String.valueOf(oldInt);
							} else {// 新的数字不大于100
								// 将新的数字传给旧的数字
								oldInt = newInt;
							}
							uniqueSeekBar.setProgress(newInt);// 设置进度

						}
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

		CancelKeyBoard();

	}

	/**
	 * Replaces any dismiss listener already on the popup with one that hides the soft keyboard and
	 * clears customPopWindow.
	 */
	private void CancelKeyBoard() {
		customPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				cancelClickBackground(R.id.set_read_progress);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏软键盘
				customPopWindow = null;
			}
		});
	}

	/** 把EditText设置为可以点击 并弹出 软键盘 **/
	private void editSoftKeyboard(final EditText edit) {
		// On touch-up the popup becomes focusable so the field can take input, and then the
		// keyboard is toggled. The listener returns true for every touch, so the field's own touch
		// handling does not run.
		edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (customPopWindow != null) {
						customPopWindow.setFocusable(true);
						customPopWindow.update();
					}
					InputMethodManager m = (InputMethodManager) edit.getContext().getSystemService(INPUT_METHOD_SERVICE);
					m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				}
				return true;
			}
		});
	}

	/** 触发器 点击事件监听器 **/

	class OnClickListenListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Menu entries clear any text selection, hide the custom menu and open their popup.
			// Popup buttons act directly. set_font toggles the menu instead of hiding it.
			switch (v.getId()) {
			case R.id.text_menu_item_1:// 设置音量键翻页
			{
				viewController.clearSelectTextFlag();
				if (mCustomMenu != null && mCustomMenu.isShown()) {
					mCustomMenu.hideAppMenu();
				}

				showAudioDialog(v);
				break;
			}
			case R.id.text_menu_item_2:// 分享
			{

				if (mCustomMenu != null && mCustomMenu.isShown()) {
					mCustomMenu.hideAppMenu();
				}

				// Sharing only works in page mode and needs text selected by a long press first.
				if (viewController == mTextShow) {

					ToastUtil.show_short(TxtParserActivity.this, "滚屏模式不支持文字分享");

				} else {

					ShareUtil.shareContentStr = viewController.getShareContentStr();
					if (ShareUtil.shareContentStr == null || "".equals(ShareUtil.shareContentStr)) {
						ToastUtil.show_short(TxtParserActivity.this, "请先长按选中文字后再分享");

					} else {
						// Created before the popup opens, because the three share buttons call
						// methods on it.
						shareDialog = new ShareDialog(TxtParserActivity.this, resource, 1);
						showShareDialog(v);
					}
				}

				break;
			}
			case R.id.text_menu_item_3:// 阅读器模式
			{
				viewController.clearSelectTextFlag();
				if (mCustomMenu != null && mCustomMenu.isShown()) {
					mCustomMenu.hideAppMenu();
				}
				showReaderDodelDialog(v);
				break;
			}
			case R.id.text_menu_item_4:// 查找
			{

				viewController.clearSelectTextFlag();
				if (mCustomMenu != null && mCustomMenu.isShown()) {
					mCustomMenu.hideAppMenu();
				}
				showTextSearchDialog(v);
				break;
			}

			case R.id.text_menu_item_5:// 设置背景
			{

				viewController.clearSelectTextFlag();
				if (mCustomMenu != null && mCustomMenu.isShown()) {
					mCustomMenu.hideAppMenu();
				}
				showBackgroundDialog(v);
				break;

			}
			case R.id.set_font:// 字体设置
			{
				viewController.clearSelectTextFlag();
				mCustomMenu.toggleMenu();
				showTextSizeChangeDialog(v);

				break;

			}
			case R.id.set_brightness:// 亮度设置
			{
				viewController.clearSelectTextFlag();

				if (mCustomMenu != null && mCustomMenu.isShown()) {
					mCustomMenu.hideAppMenu();
				}
				showBrightnessChangeDialog(v);

				break;
			}
			case R.id.set_marks:// 书签

			{

				viewController.clearSelectTextFlag();

				if (mCustomMenu != null && mCustomMenu.isShown()) {
					mCustomMenu.hideAppMenu();
				}

				showBookMarkDialog(v);

				break;
			}

			case R.id.set_read_progress:// 阅读进度
			{
				viewController.clearSelectTextFlag();

				if (mCustomMenu != null && mCustomMenu.isShown()) {
					mCustomMenu.hideAppMenu();
				}
				showScheduleDialog(v);
				break;
			}

			case R.id.out_line_item:// 目录

			{
				viewController.clearSelectTextFlag();

				if (mCustomMenu != null && mCustomMenu.isShown()) {
					mCustomMenu.hideAppMenu();
				}

				showCharptersDialog();

				break;
			}

			case R.id.share_sms:// 分享短信

			{
				// Each share target closes the popup before handing off to the share dialog.
				cusPopdismiss();
				shareDialog.sendSMS();
				break;
			}

			case R.id.share_other:// 分享至其他

			{
				cusPopdismiss();
				shareDialog.sendOther();
				break;
			}

			case R.id.txt_audio_open:// 打开音量键翻页
			{
				openAudio();
				break;
			}

			case R.id.txt_bg1: {
				resetBackground(R.drawable.read_bg_1);
				break;
			}

			case R.id.txt_bg2:
				resetBackground(R.drawable.read_bg_2);
				break;
			case R.id.txt_bg3:
				resetBackground(R.drawable.read_bg_3);
				break;
			case R.id.txt_bg4:
				resetBackground(R.drawable.read_bg_4);
				break;

			case R.id.add_bookmark:// 添加书签
			{

				add2MyBookMark();

				break;
			}
			case R.id.my_bookmark:
				openMyBookMark();

				break;

			case R.id.day_or_night:
				if (CR.nightMode) {
					closeNightMode();
				} else {
					openNightMode();
				}
				break;

			case R.id.brightness_dec:
				decBrightness();
				break;
			case R.id.brightness_inc:
				incBrightness();
				break;

			case R.id.landscape_portrait_mode:
				cusPopdismiss();
				changScreenMode();// 横竖屏切换
				break;
			case R.id.reader_mode: {
				changReadMode();
				break;
			}
			case R.id.txt_auto_reader: {
				setAutoReader();

				break;
			}
			case R.id.autoseekbar_dec: {
				decScrollSpeed();
				break;
			}
			case R.id.autoseekbar_inc: {
				incScrollSpeed();
				break;
			}
			case R.id.txt_auto_start: {
				autoReaderStart();
				break;
			}
			case R.id.txt_auto_cancel: {
				// Stops auto reading, resets its button and tells the active view, then closes the
				// popup.
				if (viewController != null) {
					CR.run = false;
					txtAutoReader.setBackgroundResource(R.drawable.txt_setting_btn_bg);
					viewController.changeAutoRead(CR.run);
				}
				cusPopdismiss();
				break;
			}
			case R.id.schedule_ok: {
				changeReadProgress();
				break;
			}
			case R.id.schedule_cancel: {
				cancelReadProgress();
				break;
			}

			case R.id.previous_search: {
				fullContentSearch(0);
				break;
			}
			case R.id.next_search: {
				fullContentSearch(1);
				break;
			}
			case R.id.share_weibo:

				cusPopdismiss();
				shareDialog.sendSinaWeibo();// 发送微博
				break;

			case R.id.txtsize_dec:

				decFontSize();
				break;

			case R.id.txtsize_inc:

				incFontSize();
				break;

			default:
				break;
			}

		}

	}

	/** 亮度、字体、速度、进度监听器 **/
	class SeekBarActionListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Runs for user drags and also for the setProgress calls in the inc/dec helpers and
			// the progress TextWatcher.
			switch (seekBar.getId()) {

			case R.id.auto_seekbar: {// 滚动速度

				CR.currentScrollSpeed = progress;
				// Same speed mapping as setAutoReader. It is only applied to the scroll view.
				int automoveSpeed = CR.minScrollSpeed - CR.currentScrollSpeed;
				if (mTextShow != null) {
					mTextShow.changeScrollSpeed(automoveSpeed);
				}

				break;

			}

			case R.id.brightness_seekbar: {// 亮度控制
				// Adds the minimum back. Progress 40 with a minimum of 10 gives 50, applied as 0.5
				// and saved.
				CR.currentBrightness = progress + CR.minBrightness;
				layoutParams.screenBrightness = CR.currentBrightness / 100f;
				window.setAttributes(layoutParams);

				preferences.edit().putInt("screenBrightness", CR.currentBrightness).commit();
				break;
			}
			case R.id.seekbar: {// 字体控制

				CR.text_size = progress + CR.minFontSize;

				// The font size is always stored on CR, but it is applied and persisted only once
				// a factory exists.
				if (pagefactory != null) {
					viewController.changeFontSize();
					preferences.edit().putInt("fontSize", CR.text_size).commit();
				}
				break;
			}
			case R.id.schedule_seekbar: {// 进度调整
				// Writing the text triggers the TextWatcher. Since the value is already in range,
				// it only sets the seekbar to the same progress again.
				et_schedule.setText(String.valueOf(progress));
				et_schedule.setSelection(et_schedule.getText().length());// 调整光标位置
				break;
			}

			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}// class seekbar

	public void setNightorDayBtnBG() {
		// nightButton must already be assigned by the brightness popup.
		if (CR.nightMode) {
			nightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.txt_setting_btn));
		} else {
			nightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.txt_setting_btn_bg));
		}

	}

	/**
	 * Flips the mode. Into page mode, the factory starts at the scroll view's position and the
	 * page view is laid out at the current size. Into scroll mode, the view is reset, repainted
	 * and shown at resource.read_offset, the book's saved offset.
	 */
	private void changeReadMode() {

		CR.current_readMode = !CR.current_readMode;

		if (CR.current_readMode) {
			pagefactory.setStartPos(mTextShow.getStartPos());

			viewController = mPageWidget;
			showPageMode();
			viewController.onLayoutChange(currentWidth, currentHeght);

		} else {
			viewController = mTextShow;

			viewController.initViewParams();
			// 更新背景
			viewController.changeContentBackground();

			showScrollMode();
			viewController.showView(resource.read_offset);
		}
	}

	private void changeOrientation() {
		// Toggles between 0 and 1, for example portrait 1 becomes landscape 0, requests it and
		// saves it.
		CR.rotation = CR.rotation == 0 ? 1 : 0;
		setRequestedOrientation(CR.rotation);
		preferences.edit().putInt("orientation", CR.rotation).commit();
	}

	/**
	 * Both branches swap width and height, so 480x800 becomes 800x480, and only the recorded
	 * rotation differs. The open popup is closed before the view relays itself out.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (customPopWindow != null && customPopWindow.isShowing())
				customPopWindow.dismiss();
			int tempValue = currentHeght;
			currentHeght = currentWidth;
			currentWidth = tempValue;
			CR.rotation = 0;

		} else {
			if (customPopWindow != null && customPopWindow.isShowing())
				customPopWindow.dismiss();
			int tempValue = currentHeght;
			currentHeght = currentWidth;
			currentWidth = tempValue;
			CR.rotation = 1;

		}
		viewController.onLayoutChange(currentWidth, currentHeght);

	}

	/**
	 * Stops auto reading, unregisters the receiver, resets the try-read flag and closes the popup.
	 * It also stops chapter analysis, clears the chapter list, stops the scroll thread, clears the
	 * page view and recycles the background bitmap.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CR.run = false;

		if (batteryLevelReceiver != null) {
			unregisterReceiver(batteryLevelReceiver);
		}

		// changFlagOfTryRead toggles the flag, so a true flag is reset to false here.
		if (isComeFromTryRead)
			changFlagOfTryRead();

		if (customPopWindow != null) {
			customPopWindow.dismiss();
		}

		if (pagefactory != null) {
			// Tells the factory to stop analysing, so the chapter loop can reach its empty batch
			// and end.
			pagefactory.isContinueAnalysis = false;
		}

		if (outline != null)
			outline.clear();

		if (mTextShow != null) {
			mTextShow.setAutoMove(false);
			mTextShow.setStopThread(true);
		}
		if (mPageWidget != null) {
			mPageWidget.clearData();
		}

		if (pagefactory != null) {
			// The bitmap is recycled and the reference dropped, so nothing can draw a recycled
			// bitmap later.
			if (pagefactory.m_book_bg != null) {
				pagefactory.m_book_bg.recycle();
				pagefactory.m_book_bg = null;
			}
		}
		if (frameLayout != null) {
			frameLayout.removeAllViews();
		}

		System.out.println("destory");

	}

	public static void changFlagOfTryRead() {
		// A plain toggle. It only resets the flag when called while the flag is true, as onDestroy
		// does.
		isComeFromTryRead = !isComeFromTryRead;
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {

		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setView() {

		// Builds the screen as a FrameLayout: the reader layout with its background, plus the
		// title bar overlaid on top. Both reader views are looked up here, and window and
		// layoutParams are captured for brightness changes.
		frameLayout = createMainContainer();
		final LinearLayout lin = (LinearLayout) getViewFromInflate(R.layout.main_txtparser);

		// Uses whatever CR.defualt_background holds when this runs.
		Drawable drawable = getResources().getDrawable(CR.defualt_background);
		lin.setBackgroundDrawable(drawable);

		scrollLayout = (LinearLayout) lin.findViewById(R.id.mainLayout);
		mScrollView = (ScrollView) lin.findViewById(R.id.txt_scrollView);
		mTextShow = (ReaderTextView) lin.findViewById(R.id.textview_read);

		pageLayout = (LinearLayout) lin.findViewById(R.id.pageLayout);
		mPageWidget = (BookSurfaceView) lin.findViewById(R.id.mPageWidget);

		frameLayout.addView(lin);

		System.out.println("===>");

		titleView = (RelativeLayout) getViewFromInflate(R.layout.read_menu_bar);

		frameLayout.addView(titleView);

		setContentView(frameLayout);

		window = getWindow();
		layoutParams = window.getAttributes();
		// The progress dialog is created and given its message here, but not shown.
		mSpinner = new ProgressDialog(this);
		mSpinner.setMessage("正在搜索......");
	}

	@Override
	public void refreshUI(Message msg) {

		// Only messages with arg1 0 or equal to randomX are handled. LoadCharpterThread leaves
		// arg1 at 0, so its messages always pass.
		if ((msg.arg1 == 0 || randomX == msg.arg1) && msg != null) {
			switch (msg.what) {
			case 11: {// 章节分段加载
				if (msg.obj != null) {
					List<TXTBooksCharpter> charpterList = (List<TXTBooksCharpter>) msg.obj;
					// Each batch is appended to the shared list, and the open dialog's adapter is
					// given the whole list.
					outline.addAll(charpterList);

					if (bookChaptersDialog != null)
						bookChaptersDialog.bookChaptersAdapter.updateList(outline);

				}
				break;
			}
			case 12: {// 章节加载完成
				if (bookChaptersDialog != null) {
					// If the dialog is open and no chapter was found, it shows a toast and closes.
					// The loading prompt is hidden either way, and the finished flag is set.
					if (bookChaptersDialog.isShowing() && outline.size() == 0) {
						ToastUtil.show_short(TxtParserActivity.this, "没有搜索到图书章节");
						bookChaptersDialog.dismiss();
					}
					bookChaptersDialog.findViewById(R.id.query_prompt).setVisibility(View.GONE);
				}
				searchBookCharpterFinished = true;
				break;
			}

			// 修改时间
			case 13:
				// Each clock update also refreshes the current page, then writes the text from
				// refreshTime.
				if (titleView != null) {
					viewController.refreshCurrentPage();

					((TextView) titleView.findViewById(R.id.foot_cur_time)).setText(refreshTime());// 更新时间
				}
				break;

			// 修改阅读进度
			case 14:
				((TextView) titleView.findViewById(R.id.foot_cur_read_progress)).setText(msg.obj.toString());// 更新阅读进度
				break;

			// 修改电量
			case 16:
				viewController.refreshCurrentPage();

				// The battery level comes as text in msg.obj. Both bars are set, and only the one
				// for the current mode is visible.
				int progress = Integer.parseInt(msg.obj.toString());
				((TextView) titleView.findViewById(R.id.foot_cur_battery)).setText(progress + "%");// 更新电量显示
				((ProgressBar) titleView.findViewById(R.id.battery_day_progress)).setProgress(progress);
				((ProgressBar) titleView.findViewById(R.id.battery_night_progress)).setProgress(progress);

				break;
			case 3003:
				// Hands purchase replies to a new ResourceService built with code 3342.
				new ResourceService(this, this, 3342).dealReturnBuy(msg);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Rebuilds the text only when the minute or hour differs from the last call, otherwise it
	 * returns the cached string. Values under 10 get a leading zero, for example 9:05 gives
	 * "09:05" and 14:30 gives "14:30".
	 */
	public String refreshTime() {
		Calendar c = Calendar.getInstance();
		minute = c.get(Calendar.MINUTE);// 分钟
		hour = c.get(Calendar.HOUR_OF_DAY); // 小时
		if ((pre_minute == minute && pre_hour != hour) || pre_minute != minute) {

			pre_minute = minute;
			pre_hour = hour;

			// The four branches cover every pairing of one-digit and two-digit hour and minute.
			if (minute < 10 & hour < 10)// 分钟小于10，小时小于10
				timeStr = "0" + hour + ":0" + minute;
			else if (minute < 10 & hour >= 10)// 分钟小于10，小时不小于10
				timeStr = hour + ":0" + minute;
			else if (minute >= 10 & hour < 10)// 分钟不小于10，小时小于10
				timeStr = "0" + hour + ":" + minute;
			else
				timeStr = hour + ":" + minute;
		}
		return timeStr;
	}

	/** 打开隐藏菜单 **/
	public void OpenOrCloseMenu() {

		// 当呼出菜单时，关闭自动阅读
		if (CR.run) {
			// Opening or closing the menu always turns auto reading off and resets its button.
			// Only the scroll view is told directly here.
			ToastUtil.show_short(TxtParserActivity.this, "自动阅读已停止");
		}
		CR.run = false;
		if (txtAutoReader != null) {
			txtAutoReader.setBackgroundResource(R.drawable.txt_setting_btn_bg);
		}
		if (this.viewController == mTextShow) {
			mTextShow.changeAutoRead(CR.run);
		}

		if (mCustomMenu == null) {
			mCustomMenu = new CustomMenu(this, this, onClickListenListener);
		}
		mCustomMenu.toggleMenu();

	}

	/**
	 * True only when the menu exists and is shown.
	 */
	public boolean MenuSettingsIsShow() {
		if (mCustomMenu != null && mCustomMenu.isShown()) {
			return true;
		}
		return false;
	}

	/**
	 * Only swaps visibility. The caller sets up the scroll view and its offset.
	 */
	private void showScrollMode() {

		scrollLayout.setVisibility(View.VISIBLE);
		pageLayout.setVisibility(View.GONE);

	}

	/**
	 * Besides swapping visibility, it stops the scroll view's auto movement and thread so it does
	 * not keep scrolling while hidden.
	 */
	private void showPageMode() {
		pageLayout.setVisibility(View.VISIBLE);
		mPageWidget.setVisibility(View.VISIBLE);
		scrollLayout.setVisibility(View.GONE);
		if (mTextShow != null) {
			mTextShow.setAutoMove(false);
			mTextShow.setStopThread(true);
		}
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen always stops auto reading and resets its button, in either mode.
		CR.run=false;
		viewController.changeAutoRead(false);
		if (txtAutoReader != null) {
			txtAutoReader.setBackgroundResource(R.drawable.txt_setting_btn_bg);
		}
		
		
	}

}
