/*
 * Keeps the state of an update download in the private SharedPreferences file updateinfo: version,
 * file size, download path, local path, bytes downloaded so far, and finished and downloading
 * flags. Each write uses commit, so it completes before the call returns. isFileExists ties the
 * stored state to one fixed file under external storage and wipes every stored key when that file
 * is missing.
 */
package com.jalvaza.booksbox.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.jalvaza.booksbox.model.UpdateDownloadBean;

import java.io.File;

public class UpdateDownloadDao {
	private SharedPreferences sp;

	public UpdateDownloadDao(Context conn) {
		// 打开或者创建一个叫updateinfo的配置文件
		sp = conn.getSharedPreferences("updateinfo", Context.MODE_PRIVATE);
		downloadBean = new UpdateDownloadBean();
	}

	public void saveVersion(String version) {
		sp.edit().putString("version", version).commit();
	}
	public void saveFileSize(String fileSize) {
		// Integer.parseInt throws NumberFormatException for a non-numeric size, and nothing is
		// stored then.
		sp.edit().putInt("fileSize", Integer.parseInt(fileSize)).commit();
	}
	
	public String getVersion() {
		return sp.getString("version", "0");
	}
	
	public boolean isFinish() {
		return sp.getBoolean("isFinish", false);
	}
	
	public boolean isFileExists() {
		File file = new File(Environment.getExternalStorageDirectory() +
				"/jalvaza_download/yueduqi/temp/update_Apk/宝软阅读.apk");
		if (!file.exists()) {
			// clear removes every key, so version, flags and progress all fall back to their
			// defaults.
			clearData();
			return false;
		}
		return true;
	}
	
	public boolean isDownloading() {
		return sp.getBoolean("isDownloading", false);
	}
	
	public boolean isFirst() {
		// True when nothing has been downloaded yet, including after clearData.
		return sp.getInt("amount", 0) == 0;
	}

	private UpdateDownloadBean downloadBean;

	// 获取保存的下载文件信息
	public UpdateDownloadBean findDownloadinfo() {
		// Fills and returns the same bean on each call, so an object returned earlier changes too.
		downloadBean.updatePath = sp.getString("updatePath", "");
		downloadBean.localFilePath = sp.getString("localFilePath", "");
		downloadBean.fileSize = sp.getInt("fileSize", 0);
		downloadBean.amount = sp.getInt("amount", 0);
		return downloadBean;
	}

	/**
	 * 获取已经下载的文件长度
	 * 
	 * @return
	 */
	public int queryAmount() {
		return sp.getInt("amount", 0);
	}

	/**
	 * 保存下载的具体信息
	 * 
	 * @param ud
	 */
	public void insertDownloadInfos(UpdateDownloadBean ud) {
		sp.edit().putString("updatePath", ud.updatePath)
				.putString("localFilePath", ud.localFilePath)
				.putInt("fileSize", ud.fileSize)
				.putInt("amount", ud.amount)
				.commit();
	}

	public void updateIsFinish() {
		sp.edit().putBoolean("isFinish", true).commit();
	}
	
	public void updateDownloading(Boolean bl) {
		sp.edit().putBoolean("isDownloading", bl).commit();
	}

	/**
	 * 更新已下载的长度
	 * 
	 * @param len
	 */
	public void updateAmount(int len) {
		sp.edit().putInt("amount", len).commit();
	}

	/**
	 * 清除所有下载记录
	 */
	public void clearData() {
		sp.edit().clear().commit();
	}
}
