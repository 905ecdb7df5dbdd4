/*
 * Static helpers for the bookshelf that keep the shared lists in BookShelfConstant in step and
 * pick download folders. A change to the downloading, pausing or waiting list rebuilds
 * downLoadBooks from all three, which then rebuilds allBooks as downloads followed by native books
 * and may refresh BookShelfActivity's adapters. Adding a native book, or reloading native books by
 * category, ends in the same allBooks rebuild. The helpers also build two fixed web reading
 * entries and map catalog ids to folders on external storage.
 */
package com.jalvaza.booksbox.utils;

import android.content.Context;
import android.os.Environment;

import com.jalvaza.booksbox.common.BookShelfConstant;
import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.ModelSelector;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.provider.BookListDetailProvider;
import com.jalvaza.booksbox.provider.BookShelfDetailProvider;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.ui.activity.BookShelfActivity;
import com.jalvaza.booksbox.ui.adapter.BookShelfDetailAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownUtil {
	
	/**
	 * sd卡是否存在
	 * 
	 * @return
	 */
	public static boolean existOfSDCard() {
		// True only when the external storage state is MEDIA_MOUNTED; a read-only mount reports a
		// different state and gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 获取文件下载路径
	 * @return
	 * @throws Exception 
	 */
	public static String getdownloaderdirectory(String catalogID) throws Exception {  
		File savedir = null;
		// A null id and any id other than the four listed throw the same Exception; each known id
		// maps to its own folder under external storage, returned as an absolute path.
		if(catalogID == null){
			throw new Exception("找不到下载路径,请检查网络是否正常");
		}else{
			if ("11001".equals(catalogID)) {
				savedir = new File(Environment.getExternalStorageDirectory(),"/jalvaza_download/yueduqi/fiction/");
			} else if ("11002".equals(catalogID)) {
				savedir = new File(Environment.getExternalStorageDirectory(),"/jalvaza_download/yueduqi/cartoon/");
			} else if ("11003".equals(catalogID)) {
				savedir = new File(Environment.getExternalStorageDirectory(),"/jalvaza_download/yueduqi/magazine/");
			} else if ("tryRead".equals(catalogID)) {
				savedir = new File(Environment.getExternalStorageDirectory(),"/jalvaza_download/yueduqi/tryRead/");
			} else {
				throw new Exception("找不到下载路径,请检查网络是否正常");
			}
			return savedir.getAbsolutePath();
		}
	}
	
	public static void add2DestList(Context context,List<Resource> destList, Resource resource) {
		if(resource != null&&destList != null){
			destList.add(resource);
			// The rebuild reads the three BookShelfConstant lists rather than destList, so the
			// change only reaches downLoadBooks when destList is one of them.
			update2DownLoadBooks(context, BookShelfConstant.downloadingList, BookShelfConstant.pausinglist, BookShelfConstant.waittingList);
		}
	}
	
	public static void removeFromDestList(Context context,List<Resource> destList, Resource resource) {
		if(resource != null&&destList != null){
			// List.remove matches through Resource.equals; when nothing matches, the list stays
			// the same but the rebuild still runs.
			destList.remove(resource);
			update2DownLoadBooks(context, BookShelfConstant.downloadingList, BookShelfConstant.pausinglist, BookShelfConstant.waittingList);
		}
	}
	
	public static void clearDestList(Context context,List<Resource> destList) {
		// destList must be non-null here, unlike the add and remove helpers, which skip a null
		// list.
		destList.clear();
		update2DownLoadBooks(context, BookShelfConstant.downloadingList, BookShelfConstant.pausinglist, BookShelfConstant.waittingList);
	}
	
	/**
	 * 将下载中的书籍状态和暂停中的书籍状态整合如downLoadBooks
	 * @param downLoadingList 下载中的书籍状态
	 * @param pausingList 下暂停中的书籍状态
	 * @param waittingList 等待中的书籍状态
	 */
	public static void update2DownLoadBooks(Context context,List<Resource> downLoadingList,List<Resource> pausingList,List<Resource> waittingList){
		// Cleared and refilled in place so every holder of this shared list sees the update; the
		// order is downloading, then pausing, then waiting.
		BookShelfConstant.downLoadBooks.clear();
		if(downLoadingList != null&&downLoadingList.size()>0){
			BookShelfConstant.downLoadBooks.addAll(downLoadingList);
		}
		if(pausingList != null&&pausingList.size()>0){
			BookShelfConstant.downLoadBooks.addAll(pausingList);
		}
		if(waittingList != null&&waittingList.size()>0){
			BookShelfConstant.downLoadBooks.addAll(waittingList);
		}
		add2AllBooks(context,BookShelfConstant.downLoadBooks,BookShelfConstant.nativeBooks);
	}
	
	/**
	 * 添加单个的非书城所书书籍
	 * @param resource 你要添加的非书城下的书
	 */
	public static void add2NativeBooks(Context context,Resource resource){
		if(resource != null){
			// The book goes through getSuperCategoery, is inserted into the database, and is put
			// at index 0, so the newest local book comes first.
			BookListDetailProvider.getSuperCategoery(resource);
			DBOperator.getInstance(context).insertAloneBookDeatil(resource);
			BookShelfConstant.nativeBooks.add(0, resource);
			add2AllBooks(context,BookShelfConstant.downLoadBooks,BookShelfConstant.nativeBooks);
		}
	}
	
	/**
	 * 将finalDownLoadResources与finalNativeReouces整合如allBooks
	 * @param finalDownLoadResources 处理后的书城中书的状态
	 * @param finalNativeReouces 处理后的非书城下的书
	 */
	public static void add2AllBooks(Context context,List<Resource> finalDownLoadResources,List<Resource> finalNativeReouces){
		// allBooks is rebuilt from scratch, with download entries first and then native books.
		BookShelfConstant.allBooks.clear();
		if(finalDownLoadResources != null&&finalDownLoadResources.size()>0){
			BookShelfConstant.allBooks.addAll(finalDownLoadResources);
		}
		if(finalNativeReouces != null&&finalNativeReouces.size()>0){
			BookShelfConstant.allBooks.addAll(finalNativeReouces);
		}
		// && binds tighter than ||, so the adapters refresh when all_class is null, or when the
		// mode is PersonalShelf or BookEdit and the class label reads one of the two "all" texts.
		if(BookShelfActivity.all_class == null
				|| (BookShelfDetailAdapter.ms == ModelSelector.PersonalShelf||BookShelfDetailAdapter.ms == ModelSelector.BookEdit)
					&& ("全部".equals(BookShelfActivity.all_class.getText().toString()) 
							||"全部分类".equals(BookShelfActivity.all_class.getText().toString())))
			BookShelfActivity.refreshAllAdapter();
	}
	
	public static List<Resource> getShuPengResources(){
		List<Resource> resources = new ArrayList<Resource>();
		Resource resource;
		// Builds exactly two entries: i == 1 gives the spxs entry on HttpConstant.shupeng and i ==
		// 2 the ysxs entry on HttpConstant.easou, each with an icon path under the external image
		// folder.
		for(int i = 1;i<=2;i++){
			// Two fixed web entries are built, each with chapterId "-1" (the web readers then open
			// their home page) and all reading progress set to zero.
			resource = new Resource();
			resource.superCategoryName = "小说";
			resource.current_page = 0;
			resource.read_progress = 0;
			resource.read_offset = 0;
			resource.chapterId = "-1";
			if(i == 1){
				resource.resourceId = "spxs";
				resource.book_path_name = HttpConstant.shupeng;
				resource.book_type = "spweb";
				resource.pic_url = Environment.getExternalStorageDirectory() + "/jalvaza_download/yueduqi/image/spxs.png";
			}
			if(i == 2){
				resource.resourceId = "ysxs";
				resource.book_path_name = HttpConstant.easou;
				resource.book_type = "ysweb";
				resource.pic_url = Environment.getExternalStorageDirectory() + "/jalvaza_download/yueduqi/image/ysxs.png";
			}
			resources.add(resource); 
		}
		return resources;
	}
	
	
	/**
	 * 清空对应下载队列内容
	 */
	public static void clearAllDownLoadTask(Context context,User user) {
		DownLoadService.clearlist(context);
	}
	
	public static void searchNativeBooksByCatagoery(Context context,BookShelfDetailProvider shelfDetailProvider,String catagoeryName){
		/** 非书城书籍集合里的 清空原先存在的数据 */
		BookShelfConstant.nativeBooks.clear();
		/** 所有存在本地的书籍 */
		List<Obj4IconUrl> bookFromShop = shelfDetailProvider.queryFromShop();
		/** 数据库中存储的 书籍 排除下载中删除的数据 排除掉 删除书籍分类中的数据 */
		List<Obj4IconUrl> bookShelfDetails = shelfDetailProvider.queryBookShelfDetail(catagoeryName);
		// 加入上次退出程序时添加入数据库中的书籍
		if (bookShelfDetails != null && bookShelfDetails.size() > 0) {
			// Each stored entry removes the first shop item with the same book_path_name, so a
			// book already in the database is not listed twice; the loop breaks right after
			// remove, so the for-each iterator is not advanced over the changed list.
			for (Obj4IconUrl shelfItem : bookShelfDetails) {
				// Both queries must return Resource objects, since every item is cast.
				Resource bookShelfDetail = (Resource) shelfItem;
				for (Obj4IconUrl shopItem : bookFromShop) {
					Resource fromShopItem = (Resource) shopItem;
					if (bookShelfDetail.book_path_name.equals(fromShopItem.book_path_name)) {
						bookFromShop.remove(shopItem);
						break;
					}
				}
				BookShelfConstant.nativeBooks.add(bookShelfDetail);
			}
			// The order is stored entries first, then shop items left unmatched, and the whole
			// merged list is written back through insertBatchBookDetail.
			for (Obj4IconUrl shopItem : bookFromShop) {
				Resource fromShopItem = (Resource) shopItem;
				BookShelfConstant.nativeBooks.add(fromShopItem);
			}
			// 将所有的 非本书城分类的数据都写入数据库
			shelfDetailProvider.insertBatchBookDetail(BookShelfConstant.nativeBooks);

		} else if (bookFromShop.size() > 0) {
			// With no stored entries, the shop items alone become the native list, and
			// bookFromShop must be non-null here; if both lists are empty, nativeBooks stays empty
			// and nothing is written.
			for (Obj4IconUrl shopItem : bookFromShop) {
				Resource fromShopItem = (Resource) shopItem;
				BookShelfConstant.nativeBooks.add(fromShopItem);
			}
			shelfDetailProvider.insertBatchBookDetail(BookShelfConstant.nativeBooks);
		}
		// allBooks is rebuilt in every case, even when nativeBooks ends up empty.
		add2AllBooks(context,BookShelfConstant.downLoadBooks,BookShelfConstant.nativeBooks);
	}
}
