/*
 * Lists fifteen fixed category labels. getView shows the label from strs, and getItem returns the
 * URL constant at the same index in urls. getView reuses recycled rows through a ViewHolder stored
 * as the view's tag, and it hides the separator image on every third item.
 */
package com.jalvaza.booksbox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.common.HttpConstant;

public class SearchHotSortAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private String[] strs = new String[] { "都市", "言情", "校园", "玄幻", "武侠",
			"悬疑", "恐怖", "科幻", "军事", "历史", "官场",
			"商战", "影视", "游戏","网络"
	};
	/**
	 * This array runs parallel to strs: label i goes with URL i. Both arrays must keep the same
	 * order and length.
	 */
	private String[] urls = new String[]{
			HttpConstant.dushi,
			HttpConstant.yanqing,
			HttpConstant.xiaoyuan,
			HttpConstant.xuanhuan,
			HttpConstant.wuxia,
			HttpConstant.xuanyi,
			HttpConstant.kongbu,
			HttpConstant.kehuan,
			HttpConstant.junshi,
			HttpConstant.lishi,
			HttpConstant.guanchang,
			HttpConstant.shangzhan,
			HttpConstant.yingshi,
			HttpConstant.youxi,
			HttpConstant.wangluo
	};		
	
	public SearchHotSortAdapter(Context context){
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count comes from strs, so if urls were shorter, getItem would throw for the last
		// positions.
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view. The tag then keeps the holder
		// so later binds can skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.shop_search_hotsort_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.hotsort_ItemTV);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.hotsort_itemImgV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(strs[position]);
		// 每行最后一项不显示分隔图
		if((position+1)%3 == 0){
			holder.imageView.setVisibility(View.GONE);
		} else {
			// The image is reset to visible because a recycled view may come from a row that hid
			// it.
			holder.imageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
}
