/*
 * Static facade over the settings file and the current book's record. getBookSettings() lazily
 * loads a single cached BookSettings, and each switch or change method first mutates that cached
 * object and then commits the same value under its key, so memory and file stay in step. The
 * reading-record methods act on whatever CacheResource.resource holds at call time, so a book must
 * be placed there first. Progress percentages also depend on the static pageCount.
 */
package com.jalvaza.booksbox.pdf.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvaza.booksbox.ReadApplication;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.utils.PreferenceFileNameUtil;

import java.util.List;

/**
 * 阅读设置和当前书(CacheResource.resource)的阅读记录. PDF、TXT和漫画阅读共用.
 * 设置存在book_settings中, 亮度、夜间模式、单页模式和横竖屏与TXT阅读用同样的键;
 * 当前页、进度和书签存在数据库中.
 */
public class SettingsManager {

	// 当前书的页数, 由阅读界面打开书后设置
	public static int pageCount = 0;

	// 阅读界面从单页模式切换出去时设为true
	public static boolean leftSinglePage = false;

	/**
	 * Cached settings, null until the first init() or getBookSettings() call. After that, every
	 * caller shares this one instance, so a change made through it is seen everywhere.
	 */
	private static BookSettings bookSettings;

	private static SharedPreferences getPreferences() {
		return ReadApplication.getAppContext().getSharedPreferences(
				PreferenceFileNameUtil.BOOK_SETTINGS, Context.MODE_PRIVATE);
	}

	private static DBOperator getDB() {
		return DBOperator.getInstance(ReadApplication.getAppContext());
	}

	/**
	 * 从book_settings读出设置.
	 */
	public static void init() {
		SharedPreferences preferences = getPreferences();
		BookSettings bs = new BookSettings();
		// Defaults apply when a key is absent: portrait (1), single-page on, night mode off and
		// zoom 1.0.
		bs.rotation = preferences.getInt("orientation", 1);
		bs.singlePage = preferences.getBoolean("singlePage", true);
		bs.nightMode = preferences.getBoolean("nightMode", false);
		// 默认亮度与TXT阅读相同
		bs.screenBrightness = preferences.getInt("screenBrightness", 55);
		bs.zoom = preferences.getFloat("zoom", 1.0f);
		bookSettings = bs;
	}

	public static BookSettings getBookSettings() {
		// Loads the settings lazily on first use only; init() replaces the whole cached object
		// whenever it is called.
		if (bookSettings == null) {
			init();
		}
		return bookSettings;
	}

	/**
	 * 页码(从0开始)对应的阅读进度百分比.
	 */
	private static int getProgress(int pageIndex) {
		// Returns the 1-based page as an integer percentage. With pageCount 200, index 0 gives
		// 1*100/200 = 0 and index 199 gives 100. Until pageCount is set above 0, it returns 0
		// instead of dividing by zero.
		return pageCount > 0 ? (pageIndex + 1) * 100 / pageCount : 0;
	}

	/**
	 * 记下当前页和阅读进度, 存入数据库.
	 */
	public static void currentPageChanged(int pageIndex) {
		Resource resource = CacheResource.resource;
		resource.current_page = pageIndex;
		resource.read_progress = getProgress(pageIndex);
		getDB().updateBookDeatil(resource);
	}

	public static List<Obj4IconUrl> queryBookMarksByBookName() {
		return getDB().queryBookMarksRecord(CacheResource.resource.book_path_name);
	}

	/**
	 * 当前位置已有的书签数. type为"pdf"时按当前页查, 否则按read_offset查.
	 */
	public static int queryBookMarksIsExists(String type) {
		Resource resource = CacheResource.resource;
		// PDF bookmarks are matched by page and other types by read_offset, so for a TXT book the
		// check depends on the offset the text view last stored.
		return getDB().queryBookMarIsExists(resource.book_path_name,
				"pdf".equals(type) ? resource.current_page : resource.read_offset, type);
	}

	/**
	 * 在当前页加书签.
	 */
	public static void addBookMarks() {
		Resource resource = CacheResource.resource;
		Resource bookMark = new Resource();
		bookMark.book_path_name = resource.book_path_name;
		bookMark.book_marks_page = resource.current_page;
		bookMark.progress_value = getProgress(resource.current_page);
		// The label uses the 1-based page, so current_page 4 yields 第5页, while book_marks_page
		// keeps the 0-based index.
		bookMark.short_describe = "第" + (resource.current_page + 1) + "页";
		getDB().insertorupdateBookMarks(bookMark);
	}

	public static void onScreenbrightnessChange(int brightness) {
		getBookSettings().screenBrightness = brightness;
		// The in-memory value is set before commit(), which writes the file synchronously on the
		// calling thread.
		getPreferences().edit().putInt("screenBrightness", brightness).commit();
	}

	public static void switchNightMode() {
		BookSettings bs = getBookSettings();
		bs.nightMode = !bs.nightMode;
		getPreferences().edit().putBoolean("nightMode", bs.nightMode).commit();
	}

	/**
	 * 横竖屏互换.
	 */
	public static void switchScreenMode() {
		BookSettings bs = getBookSettings();
		// Toggles between 0 and 1; any other stored value becomes 0.
		bs.rotation = bs.rotation == 0 ? 1 : 0;
		getPreferences().edit().putInt("orientation", bs.rotation).commit();
	}

	/**
	 * 单页与连续模式互换.
	 */
	public static void switchSingleMode() {
		BookSettings bs = getBookSettings();
		bs.singlePage = !bs.singlePage;
		getPreferences().edit().putBoolean("singlePage", bs.singlePage).commit();
	}

	public static void zoomChanged(float zoom) {
		getBookSettings().zoom = zoom;
		// Stores the factor so that init() reads it back as the zoom on the next load.
		getPreferences().edit().putFloat("zoom", zoom).commit();
	}
}
