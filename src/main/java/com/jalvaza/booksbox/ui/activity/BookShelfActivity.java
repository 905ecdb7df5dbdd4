/*
 * Drives the main bookshelf screen: it lays out the book grid, restores the last shelf mode and
 * category, and routes every button, dialog and menu click through one onClick switch. On creation
 * it restores saved flags, loads the cached host and, when the network is up, requests hosts and
 * an app-update check. Service and task results come back through refreshUI and operateView. An
 * update response leads to a download prompt, a resume prompt or an install, depending on the
 * stored download record and the APK at a fixed external-storage path. Several fields are static
 * and shared with other screens through BookShelfConstant, ToastUtil and SharePreferenceManager.
 */
package com.jalvaza.booksbox.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.ReadApplication;
import com.jalvaza.booksbox.comic.core.ComicActivity;
import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.DownLoadConstant;
import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.customdialog.CheckUpdateDialog;
import com.jalvaza.booksbox.customdialog.DefaultDialogBuilder;
import com.jalvaza.booksbox.customdialog.EmptyBookcaseDialog;
import com.jalvaza.booksbox.customdialog.ExitDialog;
import com.jalvaza.booksbox.customdialog.InstallUpdateDialog;
import com.jalvaza.booksbox.customdialog.SearchBookDialog;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.dao.UpdateDownloadDao;
import com.jalvaza.booksbox.log.LogManager;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.ModelSelector;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.PersonalShelfBookClass;
import com.jalvaza.booksbox.model.RequestEntity;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.UpdateDownloadBean;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.response.CheckUpdateResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.IOperateView;
import com.jalvaza.booksbox.pdf.core.BaseViewerActivity;
import com.jalvaza.booksbox.provider.BookShelfDetailProvider;
import com.jalvaza.booksbox.provider.SharePreferenceManager;
import com.jalvaza.booksbox.service.CheckUpdateService;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.service.UpdateService;
import com.jalvaza.booksbox.task.AutoLoginTask;
import com.jalvaza.booksbox.task.DoSomethingTask;
import com.jalvaza.booksbox.task.SendActivtionTask;
import com.jalvaza.booksbox.ui.adapter.BookShelfClassAdapter;
import com.jalvaza.booksbox.ui.adapter.BookShelfDetailAdapter;
import com.jalvaza.booksbox.ui.view.BookGridView;
import com.jalvaza.booksbox.utils.DialogConfigUtil;
import com.jalvaza.booksbox.utils.FileUtil;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.NetUtil;
import com.jalvaza.booksbox.utils.SaveLoginParam;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BookShelfActivity extends DefaultWithUserIconActivity implements IOperateView, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Shared DAO for the update APK's download record (version, amount, finished flag); assigned
	 * in onCreate and read by appUpdate, continueUpdate and isUpdateDle.
	 */
	public static UpdateDownloadDao downloadDao;

	/**
	 * Static so code outside this instance can reach the category button; it is assigned in
	 * findViews, and switchOperate dereferences it on every onStart.
	 */
	public static Button all_class = null;

	private Button book_edit = null;

	private Button book_mart_online = null;

	private PopupWindow popupWindow;

	private Button aboutBtn;

	private Button loadLocalBookBtn;

	private Button checkUpdateVersionBtn;

	private BookGridView book_detail_grid = null;

	private TextView member_name = null;

	private TextView memeber_autograph = null;

	private ViewGroup qaBarRoot;

	private Drawable popupWindowBackground;

	private LayoutInflater inflater;

	private ListView listView;

	private static BookShelfDetailAdapter bookShelfDetailApapter = null;

	private SearchBookDialog searchBookDialog = null;

	private BookShelfClassAdapter bookShelfClassAdapter;

	private DefaultDialogBuilder defaultDialog = null;

	private BookShelfDetailProvider bookShelfDetail;

	private ModelSelector ms;

	private DoSomethingTask task = null;

	private ExitDialog exitDialog = null;

	private CheckUpdateDialog checkUpdateDialog = null;

	private InstallUpdateDialog installUpdateDialog;

	/**
	 * Cleared when an update check is sent and set again when its response reaches appUpdate;
	 * saved and restored across recreation.
	 */
	private boolean checkUpdateFlag = true;

	/**
	 * True only while an update check was started from the menu button, so that a "no update"
	 * result shows a toast just for that case.
	 */
	private boolean menuUpdateVersion = false;

	/**
	 * Bytes already downloaded for the update APK; continueUpdate passes it to UpdateService as
	 * the resume offset.
	 */
	private int amount;

	private String localFilePath;

	private int fileSize;

	private String down_url;

	private String update_message;

	/**
	 * Last-read book found by switchOperate; the "continue reading" button (dialog_btn_1) opens
	 * it.
	 */
	private Resource res;

	private ZipFile zipFile;

	private Intent updateIntent;

	private TextView ads = null;

	private View menu_bar;

	private PopupWindow pop;

	private final static LogManager LOG = LogManager.LOGMANAGER.log("BookShelfActivity");

	/**
	 * Static, so it survives activity recreation within the process: auto-login is sent at most
	 * once until the process dies, and the value is also carried through the saved-state bundle.
	 */
	private static boolean islogin = true;

	private boolean binded;

	private String localName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The four keys restored here must match those written in onSaveInstanceState; on a fresh
		// start the static and field defaults stay in place.
		if (savedInstanceState != null) {
			islogin = savedInstanceState.getBoolean("islogin");
			checkUpdateFlag = savedInstanceState.getBoolean("checkUpdateFlag");
			menuUpdateVersion = savedInstanceState.getBoolean("menuUpdateVersion");
			ToastUtil.isShowLastReadDialog = savedInstanceState.getBoolean("isShowLastReadDialog");
		}

		stackManager.pushActivity(BookShelfActivity.this);

		int network = NetUtil.checkNetworkStatus(BookShelfActivity.this);
		// NetUtil returns -1 or 0 when there is no usable connection; any other value counts as
		// connected.
		if (network != -1 && network != 0) {// 网络正常
			doAfterNetWorkOK();
		}

		// The DAO is assigned after the update check may already have been issued above; appUpdate
		// dereferences it when the check-update response is handled.
		downloadDao = new UpdateDownloadDao(BookShelfActivity.this);

		bookShelfDetail = new BookShelfDetailProvider(BookShelfActivity.this);

		queryHost();// 从数据库查询host信息
	}

	private void initPopupWindow() {
		menu_bar = getLayoutInflater().inflate(R.layout.menu_bar, null);
		// The menu bar built here must exist before findViews runs, because findViews reads its
		// three buttons from menu_bar.
		pop = new PopupWindow(menu_bar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so the popup can be dismissed by touches outside it and by
		// the back key; without one those dismissals do not fire.
		pop.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void doAfterNoNetWork() {

	}

	@Override
	public void doAfterOKNetWork() {
		super.doAfterOKNetWork();
		// Auto-login runs only when a user name is stored, the global switch allows it and this
		// process has not sent it yet; islogin is cleared before execute so a second network
		// callback cannot start another task.
		if (!String.valueOf(SharePreferenceManager.getSharePreferenceValue("config", "userName", "")).equals("")) {
			if (BookShelfConstant.isSendAutoLogin && islogin) {
				islogin = false;
				new AutoLoginTask(BookShelfActivity.this, BookShelfActivity.this).execute("Login");
			}
		}

	}

	private void doAfterNetWorkOK() {
		if (BookShelfConstant.isSendHostRequest) {
			getHostsFromServer();
		}

		if (BookShelfConstant.isSendCheckUpdate) {
			checkUpdate();
		}
	}

	private void checkUpdate() {
		// Cleared here and set back in appUpdate once the response arrives.
		checkUpdateFlag = false;

		// The request code 10 matches the case in refreshUI that handles an update-check response.
		CheckUpdateService checkUpdateService = new CheckUpdateService(BookShelfActivity.this, BookShelfActivity.this, 10);// 检查应用更新的接口
		checkUpdateService.checkUpdate(PhoneConstant.app_version, PhoneConstant.system_version);
	}

	private void getHostsFromServer() {
		ResourceService resourceService = new ResourceService(BookShelfActivity.this, BookShelfActivity.this, 3349);// 获取Host的接口
		resourceService.getHosts(PhoneConstant.app_version);
	}

	/**
	 * Loads the first host stored in the database into both HttpConstant.pathwww and
	 * RequestEntity.url, so later requests use it; it is skipped on the very first launch or when
	 * no host is stored, leaving the defaults in place.
	 */
	private void queryHost() {
		boolean isFirstInitialize = (Boolean) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "firstInitialize", true);

		if (!isFirstInitialize) { // 不是第一次登陆，需要首先查询数据库
			DBOperator dbOperator = DBOperator.getInstance(this);
			List<String> hosts = dbOperator.getHosts();
			if (hosts != null && hosts.size() > 0) {
				HttpConstant.pathwww = hosts.get(0);
				RequestEntity.url = HttpConstant.pathwww;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The loadedPausResource flag limits the unfinished-download query to once until the exit
		// path resets the flag to false.
		boolean isLoadedPauseResource = (Boolean) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "loadedPausResource", false);
		if (!isLoadedPauseResource) {
			DownLoadService downService = new DownLoadService(BookShelfActivity.this, BookShelfActivity.this, 3337);
			downService.getAllUnDownLoadReources();
			SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "loadedPausResource", true);
		}

		// When another screen has chosen to exit, this activity finishes itself; finish() does not
		// return early, so switchOperate still runs below.
		if (ReadApplication.isExitAll) {
			finish();
		}

		switchOperate();

	}

	/**
	 * onStart()时调用此方法
	 */
	public void switchOperate() {
		// Relies on findViews having set all_class, member_name and memeber_autograph; the stored
		// category label defaults to the all-categories text.
		String bookCategory = (String) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "bookcategory", "全部分类");
		all_class.setText(bookCategory);

		// The searchbook preference defaults to true, so the local-book search dialog opens on
		// first start; cancelSearchDialog stores false, so it does not open again on later starts.
		if ((Boolean) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "searchbook", true)) {
			if (searchBookDialog == null) {
				searchBookDialog = new SearchBookDialog(BookShelfActivity.this, BookShelfActivity.this);
				searchBookDialog.show();
			} else {
				if ((searchBookDialog != null) && !searchBookDialog.isShowing()) {
					searchBookDialog.show();
				}
			}
			// The listener is attached again on each pass, because cancelSearchDialog discards the
			// dialog and a new instance may be created next time.
			searchBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancelSearchDialog();
				}
			});
		}

		if (ToastUtil.isShowLastReadDialog) {
			// The flag is cleared before the query, so the continue-reading prompt is offered at
			// most once each time something sets the flag; it is shown only when a last-read book
			// exists.
			ToastUtil.isShowLastReadDialog = false;
			res = bookShelfDetail.queryLastReadBook();
			if (res != null) {
				// The dialog is built once and reused; its two buttons are handled as dialog_btn_1
				// and dialog_btn_2 in onClick.
				if (defaultDialog == null) {
					DialogConfigUtil dialogConfig = new DialogConfigUtil("是否继续上次阅读?");
					defaultDialog = new DefaultDialogBuilder(BookShelfActivity.this, BookShelfActivity.this, dialogConfig);
					defaultDialog.show();
				} else {
					if ((defaultDialog != null) && !defaultDialog.isShowing()) {
						defaultDialog.show();
					}
				}
			}
		}

		User user = User.getDefaultUser();
		// An empty user name means no one is logged in, so the visitor placeholders are shown.
		if (!user.userName.equals("")) {
			member_name.setText(user.userName);
			memeber_autograph.setText(user.signature);
		} else {
			member_name.setText(getText(R.string.visitor));
			memeber_autograph.setText(getText(R.string.signature));
		}
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		return true;
	}

	@Override
	public void setView() {
		setContentView(R.layout.book_shelf);
		initPopupWindow();

		stackManager.pushActivity(BookShelfActivity.this);
	}

	@Override
	public void findViews() {
		View view = findViewById(R.id.include_usertitle);
		book_edit = (Button) view.findViewById(R.id.book_edit);
		book_edit.setVisibility(View.VISIBLE);
		book_edit.setTag("编辑");// 编辑
		book_mart_online = (Button) view.findViewById(R.id.but_onlineshop); // 在线书城

		all_class = (Button) findViewById(R.id.all_class);// 全部分类

		book_detail_grid = (BookGridView) findViewById(R.id.book_shelf_grid);// 显示书架logo
		// A transparent selector removes the grid's default highlight on pressed items.
		book_detail_grid.setSelector(new ColorDrawable(0));

		member_name = (TextView) (view.findViewById(R.id.uname));// 用户名
		memeber_autograph = (TextView) view.findViewById(R.id.signature);// 签名

		ads = (TextView) findViewById(R.id.ads);
		ads.setText(Html.fromHtml("<i>畅想移动 数字生活</i>"));

		// The adapter is stored in a static field so that the static refreshAllAdapter can update
		// the grid from elsewhere.
		bookShelfDetailApapter = new BookShelfDetailAdapter(BookShelfActivity.this, BookShelfActivity.this, book_detail_grid, R.layout.book_shelf_item2);
		book_detail_grid.setAdapter(bookShelfDetailApapter);

		// When saved login parameters exist, mTasks starts at once to refresh the header until the
		// logged-in user shows up.
		if (!"".equals(SaveLoginParam.getParam(this)[0])) {// auto login
			objHandler.postDelayed(mTasks, 0);
		}

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		qaBarRoot = (ViewGroup) inflater.inflate(R.layout.book_shelf_class, null);
		popupWindow = new PopupWindow(BookShelfActivity.this);
		// Touches outside the category popup dismiss it and are consumed; all other touches pass
		// through to the popup.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		loadLocalBookBtn = (Button) menu_bar.findViewById(R.id.load_local_book);
		checkUpdateVersionBtn = (Button) menu_bar.findViewById(R.id.check_update_version);
		aboutBtn = (Button) menu_bar.findViewById(R.id.about);

		// The base class's findViews is called last, after every view this class uses has been
		// looked up.
		super.findViews();
	}

	/**
	 * Runs mTasks on the thread that created the activity; onDestroy removes any pending posts.
	 */
	private Handler objHandler = new Handler();
	/**
	 * 刷新用户信息，未登录时每2秒重试一次
	 */
	private Runnable mTasks = new Runnable() {
		// Each run reloads the avatar and the name and signature through refreshUI case 1027. It
		// posts itself again after 2000 ms while the name still equals the visitor literal checked
		// here, and stops once another name appears.
		public void run() {
			Message msg = new Message();
			msg.what = 1027;
			getUserIcon(R.id.hardimag, User.getDefaultUser());
			refreshUI(msg);
			if (member_name.getText().equals("游客")) {
				objHandler.postDelayed(mTasks, 2000);
			} else {
				objHandler.removeCallbacks(mTasks);
			}
		}
	};

	@SuppressWarnings({ "unused", "deprecation" })
	@Override
	public void refreshUI(Message msg) {
		// A null message is ignored; unknown codes fall through to default and do nothing.
		if (msg == null)
			return;
		switch (msg.what) {
		case 1027:
			User user = User.getDefaultUser();
			if (!user.userName.equals("")) {
				member_name.setText(user.userName);
				memeber_autograph.setText(user.signature);
			} else {
				member_name.setText(getText(R.string.visitor));
				memeber_autograph.setText(getText(R.string.signature));
			}
			break;

		// ---- check update of the app ----
		case 10:
			// The menu button is re-enabled and its normal style restored on every update
			// response, success or not, because switchImgBackground disabled it when the check was
			// sent.
			checkUpdateVersionBtn.setBackgroundResource(R.drawable.menu_middle_bg_selector);
			checkUpdateVersionBtn.setTextColor(getResources().getColorStateList(R.color.main_menu_color_selector));
			checkUpdateVersionBtn.setEnabled(true);

			if (msg.obj instanceof DefaultResponseModel) {
				DefaultResponseModel response = (DefaultResponseModel) msg.obj;
				if (HttpUtil.isReturnSuccess(response)) {
					// After a successful result the same object is cast to
					// CheckUpdateResponseModel, so a successful code-10 message must carry that
					// subclass.
					CheckUpdateResponseModel checkUpdateResponse = (CheckUpdateResponseModel) msg.obj;

					appUpdate(checkUpdateResponse);

				} else {
					ToastUtil.show_short(BookShelfActivity.this, response.err_msg);
				}
			}
			break;

		case 3014:
			ToastUtil.show_short(BookShelfActivity.this, "文件已损坏或不能读取!");
			break;

		default:
			break;
		}
	}

	/**
	 * Decides what to do with an update response. Any difference between the server's newver
	 * string and PhoneConstant.app_version, with a non-null URL, counts as an update; this is
	 * plain string inequality with no ordering. The stored download record then selects a
	 * fresh-download dialog, a resume dialog, or installing the APK already on disk.
	 */
	private void appUpdate(CheckUpdateResponseModel checkUpdateResponse) {
		checkUpdateFlag = true;
		if (!PhoneConstant.app_version.equals(checkUpdateResponse.getNewver()) && checkUpdateResponse.getUrl() != null) { // 网络版本号与当前版本号不相等说明需要更新
			getUpdateDowinfo();
			String newver = checkUpdateResponse.getNewver();
			downloadDao.saveVersion(newver);

			update_message = checkUpdateResponse.getContent();
			// Carriage returns are removed so the message shows without stray breaks in the
			// dialog.
			update_message = update_message.replace("\r", "");

			down_url = checkUpdateResponse.getUrl();

			// No record, or zero bytes recorded, means nothing was downloaded yet, so the
			// fresh-download prompt is offered. A partial record leads to the resume prompt. A
			// finished record goes straight to isUpdateDle.
			if (!downloadDao.isFileExists() || downloadDao.queryAmount() == 0)// 判断更新的文件是否存在
			{
				// A dialog is created only when none is visible, so repeated responses do not
				// stack dialogs or listeners.
				if (checkUpdateDialog == null || checkUpdateDialog.isShowing() == false)
				// 判断弹出dialog是否为空或dialog是否已消失（防止点击事件的多次监听）
				{
					checkUpdateDialog = new CheckUpdateDialog(this, this);
					checkUpdateDialog.setUpdateMessageStr(update_message);
					checkUpdateDialog.show();
				}
			} else if (!downloadDao.isFinish()) {
				if (installUpdateDialog == null || installUpdateDialog.isShowing() == false)
				// 判断弹出dialog是否为空或dialog是否已消失（防止点击事件的多次监听）
				{
					installUpdateDialog = new InstallUpdateDialog(this, this);
					installUpdateDialog.show();
				}
			} else {
				isUpdateDle();
			}

		} else {
			// Versions match or no URL was given: any leftover update APK and its download record
			// are removed, so a later update starts from zero.
			File file = new File(Environment.getExternalStorageDirectory() + "/jalvaza_download/yueduqi/temp/update_Apk/宝软阅读.apk");
			if (file.exists()) {
				file.delete();
			}
			downloadDao.clearData();// 删除已安装应用得下载数据
			if (menuUpdateVersion) {
				ToastUtil.show_short(BookShelfActivity.this, "当前已经是最新版本");
				menuUpdateVersion = false;
			}
		}
	}

	/**
	 * Copies the stored download record into fields; appUpdate calls it right before it uses the
	 * record, and it assumes the DAO returns a bean and never null.
	 */
	private void getUpdateDowinfo() {
		UpdateDownloadBean downloadBean = downloadDao.findDownloadinfo();
		localFilePath = downloadBean.localFilePath;
		fileSize = downloadBean.fileSize;
		amount = downloadBean.amount;
	}

	/**
	 * 安装文件，一般固定写法
	 * 
	 * @param file
	 */
	private void install(File file) {
		// Unfinished downloads are saved for the current user before the installer starts; the
		// install may replace this process.
		DownLoadService downService = new DownLoadService(BookShelfActivity.this, BookShelfActivity.this, 3336);
		downService.saveUnDownLoadResource(User.getDefaultUser());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK puts the package installer in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void setListeners() {
		userIconView.setOnClickListener(this);

		book_edit.setOnClickListener(this);
		book_mart_online.setOnClickListener(this);
		all_class.setOnClickListener(this);
		book_detail_grid.setOnItemClickListener(this);
		member_name.setOnClickListener(this);
		memeber_autograph.setOnClickListener(this);
		findViewById(R.id.recent_read).setOnClickListener(this);
		findViewById(R.id.personal_book_shelf).setOnClickListener(this);
		findViewById(R.id.meber_manager).setOnClickListener(this);

		loadLocalBookBtn.setOnClickListener(this);
		checkUpdateVersionBtn.setOnClickListener(this);
		aboutBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.but_onlineshop:
			// Leaving for the online shop resets the edit tag and stores the all-categories label,
			// so returning shows all books outside edit mode.
			book_edit.setTag("编辑");
			SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "bookcategory", "全部分类");
			intent = new Intent(BookShelfActivity.this, BookshopActivity.class);
			startActivity(intent);
			break;

		case R.id.all_class:
			// The list view and its category adapter are built lazily the first time the popup
			// opens and reused afterwards; show(v) is called first so the popup is laid out before
			// the list is filled.
			if (!popupWindow.isShowing()) {
				show(v);
				if (null == listView) {
					listView = (ListView) qaBarRoot.findViewById(R.id.book_class_lv);
				}
				if (null == bookShelfClassAdapter) {
					bookShelfClassAdapter = new BookShelfClassAdapter(BookShelfActivity.this, listView, R.layout.book_shelf_class_item);
					bookShelfClassAdapter.add2List(PersonalShelfBookClass.getLocalBookClass());// 添加数据
					listView.setAdapter(bookShelfClassAdapter);
					listView.setOnItemClickListener(BookShelfActivity.this);
				}

			}
			break;

		case R.id.recent_read:
			setModelSelector(ModelSelector.RecentRead);
			break;

		case R.id.personal_book_shelf:
			setModelSelector(ModelSelector.PersonalShelf);
			break;

		case R.id.meber_manager:
		// The avatar, name, signature and member button all lead to the login screen for a guest
		// and to the home page for a logged-in user.
		case R.id.hardimag:
		case R.id.uname:
		case R.id.signature:
			book_edit.setTag("编辑");
			if (!User.getDefaultUser().loginStatus) {
				intent = new Intent(BookShelfActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(BookShelfActivity.this, HomePageActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.dialog_btn_1: // 继续阅读
			// Continue reading: web books of type "spweb" or "ysweb" open their readers through
			// CacheResource. Local files need external storage and are dispatched by extension
			// (pdf, txt, brmh); any other extension does nothing.
			ToastUtil.isShowLastReadDialog = false;
			defaultDialog.dismiss();
			if ("spweb".equals(res.book_type)) {
				CacheResource.resource = res;
				startActivity(new Intent(BookShelfActivity.this, ShuPengActivity.class));
			} else if ("ysweb".equals(res.book_type)) {
				CacheResource.resource = res;
				startActivity(new Intent(BookShelfActivity.this, EasouActivity.class));
			} else {
				if (DownLoadConstant.getSDPath() == null) {
					ToastUtil.show_short(BookShelfActivity.this, "sd卡被挂载或已移除");
					return;
				}

				String fileAbsolutePath = res.book_path_name;
				File file = new File(fileAbsolutePath);

				if (file.exists()) {
					String extensionName = FileUtil.getExtensionName(fileAbsolutePath);
					CacheResource.resource = res;
					if (extensionName.toLowerCase().equals("pdf")) {
						intent = new Intent(BookShelfActivity.this, BaseViewerActivity.class);
						startActivity(intent);
					} else if (extensionName.toLowerCase().equals("txt")) {
						startActivity(new Intent(BookShelfActivity.this, TxtParserActivity.class));
					} else if (extensionName.toLowerCase().equals("brmh")) {
						String path_name = CacheResource.resource.book_path_name;
						try {
							// The brmh file is read as a zip archive; if it cannot be opened, the
							// break leaves the switch at once.
							zipFile = new ZipFile(path_name);
						} catch (IOException e) {
							ToastUtil.show_short(BookShelfActivity.this, "文件不能读取");
							break;
						}
						// 漫画包中只能包含目录和jpg/png图片
						Enumeration<?> entries = zipFile.entries();
						boolean isComic = true;
						while (entries.hasMoreElements()) {
							ZipEntry entry = (ZipEntry) entries.nextElement();
							String name = entry.getName();
							// Every file entry must end in .jpg or .png. For example, entries
							// "1/", "a.jpg" and "b.png" pass, but one "info.txt" fails the whole
							// archive and the scan stops there.
							if (!entry.isDirectory() && !name.endsWith(".jpg") && !name.endsWith(".png")) {
								isComic = false;
								break;
							}
						}
						// The archive is closed before the reader starts; a failure on close is
						// ignored because the check has already finished.
						try {
							zipFile.close();
						} catch (IOException e) {
						}
						if (isComic) {
							intent = new Intent(BookShelfActivity.this, ComicActivity.class);
							startActivity(intent);
						} else {
							ToastUtil.show_short(BookShelfActivity.this, "文件不能读取");
						}

					}
				} else {
					// A missing file is removed from the shelf by finding the grid entry with the
					// same path and deleting it through the adapter; without an adapter it is
					// removed directly through the provider.
					ToastUtil.show_long(BookShelfActivity.this, "文件不存在自动移除书架");
					if (bookShelfDetailApapter != null) {
						for (Obj4IconUrl obj : bookShelfDetailApapter.dataList) {
							Resource resource = (Resource) obj;
							if (res.book_path_name.equals(resource.book_path_name)) {
								bookShelfDetailApapter.dealDelete(resource);
								break;
							}
						}
					} else {
						this.bookShelfDetail.deleteBookDetail(res);
					}
				}
			}

			break;

		case R.id.dialog_btn_2: // 取消
			defaultDialog.dismiss();
			ToastUtil.isShowLastReadDialog = false;
			break;
		// Exit order matters: the update service is stopped, the category and unfinished downloads
		// are saved, loadedPausResource is reset so the next launch reloads them, and isExitAll
		// tells other activities to finish in onStart. The process is killed last, so no code
		// after it runs.
		case R.id.exit_ok:
			exitDialog.dismiss();
			// 停止服务
			UpdateService.interrupted = true;
			UpdateService.cencal();
			Intent i = new Intent(this, UpdateService.class);
			stopService(i);
			if (BookShelfConstant.nativeBooks != null)
				BookShelfConstant.nativeBooks.clear();

			SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "bookcategory", all_class.getText());

			if (bookShelfDetailApapter != null) {
				bookShelfDetailApapter.clearDataAll();
			}
			DownLoadService downService = new DownLoadService(BookShelfActivity.this, BookShelfActivity.this, 3336);
			downService.saveUnDownLoadResource(User.getDefaultUser());

			SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "loadedPausResource", false);

			ReadApplication.isExitAll = true;// 退出应用全局变量设为true
			stackManager.popAllActivityExceptOne();
			android.os.Process.killProcess(android.os.Process.myPid());
			break;

		case R.id.exit_cancel:
			exitDialog.dismiss();
			break;

		case R.id.update_ok:
			installUpdateDialog.dismiss();
			// Resuming the download needs writable external storage; otherwise only a toast is
			// shown.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				continueUpdate();
			} else {
				ToastUtil.show_long(getApplicationContext(), "SD卡不存在或写保护!");
			}

			break;

		case R.id.update_cancel:
			installUpdateDialog.dismiss();
			break;

		case R.id.load_local_book:// 本地加载图书 ==所有books
			switchImgBackground(R.id.load_local_book);

			// The search dialog is reused if one exists and is shown only when hidden; dismissing
			// it runs cancelSearchDialog like the startup path.
			if (searchBookDialog == null)
				searchBookDialog = new SearchBookDialog(BookShelfActivity.this, BookShelfActivity.this);

			if (!searchBookDialog.isShowing())
				searchBookDialog.show();
			searchBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancelSearchDialog();
				}
			});
			break;

		case R.id.check_update_version:
			// The flag is set before switchImgBackground sends the check, so appUpdate knows this
			// check came from the menu.
			menuUpdateVersion = true;
			switchImgBackground(R.id.check_update_version);
			break;

		case R.id.about:// 菜单关于
			startActivity(new Intent(BookShelfActivity.this, AboutActivity.class));
			break;

		case R.id.dialog_search_1:// 查找本地图书
			// The search runs in a DoSomethingTask; its result list comes back through
			// operateView, which closes the dialog.
			searchBookDialog.changeDialogContent("正在搜索本地图书");
			task = new DoSomethingTask(BookShelfActivity.this);
			task.execute("booksearch");
			break;

		case R.id.dialog_search_2:
			searchBookDialog.dismiss();
			break;
		case R.id.dialog_search_3:
			cancelSearchDialog();
			break;

		case R.id.down_update:
			checkUpdateDialog.dismiss();
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				continueUpdate();
			} else {
				ToastUtil.show_long(getApplicationContext(), "SD卡不存在或写保护!");
			}
			break;
		case R.id.cancel_update:
			checkUpdateDialog.dismiss();
			break;

		case R.id.book_edit: // 编辑按钮
			// The button's tag, not its text, holds the edit state: the edit tag switches the grid
			// into edit mode and the done tag switches it back to the personal shelf.
			if (book_edit.getTag().toString().equals("编辑")) {
				book_edit.setTag("完成");
				bookShelfDetailApapter.changeEditStatus(ModelSelector.BookEdit);
			} else {
				book_edit.setTag("编辑");
				bookShelfDetailApapter.changeEditStatus(ModelSelector.PersonalShelf);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Cancels any running search task. The dialog is dismissed and discarded only when there was
	 * no task, the task was already cancelled, or cancel succeeded. The menu button is always
	 * restored, and searchbook is stored as false so the dialog no longer opens automatically.
	 */
	private void cancelSearchDialog() {
		boolean result = true;
		if (task != null) {
			if (!task.isCancelled())
				result = task.cancel(true);
		}
		if (result) { // 避免重复解决dialog

			if (searchBookDialog != null) {
				searchBookDialog.dismiss();
				searchBookDialog = null;
			}
		}

		loadLocalBookBtn.setBackgroundResource(R.drawable.menu_left_bg_selector);
		loadLocalBookBtn.setTextColor(getResources().getColorStateList(R.color.main_menu_color_selector));
		SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "searchbook", false);
	}

	/**
	 * Marks the pressed menu button as visited and resets the other one. For the update button it
	 * also disables the button until refreshUI case 10 re-enables it, and sends no new check while
	 * UpdateService reports a download in progress.
	 */
	private void switchImgBackground(int res_id) {
		switch (res_id) {
		case R.id.load_local_book:
			loadLocalBookBtn.setBackgroundResource(R.drawable.menue_left_visited);
			checkUpdateVersionBtn.setBackgroundResource(R.drawable.menu_middle_bg_selector);
			checkUpdateVersionBtn.setTextColor(getResources().getColorStateList(R.color.main_menu_color_selector));

			break;

		case R.id.check_update_version:
			checkUpdateVersionBtn.setBackgroundResource(R.drawable.menue_middle_visited);
			checkUpdateVersionBtn.setEnabled(false);

			loadLocalBookBtn.setBackgroundResource(R.drawable.menu_left_bg_selector);
			loadLocalBookBtn.setTextColor(getResources().getColorStateList(R.color.main_menu_color_selector));

			if (!UpdateService.DOWNLOADING) {
				checkUpdate();
				ToastUtil.show_short(BookShelfActivity.this, "检查新版本请求已经发送");
			} else {
				ToastUtil.show_long(BookShelfActivity.this, "正在下载");

				checkUpdateVersionBtn.setBackgroundResource(R.drawable.menu_middle_bg_selector);
				checkUpdateVersionBtn.setTextColor(getResources().getColorStateList(R.color.main_menu_color_selector));
				checkUpdateVersionBtn.setEnabled(true);
			}

			break;
		}
	}

	/**
	 * Starts or resumes the update download. If the APK file exists, the recorded byte count is
	 * the resume offset; otherwise the offset is 0 and the record is cleared, so a missing file
	 * always restarts from the beginning. It does nothing but show a toast while a download is
	 * running.
	 */
	private void continueUpdate() {
		if (!UpdateService.DOWNLOADING) {
			File f = new File(Environment.getExternalStorageDirectory() + "/jalvaza_download/yueduqi/temp/update_Apk/宝软阅读.apk");
			if (f.exists()) {
				amount = downloadDao.queryAmount();
			} else {
				amount = 0;
				downloadDao.clearData();
			}

			updateIntent = new Intent(BookShelfActivity.this, UpdateService.class);
			updateIntent.putExtra("download_url", down_url);
			updateIntent.putExtra("amount", amount);
			startService(updateIntent);
		} else {
			ToastUtil.show_long(this, "正在下载");
		}
	}

	/**
	 * 判断当前已下载应用是否已删除
	 */
	private void isUpdateDle() {
		// A finished record with the APK still on disk installs it; if the file was deleted, the
		// record is cleared so the next check offers a fresh download.
		File f = new File(Environment.getExternalStorageDirectory() + "/jalvaza_download/yueduqi/temp/update_Apk/宝软阅读.apk");
		if (f.exists()) {
			install(f);
		} else {
			downloadDao.clearData();// 删除已安装应用得下载数据
			ToastUtil.show_short(BookShelfActivity.this, "文件已经被删除");
		}
	}

	/**
	 * Shows the category popup below its anchor. The vertical position is the anchor's bottom
	 * edge. The horizontal offset is 1/4 + 1/8 + 1/32 = 13/32 of the anchor's right edge; for
	 * example, right = 320 gives 80 + 40 + 10 = 130.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		Log.d("aaa", "anchorRect:" + anchorRect.toString());
		qaBarRoot.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		qaBarRoot.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootWidth = qaBarRoot.getMeasuredWidth();
		int rootHeight = qaBarRoot.getMeasuredHeight();
		Log.d("aaa", "rootWidth:" + rootWidth + "rootHeight=" + rootHeight);

		int screenWidth = PhoneConstant.screen_width;

		int xPos = screenWidth - rootWidth;

		xPos = (anchorRect.right >> 2) + (anchorRect.right >> 3) + (anchorRect.right >> 5);// 长度

		int yPos = anchorRect.bottom;

		// Without a custom background a blank BitmapDrawable is set, which outside-touch dismissal
		// needs.
		if (popupWindowBackground == null) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(popupWindowBackground);
		}

		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setOutsideTouchable(true);// 点击外部就消失

		popupWindow.setContentView(qaBarRoot);
		popupWindow.setAnimationStyle(R.style.mypopwindow_shelf_anim_style);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

		// update() applies the size, focus and touch settings to the popup that is already
		// showing.
		popupWindow.update();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.book_class_lv:
			String categoryName = ((Resource) parent.getItemAtPosition(position)).categoryName;
			// Choosing the category already shown is skipped by a prefix test; for example, the
			// label 全部分类 starts with 全部, so picking 全部 again only closes the popup.
			if (!all_class.getText().toString().startsWith(categoryName)) {
				EmptyBookcaseDialog emptyBookcaseDialog = null;
				List<Obj4IconUrl> queriedList = new ArrayList<Obj4IconUrl>();
				// The all category starts from the downloaded books and then adds the provider's
				// query result for the same name; only this branch creates the empty-bookcase
				// dialog.
				if (categoryName.equals("全部")) {
					all_class.setText("全部分类");
					queriedList.addAll(BookShelfConstant.downLoadBooks);
					emptyBookcaseDialog = new EmptyBookcaseDialog(this);
				} else
					all_class.setText(categoryName);

				queriedList.addAll(bookShelfDetail.queryBookShelfDetail(categoryName));

				// The empty-bookcase dialog appears only for the all category, only when nothing
				// was found, and only while ToastUtil.isEmptyBookcaseToast is still true; the flag
				// is cleared after the dialog is shown.
				if ((queriedList == null || queriedList.size() == 0) && ToastUtil.isEmptyBookcaseToast && (emptyBookcaseDialog != null)) {
					emptyBookcaseDialog.show();
					ToastUtil.isEmptyBookcaseToast = false;
				}

				bookShelfDetailApapter.updateList(queriedList);
				// The new label is stored, so switchOperate shows it again on the next onStart.
				SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "bookcategory", all_class.getText().toString());
			}
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * Sets the global shelf mode and refilters the grid. Recent-read hides the edit button and the
	 * category bar and leaves edit mode. Personal shelf shows them. Any other mode, such as
	 * BookEdit, changes nothing here and only highlights the personal-shelf button through the
	 * default res_id.
	 */
	public void setModelSelector(ModelSelector ms) {
		int res_id = R.id.personal_book_shelf;
		switch (ms) {
		case RecentRead:
			res_id = R.id.recent_read;
			BookShelfConstant.ms = ModelSelector.RecentRead;
			book_detail_grid.setAdapter(bookShelfDetailApapter);
			bookShelfDetailApapter.siftShowImage(ms);
			book_edit.setTag("编辑");
			book_edit.setVisibility(View.INVISIBLE);
			findViewById(R.id.all_class_layout).setVisibility(View.GONE);
			break;

		case PersonalShelf:
			BookShelfConstant.ms = ModelSelector.PersonalShelf;
			book_detail_grid.setAdapter(bookShelfDetailApapter);
			bookShelfDetailApapter.siftShowImage(ms);
			book_edit.setVisibility(View.VISIBLE);
			findViewById(R.id.all_class_layout).setVisibility(View.VISIBLE);
			break;
		}

		setButtonSelectedBG(res_id);
	}

	/**
	 * Highlights the chosen tab and returns the other to its normal selector and text colour;
	 * other ids are ignored.
	 */
	public void setButtonSelectedBG(int res_id) {
		switch (res_id) {
		case R.id.recent_read:
			findViewById(R.id.recent_read).setBackgroundResource(R.drawable.menue_left_visited);
			findViewById(R.id.personal_book_shelf).setBackgroundResource(R.drawable.menu_middle_bg_selector);

			((Button) findViewById(R.id.personal_book_shelf)).setTextColor(getResources().getColorStateList(R.color.main_menu_color_selector));
			break;

		case R.id.personal_book_shelf:
			findViewById(R.id.personal_book_shelf).setBackgroundResource(R.drawable.menue_middle_visited);
			findViewById(R.id.recent_read).setBackgroundResource(R.drawable.menu_left_bg_selector);

			((Button) findViewById(R.id.recent_read)).setTextColor(getResources().getColorStateList(R.color.main_menu_color_selector));
			break;
		}
	}

	@Override
	public void operateView(Object obj) {
		if (searchBookDialog != null) {
			searchBookDialog.dismiss();
			searchBookDialog = null;
		}
		SharePreferenceManager.saveBatchSharedPreference("sys_parameter", "searchbook", false);
		if (obj == null)
			ToastUtil.show_short(this, "sd卡不存在");
		else if (((ArrayList<?>) obj).size() == 0)
			ToastUtil.show_short(this, "SD卡中未搜索到指定类型的图书");
		else {
			Intent intent = new Intent(BookShelfActivity.this, BookSearchResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("result", (Serializable) obj);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void setUserIconId() {
		userInconId = R.id.hardimag;
	}

	@Override
	public void getUserIcon(int userInconId, User user) {
		super.getUserIcon(userInconId, user);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the bottom menu bar. Back first leaves edit mode, then closes the
		// menu bar, and only then toggles the exit dialog, which is created on first use.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!pop.isShowing()) {
				pop.showAtLocation((View) findViewById(R.id.bookshelf_layout), Gravity.BOTTOM, 0, 0);
			} else {
				pop.dismiss();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (book_edit.getTag().toString().equals("完成")) {
				book_edit.setTag("编辑");
				bookShelfDetailApapter.changeEditStatus(ModelSelector.PersonalShelf);
			} else if ((pop != null && pop.isShowing())) {
				pop.dismiss();
			} else {
				if (exitDialog != null) {
					if (exitDialog.isShowing()) {
						exitDialog.dismiss();
					} else {
						exitDialog.show();
					}
				} else {
					exitDialog = new ExitDialog(BookShelfActivity.this, BookShelfActivity.this);
					exitDialog.show();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending mTasks posts are removed so the header refresh does not run after destruction.
		objHandler.removeCallbacks(mTasks);
		if (task != null) {
			task = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the activity was left in edit mode, the global mode falls back to the personal shelf
		// and the tag is reset, so the grid never resumes in edit mode.
		if (BookShelfConstant.ms == ModelSelector.BookEdit) {
			book_edit.setTag("编辑");
			BookShelfConstant.ms = ModelSelector.PersonalShelf;
		}
		ms = BookShelfConstant.ms;
		setModelSelector(ms);
	}

	/**
	 * Removes every listener from the shared allBooks resources before handing the list to the
	 * grid, so listeners attached earlier do not stay on the reloaded items. It does nothing until
	 * findViews has created the adapter.
	 */
	public static void refreshAllAdapter() {

		if (bookShelfDetailApapter != null) {
			clearAllListener(BookShelfConstant.allBooks);
			bookShelfDetailApapter.updateList(BookShelfConstant.allBooks);
		}
	}

	/**
	 * Null or empty lists are ignored.
	 */
	public static void clearAllListener(List<Resource> resources) {
		if (resources != null && resources.size() > 0) {
			for (Resource resource : resources) {
				resource.removeAllListener();
			}
		}
	}

	// ／ 编辑状态恢复
	public void recoverEditStatus() {
		book_edit.setTag("编辑");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The activation request is sent on stop only when connected, after the first launch
		// (firstInitialize false), and while secondInitialize is still true.
		int network = NetUtil.checkNetworkStatus(BookShelfActivity.this);
		if (network != -1 && network != 0) {// 网络正常
			if (!(Boolean) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "firstInitialize", true)) {
				if ((Boolean) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "secondInitialize", true)) {
					new SendActivtionTask(BookShelfActivity.this, BookShelfActivity.this).execute("ChannelInfo");
				}
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match those read in onCreate; the static last-read flag is saved so the
		// prompt state survives recreation.
		outState.putBoolean("islogin", islogin);
		outState.putBoolean("checkUpdateFlag", checkUpdateFlag);
		outState.putBoolean("menuUpdateVersion", menuUpdateVersion);
		outState.putBoolean("isShowLastReadDialog", ToastUtil.isShowLastReadDialog);
		super.onSaveInstanceState(outState);
	}

}
