/*
 * Offers three ways to share: Sina Weibo, SMS, or mail through ShareUtil. createDialog shows the
 * chooser and registers this object on its buttons. onClick closes the chooser and dispatches by
 * button id. Every channel takes its text from getShareContent.
 */
package com.jalvaza.booksbox.model.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.utils.ShareUtil;
import com.jalvaza.booksbox.utils.ToastUtil;
import com.weibo.net.SNSUtilWeibo;
import com.weibo.net.Weibo;

/**
 * 分享：type 0 分享一本书，type 1 分享阅读时选中的文字(ShareUtil.shareContentStr)
 */
public class ShareDialog implements View.OnClickListener {
	private Context context;
	private Resource resource;
	private int type;
	private CustomDialog dialog;

	public ShareDialog(Context context, Resource resource, int type) {
		this.context = context;
		this.resource = resource;
		this.type = type;
	}

	/**
	 * 弹出分享方式的选择框
	 */
	public void createDialog() {
		// 布局在show()时的onCreate里设置，之后才能查找按钮
		dialog = new ReadMenuDialog(context, R.style.newdialog, R.layout.share_dialog);
		dialog.show();
		// findViewById would return null before show(), because the layout is set in onCreate.
		dialog.findViewById(R.id.share_sineweibo).setOnClickListener(this);
		dialog.findViewById(R.id.share_sms).setOnClickListener(this);
		dialog.findViewById(R.id.share_other).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		switch (v.getId()) {
		case R.id.share_sineweibo:
			sendSinaWeibo();
			break;
		case R.id.share_sms:
			sendSMS();
			break;
		case R.id.share_other:
			sendOther();
			break;
		default:
			break;
		}
	}

	private String getShareContent() {
		if (type == 1) {
			// Example: type 1 with the selected text "abc" and resource name "X" gives "abc
			// ——摘自《X》"; any other type gives the recommendation sentence built with the app name.
			return ShareUtil.shareContentStr + " ——摘自《" + resource.resourceName + "》";
		}
		return "我正在用" + context.getString(R.string.app_name) + "看《" + resource.resourceName + "》，推荐给你！";
	}

	/** 短信分享 */
	public void sendSMS() {
		// The smsto: URI without a number opens the SMS app with no recipient, and sms_body
		// prefills the text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", getShareContent());
		context.startActivity(intent);
	}

	/** 分享到其他应用 */
	public void sendOther() {
		ShareUtil.sendMail(getShareContent(), context);
	}

	/** 分享到新浪微博，需要已保存的微博授权 */
	public void sendSinaWeibo() {
		SNSUtilWeibo snsUtilWeibo = new SNSUtilWeibo(context);
		// Without a saved token the user is asked to log in and nothing is sent.
		if (snsUtilWeibo.accessToken == null) {
			ToastUtil.show_short(context, "请先登录新浪微博");
			return;
		}
		// The context is cast to Activity here, so this channel needs an Activity context; the
		// boolean result chooses the success or failure toast.
		boolean sent = Weibo.getInstance().share2weibo((Activity) context, snsUtilWeibo.accessToken.getToken(),
				snsUtilWeibo.accessToken.getSecret(), getShareContent(), null);
		ToastUtil.show_short(context, context.getString(sent ? R.string.send_sucess : R.string.send_failed));
	}
}
