/*
 * Android service that downloads an update package to external storage and resumes from a byte
 * offset. onStartCommand sets up the notification and starts a worker thread. The worker reads the
 * server size, pre-sizes the file, saves download info, streams bytes and reports success or
 * failure to updateHandler. While bytes flow, a two-second repeating runnable refreshes the
 * progress bar. State is shared through fields: startSize is both the resume offset and the
 * running byte count, and the static flags let other code stop the loop or see that a download is
 * running.
 */
package com.jalvaza.booksbox.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.DownLoadConstant;
import com.jalvaza.booksbox.dao.UpdateDownloadDao;
import com.jalvaza.booksbox.model.UpdateDownloadBean;
import com.jalvaza.booksbox.model.loader.FileDownloader;
import com.jalvaza.booksbox.ui.activity.BookShelfActivity;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

	/**
	 * Static so that the static cencal() can clear notification 0 without a service instance.
	 */
	public static NotificationManager updateNotificationManager = null;

	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;
	private static final int DOWNLOAD_rate = 2;
	private static Intent updateIntent = null;
	/**
	 * Set by onDestroy and checked in the copy loop after each read. DOWNLOADING stays true from
	 * onStartCommand until the complete or fail branch runs.
	 */
	public static boolean interrupted = false;
	public static boolean cancelled;
	public static boolean DOWNLOADING = false;
	private String download_url;
	private File updateDir = null;
	private File updateFile = null;
	private Notification updateNotification = null;
	private PendingIntent updatePendingIntent = null;
	public UpdateDownloadDao downloadDao;
	private int updateTotalSize = 0; // 文件总大小
	/**
	 * Starts from the "amount" extra and grows by each chunk written, so it is also the file
	 * offset for the next write.
	 */
	private int startSize = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("aaa", "：：：：：：：：：：onCreate：：：：：：：：：：");
		super.onCreate();
	}

	/**
	 * Posts a progress message, re-notifies, then schedules itself again after 2000 ms. Only the
	 * complete and fail branches remove it.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Message msg = updateHandler.obtainMessage();
			msg.what = DOWNLOAD_rate;
			updateHandler.sendMessage(msg);
			updateNotificationManager.notify(0, updateNotification);
			updateHandler.postDelayed(this, 2000);
		}
	};

	/**
	 * Created during service construction, so its messages run on the main thread and may touch
	 * notifications and start activities.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Ends by cancelling notification 0, so the finished notice is removed right before
			// the installer opens.
			case DOWNLOAD_COMPLETE:
				DOWNLOADING = false;
				updateHandler.removeCallbacks(runnable);
				updateNotificationManager.notify(0, updateNotification);
				updateNotification.setLatestEventInfo(UpdateService.this, "宝软阅读",
						"下载完成点击安装", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				updateNotificationManager.cancel(0);
				install(updateFile);
				stopSelf();
				Log.i("aaa", "：：：：：：：：：：下载成功：：：：：：：：：：");
				break;
			case DOWNLOAD_FAIL:
				DOWNLOADING = false;
				updateHandler.removeCallbacks(runnable);
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				updateNotification.setLatestEventInfo(UpdateService.this, "宝软阅读",
						"下载失败", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				stopSelf();
				Log.i("aaa", ">>>>>>>>>>>>>>>>>>下载失败>>>>>>>>>>>>>>>>>>");
				break;
			case DOWNLOAD_rate:
				RemoteViews contentView = updateNotification.contentView;
				// Percentage of the known size, for example 2,500,000 of 10,000,000 bytes gives
				// 25.
				int rate = Double
						.valueOf((startSize * 1.0 / updateTotalSize) * 100)
						.intValue();
				Log.i("aaa", ">>>>>>>>>>>>>>>>>" + rate + ">>>>>>>>>>>>>>>>>");
				contentView.setTextViewText(R.id.rate, rate + "%");
				Log.i("aaa", ">>>>>>>>>>>>>>>>>" + updateTotalSize + "..."
						+ startSize + ">>>>>>>>>>>>>>>>>");
				contentView.setProgressBar(R.id.downloadUpdate,
						updateTotalSize, startSize, false);
				Log.i("aaa",
						">>>>>>>>>>>>>>>>>>更新进度>>>>>>>>>>>>>>>>>>");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取服务器端文件大小
	 */
	private void iniDownload() {
		// Asks the server for the content length and pre-sizes the local file to it. On a non-200
		// reply updateTotalSize keeps its previous value, and any exception is only printed.
		try {
			URL url = new URL(download_url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				updateTotalSize = conn.getContentLength();
				Log.i("aaa",
						"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%文件总大小%%%%%%%%%%%%%%%%%%%%%%"
								+ updateTotalSize);
				RandomAccessFile raf = new RandomAccessFile(updateFile.getAbsolutePath(),
						"rwd");
				try {
					raf.setLength(updateTotalSize);
				} finally {
					raf.close();
				}
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("aaa", "：：：：：：：：：：onStartCommand：：：：：：：：：：");
		DOWNLOADING = true;
		interrupted = false;
		// The DAO comes from a static field on BookShelfActivity, so it must be set before the
		// service starts or later DAO calls fail.
		downloadDao = BookShelfActivity.downloadDao;
		if (intent != null) {
			download_url = intent.getStringExtra("download_url");
			startSize = intent.getIntExtra("amount", 0);
		}

		// Only with mounted external storage; otherwise a toast is shown and the service stops
		// without downloading.
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {
			updateDir = new File(Environment.getExternalStorageDirectory(),
					"/jalvaza_download/yueduqi/temp/update_Apk/");
			updateFile = new File(updateDir.getPath(), "宝软阅读.apk");

			updateNotificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);

			updateNotification = new Notification(R.drawable.app_icon, "开始更新",
					System.currentTimeMillis());
			updateNotification.flags = Notification.FLAG_ONGOING_EVENT;
			updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			RemoteViews contentView = new RemoteViews(this.getPackageName(),
					R.layout.uptade);
			contentView.setTextViewText(R.id.fileName, "宝软阅读");
			updateNotification.contentView = contentView;

			updateNotification.contentView.setProgressBar(
					R.id.downloadUpdate, 100, 0, false);

			updateIntent = new Intent(this, BookShelfActivity.class);
			updateIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			updatePendingIntent = PendingIntent.getActivity(this, 0,
					updateIntent, 0);
			updateNotification.contentIntent = updatePendingIntent;
			updateNotificationManager.notify(0, updateNotification);
			// Network and file I/O run off the main thread; results come back through
			// updateHandler.
			new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
		} else {
			ToastUtil.show_long(getApplicationContext(), "SD卡不存在或写保护!");
			this.stopService(intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	class updateRunnable implements Runnable {
		/**
		 * Obtained once per runnable, and each run path sends it at most once.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}

				// 获得连接Http URL connection 对象
				iniDownload();
				// The pre-flight size decides whether there is room. A full card is reported as a
				// failure without touching the network again.
				if (!DownLoadConstant.isSDCardFull(updateTotalSize)) {
					// 存储下载地址，文件大小到数据库
					saveDownloadinfo();
					long downloadSize = downloadUpdateFile(download_url,
							updateFile);
					Log.i("aaa", "：：：：：：：：：：下载停止了：：：：：：：：：：" + downloadSize
							+ updateTotalSize);
					// Only an exact byte match counts as complete; an interrupted or short stream
					// falls to the failure branch.
					if (downloadSize == updateTotalSize) {
						downloadDao.updateIsFinish();
						message.what = DOWNLOAD_COMPLETE;
						updateHandler.sendMessage(message);
					} else {
						message.what = DOWNLOAD_FAIL;
						updateHandler.sendMessage(message);
					}
				} else {
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println(ex);
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}

		public int downloadUpdateFile(String downloadUrl, File saveFile)
				throws Exception {
			HttpURLConnection http = null;
			InputStream is = null;
			RandomAccessFile raf = null;
			try {
				URL url = new URL(downloadUrl);
				http = (HttpURLConnection) url.openConnection();
				http.setConnectTimeout(50 * 1000);
				http.setReadTimeout(15 * 1000);
				http.setRequestMethod("GET");
				http.setRequestProperty("Accept", "*/*");
				http.setRequestProperty("Accept-Language", "zh-CN");
				http.setRequestProperty("Referer",
						download_url);
				http.setRequestProperty("Charset", "UTF-8");
				http.setRequestProperty("Accept-Encoding", "deflate");
				// Resume case: with startSize 4096 and a total of 10000, the header sent is
				// "bytes=4096-10000".
				if (startSize != 0) {// 断点续传，读取断点的位置，从当前位置续传
					int startPos = startSize;// 开始位置
					int endPos = updateTotalSize;// 结束位置
					Log.i("aaa", "：：：：：：：：：：继续下载：：：：：：：：：：");
					Log.i("aaa", "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%"
							+ startSize + "...." + endPos);
					http.setRequestProperty("Range", "bytes=" + startPos + "-"
							+ endPos);
				}
				http.setRequestProperty("User-Agent",
						FileDownloader.USER_AGENT);
				Log.d("test", "UA=" + FileDownloader.USER_AGENT);
				http.setRequestProperty("Connection", "Keep-Alive");// 设置连接方式为keep-alive

				is = http.getInputStream();
				raf = new RandomAccessFile(saveFile.getAbsolutePath(), "rwd"); // 设置断点的文件
				// Seeking to the resume offset places new bytes after those already on disk in the
				// pre-sized file.
				raf.seek(startSize);// 开始点
				final byte[] buffer = new byte[1024 * 16]; // 16K缓存
				int len;
				updateHandler.postDelayed(runnable, 2000);// 两秒钟更新一次进度
				while ((len = is.read(buffer)) != -1) {
					// The check follows a read, so the chunk just read is discarded, not written,
					// on interruption.
					if (interrupted) {
						break; // 退出下载循环
					}
					raf.write(buffer, 0, len);// 写文件，向SD卡赋值
					startSize += len; // 每读取一次文件时，同时加长startSize的长度，为后面的断点续传开始用
					// Persisting the running count after every chunk keeps a stored resume point
					// even if the process dies mid-download.
					downloadDao.updateAmount(startSize);// 更新数据库中的已下载大小
					Log.i("aaa", "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%"
							+ startSize);
				}
			} finally {
				if (http != null) {
					http.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (raf != null) {
					raf.close();
				}

			}
			// Includes the resume offset, which is why it can be compared with the full file size.
			return startSize;
		}
	}

	/**
	 * 存储下载信息到数据库
	 */
	private void saveDownloadinfo() {
		// Records file path, source URL and total size, which is why this must run after
		// iniDownload.
		UpdateDownloadBean udb = new UpdateDownloadBean();
		udb.localFilePath = updateFile.getAbsolutePath();
		udb.updatePath = download_url;
		udb.fileSize = updateTotalSize;
		downloadDao.insertDownloadInfos(udb);

	}

	/**
	 * NEW_TASK is required because the installer activity is started from a Service context, not
	 * an Activity.
	 */
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		Log.i("aaa", "：：：：：：：：：：onDestroy：：：：：：：：：：");
		// Lets the worker thread leave its copy loop at the next chunk instead of running on after
		// the service stops.
		UpdateService.interrupted = true;
		super.onDestroy();
	}

	/**
	 * Removes notification 0 only if a manager has been created, so it is harmless before any
	 * download starts.
	 */
	public static void cencal() {
		if (updateNotificationManager != null) {
			updateNotificationManager.cancel(0);
			Log.i("aaa", ">>>>>>>>>>>>>>>>>>cencal>>>>>>>>>>>>>>>>>>");
		}

	}

}
