/*
 * Shows one book taken from CacheResource.resource with price, sample, buy, comment and share
 * controls, and posts the typed comment for that book. Each server call goes through a service
 * object tagged with a request code, and refreshUI branches on that code. Code 3009 carries the
 * comment reply and 3343 the third-chapter sample; 3003 is a buy reply that is passed on under
 * 3342. Comment length is counted in GB2312 bytes: it is capped at maxNumber while typing and
 * checked against 100 again before sending. A user who is not logged in is sent to LoginActivity
 * instead.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.loader.AsyncImageLoader;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.view.ShareDialog;
import com.jalvaza.booksbox.ointerface.IImageCallBack;
import com.jalvaza.booksbox.provider.BookclassProvider;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

/**
 * 书籍提交评论
 */
public class BookSubmitCommentActivity extends DefaultActivity {
	private ImageView bookIcon;
	private TextView bookName, bookPrice;
	private View topView, bottomView;
	private Button btRead, btBuy;
	private Button btComment, btShare;
	private EditText etComment;
	private String icon_url, content;
	private ProgressDialog dialog;
	private Resource resource;
	/**
	 * Byte limit used by the input filter; the submit check in onClick uses a literal 100.
	 */
	private int maxNumber = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		stackManager.pushActivity(this);
	}

	@Override
	public void setView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_book_submit_comment);
	}

	@Override
	public void findViews() {
		etComment = (EditText) findViewById(R.id.shop_comment_et);
		etComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		// setFilters replaces the whole filter array, so this byte-counting filter is the only one
		// left and the length filter set above no longer applies.
		etComment.setFilters(new InputFilter[]{
				new InputFilter(){

					@Override
					public CharSequence filter(CharSequence source,
							int start, int end, Spanned dest, int dstart,
							int dend) {
						int srcLen = 0, desLen = 0;
						try {
							srcLen = source.toString().getBytes("GB2312").length;
							// Bytes that will remain in the field: the field's total minus the
							// range being replaced.
							desLen = dest.toString().getBytes("GB2312").length
									- dest.subSequence(dstart, dend).toString().getBytes("GB2312").length;
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						
						if(srcLen + desLen > maxNumber){
							if(desLen < maxNumber){
								// Example: with 98 bytes kept and "abc" typed, srcLen 3 plus
								// desLen 98 gives 101, so sub is 2. Bytes 1 and 2 decode to the
								// two-character "bc", so no adjustment is made and only "ab" is
								// inserted.
								int sub = maxNumber - desLen;
								try {
									byte[] data = source.toString().getBytes("GB2312");
									if(sub < data.length){
										String myChar = new String(data, sub-1, 2, "GB2312");
										// If the two bytes at the cut decode to one character of
										// the input, that character is two bytes wide and the cut
										// would split it. Moving the cut back one byte drops the
										// character whole.
										if(myChar.length() == 1 && source.toString().contains(myChar)){//汉字
											sub --;
										}
									}
									source = new String(data, 0, sub, "GB2312");
								} catch (UnsupportedEncodingException e) {
									source = "";
								}
							}else{
								// No room is left, so the whole insertion is dropped.
								source = "";
							}
						}
						
						return source;
					}
				}
		});
		
		topView = findViewById(R.id.shop_comment_top);
		bookIcon = (ImageView) topView.findViewById(R.id.shop_detail_icon);
		bookName = (TextView) topView.findViewById(R.id.shop_detail_bname);
		bookPrice = (TextView) topView.findViewById(R.id.shop_detail_bprice);
		btRead = (Button) topView.findViewById(R.id.shop_detail_read);
		btBuy = (Button) topView.findViewById(R.id.shop_detail_buy);
		bottomView = findViewById(R.id.shop_comment_bottom);
		btComment = (Button) bottomView.findViewById(R.id.shop_menu_comment);
		btShare = (Button) bottomView.findViewById(R.id.shop_menu_share);

		// The book comes from the shared CacheResource.resource, which must be set before this
		// screen opens, because its fields are read immediately.
		resource = CacheResource.resource;
		icon_url = resource.iconUrl;

		bookName.setText(resource.resourceName);
		if (resource.price == 0) {
			bookPrice.setText("免费");
			btBuy.setText("下载");
			btRead.setVisibility(View.INVISIBLE);
		} else {
			bookPrice.setText(resource.price +"宝币");
			// Only books whose base category is "小说" show the sample button. isTryRead is set on
			// the same object that CacheResource holds.
			if ("小说".equals(BookclassProvider.getBaseCatagoeryNameByResource(
					resource.catalogId, "catagoeryId"))) {
				resource.isTryRead = true;
				btRead.setVisibility(View.VISIBLE);
			} else {
				btRead.setVisibility(View.INVISIBLE);
			}
		}
		// 异步加载图片
		AsyncImageLoader.loadDrawable(icon_url, new IImageCallBack() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				bookIcon.setBackgroundDrawable(imageDrawable);
			}
		});
	}

	@Override
	public void setListeners() {
		btRead.setOnClickListener(this);
		btBuy.setOnClickListener(this);
		btComment.setOnClickListener(this);
		btShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 试读
		case R.id.shop_detail_read:
			new ResourceService(this, this, 3343)
					.getPreviewThirdChapter(resource.resourceId, resource.resourceName + ".txt");
			// Disabled after one request and enabled again on an error reply or in onResume.
			btRead.setClickable(false);
			break;// end of 试读
		// 购买
		case R.id.shop_detail_buy:
			DownLoadService.dealFreeDownOrBuyResource(this, this, resource);
			break; // end of 购买
		case R.id.shop_menu_comment:// 发表评论

			content = etComment.getText().toString();
			ResourceService resourceService = new ResourceService(this, this, 3009);
			// Validity, login and the byte limit are checked in that order. Failing the byte check
			// shows a toast, and break leaves the switch without sending anything.
			if (resourceService.checkValidOfComment(content)) {
					if (User.getDefaultUser().loginStatus) {
						try {
							if(content.getBytes("GB2312").length > 100){
								ToastUtil.show_short(this, "你输入的字数已经超过了限制！");
								break;
							}
							dialog = new ProgressDialog(this);
							dialog.setMessage("正在提交评论...");
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.show();
							resourceService.submitBookComment(resource.resourceId,
									User.getDefaultUser().userId, content);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						// Nothing is sent in this case; the text stays in the field while the
						// login screen opens.
						LoginActivity.isReturnPrePage = 1021;
						startActivity(new Intent(this, LoginActivity.class));
					}
			}
			break;// end of 发表评论
		case R.id.shop_menu_share:// 分享
			ShareDialog shareDialog = new ShareDialog(this, resource, 0);
			shareDialog.createDialog();
			break;// end of 分享
		default:
			break;
		}
	}

	@Override
	public void refreshUI(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case 3003: {
				// A buy reply is handed to a fresh ResourceService tagged 3342 for processing.
				new ResourceService(this, this, 3342)
						.dealReturnBuy(msg);
				break;
			}
			// 评论书籍
			case 3009: {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Only a DefaultResponseModel that fails isReturnSuccess counts as an error, and
				// its err_msg is Base64-decoded before display. Any other reply is treated as
				// success and closes the screen with RESULT_OK.
				if (msg.obj instanceof DefaultResponseModel) {
					boolean success = HttpUtil.isReturnSuccess((DefaultResponseModel) msg.obj);
					if (!success) {
						ToastUtil.show_long(this, Base64.decode(((DefaultResponseModel) msg.obj).err_msg));
						break;
					}
				}
				ToastUtil.show_long(this, "评论发表成功");
				setResult(RESULT_OK);
				finish();
				break;
			}
			// 试读第三章返回
			case 3343: {
				// An error reply arrives as a DefaultResponseModel. Otherwise obj is the path of
				// the downloaded sample, which is stored on the resource and written back to
				// CacheResource before TxtParserActivity's flag is changed and the activity is
				// opened.
				if (msg.obj instanceof DefaultResponseModel) {
					ToastUtil.show_long(this, ((DefaultResponseModel) msg.obj).err_msg);
					btRead.setClickable(true);
				} else {
					resource.book_path_name = (String) msg.obj;
					CacheResource.resource = resource;
					TxtParserActivity.changFlagOfTryRead();
					startActivity(new Intent(this, TxtParserActivity.class));
				}
				break;
			}

			default:
				break;
			}
		}
	}

	@Override
	public boolean setFlagOfNetWorkChangeReceiver() {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the sample button when the user comes back, for example after leaving the
		// reader opened from the 3343 reply.
		btRead.setClickable(true);
	}

}
