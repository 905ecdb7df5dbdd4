/*
 * Binds shop resources into list rows on top of CommonListAdapter. getHolder builds a
 * BookshopListHolder with a fallback icon, and youDo fills in the name and price and wires up the
 * download button. Each item must be a Resource, because both methods cast the Obj4IconUrl to it.
 * The ICondition from the four-argument constructor is handed to DownLoadService when the button
 * is pressed.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.model.Obj4IconUrl;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.holder.BookshopListHolder;
import com.jalvaza.booksbox.model.holder.WithIconHolder;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.ointerface.IHolder;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.utils.NetUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

public class BookshopListAdapter extends CommonListAdapter {

	/**
	 * Passed unchanged to DownLoadService on a download click; it stays null when the
	 * three-argument constructor is used.
	 */
	public ICondition condition;

	public BookshopListAdapter(Context context, AbsListView absListView, int itemResourceId) {
		super(context, absListView, itemResourceId);
	}
	
	public BookshopListAdapter(Context context, AbsListView absListView, int itemResourceId, ICondition condition){
		this(context, absListView, itemResourceId);
		this.condition=condition;
	}

	@Override
	public void youDo(int position, View convertView, ViewGroup parent,final Obj4IconUrl obj4IconUrl, IHolder holder) {
		
		
		final Resource resource = (Resource) obj4IconUrl;
		
		BookshopListHolder bookListHolder = (BookshopListHolder) holder;
		
		((TextView) bookListHolder.getViewById(R.id.shop_book_name)).setText(resource.resourceName);
		// A price of exactly 0.0 shows the free label in green. Any other price shows the number
		// followed by the unit text in red, so 2.5 becomes "2.5 宝币".
		if (resource.price == 0.0f) {
			((TextView) bookListHolder.getViewById(R.id.shop_book_price)).setText("免费");
			((TextView) bookListHolder.getViewById(R.id.shop_book_price)).setTextColor(0xff468c00);
		} else {
			((TextView) bookListHolder.getViewById(R.id.shop_book_price)).setText(resource.price + " 宝币");
			((TextView) bookListHolder.getViewById(R.id.shop_book_price)).setTextColor(0xffaa231e);
		}

		((Button) bookListHolder.getViewById(R.id.shop_download_bt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network status is checked before CURRENT_NETWORK_STATE is read. A value of
				// -1 ends the click with a toast asking the user to connect first, and no download
				// starts.
				NetUtil.checkNetworkStatus(context);
				if (HttpConstant.CURRENT_NETWORK_STATE == -1) {
					ToastUtil.show_short(context, "当前无网络，请先连接网络再下载!");
					return;
				}

				// Uses the resource captured when this row was bound. Rebinding a recycled view
				// replaces the listener, so a click always acts on the row's current item.
				DownLoadService.dealFreeDownOrBuyResource(context, condition, resource, 3345);

			}
		});

	}

	@Override
	public void dealHolder(IHolder holder, Obj4IconUrl obj4IconUrl, View convertView) {

	}

	@Override
	public WithIconHolder getHolder(View convertView, Obj4IconUrl obj4IconUrl) {
		Resource resource = (Resource) obj4IconUrl;
		// The resource is handed to the holder only when the holder is created. Recycled rows keep
		// this holder, and dealHolder here changes nothing on it.
		WithIconHolder bookListHolder = new BookshopListHolder(convertView, resource);
		bookListHolder.setDefaultBackgroundDrawableId(R.drawable.book_icon03);
		return bookListHolder;
	}

}
