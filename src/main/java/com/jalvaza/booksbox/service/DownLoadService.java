/*
 * Manages book downloads through static lists in BookShelfConstant. downloadresourcelist tracks
 * every resource on the download shelf, waittingList queues them, downloadingList holds the
 * running ones and pausinglist holds the stopped ones. Start checks the SD card and the shelf,
 * attaches a FileDownloader whose callbacks update the resource, and queues it. Most list changes
 * then post to handler, whose pass through getItemFormQueue starts waiting tasks while fewer than
 * QueueNum are running. A finished download gets its saved path and type, and is added to the
 * native books if the database lacks it. The static buy helpers pick a dialog action code.
 */
package com.jalvaza.booksbox.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.DownLoadConstant;
import com.jalvaza.booksbox.common.StatusConstant;
import com.jalvaza.booksbox.customdialog.ContinueReadDialog;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.loader.FileDownloader;
import com.jalvaza.booksbox.model.view.ShopBuyDialog;
import com.jalvaza.booksbox.ointerface.DownLoadCallBack;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.provider.ResourceProvider;
import com.jalvaza.booksbox.utils.DownUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownLoadService extends DefaultLogicService {
	/**
	 * getItemFormQueue starts waiting tasks only while downloadingList is smaller than this.
	 */
	private int QueueNum = 3;
	/**
	 * Static, and overwritten by each constructor and by isDownLoadRelatived, so every instance
	 * and static method uses whichever context was set last.
	 */
	public static Context context;
	/**
	 * Kept so that showContinueReadDialog does not open a second dialog while one is showing.
	 */
	public static ContinueReadDialog dialog = null;
	/**
	 * Any message, whatever its what, runs one pass of getItemFormQueue on the looper of the
	 * thread that created this service.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			getItemFormQueue();
		}
	};

	public DownLoadService(Context context, ICondition condition, int taskId) {
		super(context, condition, taskId);
		DownLoadService.context = context;
	}

	/**
	 * Returns true when the download must not go ahead: no SD card, too little space for
	 * file_size, already a native book (this opens the continue-read dialog), or already in
	 * downloadresourcelist. A null resource returns false.
	 */
	public static boolean checkExistOfResource(Resource resource_in) {
		if (resource_in != null) {
			String local_download_path = null;
			String sdpath = DownLoadConstant.getSDPath();
			if (sdpath == null) {
				ToastUtil.show_short(context, "sd卡不存在");
				return true;
			}
			// file_size must parse as an int, or a NumberFormatException reaches the caller; Start
			// catches it and shows its message.
			if (DownLoadConstant.isSDCardFull(Integer.parseInt(resource_in.file_size))) {
				ToastUtil.show_short(context,"sd卡空间不足");
				return true;
			}
			// A native book matches either by equal id and name, or by a book_path_name equal to
			// the path this resource would be saved under.
			for (Resource resource : BookShelfConstant.nativeBooks) {
				local_download_path = null;
				if (resource.resourceId.equals(resource_in.resourceId)&& resource.resourceName.equals(resource_in.resourceName)) {
					CacheResource.resource = resource;
					showContinueReadDialog();
					return true;
				}else{
					/*添加判断过程*/
					if(resource_in.superCategoryName == null){
						// Each native book that fails the id/name match repeats this toast and is
						// skipped without the path check.
						ToastUtil.show_short(context, resource_in.resourceName+"下载失败没有图书父类别,请进入商城重新下载！");
						continue;
					}
					if (resource_in.superCategoryName.equals("小说")) {
						// E.g. sdpath "/mnt/sdcard" and name "abc" give
						// "/mnt/sdcard/jalvaza_download/yueduqi/fiction/abc.txt"; other categories
						// leave the path null, so only the id/name match applies.
						local_download_path = sdpath + "/jalvaza_download"+ "/yueduqi" + "/fiction" + "/"+ resource_in.resourceName + ".txt";
					} else if (resource_in.superCategoryName.equals("漫画")) {
						local_download_path = sdpath + "/jalvaza_download"+ "/yueduqi" + "/cartoon" + "/"+ resource_in.resourceName + ".brmh";
					} else if (resource_in.superCategoryName.equals("杂志")) {
						local_download_path = sdpath + "/jalvaza_download"+ "/yueduqi" + "/magazine" + "/"+ resource_in.resourceName + ".pdf";
					}
					if(local_download_path!=null&&resource.book_path_name.equals(local_download_path)){ //判断下载路径
						CacheResource.resource = resource;
						showContinueReadDialog();
						return true;
					}
				}
				
			}

			// Second pass: a resource already tracked for download is refused with a toast,
			// without opening the dialog.
			for (Resource listed : BookShelfConstant.downloadresourcelist) {
				if (listed.resourceId.equals(resource_in.resourceId)&& listed.resourceName.equals(resource_in.resourceName)) {
					ToastUtil.show_short(context, "当前资源已经在个人书架");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 开始下载
	 * 
	 * @param resource
	 */
	public boolean Start(Resource resource) {
		boolean isAdded = false;
		try {
			// A resource reloaded from storage skips checkExistOfResource, and its flag is cleared
			// so that a later Start on it runs the checks. The method returns true only if the
			// downloader was built and addToQueue ran; any exception is shown and gives false.
			if (resource.isFromUnLoadSQL) {
				ToastUtil.show_short(context, "已加入书架下载");
				// The downloader must exist before queueing, because getItemFormQueue stops at a
				// task that has none.
				createFileDownloader(resource);
				resource.isFromUnLoadSQL = false;
				addToQueue(resource);
				isAdded = true;
			} else {
				if (!checkExistOfResource(resource)) {
					ToastUtil.show_short(context, "已加入书架下载");
					createFileDownloader(resource);
					addToQueue(resource);
					isAdded = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show_short(context, e.getMessage());
		}
		return isAdded;
	}

	/**
	 * Replaces the resource's fileDownloader with one that saves under the directory for its
	 * superCategoryId, using resourceName and download_url. The callbacks copy size and status
	 * changes onto the resource.
	 */
	public void createFileDownloader(final Resource resource) throws Exception {
		resource.fileDownloader = new FileDownloader(new DownLoadCallBack() {
			@Override
			public void currentSizeChanged(int currentSize) {
				resource.setCurrentSize(currentSize);
			}

			@Override
			public void statusChanged(int currentStatus) {
				resource.setStatus(currentStatus);
				// On completion the listeners are dropped and the type comes from the saved path's
				// ending. For example "/x/abc.pdf" gives "pdf", and any other ending gives an
				// empty type.
				if (resource.resourceStatus == StatusConstant.downloaded) {
					resource.removeAllListener();
					resource.book_path_name = resource.fileDownloader.finalSavedPath;
					if (resource.book_path_name.endsWith(".txt")) {
						resource.book_type = "txt";
					} else if (resource.book_path_name.endsWith(".brmh")) {
						resource.book_type = "brmh";
					} else if (resource.book_path_name.endsWith(".pdf")) {
						resource.book_type = "pdf";
					} else {
						resource.book_type = "";
					}
					// This database check stops a book from being added to the native books twice.
					// Only a new book is added and then has its status written through
					// ResourceProvider.
					boolean isExisitBook = DBOperator.getInstance(
							context.getApplicationContext())
							.queryBookIsExist(resource);
					if (isExisitBook == false) {
						DownUtil.add2NativeBooks(context.getApplicationContext(), resource);
						updateResourceByStatus(resource);
					} else {
						ToastUtil.show_short(context, resource.resourceName+":"+"在书架中已存在");
					}
				}
			}

			@Override
			public void maxSizeChanged(int maxSize) {
				resource.setMaxSize(maxSize);
			}

			@Override
			public void errDownLoad() {
				ToastUtil.show_short(context, resource.resourceName + "下载失败");
			}

			@Override
			public void removeResouceFromDownLoad(Resource resource) {
				// Uses the resource given to this callback, not the one the downloader was built
				// for.
				removeFromdown(resource);
			}

			@Override
			public void SDCardSpaceFull(String message) {
				ToastUtil.show_long(context, message);
				// A full card stops this download and moves it to the paused list.
				pausedown(resource);
			}
		}, this, context, resource,
				DownUtil.getdownloaderdirectory(resource.superCategoryId), resource.resourceName,
				resource.download_url);
	}

	/**
	 * Only a resource not yet in downloadresourcelist is added there and to pausinglist; a tracked
	 * resource stays in whichever list holds it.
	 */
	public void put2PauseList(Resource resource) {
		try{
			if (BookShelfConstant.downloadresourcelist.contains(resource) == false) {
				BookShelfConstant.downloadresourcelist.add(resource);
				if (!BookShelfConstant.pausinglist.contains(resource)) {
					BookShelfConstant.pausinglist.add(resource);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			ToastUtil.show_short(context, e.getMessage());
		}
	}

	/**
	 * Restores stored books as paused, then saves the three lists once. A null or empty list does
	 * nothing.
	 */
	public void putList2PauseList(List<Resource> resources) {
		if (resources != null && resources.size() > 0) {
			for (Resource resource : resources) {
				put2PauseList(resource);
			}
			DownUtil.update2DownLoadBooks(context,
					BookShelfConstant.downloadingList,
					BookShelfConstant.pausinglist,
					BookShelfConstant.waittingList);
		}
	}

	/**
	 * 取出队列下载
	 */
	private void getItemFormQueue() {
		// Fills slots until 3 are running or nothing waits. poll() has already removed a task with
		// no downloader, and it is not put back; a task whose start throws is removed, not run.
		synchronized (this) {
			while (BookShelfConstant.downloadingList.size() < QueueNum) {
				Resource task = BookShelfConstant.waittingList.poll();
				if (task == null)
					break;

				if (task.fileDownloader == null) {
					break;
				}
				try {
					// If start throws, removeFromdown clears the task from every list and posts
					// another pass, and continue tries the next waiting task.
					task.fileDownloader.start();
				} catch (Exception e) {
					removeFromdown(task);
					ToastUtil.show_long(context, "下载失败");
					e.printStackTrace();
					continue;
				}
				// The contains check keeps downloadingList free of a second copy of the same task.
				if (BookShelfConstant.downloadingList.contains(task) == false)
					BookShelfConstant.downloadingList.add(task);
			}
		}
	}

	/**
	 * A resource already tracked is not queued again, but both branches post a pass so that any
	 * free slot is filled.
	 */
	public void addToQueue(Resource resource) {
		if (resource != null) {
			if (BookShelfConstant.downloadresourcelist.contains(resource) == false) {
				if (!BookShelfConstant.waittingList.contains(resource)) {
					BookShelfConstant.waittingList.add(resource);
				}
				DownUtil.add2DestList(context,
						BookShelfConstant.downloadresourcelist, resource);
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Removes the resource from every shelf list, stopping it first if it is running. Then it
	 * deletes its downloader thread and its stored record for the default user, saves the
	 * remaining lists and posts a pass to refill the freed slot.
	 */
	public void removeFromdown(Resource resource) {
		if (BookShelfConstant.downloadresourcelist.contains(resource)) {
			BookShelfConstant.downloadresourcelist.remove(resource);
		}
		if (BookShelfConstant.downloadingList.contains(resource)) {
			// pausedown adds a running task to pausinglist, so the pausinglist removal below must
			// come after it.
			pausedown(resource);
			BookShelfConstant.downloadingList.remove(resource);
		}
		if (BookShelfConstant.pausinglist.contains(resource)) {
			BookShelfConstant.pausinglist.remove(resource);
		}
		if (BookShelfConstant.waittingList.contains(resource)) {
			BookShelfConstant.waittingList.remove(resource);
		}
		if (BookShelfConstant.downLoadBooks.contains(resource)) {
			BookShelfConstant.downLoadBooks.remove(resource);
		}

		if (BookShelfConstant.allBooks.contains(resource)) {
			BookShelfConstant.allBooks.remove(resource);
		}
		resource.fileDownloader.deteleThread();
		new ResourceProvider(context, this).deleteDownLoadResource(resource,
				User.getDefaultUser());
		DownUtil.update2DownLoadBooks(context,
				BookShelfConstant.downloadingList,
				BookShelfConstant.pausinglist,
				BookShelfConstant.waittingList);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Moves a download from running to paused. A pass is posted only when the resource was not
	 * already paused.
	 */
	public void pausedown(Resource resource) {
		resource.fileDownloader.stop();
		BookShelfConstant.downloadingList.remove(resource);
		if (!BookShelfConstant.pausinglist.contains(resource)) {
			BookShelfConstant.pausinglist.add(resource);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Requeues a paused task and runs a pass directly instead of posting one. A task that is
	 * already waiting is restarted but not queued twice.
	 */
	public void restartdown(Resource resourcetemp) {
		BookShelfConstant.pausinglist.remove(resourcetemp);
		resourcetemp.fileDownloader.restart();

		if (!BookShelfConstant.waittingList.contains(resourcetemp)) {
			BookShelfConstant.waittingList.add(resourcetemp);
			getItemFormQueue();
		}
	}

	/**
	 * Unlike removeFromdown, this removes the resource from only the first of running, paused or
	 * waiting that holds it. It does not delete the stored record or touch allBooks.
	 */
	public void deleteResource(Resource resource) {
		resource.fileDownloader.deteleThread();
		DownUtil.removeFromDestList(context.getApplicationContext(),
				BookShelfConstant.downloadresourcelist, resource);
		if (BookShelfConstant.downloadingList.contains(resource)) {
			BookShelfConstant.downloadingList.remove(resource);
		} else if (BookShelfConstant.pausinglist.contains(resource)) {
			BookShelfConstant.pausinglist.remove(resource);
		} else {
			BookShelfConstant.waittingList.remove(resource);
		}
		if (BookShelfConstant.downLoadBooks.contains(resource)) {
			BookShelfConstant.downLoadBooks.remove(resource);
		}
		handler.sendEmptyMessage(0);
	}

	public ArrayList<Resource> getDownLoadResources() {
		return BookShelfConstant.downloadresourcelist;
	}

	public ArrayList<Resource> getDownloader() {
		return BookShelfConstant.downloadingList;
	}

	/**
	 * 清空下载相关列表
	 */
	public static void clearlist(Context context) {
		BookShelfConstant.waittingList.clear();
		BookShelfConstant.pausinglist.clear();
		// Books reloaded from storage only have their status reset to 0; each other book has its
		// downloader thread deleted before the lists are emptied.
		for (Resource res : BookShelfConstant.downLoadBooks) {
			if (res.isFromUnLoadSQL) {
				res.resourceStatus = 0;
			} else {
				res.fileDownloader.deteleThread();
			}
		}

		BookShelfConstant.downloadingList.clear();
		BookShelfConstant.downLoadBooks.clear();
		DownUtil.clearDestList(context.getApplicationContext(),
				BookShelfConstant.downloadresourcelist);
	}

	/**
	 * Stops each running task and sets stop status on each waiting task, moving both into
	 * pausinglist. No pass is posted, so nothing restarts afterwards.
	 */
	public void pausedownAll() {
		for (Resource task : BookShelfConstant.downloadingList) {
			task.fileDownloader.stop();
			BookShelfConstant.pausinglist.add(task);
		}
		BookShelfConstant.downloadingList.clear();

		for (Resource task : BookShelfConstant.waittingList) {
			task.setStatus(StatusConstant.stop);
			BookShelfConstant.pausinglist.add(task);
		}

		BookShelfConstant.waittingList.clear();
	}

	public void saveUnDownLoadResource(User user) {

		// Pausing everything first lets the whole pausinglist be stored with stop status for the
		// user.
		pausedownAll();
		new ResourceProvider(context, this).updateReourceByStatus(
				BookShelfConstant.pausinglist, StatusConstant.stop, user);
	}

	/**
	 * Wraps one resource in a list because updateReourceByStatus takes a list; a null resource is
	 * ignored.
	 */
	public void updateResourceByStatus(Resource resource) {
		if (resource != null) {
			List<Resource> dealList = new ArrayList<Resource>();
			dealList.add(resource);
			new ResourceProvider(context, this).updateReourceByStatus(dealList,
					User.getDefaultUser());
		}
	}

	public List<Resource> getAllUnDownLoadResources(int status) {
		return new ResourceProvider(context, this).getAllUnDownLoadResources(
				status, true);
	}

	public List<Resource> getUnDownLoadResources(int status, String userName) {
		return new ResourceProvider(context, this).getUnDownLoadResources(
				status, true, userName);
	}

	public static ArrayList getDownLoadList() {
		return BookShelfConstant.downloadingList;
	}

	/**
	 * Paused entries are removed only when the resource is also in downloadresourcelist. The
	 * stored record is deleted and the status reset to 0 in either case.
	 */
	public void deleteFromUnLoadSQL(Resource resource, User user) {
		if (BookShelfConstant.downloadresourcelist.contains(resource)) {
			BookShelfConstant.downloadresourcelist.remove(resource);
			if (BookShelfConstant.pausinglist.contains(resource)) {
				BookShelfConstant.pausinglist.remove(resource);
			}
		}
		new ResourceProvider(context, this).deleteDownLoadResource(resource,
				user);
		resource.resourceStatus = 0;
		DownUtil.update2DownLoadBooks(context,
				BookShelfConstant.downloadingList,
				BookShelfConstant.pausinglist,
				BookShelfConstant.waittingList);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Moves a tracked resource from paused to waiting before Start, which then queues or checks it
	 * depending on isFromUnLoadSQL.
	 */
	public void startFromUnLoadSQL(Resource resource) {
		if (BookShelfConstant.downloadresourcelist.contains(resource)) {
			if (BookShelfConstant.pausinglist.contains(resource)) {
				BookShelfConstant.pausinglist.remove(resource);
			}
			if (!BookShelfConstant.waittingList.contains(resource)) {
				BookShelfConstant.waittingList.add(resource);
			}
		}
		Start(resource);
	}

	/**
	 * Returns without a dialog when isDownLoadRelatived refuses. Otherwise price 0 gives 3020, a
	 * priced book with no login gives 3014, and a logged-in user gets 3017 without a pay password,
	 * 3018 when userAmount is below the price, or else 3015. For example, price 5.0 with balance
	 * "3.5" gives 3018.
	 */
	public static void dealFreeDownOrBuyResource(Context context,
			ICondition condition, Resource resource) {
		int action = 0;

		if (User.getDefaultUser().loginStatus == false) {
			if (isDownLoadRelatived(context, condition,
					resource, User.getDefaultUser())) {
				return;
			}
			if (resource.price == 0.00) {
				action = 3020;
			} else {
				action = 3014;
			}
		} else {
			if (isDownLoadRelatived(context, condition,
					resource, User.getDefaultUser())) {
				return;
			}
			if (resource.price == 0.00) {
				action = 3020;
			} else {
				if (User.getDefaultUser().hasSetPayPwd == false) {
					action = 3017;
				} else {
					// userAmount is parsed as a float string at each call; a non-numeric value
					// throws NumberFormatException.
					if (Float.parseFloat(User.getDefaultUser().userAmount) < resource.price) {
						action = 3018;
					} else {
						action = 3015;
					}
				}
			}
		}
		ShopBuyDialog shopbuydialog = new ShopBuyDialog(context, action,
				resource, condition);
		shopbuydialog.createDialog();
	}
	
	/**
	 * Makes the same choice as the overload above, but also passes whichActivitytoBuy to the
	 * dialog.
	 */
	public static void dealFreeDownOrBuyResource(Context context,
			ICondition condition, Resource resource,int whichActivitytoBuy) {
		int action = 0;

		if (User.getDefaultUser().loginStatus == false) {
			if (isDownLoadRelatived(context, condition,
					resource, User.getDefaultUser())) {
				return;
			}
			if (resource.price == 0.00) {
				action = 3020;
			} else {
				action = 3014;
			}
		} else {
			if (isDownLoadRelatived(context, condition,
					resource, User.getDefaultUser())) {
				return;
			}
			if (resource.price == 0.00) {
				action = 3020;
			} else {
				if (User.getDefaultUser().hasSetPayPwd == false) {
					action = 3017;
				} else {
					if (Float.parseFloat(User.getDefaultUser().userAmount) < resource.price) {
						action = 3018;
					} else {
						action = 3015;
					}
				}
			}
		}
		ShopBuyDialog shopbuydialog = new ShopBuyDialog(context, action,
				resource, condition,whichActivitytoBuy);
		shopbuydialog.createDialog();
	}
	// 下载和购买关联的方法

	public static boolean isDownLoadRelatived(Context context,
			ICondition condition, Resource resource, User userexitst) {
		// The static context is set first because checkExistOfResource shows toasts and the dialog
		// with it. The condition and user arguments are not used.
		DownLoadService.context = context;
		if (!checkExistOfResource(resource)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Loads the stored stop-status books, with no user filter, into the shared list and registers
	 * them as paused downloads.
	 */
	public void getAllUnDownLoadReources() {
		BookShelfConstant.unDownLoadFromSQList = getAllUnDownLoadResources(StatusConstant.stop);
		putList2PauseList(BookShelfConstant.unDownLoadFromSQList);
	}

	/**
	 * Same as the method above, but limited to the given user's stored books.
	 */
	public void getUnDownLoadReources(String userName) {
		BookShelfConstant.unDownLoadFromSQList = getUnDownLoadResources(
				StatusConstant.stop, userName);
		putList2PauseList(BookShelfConstant.unDownLoadFromSQList);
	}

	public void deleteUnDownLoadResource(int status, String userName) {
		new ResourceProvider(context, this).deleteUnDownLoadResource(status,
				userName);
	}
	public static void showContinueReadDialog(){
		// A new dialog is built only when none exists or the last one is no longer showing.
		if(dialog==null||!dialog.isShowing()){
			dialog = new ContinueReadDialog(context);
			dialog.show();
		}
	}
}
