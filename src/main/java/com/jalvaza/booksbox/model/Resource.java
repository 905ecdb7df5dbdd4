/*
 * One data object for a book across the shop, the shelf, download tasks and bookmarks. It also
 * carries change events: addListener stores listeners, and setStatus, setCurrentSize and
 * setMaxSize store their value and then notify only the listeners of the matching type. The
 * listener list and the downloader are transient, so a serialized copy comes back with neither.
 */
package com.jalvaza.booksbox.model;

import com.jalvaza.booksbox.model.listerner.CurrentSizeChangeListener;
import com.jalvaza.booksbox.model.listerner.MaxSizeChangeListener;
import com.jalvaza.booksbox.model.listerner.StatusChangeListener;
import com.jalvaza.booksbox.model.loader.FileDownloader;
import com.jalvaza.booksbox.ointerface.IListener;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * 资源实体类：书城中的图书、书架上的图书、下载任务和书签共用
 */
public class Resource extends Obj4IconUrl {
	private static final long serialVersionUID = 4113370251948523640L;

	/** 书城资源信息 */
	public String resourceId;
	public String resourceName;
	public String catalogId;
	public String categoryName;
	public String superCategoryId;
	public String superCategoryName;
	public String discription;
	public String pic_url;
	public float price;
	public String download_url;
	public String author;
	public String create_time;
	/** 0 连载, 其他 完结 */
	public int contentStatus;
	/** 文件大小(KB) */
	public String file_size;
	public boolean isTryRead;

	/** 下载信息 */
	public int resourceStatus;
	public int currentSize;
	public int maxSize;
	public boolean isFromUnLoadSQL;
	public transient FileDownloader fileDownloader;

	/** 书架信息 */
	public String book_path_name;
	public String book_type;
	public int current_page;
	public int view_page;
	public int read_progress;
	public int read_offset;
	public long last_read_time;
	public String chapterId;
	public boolean isChecked;

	/** 书签信息 */
	public int book_marks_page;
	public int offsetx;
	public int offsety;
	public int add_marks_time;
	public int progress_value;
	public String short_describe = "";

	/** 状态和进度的监听者，不随对象序列化 */
	private transient List<IListener> listeners;

	/**
	 * The list is created lazily, so it is null until the first listener is added and again after
	 * deserialization; a listener added twice is called twice.
	 */
	public void addListener(IListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<IListener>();
		}
		listeners.add(listener);
	}

	/**
	 * Empties the list but keeps it, so later addListener calls reuse the same list.
	 */
	public void removeAllListener() {
		if (listeners != null) {
			listeners.clear();
		}
	}

	public void setStatus(int status) {
		this.resourceStatus = status;
		fireEvent(StatusChangeListener.class);
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
		fireEvent(CurrentSizeChangeListener.class);
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
		fireEvent(MaxSizeChangeListener.class);
	}

	private void fireEvent(Class<? extends IListener> type) {
		if (listeners == null) {
			return;
		}
		// One event is made per change and shared by every matching listener; its source is this
		// resource, and listeners read the new value from it.
		EventObject event = new EventObject(this);
		// 复制一份，监听者处理时可能清空列表
		for (IListener listener : new ArrayList<IListener>(listeners)) {
			if (type.isInstance(listener)) {
				listener.handEvent(event);
			}
		}
	}
}
