/*
 * Lets the user top up by Alipay. The screen shows the default user's name and signature, takes an
 * amount, and sends it through UserManagerService tagged with code 1006. The reply returns through
 * refreshUI under the same code. On success the returned pay_url is opened with an ACTION_VIEW
 * intent and this screen finishes; otherwise the server's error message is toasted. setView must
 * run before findViews, because it fills the uname and signature fields that findViews copies into
 * the text views. The progress dialog that onClick creates is the one refreshUI dismisses.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.response.AlipayResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.service.UserManagerService;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

/**
 * 支付宝充值
 */
public class AlipayActivity extends DefaultWithUserIconActivity {
    private ImageView head_view; // 头像
    private Button but_ok;
    private Button onlineshop;
    private EditText edit_paynumber;
    private ProgressDialog dialog;
    private String uname;
    private String signature;

    @Override
    public void refreshUI(Message msg) {
        switch (msg.what) {
            case 1006: {
                // Replies to the request sent with code 1006 in onClick land here. They are
                // handled only when stopped is false.
                if (msg.obj instanceof DefaultResponseModel && !stopped) {
                    dialog.dismiss();
                    DefaultResponseModel defaultResponseModel = (DefaultResponseModel) msg.obj;

                    if (HttpUtil.isReturnSuccess(defaultResponseModel)) {
                        // A successful reply must actually be an AlipayResponseModel, or this cast
                        // throws ClassCastException; only the isReturnSuccess check stands before
                        // it.
                        AlipayResponseModel alipayResponseModel = (AlipayResponseModel) msg.obj;
                        String pay_url = alipayResponseModel.getPay_url();
                        Uri uri = Uri.parse(pay_url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        // The payment page opens in whichever app handles the URL. finish removes
                        // the top-up screen, so coming back from that app returns to the screen
                        // that opened this one.
                        startActivity(it);
                        finish();
                    } else {

                        dialog.dismiss();
                        ToastUtil.show_long(this, defaultResponseModel.getErr_msg());


                    }
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stackManager.pushActivity(this);
    }

    @Override
    public void setView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alipay);

        // The user is read here rather than in findViews, so the name and signature are already in
        // fields when the views that show them are looked up.
        User user = User.getDefaultUser();
        uname = user.userName;
        signature = user.signature;

    }

    @Override
    public void findViews() {
        // The name, signature, avatar and shop button sit inside the alipay view and are looked up
        // through it. The amount field and confirm button are looked up on the whole window.
        View view = findViewById(R.id.alipay);
        head_view = (ImageView) view.findViewById(R.id.hardimag);
        TextView tv_username = (TextView) view.findViewById(R.id.uname);
        TextView tv_signature = (TextView) view.findViewById(R.id.signature);
        onlineshop = (Button) view.findViewById(R.id.but_onlineshop);
        edit_paynumber = (EditText) findViewById(R.id.input_paynumber);
        but_ok = (Button) findViewById(R.id.but_ok_pay);
        // head_view is assigned before super.findViews runs. setUserIconId reads its id, so it
        // cannot work before this point.
        super.findViews();
        tv_username.setText(uname);
        tv_signature.setText(signature);

    }

    @Override
    public void setListeners() {
        but_ok.setOnClickListener(this);
        onlineshop.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.but_onlineshop: {
                Intent it = new Intent(this, BookshopActivity.class);
                startActivity(it);
            }
            break;
            // 确定支付
            case R.id.but_ok_pay:
                // Only an empty or all-space amount is rejected here. Any other text, for example
                // "0" or "abc", is trimmed and sent as typed.
                String paynumber = edit_paynumber.getText().toString().trim();
                if (paynumber.equals("")) {
                    ToastUtil.show_long(this, "充值金额不能为空");
                } else {
                    // A new dialog is made for each request and kept in the field, so the 1006
                    // branch of refreshUI can dismiss it.
                    dialog = new ProgressDialog(this);
                    dialog.setMessage("正在转向支付宝页面，请稍后..");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.show();
                    new UserManagerService(this, this, 1006).alipay(paynumber);

                }
                break;
            default:
                break;
        }

    }

    @Override
    public void setUserIconId() {
        // Copies the avatar view's id into the base-class field userInconId, so head_view must
        // already be found.
        userInconId = head_view.getId();
    }

    @Override
    public boolean setFlagOfNetWorkChangeReceiver() {
        // Returns true, where the other activities in this document return false.
        return true;
    }

}
