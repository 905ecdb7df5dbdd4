/*
 * Shows a comic book full screen in a ViewScroll built from the book path and current page of the
 * shared CacheResource.resource, which FileUtil.selectorReader fills from the launching intent's
 * uri. The activity finishes at once when DownLoadConstant.getSDPath() returns null or when no
 * resource is found. The volume keys turn to the previous and next page, with a time check against
 * ViewScroll's tap timestamps, and back finishes the activity when the key is released.
 */
package com.jalvaza.booksbox.comic.core;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jalvaza.booksbox.common.DownLoadConstant;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.utils.FileUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

/**
 * comic主类
 */
public class ComicActivity extends Activity {
	ViewScroll viewScroll;
	boolean cannotOpenFile = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This check runs before the intent is read, so without storage no resource lookup happens
		// and the early return skips all setup.
		if (DownLoadConstant.getSDPath() == null) {
			ToastUtil.show_short(this, "sd卡被挂载或已移除无法读取文件");
			this.finish();
			return;
		}
		Uri uri = getIntent().getData();
		CacheResource.resource = FileUtil.selectorReader(this,
				CacheResource.resource, uri);
		// Launches with a uri for any type but "brmh" close this activity at once and set
		// cannotOpenFile; the rest are shown here.
		if (!"".equals(uri) && uri != null
				&& !FileUtil.book_type.equals("brmh")) {
			cannotOpenFile = true;
			finish();
		} else {
			// With no resource there is nothing to show, so the activity closes without ever
			// setting a content view.
			if(CacheResource.resource==null)
			{
				finish();
			}
			else {
				String name = CacheResource.resource.book_path_name;
				int page = CacheResource.resource.current_page;
				viewScroll = new ViewScroll(this, name, page);
				// Both window settings come before setContentView, because requestWindowFeature
				// fails once content has been added.
				this.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(viewScroll);
			}
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:// 上一页
			if (viewScroll.hasTapped) {
				viewScroll.endMillis = System.currentTimeMillis();
				// When viewScroll.hasTapped is set, volume keys turn pages only 500 ms or more after
				// viewScroll.startMillis; at 400 ms the press is ignored.
				if (viewScroll.endMillis - viewScroll.startMillis >= 500) {
					viewScroll.upPage();
				}
			} else {
				viewScroll.upPage();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:// 下一页
			// Same rule as volume up: a press within 500 ms of the last tap is dropped, otherwise
			// the next page is shown.
			if (viewScroll.hasTapped) {
				viewScroll.endMillis = System.currentTimeMillis();
				if (viewScroll.endMillis - viewScroll.startMillis >= 500) {
					viewScroll.nextPage();
				}
			} else {
				viewScroll.nextPage();
			}
			break;

		default:
			// All other keys get the Activity default handling and its return value; true from the
			// volume cases consumes them so the system volume does not change.
			result = super.onKeyDown(keyCode, event);
			break;

		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back is handled on release rather than press and simply finishes, which hands control to
		// onDestroy.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

}
