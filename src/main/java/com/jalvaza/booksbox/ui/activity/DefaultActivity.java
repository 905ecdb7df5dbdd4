/*
 * Base for the app's screens. onCreate hides the title bar, caches device and app details into
 * PhoneConstant, then calls the subclass hooks setView, findViews and setListeners in that order,
 * and registers a connectivity receiver when the subclass opts in; onDestroy removes that
 * receiver. doAfterNoNetWork shows a non-cancelable settings dialog, and onClick handles its
 * set_network and cancel_set_network ids. doAfterOKNetWork dismisses the dialog and starts the
 * activation, daily statistics and book-class requests. Background work reports back through the
 * shared handler, which installs a downloaded APK when asked and then passes every message to the
 * subclass's refreshUI.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.customdialog.SetNetWorkDialog;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.ointerface.IHandleView;
import com.jalvaza.booksbox.provider.SharePreferenceManager;
import com.jalvaza.booksbox.receiver.NetWorkChangeReceiver;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.task.SendActiveStatisticsTask;
import com.jalvaza.booksbox.task.SendActivtionTask;
import com.jalvaza.booksbox.utils.ActivityStackManager;
import com.jalvaza.booksbox.utils.AndroidVersion;
import com.jalvaza.booksbox.utils.DateTimeUtils;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 所有activity默认的接口
 */
public abstract class DefaultActivity extends Activity implements
		IHandleView, View.OnClickListener {

	/**监听网络状态的receiver*/
	public NetWorkChangeReceiver netWorkChangeReceiver = null;
	/**
	 * Shared screen stack; subclasses push themselves onto it after super.onCreate.
	 */
	ActivityStackManager stackManager =  ActivityStackManager.getScreenManager();
	public int firstMenu;//是那个底部菜单进入的activity
	public SetNetWorkDialog setNetWorkDialog;

	/**使用handler 来更新ui*/
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// getData creates an empty Bundle when none was set, so messages without these keys
			// read update 0 and go straight to refreshUI.
			int update = msg.getData().getInt("update_ok");
			String localFilePath = msg.getData().getString("localFilePath");
			// Only the value 10 triggers the install, and only when the file at localFilePath
			// exists.
			if(update == 10){
				//下载成功,点击下载的apk即可安装
				File file = new File(localFilePath);
				if(file.exists()){
					install(file);
				}
			}
		
			// Runs for every message, including the install case, so subclasses see all handler
			// traffic and branch on msg.what.
			refreshUI(msg);
		}
	};

	private void install(File file){
		// Hands the APK to the system package installer by its MIME type.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(i);
	}
	
	/**
	 * 设置view
	 *   
	 * */
	public abstract void setView();

	/**
	 * 是否注册网络变化的监听
	 * 
	 * @return 如果true--注册 默认
	 */
	public abstract boolean setFlagOfNetWorkChangeReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView in setView; Android rejects window features requested
		// after content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getSystemInfo();
		
		// Order matters: the layout must be inflated before findViews looks views up, and views
		// must exist before setListeners attaches to them.
		setView();
		findViews();
		setListeners();
		// Opt-in per subclass; the flag is asked again in onDestroy, so it should return the same
		// value both times.
		if (setFlagOfNetWorkChangeReceiver()) {
			registerNetWorkChangeReceiver(new NetWorkChangeReceiver(this));
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only a receiver that was registered, since unregisterReceiver throws for an
		// unknown receiver.
		if (netWorkChangeReceiver != null) {
			if (setFlagOfNetWorkChangeReceiver()) {
				unRegisterNetWorkChangeReceiver(netWorkChangeReceiver);
			}
		}
	}

	/**
	 * 注册网络变化的监听
	 * 
	 * @param netWorkChangeReceiver
	 *            网络变化的监听器
	 */
	public void registerNetWorkChangeReceiver(
			NetWorkChangeReceiver netWorkChangeReceiver) {
		// Kept in the field so onDestroy can unregister the same instance.
		this.netWorkChangeReceiver = netWorkChangeReceiver;
		registerReceiver(netWorkChangeReceiver, new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/**
	 * 取消注册网络变化的监听
	 * 
	 * @param netWorkChangeReceiver
	 *            网络变化的监听器
	 */
	public void unRegisterNetWorkChangeReceiver(
			NetWorkChangeReceiver netWorkChangeReceiver) {
		unregisterReceiver(netWorkChangeReceiver);
	}

	@Override
	public void doAfterNoNetWork() {
		// Created once and reused, so repeated no-network callbacks never stack dialogs;
		// non-cancelable means back cannot close it, only its buttons.
		if (setNetWorkDialog == null) {
			setNetWorkDialog = new SetNetWorkDialog(this, this);
		}

		if (!setNetWorkDialog.isShowing()) {
			setNetWorkDialog.setCancelable(false);
			setNetWorkDialog.show();
		}
	}

	@Override
	public void doAfterOKNetWork() {
		// Run again on reconnect so any PhoneConstant field still empty after an earlier failed
		// lookup is retried.
		getSystemInfo();
		if (setNetWorkDialog != null && setNetWorkDialog.isShowing()) {
			setNetWorkDialog.dismiss();
		}
		
		// Defaults to true when the preference is missing, so a fresh install sends activation
		// with "ChannelInfo".
		boolean firstInitialize = (Boolean) SharePreferenceManager.getSharePreferenceValue("sys_parameter", "firstInitialize", true);
		if(firstInitialize){//首次初始化时联网发送激活信息.
			SendActivtionTask activationTask = new SendActivtionTask(this, this);
			activationTask.execute("ChannelInfo");
		}
		
		//判断今天是否统计过
		String timeStr = String.valueOf(SharePreferenceManager.getSharePreferenceValue("sys_parameter", "statisticstime", ""));
		if(timeStr.equals("")){//首次执行
			// The current time is stored in shared static state before the statistics task starts.
			DateTimeUtils.currentTimeMills = System.currentTimeMillis();
			SendActiveStatisticsTask statisticsTask = new SendActiveStatisticsTask(this, this);
			statisticsTask.execute();
		}else{
			// Otherwise statistics are sent only when judgeYesterday accepts the stored time; any
			// other result skips sending on this reconnect.
			boolean success = DateTimeUtils.judgeYesterday(timeStr);//判断是否是昨天
			
			if(success){//如果是昨天，需要统计
				DateTimeUtils.currentTimeMills = System.currentTimeMillis();
				SendActiveStatisticsTask statisticsTask = new SendActiveStatisticsTask(this, this);
				statisticsTask.execute();
			}
		}

		// Book classes are fetched only while the static cache is null or empty; 3019 is the
		// request code given to ResourceService.
		if (CacheResource.baseClasses == null ||  CacheResource.baseClasses.size()<= 0) {
			ResourceService resourceService = new ResourceService(this,this,3019);
			resourceService.getBookClasses();//获取书籍分类
		}
		
		
	}
	
	@Override
	public Handler getMyHandler() {
		return handler;
	}

	@Override
	public void onClick(View v) {
		// Subclasses call super.onClick first so these dialog buttons keep working on every
		// screen.
		switch (v.getId()) {
		case R.id.set_network:
			setNetWork();
			break;
		case R.id.cancel_set_network:
			cancel();
			break;
		default:
			break;
		}
	}
	
	/**去设置网络*/
	public void setNetWork() {
		// On is4x the general settings screen opens; otherwise the wireless settings screen.
		if(AndroidVersion.is4x){
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			this.startActivity(intent);
		}else{
			
			Intent intent  = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			this.startActivity(intent);
		}

	}

	/**取消设置网络*/
	public void cancel() {
		if (setNetWorkDialog != null && setNetWorkDialog.isShowing()) {
			setNetWorkDialog.dismiss();
		}

	}

	/**得到手机型号，手机IMIE号，系统版本，顾客端版本号*/
	public void getSystemInfo(){
	
		// 得到最新的手机型号
		if(PhoneConstant.device == null || PhoneConstant.device.equals("")){
			// Reads Build.MODEL by reflection; like the IMEI, system version and app version
			// below, it is filled only while null or empty, so after one success the value is kept
			// for the process.
			Class<Build> clazz = Build.class;
			try {
				Field f = clazz.getField("MODEL");
				String model = (String) f.get(new Build());
				PhoneConstant.device = model;
			} catch (SecurityException e) {
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		//得到最新的手机IMIE号
		if(PhoneConstant.IMEI == null || PhoneConstant.IMEI.equals("")){
			TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			PhoneConstant.IMEI = tel.getDeviceId();
		}
		
		//得到最新的系统版本号
		if(PhoneConstant.system_version == null || PhoneConstant.system_version.equals("")){
			PhoneConstant.system_version = android.os.Build.VERSION.RELEASE;
		}
		
		//得到最新的客户端的版本号
		if(PhoneConstant.app_version == null || PhoneConstant.app_version.equals("")){
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packageInfo;
			try {
				packageInfo = packageManager.getPackageInfo(this.getPackageName(),0);
				PhoneConstant.app_version = packageInfo.versionName;
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		String channel_id = getString(R.string.channel_id);
		// Unlike the fields above, channel_id is overwritten whenever it differs from the
		// channel_id string resource.
		if(PhoneConstant.channel_id == null || !PhoneConstant.channel_id.equals(channel_id)){
			PhoneConstant.channel_id = channel_id;
		}
		System.out.println(PhoneConstant.channel_id);
		
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Screen size is refreshed on every call, so each onCreate and reconnect picks up the
		// current dimensions, e.g. after rotation.
		PhoneConstant.screen_width = display.getWidth();
		PhoneConstant.screen_height = display.getHeight();
	}
}
