/*
 * Defines download folder paths, int codes for download progress messages, and two helpers for
 * external storage. getSDPath returns the storage root only while it is mounted. isSDCardFull
 * compares the free bytes on that storage with a requested size.
 */
package com.jalvaza.booksbox.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DownLoadConstant {
	/**
	 * Each folder path begins with a slash, and all but jsonDir end with one, so a file name can
	 * follow directly.
	 */
	public static final String fictionDir = "/jalvaza_download/yueduqi/fiction/";
	public static final String magzineDir = "/jalvaza_download/yueduqi/magazine/";
	public static final String cartoonDir = "/jalvaza_download/yueduqi/cartoon/";
	public static final String picDir = "/jalvaza_download/yueduqi/image/";
	public static final String tempDir = "/jalvaza_download/yueduqi/temp/";
	public static final String updateDir = "/jalvaza_download/yueduqi/temp/update_Apk/";
	public static final String tryReadDir = "/jalvaza_download/yueduqi/tryRead/";
	public static final String jsonDir = "/jalvaza_download/yueduqi/json";
	public static final int DOWNLOADTHREAD_LEN = 1;// 下载任务线程数目
	/**
	 * Message codes run from 1 to 6 and are distinct, so a receiver can tell them apart with a
	 * switch.
	 */
	public static final int currentSizeChangedFlag = 1;// 当前下载大小更新标志
	public static final int statusChangedFlag = 2;// 当前下载状态更新标志
	public static final int maxSizeChangedFlag = 3;// 文件总大小更新标志
	public static final int hasNext = 4;// 是否存在下一个下载任务
	public static final int err = 5;// 响应文本失败
	public static final int sdcardSpaceFull = 6;// SD卡存储空间满

	/**
	 * 获得SD卡的路径
	 * 
	 * @return SD卡未挂载时返回null
	 */
	public static String getSDPath(){ 
	        // Only the exact MEDIA_MOUNTED state counts; a read-only mount or any other state
	        // falls through to return null.
	        boolean sdCardExist = Environment.getExternalStorageState()   
	                            .equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在 
	        if(sdCardExist)   
	        {                               
	          return Environment.getExternalStorageDirectory().toString(); 
	        }   
	        return null;
	}
	
	/**
	 * 从StatFs里面获取当前可使用的空间，判断是否不足
	 * 
	 * @param fileLength
	 *            需要分配的大小
	 * @return 可用空间小于需要分配的大小时返回true，否则false
	 */
	public static boolean isSDCardFull(int fileLength) {
		// This method does not check the mount state first, unlike getSDPath.
		File path = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(path.getPath());
		// 文件系统可使用的块数量
		long count = statfs.getAvailableBlocks();
		// 文件系统所使用的块大小
		long size = statfs.getBlockSize();
		// 文件系统可使用的空间
		long availableSpace = Math.abs(count * size);
		// Free space is the available block count times the block size, computed in long. For
		// example, 1000 blocks of 4096 bytes give 4,096,000 bytes, so a request of 5,000,000
		// returns true. Since fileLength is an int, a single request cannot exceed
		// Integer.MAX_VALUE bytes.
		if (availableSpace < fileLength)
			return true;
		return false;
	}
}
