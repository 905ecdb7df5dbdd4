/*
 * Keeps the app's local SQLite database, reader.db, behind one process-wide instance, with tables
 * for catalog resources, per-user download records, per-thread download progress (filedownlog),
 * pending download tasks, the bookshelf (bookdetail), bookmarks and server hosts. Every method
 * gets its connection from getDataBase, which opens and caches one read-only and one read-write
 * handle on first use, so the nested helper creates or upgrades the schema on whichever call comes
 * first. Writes that touch several rows run inside a transaction, and most write methods are
 * synchronized on the instance. Two methods reach an external ContentProvider through the fixed
 * uri, and three methods near the end back a provider over the bookshelf table.
 */
package com.jalvaza.booksbox.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.jalvaza.booksbox.common.StatusConstant;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.response.HostInfo;
import com.jalvaza.booksbox.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers must go through getInstance; the constructor only stores the context, and no connection
 * is opened until a method needs one.
 */
public class DBOperator {
	public static final String DATABASE_NAME = "reader.db";
	public static final String RESOURCE_TAB_NAME = "resource";
	public static final String DOWNLOAD_RESOURCE_TAB_NAME = "download_resource";
	public static final String BOOK_MARKS_TAB_NAME="bookmarks";
	/*保存下载书籍的路径*/
	public static final String BOOK_DETAIL_TAB_NAME="bookdetail";
	
	public static final String HOSTS = "hosts";

	/**
	 * Passed to the helper; raising it makes SQLiteOpenHelper run onUpgrade on existing installs,
	 * so any bump needs a matching branch there.
	 */
	private static final int DATABASE_VERSION = 3;
	/**
	 * The single shared instance, created on the first getInstance call that passes a non-null
	 * context and kept for the life of the process.
	 */
	private static DBOperator operator = null;
	private Context context;
	/**
	 * Cached read-write handle, filled lazily by getDataBase and never closed or reset by this
	 * class.
	 */
	private SQLiteDatabase DB_write;
	/**
	 * Cached read-only handle, opened through its own helper instance separate from the read-write
	 * one.
	 */
	private SQLiteDatabase DB_read;
	/**
	 * Points at another app's provider; used only by queryFromShop and deleteBookFromShop, not by
	 * the local database.
	 */
	private final Uri uri = Uri.parse("content://com.appstore.resourceprovider/appstore");
	private DBOperator(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so two threads racing on the first call cannot build two instances. A null
	 * context before any instance exists returns null; after that the context argument is ignored.
	 */
	public synchronized static DBOperator getInstance(Context context) {
		if (operator == null && context != null) {
			// Storing the application context rather than the caller's keeps the long-lived
			// instance from holding an activity or service.
			operator = new DBOperator(context.getApplicationContext());
		}
		return operator;
	}

	/**
	 * Wraps the single resource in a one-element list so it shares insertResources' transaction
	 * and result rules.
	 */
	public synchronized int inserResource(Resource resource) {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		resources.add(resource);
		return insertResources(resources);
	}

	/**
	 * Inserts catalog rows into the resource table inside one transaction, so either all rows
	 * commit or none do.
	 */
	public synchronized int insertResources(ArrayList<Resource> resources) {
		// Accumulates what DB.insert returns, which is the new row id (or -1), not a count: rows
		// given ids 5, 6 and 7 make this 18.
		int res = 0;// 数据库插入的记录条数
		if (null == resources) {
			return res;
		}

		String tableName = DBOperator.RESOURCE_TAB_NAME;
		// One ContentValues is reused across the loop; every key is overwritten for each resource,
		// so no value carries over from the previous row.
		ContentValues values = new ContentValues();
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		DB.beginTransaction();
		try {
			for (Resource resource : resources) {
				values.put("resourceId", resource.resourceId);
				values.put("resourceName", resource.resourceName);
				values.put("catalogId", resource.catalogId);
				values.put("categoryName", resource.categoryName);
				values.put("discription", resource.discription);
				values.put("iconUrl", resource.iconUrl);
				values.put("pic_url", resource.pic_url);
				values.put("price", resource.price);
				values.put("download_url", resource.download_url);
				values.put("author", resource.author);
				values.put("create_time", resource.create_time);
				values.put("contentStatus", resource.contentStatus);

				res += DB.insert(tableName, null, values);
			}
			DB.setTransactionSuccessful();
		} catch (Exception ex) {
			// Any exception resets the result to 0, and because setTransactionSuccessful was not
			// reached, endTransaction rolls back every row inserted so far.
			res = 0;
			ex.printStackTrace();
		} finally {
			DB.endTransaction();
		}
		return res;
	}
	
	/**
	 * 查询出某本书详细信息
	 * @param fieldName
	 * @param resourceId
	 * @param user
	 * @return
	 */
	public Object getResourceFieldValueForBookDetail(String fieldName,String resourceId,User user){
		// Returns one column of the bookshelf row for resourceId: a String for path, category,
		// type and cover path, an Integer for the four numeric columns, and null for blank
		// arguments, an unknown field name or no matching row.
		if (null == fieldName || null == resourceId || "".equals(fieldName.trim()) || "".equals(resourceId.trim())) {
			return null;
		}
		Object object=null;
		String tableName = BOOK_DETAIL_TAB_NAME;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = DB.query(tableName, new String[]{"book_path_name","book_category","last_read_time","current_page","view_page","book_type","cover_resource_path","read_progress"}, 
				"resourceId=?", new String[]{resourceId}, null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			// Every matching row is visited and each overwrites object, so if several rows share
			// the resourceId the last one returned wins.
			while (cursor.moveToNext()) {
				if ("book_path_name".equals(fieldName)||"book_category".equals(fieldName)
						||"book_type".equals(fieldName)||"cover_resource_path".equals(fieldName)) {
					object = cursor.getString(cursor
							.getColumnIndex(fieldName));
				}
				else if ("last_read_time".equals(fieldName)||"current_page".equals(fieldName)
						||"view_page".equals(fieldName)||"read_progress".equals(fieldName)) {
					object = cursor.getInt(cursor
							.getColumnIndex(fieldName));
				}
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return object;
	}

	public Object getResourceFieldValue(String fieldName, String resourceId,
			User user) {
		// Looks up one field from the resource table joined to download_resource on resourceId; a
		// resource with no download record yields null even if it exists in the catalog.
		if (null == fieldName || null == resourceId || "".equals(fieldName.trim()) || "".equals(resourceId.trim())) {
			return null;
		}

		Object fieldRes = null;
		// Listing two tables separated by a comma makes query() build an implicit join, restricted
		// by the equality in the where clause below.
		String tableName = RESOURCE_TAB_NAME + ","
				+ DOWNLOAD_RESOURCE_TAB_NAME;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = DB
				.query(tableName,
						new String[] { "resourceName", "resource.catalogId","categoryName",
								"discription", "price", "resource.download_url",
								"resource.iconUrl", "author", "create_time",
								"contentStatus", "resource.resourceStatus","resource.currentSize","resource.maxSize"},
						"resource.resourceId=? and download_resource.resourceId=resource.resourceId ",
						new String[] { resourceId }, null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// Text fields come back as String, price as Float and the status and size fields
				// as Integer; any other name leaves the result null.
				if ("resourceName".equals(fieldName)||"catalogId".equals(fieldName)||"categoryName".equals(fieldName)
						||"discription".equals(fieldName)||"iconUrl".equals(fieldName)
						||"download_url".equals(fieldName)||"author".equals(fieldName)||"create_time".equals(fieldName)) {
					fieldRes = cursor.getString(cursor
							.getColumnIndex(fieldName));
				}

				else if ("price".equals(fieldName)) {
					fieldRes = cursor.getFloat(cursor
							.getColumnIndex(fieldName));
				}
				else if ("contentStatus".equals(fieldName)||"resourceStatus".equals(fieldName)
						||"currentSize".equals(fieldName)||"maxSize".equals(fieldName)) {
					fieldRes = cursor.getInt(cursor
							.getColumnIndex(fieldName));
				}
				
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return fieldRes;
	}
	public void deleteDownLoadResource(String resourceId,User user){
		// Does nothing when user is null or resourceId is blank; otherwise removes every download
		// row for that resourceId regardless of which user owns it.
		if (null==user||null==resourceId||"".equals(resourceId.trim())) {
			return;
			
		}
		String tableName= DOWNLOAD_RESOURCE_TAB_NAME;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		DB.delete(tableName, "resourceId = ?", new String[]{resourceId});
	}

	public Object getResourceFieldValueForDownLoadResource(String fieldName, String resourceId,
			User user) {
		// Same contract as getResourceFieldValue but reads only download_resource: Integer for
		// status and size fields, String for the text fields, null otherwise.
		if (null == fieldName || null == resourceId || "".equals(fieldName.trim()) || "".equals(resourceId.trim())) {
			return null;
		}

		Object fieldRes = null;
		String tableName = DOWNLOAD_RESOURCE_TAB_NAME;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = DB
				.query(tableName,
						new String[] { "resourceName", "super_categoeryId","catalogId",
								 "download_url","iconUrl",
								"resourceStatus","currentSize","maxSize"},
						"download_resource.resourceId=? ",
						new String[] { resourceId }, null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				 if ("resourceStatus".equals(fieldName)||"currentSize".equals(fieldName)
						||"maxSize".equals(fieldName)) {
					fieldRes = cursor.getInt(cursor
							.getColumnIndex(fieldName));
				}
				 else if ("resourceName".equals(fieldName)||"download_url".equals(fieldName)
							||"iconUrl".equals(fieldName)||"catalogId".equals(fieldName)
							||"pic_url".equals(fieldName)||"super_categoeryId".equals(fieldName)) {
					 fieldRes = cursor.getString(cursor
								.getColumnIndex(fieldName));
				 }
				
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return fieldRes;
	}
	/**
	 * 添加或者更新下载列表 如果失败返回0 否则返回更新或插入结果的累加值
	 * 
	 * @param resources
	 * @param user 
	 * @return
	 */
	public synchronized int updateResource(List<Resource> resources, User user) {
		// Upserts download rows for the given user inside one transaction. Existence is checked
		// per resource by resourceId and userName, then the row is either updated (status and
		// sizes only) or inserted with all columns plus userName.
		int res = 0;
		if (null == resources) {
			return res;
		}
		String tableName = DBOperator.DOWNLOAD_RESOURCE_TAB_NAME;
		ContentValues values = new ContentValues();
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		Cursor cursor = null;
		DB.beginTransaction();
		try {
			for (Resource resource : resources) {
				cursor = DB
						.query(tableName, new String[] { "resourceId" },
								"resourceId = ? and userName= ? ",
								new String[] { resource.resourceId,user.userName }, null, null, null);
				// 已下载完成的资源当前大小即为总大小
				if (resource.resourceStatus==StatusConstant.downloaded) {
					resource.currentSize=resource.maxSize;
				}
				if (null != cursor && cursor.getCount() > 0) {
					// 更新
					values.clear();
					values.put("resourceStatus", resource.resourceStatus);
					values.put("currentSize", resource.currentSize);
					values.put("maxSize", resource.maxSize);

					// update returns rows changed while insert returns a row id, so res sums both
					// kinds of number and is only meaningful as zero versus non-zero.
					res += DB.update(tableName, values,
							"resourceId = ?",
							new String[] { resource.resourceId });
				} else {
					// 插入
					values.put("resourceId", resource.resourceId);
					values.put("resourceName", resource.resourceName);
					values.put("super_categoeryId", resource.superCategoryId);
					values.put("catalogId", resource.catalogId);
					values.put("download_url", resource.download_url);
					values.put("iconUrl", resource.iconUrl);
					values.put("pic_url", resource.pic_url);
					values.put("resourceStatus", resource.resourceStatus);
					values.put("currentSize", resource.currentSize);
					values.put("maxSize", resource.maxSize);
					values.put("userName", user.userName);

					res += DB.insert(tableName, null, values);
				}
				// Closed per iteration because the next loop pass replaces the cursor; the finally
				// block closes whichever one is left if an exception interrupts the loop.
				cursor.close();
			}
			DB.setTransactionSuccessful();
		} catch (Exception e) {
			// On failure the whole batch is rolled back and 0 returned, matching the javadoc's
			// contract.
			res = 0;
			e.printStackTrace();
		} finally {
			DB.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return res;
	}
	//删除下载表的下载状态记录
	public synchronized void deleteDownLoadRelativedResource(int state, String userName){
		// Removes every download row whose resourceStatus equals state, across all users; the
		// status int is passed as a string argument.
		String tableName = DBOperator.DOWNLOAD_RESOURCE_TAB_NAME;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		DB.delete(tableName, "resourceStatus=?", new String[]{state+""});
	}

	public synchronized int updateResource(List<Resource> resources,int status,User user) {
		// Same upsert as the other updateResource, except the stored resourceStatus comes from the
		// status argument instead of each resource, and existence is checked by resourceId alone.
		int res = 0;
		if (null == resources) {
			return res;
		}
		String tableName = DBOperator.DOWNLOAD_RESOURCE_TAB_NAME;
		ContentValues values = new ContentValues();
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		Cursor cursor = null;
		DB.beginTransaction();
		try {
			for (Resource resource : resources) {
				cursor = DB
						.query(tableName, new String[] { "resourceId" },
								"resourceId = ?",
								new String[] { resource.resourceId }, null, null, null);
				// 已下载完成的资源当前大小即为总大小
				if (resource.resourceStatus==StatusConstant.downloaded) {
					resource.currentSize=resource.maxSize;
				}
				if (null != cursor && cursor.getCount() > 0) {
					// 更新
					values.clear();
					values.put("resourceStatus", status);
					values.put("currentSize", resource.currentSize);
					values.put("maxSize", resource.maxSize);

					res += DB.update(tableName, values,
							"resourceId = ?",
							new String[] { resource.resourceId });
				} else {
					// 插入
					values.put("resourceId", resource.resourceId);
					values.put("resourceName", resource.resourceName);
					values.put("super_categoeryId", resource.superCategoryId);
					values.put("catalogId", resource.catalogId);
					values.put("download_url", resource.download_url);
					values.put("iconUrl", resource.iconUrl);
					values.put("pic_url", resource.pic_url);
					values.put("resourceStatus", status);
					values.put("currentSize", resource.currentSize);
					values.put("maxSize", resource.maxSize);
					values.put("userName", user.userName);

					res += DB.insert(tableName, null, values);
				}
				cursor.close();
			}
			DB.setTransactionSuccessful();
		} catch (Exception e) {
			res = 0;
			e.printStackTrace();
		} finally {
			DB.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return res;
	}

	/**
	 * 按下载状态查出下载表中的书籍
	 * 
	 * @param status
	 * @param isFromUnLoadSQL
	 *            true为标识从下载模块调用此方法的
	 * @return
	 */
	public List<Resource> getAllUnDownLoadReourcesByStatus(int status,boolean isFromUnLoadSQL) {
		// Reads all download rows with the given status into new Resource objects, across every
		// user. The list is created only after the query succeeds, and an exception from the query
		// propagates after the finally block closes the cursor.
		List<Resource> list;// 未下载书籍的List
		Resource resource = null;
		Cursor cursor = null;
		try {
			String tableName = DBOperator.DOWNLOAD_RESOURCE_TAB_NAME;
			SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
			cursor = DB.rawQuery("select * from " + tableName
					+ " where resourceStatus=? ",
					new String[]{status + ""});
			list = new ArrayList<Resource>();
			if (null != cursor) {
				while (cursor.moveToNext()) {
					String resourceId = cursor.getString(cursor
							.getColumnIndex("resourceId"));
					String resourceName = cursor.getString(cursor
							.getColumnIndex("resourceName"));
					String super_categoeryId = cursor.getString(cursor
							.getColumnIndex("super_categoeryId"));
					String catalogId = cursor.getString(cursor
							.getColumnIndex("catalogId"));
					String iconUrl = cursor.getString(cursor
							.getColumnIndex("iconUrl"));
					String pic_url = cursor.getString(cursor
							.getColumnIndex("pic_url"));
					String download_url = cursor.getString(cursor
							.getColumnIndex("download_url"));
					int resourceStatus = cursor.getInt(cursor
							.getColumnIndex("resourceStatus"));
					int currentSize = cursor.getInt(cursor
							.getColumnIndex("currentSize"));
					int maxSize = cursor.getInt(cursor
							.getColumnIndex("maxSize"));
					resource = new Resource();
					resource.resourceId = resourceId;
					resource.resourceName = resourceName;
					resource.catalogId = catalogId;
					resource.iconUrl = iconUrl;
					resource.pic_url = pic_url;
					resource.resourceStatus = resourceStatus;
					resource.download_url = download_url;
					resource.currentSize = currentSize;
					resource.maxSize = maxSize;
					resource.superCategoryId = super_categoeryId;
					// The flag is only ever set to true here, so callers that pass false keep
					// whatever default Resource gives it.
					if (isFromUnLoadSQL) {
						resource.isFromUnLoadSQL = true;
					}
					list.add(resource);
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();

			}
		}
		return list;
	}
	/**
	 * 按下载状态查出下载表中的书籍
	 * 
	 * @param status
	 * @param isFromUnLoadSQL
	 *            true为标识从下载模块调用此方法的
	 * @return
	 */
	public List<Resource> getDownLoadReourcesByStatus(int status,boolean isFromUnLoadSQL,String userName) {
		// Same row mapping as getAllUnDownLoadReourcesByStatus, built with query() instead of
		// rawQuery; the filter is resourceStatus alone.
		List<Resource> list;// 未下载书籍的List
		Resource resource = null;
		Cursor cursor = null;
		try {
			String tableName = DBOperator.DOWNLOAD_RESOURCE_TAB_NAME;
			SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
			cursor = DB.query(tableName, null, "resourceStatus=? ",
					new String[] { status + "" }, null, null, null);
			list = new ArrayList<Resource>();
			if (null != cursor) {
				while (cursor.moveToNext()) {
					String resourceId = cursor.getString(cursor
							.getColumnIndex("resourceId"));
					String resourceName = cursor.getString(cursor
							.getColumnIndex("resourceName"));
					String super_categoeryId = cursor.getString(cursor
							.getColumnIndex("super_categoeryId"));
					String catalogId = cursor.getString(cursor
							.getColumnIndex("catalogId"));
					String iconUrl = cursor.getString(cursor
							.getColumnIndex("iconUrl"));
					String pic_url = cursor.getString(cursor
							.getColumnIndex("pic_url"));
					String download_url = cursor.getString(cursor
							.getColumnIndex("download_url"));
					int resourceStatus = cursor.getInt(cursor
							.getColumnIndex("resourceStatus"));
					int currentSize = cursor.getInt(cursor
							.getColumnIndex("currentSize"));
					int maxSize = cursor.getInt(cursor
							.getColumnIndex("maxSize"));
					resource = new Resource();
					resource.resourceId = resourceId;
					resource.resourceName = resourceName;
					resource.catalogId = catalogId;
					resource.iconUrl = iconUrl;
					resource.pic_url = pic_url;
					resource.resourceStatus = resourceStatus;
					resource.download_url = download_url;
					resource.currentSize = currentSize;
					resource.maxSize = maxSize;
					resource.superCategoryId = super_categoeryId;
					if (isFromUnLoadSQL) {
						resource.isFromUnLoadSQL = true;
					}
					list.add(resource);
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();

			}
		}
		return list;
	}

	public Resource selectResourceById(String id) {
		// Loads one catalog row by resourceId from the resource table only, without download
		// status or sizes; returns null when no row matches.
		Resource resource = null;
		String tableName = DBOperator.RESOURCE_TAB_NAME;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = DB.query(tableName, null, "resourceId=?",
				new String[] { id }, null, null, null);
		if (null != cursor) {
			try {
				// moveToFirst reads just the first match, so duplicate resourceIds in the table
				// are ignored beyond the first.
				if (cursor.moveToFirst()) {
					String resourceId = cursor.getString(cursor
							.getColumnIndex("resourceId"));
					String resourceName = cursor.getString(cursor
							.getColumnIndex("resourceName"));
					String catalogId = cursor.getString(cursor
							.getColumnIndex("catalogId"));
					String categoryName = cursor.getString(cursor
							.getColumnIndex("categoryName"));
					String discription = cursor.getString(cursor
							.getColumnIndex("discription"));
					String iconUrl = cursor.getString(cursor
							.getColumnIndex("iconUrl"));
					String pic_url = cursor.getString(cursor
							.getColumnIndex("pic_url"));
					float price = cursor.getFloat(cursor
							.getColumnIndex("price"));
					String download_url = cursor.getString(cursor
							.getColumnIndex("download_url"));
					String author = cursor.getString(cursor
							.getColumnIndex("author"));
					String create_time = cursor.getString(cursor
							.getColumnIndex("create_time"));
					int contentStatus = cursor.getInt(cursor
							.getColumnIndex("contentStatus"));

					resource = new Resource();
					resource.resourceId = resourceId;
					resource.resourceName = resourceName;
					resource.catalogId = catalogId;
					resource.categoryName = categoryName;
					resource.discription = discription;
					resource.iconUrl = iconUrl;
					resource.pic_url = pic_url;
					resource.price = price;
					resource.download_url = download_url;
					resource.author = author;
					resource.create_time = create_time;
					resource.contentStatus = contentStatus;
				}
			} finally {
				cursor.close();
			}
		}
		return resource;
	}

	public Resource selectResourceById(String id, User user) {
		Resource resource = null;
		// Joins the catalog row to its download row so the returned Resource also carries status,
		// sizes and super category; a resource with no download row returns null.
		String tableName = DBOperator.RESOURCE_TAB_NAME + ","
				+ DBOperator.DOWNLOAD_RESOURCE_TAB_NAME;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = DB
				.query(tableName,
						new String[] { "resource.*", "resourceStatus",
								"currentSize", "maxSize",
								"super_categoeryId" },
						"resource.resourceId=? and resource.resourceId =download_resource.resourceId "
								+ "and resource.resourceId=download_resource.resourceId",
						new String[] { id }, null, null, null);
		if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {
					String resourceId = cursor.getString(cursor
							.getColumnIndex("resourceId"));
					String resourceName = cursor.getString(cursor
							.getColumnIndex("resourceName"));
					String super_categoeryId = cursor.getString(cursor
							.getColumnIndex("super_categoeryId"));

					String catalogId = cursor.getString(cursor
							.getColumnIndex("catalogId"));
					String categoryName = cursor.getString(cursor
							.getColumnIndex("categoryName"));
					String discription = cursor.getString(cursor
							.getColumnIndex("discription"));
					String iconUrl = cursor.getString(cursor
							.getColumnIndex("iconUrl"));
					String pic_url = cursor.getString(cursor
							.getColumnIndex("pic_url"));
					float price = cursor.getFloat(cursor
							.getColumnIndex("price"));
					String download_url = cursor.getString(cursor
							.getColumnIndex("download_url"));
					String author = cursor.getString(cursor
							.getColumnIndex("author"));
					String create_time = cursor.getString(cursor
							.getColumnIndex("create_time"));
					int contentStatus = cursor.getInt(cursor
							.getColumnIndex("contentStatus"));
					int resourceStatus = cursor.getInt(cursor
							.getColumnIndex("resourceStatus"));
					int currentSize = cursor.getInt(cursor
							.getColumnIndex("currentSize"));
					int maxSize = cursor.getInt(cursor
							.getColumnIndex("maxSize"));

					resource = new Resource();
					resource.resourceId = resourceId;
					resource.resourceName = resourceName;
					resource.catalogId = catalogId;
					resource.categoryName = categoryName;
					resource.discription = discription;
					resource.iconUrl = iconUrl;
					resource.pic_url = pic_url;
					resource.price = price;
					resource.download_url = download_url;
					resource.author = author;
					resource.create_time = create_time;
					resource.contentStatus = contentStatus;
					resource.resourceStatus = resourceStatus;
					resource.currentSize = currentSize;
					resource.maxSize = maxSize;
					resource.superCategoryId = super_categoeryId;
				}
			} finally {
				cursor.close();
			}
		}
		return resource;
	}

	public synchronized int getData(String resourceId, int threadId) {// 根据资源ID和线程ID获取已下载长度
		// Returns the bytes downloaded by one thread for one resource, read from filedownlog;
		// missing rows and any exception both yield 0, so a caller cannot tell a fresh start from
		// a failed read.
		int downlen = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
			cursor = DB
					.rawQuery(
							"select downlength from filedownlog where resourceId=? and threadid =?",
							new String[] { resourceId, String.valueOf(threadId) });
			if (cursor.moveToFirst()) {
				downlen = cursor.getInt(0);
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return downlen;
	}
	public synchronized void save(String resourceId, int threadID, int len, long filesize) {// 保存下载进度和文件大小
		// Replaces the progress row for one (resourceId, thread) pair: existing rows are deleted
		// by id first, so after the insert exactly one row remains for that pair.
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		Cursor cur = DB.query("filedownlog", new String[] { "id" }, "resourceId=? and threadid=?", new String[]{resourceId,String.valueOf(threadID)}, null, null, null);
		try {
			while (cur.moveToNext()) {
				DB.delete("filedownlog", "id = ?", new String[] { "" + cur.getInt(0) });// 删除该ID的记录
			}
			ContentValues values = new ContentValues();
			values.put("resourceId", resourceId);
			values.put("threadid", threadID);
			values.put("downlength", len);
			values.put("filesize", filesize);
		
			DB.insert("filedownlog", null, values);
		} catch (Exception e) {
			
		} finally {
			if (cur!=null) {
				cur.close();
			}
		}
	}

	/**
	 * Only updates an existing row; if save was never called for this pair the statement matches
	 * nothing and progress is silently not recorded. Exceptions are swallowed and the transaction
	 * rolls back.
	 */
	public synchronized void update(String resourceId, int threadId, int pos) {// 实时更新某条线程的下载进度
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		DB.beginTransaction();
		try {
			DB.execSQL(
					"update filedownlog set downlength=? where resourceId=? and threadid=?",
					new Object[] { pos, resourceId, threadId });
			DB.setTransactionSuccessful();
		} catch (Exception ex) {
			// 消化异常
		} finally {
			DB.endTransaction();
		}

	}

	/**
	 * Removes the progress rows of all threads for the resource, typically once its download
	 * finishes or is abandoned; errors are swallowed.
	 */
	public synchronized void delete(String resourceId) {// 删除数据库中对应路径的下载记录
		try {
			SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
			DB.execSQL("delete from filedownlog where resourceId=?",
					new String[] { resourceId });
		} catch (Exception e) {
			// 消化异常
		}
	}

	/**
	 * 下载前保存下载任务
	 * 
	 * @param resourceId
	 * @param downUrl
	 */
	public synchronized void addTask(String resourceId, String downUrl) {
		// The insert runs in its own transaction; unlike the progress methods, an exception here
		// is not caught and reaches the caller after endTransaction rolls it back.
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		DB.beginTransaction();
		try {
			DB.execSQL("insert into task(resourceId,downUrl) values(?,?)",
					new String[] { resourceId, downUrl });
			DB.setTransactionSuccessful();
		} finally {
			DB.endTransaction();
		}

	}

	/**
	 * 任务完成之后删除任务
	 * 
	 * @param resourceId
	 * @param downloadUrl
	 */
	public synchronized void deleteTask(String resourceId, String downloadUrl) {

		// Both resourceId and downUrl must match, so a task added with a different url for the
		// same resource is left in place.
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		DB.execSQL("delete from task where resourceId=? and downUrl=?  ",
				new String[] { resourceId, downloadUrl });
	}

	/**
	 * 查询文件的大小
	 * 
	 * @param resourceId
	 * @param threadId
	 * @return
	 */
	public int getFileSize(String resourceId, int threadId) {// 根据资源ID和线程ID获取文件大小
		// Companion to getData reading the filesize column saved by save; returns 0 when no row
		// exists or the read fails.
		Cursor cursor = null;
		int filesize = 0;
		try {
			SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
			cursor = DB
					.rawQuery(
							"select filesize from filedownlog where resourceId=? and threadid =?",
							new String[] { resourceId, String.valueOf(threadId) });
			if (cursor.moveToFirst()) {
				filesize = cursor.getInt(0);
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return filesize;
	}

	// 阅览器阅读功能

	public boolean queryBookIsExist(Resource bookDetail) {
		// count(*) always yields one row, so getCount is 1 and num decides: e.g. one shelf entry
		// with this path gives num 1 and true. book_path_name is unique in the schema, so num is
		// at most 1.
		Cursor cursor = null;
		boolean isExist = false;
		String tableName = BOOK_DETAIL_TAB_NAME;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
		cursor = DB.rawQuery("select count(*) num from " + tableName
				+ " where book_path_name =? ",
				new String[]{bookDetail.book_path_name});
		if (null != cursor) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int num = cursor.getInt(cursor
							.getColumnIndex("num"));
					if (num > 0) {
						isExist = true;
					}
				}

			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return isExist;
	}

	/**
	 * Fills the given object in place from the shelf row with the same path and returns the same
	 * object; with no match it comes back unchanged rather than null.
	 */
	public Resource queryBookInfo(Resource bookDetail) {
		Cursor cursor = null;
		String tableName = BOOK_DETAIL_TAB_NAME;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
		cursor = DB.rawQuery("select * from " + tableName
				+ " where book_path_name =? ",
				new String[]{bookDetail.book_path_name});
		if (null != cursor) {
			try {
				while (cursor.moveToNext()) {
					bookDetail.resourceId = cursor.getString(cursor
							.getColumnIndex("resourceId"));
					bookDetail.book_path_name = cursor.getString(cursor
							.getColumnIndex("book_path_name"));
					bookDetail.categoryName = cursor.getString(cursor
							.getColumnIndex("book_category"));
					bookDetail.current_page = cursor.getInt(cursor
							.getColumnIndex("current_page"));
					bookDetail.view_page = cursor.getInt(cursor
							.getColumnIndex("view_page"));
					bookDetail.book_type = cursor.getString(cursor
							.getColumnIndex("book_type"));
					bookDetail.pic_url = cursor.getString(cursor
							.getColumnIndex("cover_resource_path"));
					bookDetail.read_progress = cursor.getInt(cursor
							.getColumnIndex("read_progress"));
					bookDetail.read_offset = cursor.getInt(cursor
							.getColumnIndex("read_offset"));
					// The display name is derived from the stored path, not read from a column.
					bookDetail.resourceName = FileUtil
							.getFileNameFromAbsolutePath(bookDetail.book_path_name);
					bookDetail.last_read_time = cursor.getLong(cursor.getColumnIndex("last_read_time"));
					bookDetail.chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));

				}
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return bookDetail;
	}

	/**
	 * 查询上次阅读的书籍
	 * 
	 * @return
	 */
	public Resource queryLastReadBookDetail() {
		// Rows inserted by the shelf insert methods start with last_read_time 0 and are excluded
		// until updateBookDeatil stamps a time, so this returns the most recently opened book or
		// null if none has been opened.
		Cursor cursor = null;
		Resource bookDetail = null;
		String tableName = BOOK_DETAIL_TAB_NAME;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
		cursor = DB.rawQuery("select * from " + tableName
				+ " where last_read_time > 0 order by last_read_time desc limit 1",
				null);
		if (null != cursor) {
			try {
				if (cursor.getCount() > 0) {
					bookDetail = new Resource();
					
					while (cursor.moveToNext()) {
						bookDetail.resourceId = cursor.getString(cursor
								.getColumnIndex("resourceId"));
						bookDetail.book_path_name = cursor.getString(cursor
								.getColumnIndex("book_path_name"));
						bookDetail.categoryName = cursor.getString(cursor
								.getColumnIndex("book_category"));
						bookDetail.current_page = cursor.getInt(cursor
								.getColumnIndex("current_page"));
						bookDetail.view_page = cursor.getInt(cursor
								.getColumnIndex("view_page"));
						bookDetail.book_type = cursor.getString(cursor
								.getColumnIndex("book_type"));
						bookDetail.pic_url = cursor.getString(cursor
								.getColumnIndex("cover_resource_path"));
						bookDetail.read_progress = cursor.getInt(cursor
								.getColumnIndex("read_progress"));
						bookDetail.read_offset = cursor.getInt(cursor
								.getColumnIndex("read_offset"));
						bookDetail.resourceName = FileUtil
								.getFileNameFromAbsolutePath(bookDetail.book_path_name);
						bookDetail.last_read_time = cursor.getLong(cursor.getColumnIndex("last_read_time"));
						bookDetail.chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
					}
				}
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return bookDetail;
	}

	/**
	 * 查询阅读过的前20本书籍
	 * 
	 * @return
	 */
	public List<Obj4IconUrl> queryRecentReadBookDetail() {
		// Returns up to 20 opened books, newest reading time first; unlike queryLastReadBookDetail
		// it returns an empty list, never null, when there are none.
		Cursor cursor = null;
		List<Obj4IconUrl> bookDetailList = new ArrayList<Obj4IconUrl>();
		String tableName = BOOK_DETAIL_TAB_NAME;

		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);

		try {
		cursor = DB
				.rawQuery(
						"select * from "
								+ tableName
								+ " where last_read_time > 0 order by last_read_time desc limit 20",
						null);
		if (null != cursor) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Resource bookDetail = new Resource();
					bookDetail.resourceId = cursor.getString(cursor
							.getColumnIndex("resourceId"));
					bookDetail.book_path_name = cursor.getString(cursor
							.getColumnIndex("book_path_name"));
					bookDetail.categoryName = cursor.getString(cursor
							.getColumnIndex("book_category"));
					bookDetail.current_page = cursor.getInt(cursor
							.getColumnIndex("current_page"));
					bookDetail.view_page = cursor.getInt(cursor
							.getColumnIndex("view_page"));
					bookDetail.book_type = cursor.getString(cursor
							.getColumnIndex("book_type"));
					bookDetail.pic_url = cursor.getString(cursor
							.getColumnIndex("cover_resource_path"));
					bookDetail.read_progress = cursor.getInt(cursor
							.getColumnIndex("read_progress"));
					bookDetail.read_offset = cursor.getInt(cursor
							.getColumnIndex("read_offset"));
					bookDetail.resourceName = FileUtil
							.getFileNameFromAbsolutePath(bookDetail.book_path_name);
					bookDetail.last_read_time = cursor.getLong(cursor.getColumnIndex("last_read_time"));
					bookDetail.chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
					bookDetailList.add(bookDetail);
				}
			}
		}
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		
		return bookDetailList;
	}

	
	/**
	 * 从商店的ContentProvider查询书籍（catalogId为11），
	 * 分类按文件扩展名映射为小说，杂志，漫画
	 */
	public List<Obj4IconUrl> queryFromShop() {
		// Asks the external provider for resources in catalog 11, builds a shelf-style Resource
		// for each and maps the file extension to a category label. A null or empty cursor, or any
		// exception, returns an empty list; an exception also discards rows already read.
		Cursor cursor = null;
		List<Obj4IconUrl> bookDetailList = null;
		try {
			// The projection is one comma-joined string and the selection starts with its own
			// where keyword; both are passed as-is and depend on how the external provider builds
			// its SQL.
			cursor = context.getContentResolver().query(uri, new String[]{"resourceId,catalogId,resourceName,iconurl,localName"}, " where catalogId = ?", new String[]{"11"}, null);
			if (cursor != null && cursor.getCount() > 0) {
				bookDetailList = new ArrayList<Obj4IconUrl>();
				while (cursor.moveToNext()) {
					Resource bookDetail = new Resource();
					bookDetail.resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
					bookDetail.resourceName = cursor.getString(cursor.getColumnIndex("resourceName"));
					bookDetail.pic_url = cursor.getString(cursor.getColumnIndex("iconurl"));
					bookDetail.book_path_name = cursor.getString(cursor.getColumnIndex("localName"));
					String bookType = FileUtil.getExtensionName(bookDetail.book_path_name);
					bookDetail.book_type = bookType;
					bookDetail.categoryName = getCategoryName(bookType);
					bookDetailList.add(bookDetail);
				}
				cursor.close();
			}else{
				bookDetailList = new ArrayList<Obj4IconUrl>(0);
			}
		} catch (Exception e) {
			bookDetailList = new ArrayList<Obj4IconUrl>(0);
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookDetailList;
	}
	/**
	 * Maps extensions exactly and case-sensitively: "txt", "pdf" and "brmh" get their labels,
	 * anything else (e.g. "TXT" or "epub") gets the empty string. A null bookType throws, which
	 * queryFromShop turns into an empty list.
	 */
	private String getCategoryName(String bookType) {
		if(bookType.equals("txt"))
		return "小说";
		else if (bookType.equals("pdf")) 
			return "杂志";
		else if (bookType.equals("brmh")) 
		return "漫画";
		else
			return "";
	}
	
	
	/**
	 * 查询书架上的书籍
	 * 
	 * @param category
	 * @return
	 */
	public List<Obj4IconUrl> queryBookDetail(String category) {
		// Builds the shelf query from the category: the "latest download" label keeps rows with a
		// non-empty resourceId, the "all" label applies no filter, and any other value matches
		// book_category exactly. Results are newest-inserted first; category must not be null.
		Cursor cursor = null;
		List<Obj4IconUrl> bookDetailList;
		try {
			String tableName = BOOK_DETAIL_TAB_NAME;
			String sql = "select * from " + tableName;
			String[] selectionArgs = null;

			if (category.equals("最新下载")) {
				sql += " where resourceId != ''";
			} else if (!category.equals("全部")) {
				sql += " where book_category = ?";
				selectionArgs = new String[]{category};
			}
			sql += " order by id desc";
			SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
			cursor = DB.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.getCount() > 0) {
				bookDetailList = new ArrayList<Obj4IconUrl>();
				while (cursor.moveToNext()) {
					Resource bookDetail = new Resource();
					bookDetail.resourceId = cursor.getString(cursor
							.getColumnIndex("resourceId"));
					// Rows whose resourceId equals this fixed value are left out of the shelf
					// list.
					if("11003533".equals(bookDetail.resourceId))
						continue;
					bookDetail.book_path_name = cursor.getString(cursor
							.getColumnIndex("book_path_name"));
					bookDetail.categoryName = cursor.getString(cursor
							.getColumnIndex("book_category"));
					bookDetail.current_page = cursor.getInt(cursor
							.getColumnIndex("current_page"));
					bookDetail.view_page = cursor.getInt(cursor
							.getColumnIndex("view_page"));
					bookDetail.book_type = cursor.getString(cursor
							.getColumnIndex("book_type"));
					bookDetail.pic_url = cursor.getString(cursor
							.getColumnIndex("cover_resource_path"));
					bookDetail.read_progress = cursor.getInt(cursor
							.getColumnIndex("read_progress"));
					bookDetail.read_offset = cursor.getInt(cursor
							.getColumnIndex("read_offset"));
					bookDetail.resourceName = FileUtil
							.getFileNameFromAbsolutePath(bookDetail.book_path_name);
					bookDetail.last_read_time = cursor.getLong(cursor.getColumnIndex("last_read_time"));
					bookDetail.chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
					bookDetailList.add(bookDetail);
				}
				cursor.close();
			} else {
				bookDetailList = new ArrayList<Obj4IconUrl>(0);
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
			
		}
		return bookDetailList;
	}
	
	/**
	 * Adds one shelf row unless a row with the same path already exists; the NOT EXISTS guard,
	 * backed by the unique book_path_name column, makes repeats a no-op. last_read_time starts at
	 * 0 and view_page copies current_page.
	 */
	public synchronized int insertAloneBookDeatil(Resource bookDetail){
		long res = 0;
		if (null != bookDetail) {
			String sql = "insert into "+BOOK_DETAIL_TAB_NAME+" (resourceId,book_path_name,book_category,last_read_time,"
					+ "current_page,view_page,book_type,cover_resource_path,read_progress,read_offset,chapterId) " 
					+ "select ?,?,?,?,?,?,?,?,?,?,? where not exists(select resourceId,book_path_name,book_category,last_read_time,current_page,view_page,book_type,cover_resource_path,read_progress,read_offset,chapterId "
					+ "from "+BOOK_DETAIL_TAB_NAME+" where book_path_name=?)";
			SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
			try {
				DB.execSQL(
						sql,
						new Object[]{bookDetail.resourceId,bookDetail.book_path_name,bookDetail.superCategoryName,
								0,bookDetail.current_page,bookDetail.current_page,bookDetail.book_type,
								bookDetail.pic_url,bookDetail.read_progress,bookDetail.read_offset,bookDetail.chapterId,bookDetail.book_path_name});
				// execSQL reports no row count, so this becomes 1 whenever the statement runs,
				// including when the guard skipped an existing path; -1 means it threw.
				res++;
			} catch (Exception e) {
				res = -1;
				e.printStackTrace();
			}
		}
		return (int) res;
	}
	
	/**
	 * 批量插入书籍信息
	 * @param bookDetailList
	 * @return
	 */
	public synchronized int insertBatchBookDeatil(List<Resource> bookDetailList) {
		// Inserts each book with the same not-exists guard inside one transaction. res counts
		// statements run, so skipped duplicates still add 1; any failure returns -1 and rolls back
		// the whole batch.
		int res = 0;
		if (null == bookDetailList) {
			return res;
		}
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		String sql = "insert into "+BOOK_DETAIL_TAB_NAME+"(resourceId,book_path_name,book_category,last_read_time,"
				+ "current_page,view_page,book_type,cover_resource_path,read_progress,read_offset,chapterId) " 
				+ "select ?,?,?,?,?,?,?,?,?,?,? where not exists(select resourceId,book_path_name,book_category,last_read_time,current_page,view_page,book_type,cover_resource_path,read_progress,read_offset,chapterId "
				+ "from "+BOOK_DETAIL_TAB_NAME+" where book_path_name=?)";

		try {
			DB.beginTransaction();
			for (Resource bookDetail : bookDetailList) {
				DB.execSQL(
						sql,
						new Object[] { bookDetail.resourceId,bookDetail.book_path_name,bookDetail.categoryName,
								0,bookDetail.current_page,bookDetail.current_page,bookDetail.book_type,
								bookDetail.pic_url,bookDetail.read_progress,bookDetail.read_offset,bookDetail.chapterId,
								bookDetail.book_path_name});
				res += 1;
			}
			DB.setTransactionSuccessful();
		} catch (Exception ex) {
			res = -1;
			ex.printStackTrace();
		} finally {
			DB.endTransaction();
		}
		return res;
	}
	
	/**
	 * 更新书籍的阅读时间和记录阅读下标
	 * @param bookDetail
	 * 
	 */
	public int updateBookDeatil(Resource bookDetail) {
		// Updates the shelf row matched by path with the current time, reading position and
		// chapter, and returns rows changed (0 if the path is not on the shelf or on error).
		int res = 0;
		if (null == bookDetail) {
			return res;
		}
		String tableName = BOOK_DETAIL_TAB_NAME;
		ContentValues values = new ContentValues();
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);

		try {
			//更新最近一次阅读阅读记录
			values.put("last_read_time", System.currentTimeMillis());
			// A negative current_page leaves both page columns as they were while progress, offset
			// and chapter are still written.
			if (bookDetail.current_page>=0) {
				values.put("current_page", bookDetail.current_page);
				values.put("view_page", bookDetail.current_page);
			}
			values.put("read_progress", bookDetail.read_progress);
			values.put("read_offset", bookDetail.read_offset);
			values.put("chapterId", bookDetail.chapterId);
			res = DB.update(tableName, values, "book_path_name=?",
					new String[] { bookDetail.book_path_name });
			
		} catch (Exception ex) {
			res = 0;
			ex.printStackTrace();
		}
		return res;
	}
	
	//删除单个离线书在shop中的记录
	public int deleteBookFromShop(Resource bookinfo){
		// Asks the external provider to delete by resourceId passed as a selection argument with
		// no selection string; the count comes from that provider, and 0 is returned for a null
		// argument or on exception.
		long res = 0;
		if (null != bookinfo) {
			try {
				res = context.getContentResolver().delete(uri, null, new String[]{bookinfo.resourceId});
			} catch (Exception ex) {
				res = 0;
				ex.printStackTrace();
			}
		}
		System.out.println("????????????????????????"+res);
		return (int) res;
	}

	/**
	 * 删除指定书籍
	 * 
	 * @param bookDetail
	 * @return
	 */
	public int deleteBookDeatil(Resource bookDetail) {
		// Deletes the shelf row by path, not by id; bookmarks for that path in the bookmarks table
		// are not touched here.
		long res = 0;
		if (null != bookDetail) {
			String tableName = BOOK_DETAIL_TAB_NAME;
			SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
			try {
				res = DB.delete(tableName, "book_path_name=?",
						new String[] { bookDetail.book_path_name });
			} catch (Exception ex) {
				res = 0;
				ex.printStackTrace();
			}
		}
		return (int) res;
	}
	
	
	//书签功能
	
	public List<Obj4IconUrl> queryBookMarksRecord(String book_path_name) {
		// Lists at most 20 bookmarks for the book, newest first, matching the 20-item cap kept by
		// insertorupdateBookMarks. The bookmark row id is returned in the resourceId field as a
		// string, which deleteBookMarksRecord and updateBookMarks later need as an int.
		Cursor cursor = null;
		List<Obj4IconUrl> bookMarksList = null;
		String tableName = BOOK_MARKS_TAB_NAME;

		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
		cursor = DB.rawQuery(
				"select * from "
						+ tableName
						+ " where book_path_name=? order by add_marks_time desc limit 20",
				new String[]{book_path_name});
		if (null != cursor) {
			bookMarksList = new ArrayList<Obj4IconUrl>();
			while (cursor.moveToNext()) {
				Resource bookMarks = new Resource();
				bookMarks.resourceId = cursor.getString(cursor
						.getColumnIndex("id"));
				bookMarks.book_path_name = cursor.getString(cursor
						.getColumnIndex("book_path_name"));
				bookMarks.book_marks_page = cursor.getInt(cursor
						.getColumnIndex("book_marks_page"));
				bookMarks.offsetx = cursor.getInt(cursor
						.getColumnIndex("offsetx"));
				bookMarks.offsety = cursor.getInt(cursor
						.getColumnIndex("offsety"));
				// add_marks_time is stored as currentTimeMillis but read with getInt, so the value
				// held in the object is the truncated int of that long.
				bookMarks.add_marks_time = cursor.getInt(cursor
						.getColumnIndex("add_marks_time"));
				
				bookMarks.progress_value = cursor.getInt(cursor
						.getColumnIndex("progress_value"));
				bookMarks.short_describe = cursor.getString(cursor
						.getColumnIndex("short_describe"));
				bookMarks.read_offset = cursor.getInt(cursor
						.getColumnIndex("read_offset"));
				bookMarksList.add(bookMarks);
			}
			cursor.close();
		}
		return bookMarksList;
	}

	/**
	 * Inserts one bookmark stamped with the current time and returns the new row id, or 0 for a
	 * null argument or on error; callers wanting the cap should go through
	 * insertorupdateBookMarks.
	 */
	public int insertBookMarksRecord(Resource bookMarks) {
		long res = 0;
		if (null != bookMarks) {
			String tableName = BOOK_MARKS_TAB_NAME;
			ContentValues values = new ContentValues();
			SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
			try {
				values.put("book_path_name", bookMarks.book_path_name);
				values.put("book_marks_page", bookMarks.book_marks_page);
				values.put("offsetx", bookMarks.offsetx);
				values.put("offsety", bookMarks.offsety);
				values.put("add_marks_time", System.currentTimeMillis());
				values.put("progress_value", bookMarks.progress_value);
				values.put("short_describe", bookMarks.short_describe);
				values.put("read_offset", bookMarks.read_offset);
				res = DB.insert(tableName, null, values);

			} catch (Exception ex) {
				res = 0;
				ex.printStackTrace();
			}
		}
		return (int) res;
	}

	/**
	 * Counts bookmarks at one position: for "pdf" books the position is compared with
	 * book_marks_page, for every other type with read_offset. type must not be null.
	 */
	public int queryBookMarIsExists(String file_path_name, int currentPageIndex,
			String type) {
		Cursor cursor = null;
		int count = 0;
		String tableName = BOOK_MARKS_TAB_NAME;

		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
		String sql=null;
		if (type.equals("pdf")) {
			sql="select count(*) num from " + tableName
					+ " where book_path_name=? and book_marks_page=?";	
		}else {
			sql="select count(*) num from " + tableName
					+ " where book_path_name=? and read_offset=?";	
		}
		cursor = DB.rawQuery(sql,
				new String[] { file_path_name,String.valueOf(currentPageIndex)});
		if (null != cursor) {
			cursor.moveToFirst();
			count = cursor.getInt(cursor.getColumnIndex("num"));
			cursor.close();
		}
		return count;
	}

	public int deleteBookMarksRecord(int id) {
		long res = 0;
		String tableName = BOOK_MARKS_TAB_NAME;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		try {

			res = DB.delete(tableName, "id=?", new String[] { String.valueOf(id) });
		} catch (Exception ex) {
			res = 0;
			ex.printStackTrace();
		}
		return (int) res;
	}

	/**
	 * Rewrites page, time, progress, description and offset of bookmark id but keeps its path and
	 * x/y offsets; returns rows changed.
	 */
	public int updateBookMarks(Resource bookMarks, int id) {
		long res = 0;
		String tableName = BOOK_MARKS_TAB_NAME;
		ContentValues values = new ContentValues();
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);

		try {

			values.put("book_marks_page", bookMarks.book_marks_page);
			values.put("add_marks_time", System.currentTimeMillis());
			values.put("progress_value", bookMarks.progress_value);
			values.put("short_describe", bookMarks.short_describe);
			values.put("read_offset", bookMarks.read_offset);
			res = DB.update(tableName, values, "id=?", new String[]{String.valueOf(id)});
		} catch (Exception ex) {
			res = 0;
			ex.printStackTrace();
		}
		return (int) res;
	}

	/**
	 * Keeps at most 20 bookmarks per book. With fewer than 20 a new row is inserted; with 20 or
	 * more, the oldest by add_marks_time is overwritten, e.g. a book with 20 marks reuses the id
	 * of its earliest one.
	 */
	public int insertorupdateBookMarks(Resource bookMark) {
		long res = 0;
		Cursor cursor = null;
		int currentId = -1;
		boolean hasInsertOrUpdateNewItem = false;
		String tableName = BOOK_MARKS_TAB_NAME;

		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		try {
			cursor = DB.rawQuery("select * from " + tableName
					+ " where book_path_name=? order by add_marks_time",
					new String[] { bookMark.book_path_name });
			if (null != cursor) {
				if (cursor.getCount() >= 20) {
					hasInsertOrUpdateNewItem = true;
				} else {
					hasInsertOrUpdateNewItem = false;
				}
				if (hasInsertOrUpdateNewItem) {// 更新最先插入的那项
					// The query is ordered by add_marks_time ascending, so the first row is the
					// oldest bookmark.
					cursor.moveToFirst();
					currentId = cursor.getInt(cursor.getColumnIndex("id"));
				}

				cursor.close();
			}

			// currentId is set only when the cap was reached, so this test reduces to
			// hasInsertOrUpdateNewItem.
			if (hasInsertOrUpdateNewItem||currentId!=-1) {
				res = updateBookMarks(bookMark, currentId);
			} else {
				res = insertBookMarksRecord(bookMark);
			}

		} catch (Exception ex) {
			res = 0;
			ex.printStackTrace();
		}
		return (int) res;
	}
	
	//管理服务器ip的
	
	/**
	 * 插入服务器ip列表
	 * @param hosts 需要插入的服务器ip列表
	 * @return 返回受影响的Row号
	 */
	public int insertHosts(List<HostInfo> hosts){
		// Replaces the whole hosts table with the given list in one transaction: the delete and
		// all inserts commit together, or a failure (including a null list) rolls everything back
		// and returns 0.
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		String tableName = HOSTS;
		ContentValues values = new ContentValues();
		long res = 0;
		try {
			DB.beginTransaction();
			DB.delete(tableName, null, null);
			for (HostInfo hi : hosts) {
				
				values.put("host", hi.getHost());
				values.put("uri", hi.getUri());
				values.put("is_primary", hi.getIsPrimary());
				values.put("is_active", hi.getIsActive());
				
				// res keeps only the last insert's row id, so for a non-empty list it is the id of
				// the final host, and 0 for an empty list.
				res = DB.insert(tableName, null, values);
			}
			DB.setTransactionSuccessful();
		} catch (Exception ex) {
			res = 0;
			ex.printStackTrace();
		}
		finally {			
			DB.endTransaction();
		}
		return (int) res;
	}
	
	private int updateHosts(List<HostInfo> hosts){
		long res = 0;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		for (HostInfo host : hosts) {
		}
		return (int) res;
	}
	
	/**
	 * Clears all host rows outside any transaction and returns how many were removed.
	 */
	public int deleteHostsAll(){
		long res = 0;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		String tableName = HOSTS;
		res = DB.delete(tableName, null, null);
		return (int) res;
	}
	
	/**
	 * Returns every stored host with all four flags, or null rather than an empty list when the
	 * table has no rows.
	 */
	public List<HostInfo> queryHosts(){
		List<HostInfo> res = null;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		String tableName = HOSTS;
		Cursor cursor = DB.query(tableName, new String[] { "host", "uri", "is_primary", "is_active" }, null, null, null, null, null);
		if (null!=cursor&&cursor.getCount()>0) {
			res = new ArrayList<HostInfo>();
			try {
				while (cursor.moveToNext()) {
					HostInfo host = new HostInfo();
					host.setHost(cursor.getString(0));
					host.setUri(cursor.getString(1));
					host.setIsPrimary(cursor.getInt(2));
					host.setIsActive(cursor.getInt(3));
					res.add(host);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor!=null) {
					cursor.close();
				}
			}
		}
		return res;
	}
	
	/**
	 * 返回当前有效地址
	 * @return String list
	 */
	public List<String> getHosts(){
		// Returns host+uri strings for rows with is_active equal to 1, e.g. host "h" and uri "/u"
		// become "h/u". The table is first checked in sqlite_master, and null is returned when it
		// is missing, empty, or has no active row.
		List<String> res = null;
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
		String tableName = HOSTS;
		boolean isExist = false;
		String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='"+tableName+"' ";
		Cursor cursor = DB.rawQuery(sql , null);
		try {
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count>0) {
					isExist = true;
				}
			}else {
				isExist = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		if (isExist) {			
			// The existence check lets this run on a database whose hosts table was never created,
			// where a direct query would throw.
			cursor = DB.query(tableName, null, null, null, null, null, null);
			if (null!=cursor&&cursor.getCount()>0) {
				res = new ArrayList<String>();
				try {
					while (cursor.moveToNext()) {
						
						int active = cursor.getInt(cursor.getColumnIndex("is_active"));
						if (active == 1) {
							String host = cursor.getString(cursor.getColumnIndex("host"))
									.concat(cursor.getString(cursor.getColumnIndex("uri")));
							res.add(host);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (cursor!=null) {
						cursor.close();
					}
				}
			}
		}
		
		return res;
	}

	/**
	 * ContentProvider方法 -- query
	 * 
	 * @param projection 选择的列名称
	 * @param selection 条件
	 * @param selectionArgs 条件参数(对应selection中的?)
	 * @param sortOrder 分类排序
	 * @return Cursor
	 */
	public Cursor queryShoppingRes(String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Builds a raw query over bookshelf rows whose book_type is neither 'ysweb' nor 'spweb'.
		// selection and sortOrder are appended verbatim with no separator, so callers must include
		// their own leading " where " and " order by " text; selectionArgs bind any ? in
		// selection. The caller owns and must close the returned cursor.
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("select ");
		if (null != projection && projection.length > 0) {
			for (int i = 0; i < projection.length; i++) {
				sqlStr.append(projection[i]);
				if (i < (projection.length - 1)) {
					sqlStr.append(",");
				}
			}
		} else {
			sqlStr.append("*");
		}

		sqlStr.append(" from ");
		sqlStr.append("(select * from " + BOOK_DETAIL_TAB_NAME+ " where book_type!='ysweb' and " +
				" "+" book_type!='spweb')");
		
		// where
		if (null != selection) {
			sqlStr.append(selection);
		}
		
		// orderby
		if (null != sortOrder) {
			sqlStr.append(sortOrder);
		}
		
		SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READONLY);
		return DB.rawQuery(sqlStr.toString(),selectionArgs);
	
	}

	/**
	 * ContentProvder执行插入的方法
	 * 
	 * @param values
	 *            实体类Android.content包下
	 * @return
	 */
	public int insertShoppingRes(ContentValues values) {
		// Copies the provider's ContentValues into a Resource and hands it to
		// insertAloneBookDeatil, so the same not-exists-by-path guard applies. The integer keys
		// must be present, since a missing key returns null and fails when unboxed; res stays 0
		// whatever the insert did.
		long res = 0;
		if (null != values) {
			Resource bookDetail = new Resource();
			bookDetail.resourceId = values.getAsString("resourceId");
			bookDetail.book_path_name = values.getAsString("book_path_name");
			bookDetail.superCategoryName = values.getAsString("book_category");
			bookDetail.last_read_time = values.getAsInteger("last_read_time");
			bookDetail.current_page = values.getAsInteger("current_page");
			bookDetail.book_type = values.getAsString("book_type");
			bookDetail.pic_url = values.getAsString("cover_resource_path");
			bookDetail.read_progress = values.getAsInteger("read_progress");
			bookDetail.read_offset = values.getAsInteger("read_offset");
			insertAloneBookDeatil(bookDetail);
		}
		return (int) res;
	}
	
	/**
	 * ContentProvider执行删除的方法
	 * @param selection
	 * @return
	 */
	public int deleteBookFromBookShel(String[] selection){
		// The array is used as the where arguments for a single placeholder, so it must hold
		// exactly one path.
		long res = 0;
		if (null != selection && selection.length > 0) {
			String tableName = BOOK_DETAIL_TAB_NAME;
			SQLiteDatabase DB = getDataBase(SQLiteDatabase.OPEN_READWRITE);
			try {
				res = DB.delete(tableName, "book_path_name=?",
						selection);
			} catch (Exception ex) {
				res = 0;
				ex.printStackTrace();
			}
		}
		return (int) res;
	}
	

	/**
	 * Creates and upgrades the schema; getDataBase builds a fresh instance each time it opens a
	 * handle, and SQLiteOpenHelper runs onCreate or onUpgrade on the first open only.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		/**
		 * Creates all seven tables on a fresh install. Every statement uses if not exists, so
		 * rerunning it is harmless, and a SQLException stops the remaining statements but is only
		 * printed, leaving the schema partly built.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			try {
				String sql = "create table if not exists "
						+ DBOperator.RESOURCE_TAB_NAME
						+ "(id integer primary key autoincrement," 
						+ "resourceId TEXT," 
						+ "resourceName TEXT,"
						+ "catalogId TEXT," 
						+ "categoryName TEXT," 
						+ "discription TEXT,"
						+ "price float," 
						+ "download_url TEXT," 
						+ "iconUrl TEXT,"
						+ "pic_url TEXT,"
						+ "author  TEXT,"
						+ "create_time TEXT," + "contentStatus integer)";
				db.execSQL(sql);
				
				sql = "create table if not exists "
						+ DBOperator.DOWNLOAD_RESOURCE_TAB_NAME
						+ "(id integer primary key autoincrement," 
						+ "resourceId TEXT," 
						+ "resourceName TEXT,"
						+ "super_categoeryId TEXT,"
						+ "catalogId TEXT," 
						+ "download_url TEXT," 
						+ "iconUrl TEXT,"
						+ "pic_url TEXT,"
						+ "resourceStatus integer," 
						+ "currentSize integer,"
						+ "maxSize integer,"
						+ "userName TEXT)";
				db.execSQL(sql);
				
				sql = "CREATE TABLE IF NOT EXISTS filedownlog "
						+ "(id integer primary key autoincrement, "
						+ "resourceId varchar(100), threadid INTEGER, "
						+ "downlength INTEGER,filesize INTEGER)";
				db.execSQL(sql);
				
				sql = "CREATE TABLE IF NOT EXISTS task "
						+ "(id integer primary key autoincrement,resourceId varchar(100), "
						+ "downUrl varchar(100))";
				db.execSQL(sql);
				// book_path_name is unique, which the shelf insert guard and the path-keyed update
				// and delete rely on to touch at most one row.
				sql = "create table if not exists "
						+ DBOperator.BOOK_DETAIL_TAB_NAME
						+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "resourceId varchar(100),"
						+ "book_path_name TEXT unique, "
						+ "book_category TEXT,"
						+ "last_read_time INTEGER,"
						+ "current_page INTEGER, "
						+ "view_page INTEGER, "
						+ "book_type TEXT,"
						+ "cover_resource_path TEXT,"
						+ "read_progress INTEGER,"
						+ "read_offset INTEGER,"
						+ "chapterId TEXT);";
				db.execSQL(sql);
				sql = "create table if not exists "
						+ DBOperator.BOOK_MARKS_TAB_NAME
						+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "book_path_name TEXT, "
						+ "book_marks_page INTEGER, "
						+ "offsetx INTEGER, "
						+ "offsety INTEGER,"
						+ "add_marks_time INTEGER,"
						+ "progress_value INTEGER," + "short_describe TEXT,"
						+ "read_offset INTEGER);";
				db.execSQL(sql);
				
				sql = "create table if not exists "
						+ DBOperator.HOSTS
						+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "host varchar(100),"
						+ "uri varchar(100),"
						+ "is_primary INTEGER,"
						+ "is_active INTEGER);";
				db.execSQL(sql);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Steps run in order so an old install catches up one version at a time: from 1 the hosts
		 * table is added and oldVersion advanced to 2, then from 2 the chapterId column is added.
		 * A version-2 install runs only the second step.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				if (oldVersion == 1) {
					String sql = "create table if not exists "
							+ DBOperator.HOSTS
							+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "host varchar(100),"
							+ "uri varchar(100),"
							+ "is_primary INTEGER,"
							+ "is_active INTEGER);";
					db.execSQL(sql);
					oldVersion = 2;
				}
				
				if (oldVersion == 2) {
					db.execSQL("alter table bookdetail add column chapterId TEXT;");
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the cached handle for the flag, opening it through a new helper on first use; any
	 * other flag throws. getReadableDatabase may itself hand back a writable connection, so the
	 * two cached handles are distinct connection objects to the same file.
	 */
	private SQLiteDatabase getDataBase(int openFlag) {
		SQLiteDatabase DB = null;
		if (openFlag == SQLiteDatabase.OPEN_READONLY) {
			if (DB_read != null) {
				DB = DB_read;
			} else {
				DataBaseHelper helper = new DataBaseHelper(context);
				DB = helper.getReadableDatabase();
				DB_read = DB;
			}
		}else if(openFlag == SQLiteDatabase.OPEN_READWRITE){
			if (DB_write != null) {
				DB = DB_write;
			} else {
				DataBaseHelper helper = new DataBaseHelper(context);
				DB = helper.getWritableDatabase();
				DB_write = DB;
				
			}
		}else {
			throw new RuntimeException("错误的读写标记");
		}
		return DB;
	}

}
