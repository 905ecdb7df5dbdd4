/*
 * Base list adapter that recycles row views, keeps each row's holder in the view tag, and loads
 * row icons asynchronously through a shared soft-reference cache. getView inflates itemResourceId
 * only when no convertView is given, and calls dealHolder only for recycled views. It then always
 * calls loadIcon followed by the subclass's youDo. Items are Obj4IconUrl values from dataList,
 * which add2List appends to and updateList replaces, and both notify the list. Icon callbacks find
 * their ImageView by a tag searched under absListView, so a late image for a rebound row is
 * dropped.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvaza.booksbox.log.LogManager;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.holder.WithIconHolder;
import com.jalvaza.booksbox.model.loader.AsyncImageLoader;
import com.jalvaza.booksbox.ointerface.IHolder;
import com.jalvaza.booksbox.ointerface.IImageCallBack;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CommonListAdapter extends BaseAdapter {

	protected static final LogManager LOG = LogManager.LOGMANAGER.log("CommonListAdapter");

	public Context context;

	/**
	 * Backing store for getCount and getItem. updateList swaps in the caller's list object itself.
	 */
	public List<Obj4IconUrl> dataList = new ArrayList<Obj4IconUrl>();

	public AsyncImageLoader asyncImageLoader;

	/**
	 * Passed to AsyncImageLoader.loadDrawable as its icon cache keyed by URL; clearImageAll
	 * empties it.
	 */
	public HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public int itemResourceId;
	
	/**
	 * Root view that findViewWithTag searches when an icon arrives.
	 */
	public View absListView ;
	
	public CommonListAdapter(Context context,  View absListView, int itemResourceId) {
		this.context = context;
		this.itemResourceId = itemResourceId;
		this.absListView = absListView;
	}

	public void add2List(List lists) {
		dataList.addAll(lists);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WithIconHolder holder;
		Obj4IconUrl obj4IconUrl = (Obj4IconUrl) getItem(position);
		// A null convertView means a fresh row. It is inflated, and the new holder is stored in
		// its tag so a later recycle can read it back.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(itemResourceId, null);
			holder = getHolder(convertView, obj4IconUrl);
			convertView.setTag(holder);
		} else {
			holder = (WithIconHolder) convertView.getTag();
			dealHolder(holder, obj4IconUrl, convertView);
		}

		// loadIcon runs before youDo on every call, so subclasses receive a holder whose iconURL
		// is already set.
		loadIcon(obj4IconUrl, holder);
		youDo(position, convertView, parent, obj4IconUrl, holder);
		return convertView;
	}
	
	
	/**
	 * Grows by one on every bind, so that each icon tag is unique across binds.
	 */
	int bindCount=0;
	public void loadIcon(Obj4IconUrl obj4IconUrl, WithIconHolder holder) {
		final String iconUrl = obj4IconUrl.iconUrl;

		holder.iconURL = iconUrl;

		// 用带计数的唯一标记定位回调时对应的图片控件
		final ImageView iconImageView = (ImageView) holder.getViewById(holder.iconId);
		// For example, URL "a.png" bound when the count is 7 gets the tag "a.png7". Rebinding the
		// same view sets a newer tag, so the older pending callback no longer matches it.
		final String tagIconUrl = iconUrl+String.valueOf(bindCount);
		iconImageView.setTag(tagIconUrl);
		bindCount++;

		// 异步加载图片
		Drawable cacheDrawable = AsyncImageLoader.loadDrawable(imageCache, iconUrl, new IImageCallBack() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {

			
				// The view is looked up by tag rather than through the captured iconImageView. The
				// image therefore reaches only a view that still carries this bind's tag, and it
				// is dropped when no such view is found.
				ImageView imageViewByTag = (ImageView) absListView.findViewWithTag(tagIconUrl);
				if (imageViewByTag != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
				

			}
		});

		// On a cache miss the holder's default drawable is shown until the callback delivers the
		// image.
		if (cacheDrawable == null) {
			iconImageView.setImageDrawable(context.getResources().getDrawable(holder.defaultBackgroundDrawableId));
		} else {
			iconImageView.setImageDrawable(cacheDrawable);
		}

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public abstract WithIconHolder getHolder(View convertView, Obj4IconUrl obj4IconUrl);

	public abstract void youDo(int position, View convertView, ViewGroup parent, Obj4IconUrl obj4IconUrl, IHolder holder);

	public abstract void dealHolder(IHolder holder, Obj4IconUrl obj4IconUrl, View convertView);

	public void clearImageAll() {
		imageCache.clear();
	}

	public void clearDataAll() {
		dataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null list throws a RuntimeException. Otherwise the given list becomes dataList, and the
	 * view is notified.
	 */
	public synchronized void updateList(List newList) {

		if (newList == null) {
			throw new RuntimeException("newList is  null");
		} 
		dataList = newList;
		notifyDataSetChanged();

	}

}
