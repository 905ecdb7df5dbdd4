/*
 * Shows the signed-in user's profile and lets them edit a signature and pick a new head icon from
 * a grid, saving each change through UserManagerService. setView loads the layout and copies
 * fields from User.getDefaultUser(), and findViews then writes those copied values into the views,
 * so the copy has to happen first. Each save opens a ProgressDialog held in the dialog field and
 * starts a request tagged 1004 (signature) or 1005 (icon). refreshUI matches the reply by that
 * tag, dismisses the dialog, and either confirms the change or shows the server's error message.
 * Tapping the head image swaps the signature panel for the icon picker, and the picker's cancel
 * button swaps it back.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.response.AlterUsericonResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.service.UserManagerService;
import com.jalvaza.booksbox.ui.adapter.HeadGridViewAdapter;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.ImageUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

public class UserInfoActivity extends DefaultWithUserIconActivity {

	private User user;
	private String uname;
	private String uid;
	private String signature;
	private String rank;
	private String tel;
	private String userAmount;
	private int integral;
	/**
	 * Byte limit for the signature in GB2312, used by the input filter; saveSignature checks the
	 * same limit as the literal 40, so the two have to change together.
	 */
	private int maxNumber = 40;
	private Button signature_ok;
	private Button signature_cancal;
	private Button paymoney_but;
	private Button onlinshop;
	private EditText edit_signature;
	private LinearLayout settingsignature;
	private LinearLayout changeHead;
	private ImageView head_view;
	/**
	 * Set only by a grid click; saveHeadicon refuses to save while it is still null.
	 */
	private Drawable checkedHeadDrawable;
	/**
	 * Base64 form of the picked icon, sent to the service together with the drawable.
	 */
	private String head_byte;
	private GridView gv;
	private Button but_ok;
	private Button but_cancal;
	private TextView tv_changehead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stackManager.pushActivity(this);
	}

	/**
	 * A new dialog is created for each save, and refreshUI dismisses whichever one is current.
	 */
	private ProgressDialog dialog;

	@Override
	public void refreshUI(Message msg) {
		int msgID = msg.what;
		Object obj = msg.obj;
		switch (msgID) {
		case 1004:
			if (obj instanceof DefaultResponseModel) {
				// While the activity is stopped, a signature reply is ignored entirely, including
				// dismissing the dialog.
				if (!stopped) {
					DefaultResponseModel resultModel = (DefaultResponseModel) obj;
					if (HttpUtil.isReturnSuccess(resultModel)) {
						dialog.dismiss();
						ToastUtil.show_long(this, "保存成功");
					} else {
						dialog.dismiss();
						ToastUtil.show_long(this, resultModel.getErr_msg());
					}

				}
			}
			break;
		case 1005:
			if (obj instanceof DefaultResponseModel) {
				DefaultResponseModel resultModel = (DefaultResponseModel) msg.obj;
				if (HttpUtil.isReturnSuccess(resultModel)) {
					AlterUsericonResponseModel result = (AlterUsericonResponseModel) msg.obj;
					dialog.dismiss();
					// Shows the icon held by the default user, not checkedHeadDrawable.
					head_view.setImageDrawable(User.getDefaultUser().userIcon);
				} else {
					dialog.dismiss();
					ToastUtil.show_long(this, resultModel.getErr_msg());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void findViews() {
		View userinfo_title = findViewById(R.id.userifo_title);
		head_view = (ImageView) userinfo_title.findViewById(R.id.head_image);
		onlinshop = (Button) userinfo_title.findViewById(R.id.but_userinfo);
		View view = findViewById(R.id.userifo_title);
		TextView tv_username = (TextView) view.findViewById(R.id.userinfo_name);
		TextView tv_uid = (TextView) view.findViewById(R.id.uid);
		TextView tv_integral = (TextView) view.findViewById(R.id.integral);
		TextView tv_rank = (TextView) view.findViewById(R.id.rank);
		TextView tv_tel = (TextView) view.findViewById(R.id.tel);
		tv_changehead = (TextView) view.findViewById(R.id.tv_changehead);
		TextView tv_baobi = (TextView) this.findViewById(R.id.baobi);

		super.findViews();
		settingsignature = (LinearLayout) this.findViewById(R.id.settingsignature);
		changeHead = (LinearLayout) this.findViewById(R.id.changeHead);
		edit_signature = (EditText) this.findViewById(R.id.signature_edit);
		// Caps the signature at maxNumber bytes in GB2312, trimming input that would exceed it
		edit_signature.setFilters(new InputFilter[] { new InputFilter() {
			// Measures the whole source and the whole dest rather than the start..end and
			// dstart..dend ranges. Example: dest is 39 bytes and the user types one Chinese
			// character (2 bytes), giving 41 > 40 and sub = 1. The two bytes from index 0 decode
			// to that one character, so sub drops to 0 and the input becomes "" instead of half a
			// character.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				int srcLen = 0;
				int desLen = 0;
				try {
					srcLen = source.toString().getBytes("GB2312").length;
					desLen = dest.toString().getBytes("GB2312").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (srcLen + desLen > maxNumber) {
					if (desLen < maxNumber) {
						int sub = maxNumber - desLen;
						try {
							byte[] data = source.toString().getBytes("GB2312");
							if (sub < data.length) {
								String myChar = new String(data, sub - 1, 2, "GB2312");
								if (myChar.length() == 1 && source.toString().contains(myChar)) {
									sub -= 1;
								}
							}
							source = new String(data, 0, sub, "GB2312");
						} catch (UnsupportedEncodingException e1) {
							// An encoding failure while trimming drops the typed input.
							source = "";
						}
					} else {
						source = "";
					}
				}
				return source;
			}
		} });
		signature_ok = (Button) this.findViewById(R.id.signature_ok);
		signature_cancal = (Button) this.findViewById(R.id.signature_cancal);
		paymoney_but = (Button) this.findViewById(R.id.paymoney_but);
		gv = (GridView) findViewById(R.id.gv_all);
		gv.setAdapter(new HeadGridViewAdapter(this));
		but_ok = (Button) this.findViewById(R.id.hard_gv_ok);
		but_cancal = (Button) this.findViewById(R.id.hard_gv_cancal);

		tv_username.setText(uname);
		tv_uid.setText("I  D :" + uid);
		tv_integral.setText("积分:" + integral);
		tv_rank.setText("等级:" + rank);
		tv_tel.setText("手机:" + tel);
		tv_baobi.setText(userAmount + "个");
		// An empty stored signature leaves the field blank, so the layout's own content shows
		// instead.
		if (!signature.equals("")) {
			edit_signature.setText(signature);
		}
	}

	@Override
	public void setListeners() {
		head_view.setOnClickListener(this);
		signature_ok.setOnClickListener(this);
		signature_cancal.setOnClickListener(this);
		paymoney_but.setOnClickListener(this);
		onlinshop.setOnClickListener(this);
		but_ok.setOnClickListener(this);
		but_cancal.setOnClickListener(this);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Index of the icon currently framed, or -1 before any pick; it lives in this listener
			// so it persists across clicks.
			int pickedPosition = -1;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Children are only the visible items, so the position is taken relative to the
				// first one shown; a picked icon scrolled out of view has no child to clear.
				View picked = parent.getChildAt(pickedPosition - parent.getFirstVisiblePosition());
				if (pickedPosition != -1 && picked != null) {
					picked.setBackgroundDrawable(null);
				}
				view.setBackgroundResource(R.drawable.photo_frame_visited);
				// The grid position indexes HeadGridViewAdapter.icn directly, so the adapter's
				// order must match that array.
				checkedHeadDrawable = view.getResources().getDrawable(HeadGridViewAdapter.icn[position]);
				// Converts the drawable to a bitmap and then to Base64 once, at pick time, so
				// saving needs no further conversion.
				head_byte = ImageUtil.getBase64FromIcon(ImageUtil.change2Bitmap(checkedHeadDrawable));
				pickedPosition = position;
			}

		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vID = v.getId();
		switch (vID) {
		case R.id.signature_ok:
			// The text is trimmed before the byte check, so trailing spaces don't count toward the
			// limit.
			String signature = edit_signature.getText().toString().trim();
			saveSignature(signature, uid);
			break;
		case R.id.signature_cancal:
			// Cancel only clears the field; nothing is sent to the server.
			edit_signature.setText("");
			break;
		case R.id.paymoney_but:
			startActivity(new Intent(this, PayWebviewActivity.class));
			// This screen closes after opening the payment page, so returning from there does not
			// land back here.
			this.finish();
			break;
		case R.id.hard_gv_ok:
			saveHeadicon();
			break;
		case R.id.hard_gv_cancal:
			// Hiding the picker leaves checkedHeadDrawable set, so reopening it and pressing OK
			// still saves the earlier pick.
			tv_changehead.setVisibility(View.VISIBLE);
			settingsignature.setVisibility(View.VISIBLE);
			changeHead.setVisibility(View.GONE);
			break;
		case R.id.head_image:
			tv_changehead.setVisibility(View.GONE);
			settingsignature.setVisibility(View.GONE);
			changeHead.setVisibility(View.VISIBLE);
			break;
		case R.id.but_userinfo:
			startActivity(new Intent(this, BookshopActivity.class));
			break;
		default:
			break;
		}
	}

	private void saveHeadicon() {
		if (checkedHeadDrawable != null) {
			String icon_type = "png";
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在更改...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			// Tag 1005 is the one refreshUI matches to handle the icon reply.
			new UserManagerService(this, this, 1005)
					.saveHardicon(checkedHeadDrawable, head_byte, icon_type);
		} else {
			ToastUtil.show_short(this, "请选择头像");
		}
	}

	private void saveSignature(String sig, String uid) {
		try {
			// Repeats the filter's limit, catching text that reached the field some other way.
			if (sig.getBytes("GB2312").length > 40) {
				ToastUtil.show_short(this, "你输入的字数已经超过了限制！");
			} else {
				dialog = new ProgressDialog(this);
				dialog.setMessage("正在保存签名...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();
				new UserManagerService(this, this, 1004).saveSignature(sig, uid);
			}
		} catch (UnsupportedEncodingException e) {
			// If the encoding is unavailable, nothing is saved, no dialog appears and the user
			// sees no message.
			e.printStackTrace();
		}
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		return true;
	}

	@Override
	public void setView() {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo);
		user = User.getDefaultUser();
		getUserInfo();
	}

	/**
	 * Copies the values once; later changes to the User object do not reach these fields or the
	 * views.
	 */
	private void getUserInfo() {
		uname = user.userName;
		uid = user.userId;
		signature = user.signature;
		rank = user.rank;
		tel = user.tel;
		userAmount = user.userAmount;
		integral = user.integral;
	}

	@Override
	public void setUserIconId() {
		// Reads head_view, so findViews must already have run.
		userInconId = head_view.getId();
	}

}
