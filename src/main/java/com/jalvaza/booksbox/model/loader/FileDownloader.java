/*
 * Runs one resource's download across a fixed number of DownloadThread workers and reports
 * progress through a Handler to a DownLoadCallBack. The expected order is the constructor, then
 * initFileParameter to create the temp file and save folder, then start. start reads each worker's
 * saved count from DBOperator, launches the workers and a taskThread monitor. The monitor polls
 * every two seconds, posting size and status, and either finishes by copying the temp file into
 * saveDir or relaunches the workers after a failure. randomX acts as a run token, renewed by
 * start, stop, delete, finish and restart after failure.
 */
package com.jalvaza.booksbox.model.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.jalvaza.booksbox.common.DownLoadConstant;
import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.common.StatusConstant;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.DownloadThread;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.ointerface.DownLoadCallBack;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.utils.DownUtil;
import com.jalvaza.booksbox.utils.IOUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * 文件加载器
 */
public class FileDownloader {
	public Object sourceObj;
	public int currentSize;
	private File tempDir;
	public File tempFile;
	private String fileName;
	public String saveDir;
	/**
	 * Set to the current time by changeFlag; the monitor keeps running only while its copy
	 * matches, and each worker is given the value current when it was built.
	 */
	public volatile long randomX;
	public String downLoadURl;
	/**
	 * Per-worker byte counts, indexed by worker number; loaded from and saved to DBOperator under
	 * the resource id so a later run can pick them up.
	 */
	public int[] down_len;
	/**
	 * Per-worker success flags, set true whenever the workers are built; the monitor relaunches
	 * all workers if any entry is false.
	 */
	public boolean[] issuccess;
	/**
	 * Shared by every instance; fixes the length of down_len, issuccess and thread_arr.
	 */
	private static int thread_len = DownLoadConstant.DOWNLOADTHREAD_LEN;
	public String finalSavedPath = "";
	private DownloadThread[] thread_arr;
	private URL uri;
	private Thread thread;
	public URL downloadURL = null;
	private volatile boolean isStop = false;
	private int fileSize = 0;
	public DownLoadCallBack callBack;
	public DownLoadService downLoadService;
	public ILogicService logicService;
	private DBOperator dbOperator;
	public Context context;
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownLoadConstant.currentSizeChangedFlag:
				callBack.currentSizeChanged((Integer) msg.obj);
				break;
			case DownLoadConstant.statusChangedFlag:
				callBack.statusChanged((Integer) msg.obj);
				break;
			case DownLoadConstant.maxSizeChangedFlag:
				callBack.maxSizeChanged((Integer) msg.obj);
				break;
			case DownLoadConstant.hasNext:
				callBack.removeResouceFromDownLoad((Resource) sourceObj);
				break;
			case DownLoadConstant.err:
				callBack.errDownLoad();
				break;
			case DownLoadConstant.sdcardSpaceFull:
				callBack.SDCardSpaceFull(String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		};
	};

	private String bookName;

	/**
	 * Fails before any field is set when no SD card is present; sourceObj must be a Resource,
	 * because its currentSize seeds the progress counter. Posts a waiting status at once.
	 */
	public FileDownloader(DownLoadCallBack callBack,
			DownLoadService downLoadService, Context context,
			Object sourceObj, String saveDir, String bookName,
			String downLoadURl) throws Exception {
		if (!DownUtil.existOfSDCard()) {
			throw new Exception("SD卡未存在");
		}
		down_len = new int[thread_len];
		issuccess = new boolean[thread_len];
		thread_arr = new DownloadThread[thread_len];
		this.downLoadService = downLoadService;
		this.context = context;
		this.sourceObj = sourceObj;
		this.currentSize = ((Resource) sourceObj).currentSize;
		this.callBack = callBack;
		this.saveDir = saveDir;
		this.downLoadURl = downLoadURl;
		this.dbOperator = DBOperator.getInstance(context);
		this.bookName = bookName;
		sendMessage(DownLoadConstant.statusChangedFlag, StatusConstant.waitting);
	}

	public Object getDownResource() {
		return sourceObj;
	}

	public int getThreadSize() {
		return thread_len;
	}

	public String getDownpath() {
		return downLoadURl;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setMaxSize(int size) {
		sendMessage(DownLoadConstant.maxSizeChangedFlag, size);
	}

	/**
	 * Queues rather than calls, so callbacks run later on the handler's thread in the order they
	 * were posted.
	 */
	public void sendMessage(int flag, Object data) {
		Message message = handler.obtainMessage();
		message.what = flag;
		message.obj = data;
		handler.sendMessage(message);
	}

	/**
	 * Replaces currentSize with size instead of adding to it; synchronized on this downloader.
	 */
	public synchronized void append(int size) {
		currentSize = size;
	}

	/**
	 * url文件初始化
	 * 
	 * @throws Exception
	 */

	public void initFileParameter(String downLoadURL) throws Exception {
		this.downLoadURl = downLoadURL;
		tempDir = new File(Environment.getExternalStorageDirectory(),
				"/jalvaza_download/yueduqi/temp/");
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		fileName = IOUtil.getLocalName(bookName, downLoadURL);
		// Zip downloads are stored under a .brmh extension, e.g. book.zip becomes book.brmh;
		// lastIndexOf keeps any earlier dots in the name.
		if (fileName.endsWith(".zip")) {
			int lastIndex = fileName.lastIndexOf(".");
			fileName = fileName.substring(0, lastIndex) + ".brmh";
		}
		tempFile = new File(tempDir, fileName);
		// A missing temp file means the saved counts no longer match any data, so each worker's
		// count is zeroed, currentSize sums to 0 and the zeros are persisted before an empty file
		// is created.
		if (!tempFile.exists()) {
			if (currentSize != 0) {
				currentSize = 0;
				for (int i = 0; i < thread_arr.length; i++) {
					down_len[i] = 0;
					if (thread_arr[i] != null)
						thread_arr[i].setdownloadlen(down_len[i]);
					currentSize = currentSize + down_len[i];
				}
				savedownlen();
			}
			tempFile.createNewFile();
		}
		File saveDirFile = new File(saveDir);
		if (!saveDirFile.exists()) {
			saveDirFile.mkdirs();
		}
	}

	/**
	 * Needs initFileParameter first, since the workers are built on tempFile. fileSize is read for
	 * every worker, but only the value for the last index remains.
	 */
	private void init() throws Exception {
		try {
			uri = new URL(downLoadURl);
		} catch (Exception e) {
			throw new Exception("URL非法");
		}
		for (int i = 0; i < thread_arr.length; i++) {
			issuccess[i] = true;
			fileSize = dbOperator.getFileSize(
					((Resource) sourceObj).resourceId, i);
			down_len[i] = dbOperator.getData(((Resource) sourceObj).resourceId,
					i);
			thread_arr[i] = new DownloadThread(this, uri, tempFile, 0, i,
					down_len[i], randomX);
		}
	}

	/**
	 * Takes a new run token, then rebuilds every worker with its current down_len count and that
	 * token.
	 */
	private void restartafterfail() {
		changeFlag();
		sendMessage(DownLoadConstant.statusChangedFlag, StatusConstant.downloading);
		for (int i = 0; i < thread_arr.length; i++) {
			issuccess[i] = true;
			thread_arr[i] = new DownloadThread(this, uri, tempFile, 0, i,
					down_len[i], randomX);
			thread_arr[i].start();
			thread_arr[i].setPriority(7);
		}
	}

	// 开始下载
	public static String USER_AGENT = "Jalvaza_Reader_Ver_"
			+ PhoneConstant.app_version + "_Ch_" + PhoneConstant.channel_id;
	public static final String ACCEPT = "*/*";
	public static String WEBVIEW_USER_AGENT = null;

	public void start() throws Exception {
		synchronized (this) {
			// Renews the token first so any monitor from an earlier run stops at its next check;
			// the new taskThread then captures the new value.
			changeFlag();
			try {
				init();
			} catch (Exception e) {
				// On a bad URL the user sees the message, a status of 5 is posted, and hasNext
				// asks the callback to drop the resource.
				ToastUtil.show_short(context, e.getMessage());
				sendMessage(DownLoadConstant.statusChangedFlag, 5);
				sendMessage(DownLoadConstant.hasNext, null);
				return;
			}
			sendMessage(DownLoadConstant.statusChangedFlag, StatusConstant.downloading);
			isStop = false;
			// The WebView user agent string is read once per process and kept in the static field.
			if (WEBVIEW_USER_AGENT == null) {
				WebView webView = new WebView(context);
				WEBVIEW_USER_AGENT = webView.getSettings().getUserAgentString();
			}
			for (int i = 0; i < thread_arr.length; i++) {
				thread_arr[i].start();
				thread_arr[i].setPriority(7);
			}
			thread = new taskThread(this, randomX);
			thread.start();
		}
	}

	/**
	 * Persists each worker's count and the file size so init can reload them on the next start.
	 */
	public boolean stop() {
		synchronized (this) {
			changeFlag();
			isStop = true;
			sendMessage(DownLoadConstant.statusChangedFlag, StatusConstant.stop);
			for (int i = 0; i < thread_arr.length; i++) {
				dbOperator.save(((Resource) sourceObj).resourceId, i,
						down_len[i], getFileSize());
			}
			return true;
		}
	}

	/**
	 * Unlike stop, saves no progress; deteleThread adds removal of the resource's stored rows.
	 */
	public boolean delete() {
		synchronized (this) {
			changeFlag();
			isStop = true;
			sendMessage(DownLoadConstant.statusChangedFlag, 0);
			return true;
		}
	}

	public void faild() {
		sendMessage(DownLoadConstant.hasNext, null);
		sendMessage(DownLoadConstant.err, null);
	}

	public void restart() {
		sendMessage(DownLoadConstant.statusChangedFlag, StatusConstant.waitting);
	}

	public void deteleThread() {
		delete();
		dbOperator.delete(((Resource) sourceObj).resourceId);
	}

	private void changeFlag() {

		this.randomX = System.currentTimeMillis();
	}

	public void savedownlen() {
		for (int i = 0; i < thread_arr.length; i++) {
			dbOperator.save(((Resource) sourceObj).resourceId, i,
					down_len[i], getFileSize());
		}
	}

	/**
	 * Copies the finished temp file into saveDir under the same name. An IOException posts an
	 * SD-card-full message and returns false before the token, the stored counts or the status
	 * change.
	 */
	public boolean finish() {
		File saveFile = new File(saveDir, fileName);
		{
			try {
				saveFile.createNewFile();
				if (saveFile.exists()) {
					IOUtil.copyFile(tempFile, saveFile);
					finalSavedPath = saveFile.getAbsolutePath();
				}
			} catch (IOException e) {
				sendMessage(DownLoadConstant.sdcardSpaceFull, "sd卡空间不足，无法保存文件:" + fileName);
				return false;
			}
		}

		// On success, clears the stored counts, posts downloaded and then hasNext, and returns
		// true.
		isStop = true;
		changeFlag();
		dbOperator.delete(((Resource) sourceObj).resourceId);
		sendMessage(DownLoadConstant.statusChangedFlag, StatusConstant.downloaded);
		sendMessage(DownLoadConstant.hasNext, null);
		return isStop;
	}

	// 线程类
	class taskThread extends Thread {
		private FileDownloader downloader;
		long startRandomX;

		public taskThread(FileDownloader downloader, long startRandomX) {
			this.downloader = downloader;
			this.startRandomX = startRandomX;
		}

		@Override
		public void run() {
			Looper.prepare();
			// Polls every 2 s. When every thread reports finished, it finishes and exits. If any
			// thread fails, all are restarted. It also exits once a stop or a new start has taken a
			// new randomX.
			while (!isStop && startRandomX == randomX) {
				downloader.sendMessage(DownLoadConstant.statusChangedFlag, StatusConstant.downloading);
				// Stays true only when each worker reports finished; e.g. finished, finished,
				// unfinished gives false.
				boolean allFinished = true;
				for (int i = 0; i < thread_arr.length; i++) {
					if (allFinished && thread_arr[i].isFinish()) {
						allFinished = true;
					} else {
						allFinished = false;
					}
				}
				// finish runs on this monitor thread; isStop ends the loop after this pass's
				// sleep.
				if (allFinished) {
					finish();
					isStop = true;
				}
				// Locks this monitor thread object, not the downloader.
				synchronized (this) {
					downloader.sendMessage(DownLoadConstant.currentSizeChangedFlag, currentSize);

					boolean allSucceeded = true;
					for (int i = 0; i < issuccess.length; i++) {
						if (allSucceeded && issuccess[i]) {
							allSucceeded = true;
						} else {
							allSucceeded = false;
						}
					}
					// Any false flag relaunches every worker; adopting the token that
					// restartafterfail just set keeps this monitor running for them.
					if (!allSucceeded) {
						restartafterfail();
						startRandomX = randomX;
					}

				}

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
