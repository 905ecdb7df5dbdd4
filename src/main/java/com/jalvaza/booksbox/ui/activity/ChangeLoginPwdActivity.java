/*
 * Lets the user change the login password, or the payment password when mode is 1016 and one is
 * already set, after the phone number is checked with an SMS code. setView loads the user and the
 * intent's "flag" mode before findViews, which needs both to pick the title and to show the
 * old-password field. getAuthcode and changePwd each open a progress dialog and call
 * UserManagerService with a code, and refreshUI closes that dialog when the 1002, 1012 or 1013
 * reply arrives. After a code is sent, the button stays disabled until a delayed 1026 message
 * re-enables it.
 */
package com.jalvaza.booksbox.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.view.UserMangeDialog;
import com.jalvaza.booksbox.service.UserManagerService;
import com.jalvaza.booksbox.utils.HttpUtil;
import com.jalvaza.booksbox.utils.StringUtil;
import com.jalvaza.booksbox.utils.ToastUtil;

public class ChangeLoginPwdActivity extends DefaultWithUserIconActivity{
    /**
     * Result of the last changePwd validation.
     */
    private boolean validation;
    /**
     * Value of the "flag" extra; 1016 selects the payment-password path when the user already has
     * a payment password.
     */
    private int mode;
    private EditText edit_tel, new_pass, again_pass, old_pass,input_authcode;
    private TextView tv_oldpaypwd;
    private ImageView head_view;
    private User user;
    private Button onlineshop, but_authcode, but_changeok;
    /**
     * Progress dialog of the latest request; it is replaced on each request and dismissed by the
     * reply handlers.
     */
    private ProgressDialog dialog;
    private String telnumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stackManager.pushActivity(this);
    }

    @Override
    public void refreshUI(Message msg) {

        switch (msg.what) {
            case 1002:
                authcodeBack(msg);
                break;
            // 1012 and 1013 are handled only while stopped is false. Otherwise the message is
            // dropped and the progress dialog stays open.
            case 1012: {

                if (null != msg.obj && msg.obj instanceof DefaultResponseModel
                        && !stopped) {
                    DefaultResponseModel modifyPasswordResponseModel = (DefaultResponseModel) msg.obj;
                    // On success the 1012 result dialog opens, on failure the server's message is
                    // shown; the progress dialog closes in both cases.
                    if (HttpUtil.isReturnSuccess(modifyPasswordResponseModel)) {
                        dialog.dismiss();
                        UserMangeDialog successDialog = new UserMangeDialog(this,
                                1012);
                        successDialog.createDialog();

                    } else {
                        dialog.dismiss();
                        ToastUtil.show_long(this,
                                modifyPasswordResponseModel.getErr_msg());
                    }
                }
                break;
            }
            case 1013: {

                if (null != msg.obj && msg.obj instanceof DefaultResponseModel
                        && !stopped) {
                    DefaultResponseModel modifyPasswordResponseModel = (DefaultResponseModel) msg.obj;
                    // Same handling as 1012, but for the payment-password reply, with a 1013
                    // result dialog.
                    if (HttpUtil.isReturnSuccess(modifyPasswordResponseModel)) {
                        dialog.dismiss();
                        UserMangeDialog successDialog = new UserMangeDialog(this,
                                1013);
                        successDialog.createDialog();
                    } else {
                        dialog.dismiss();
                        ToastUtil.show_long(this,
                                modifyPasswordResponseModel.getErr_msg());
                    }
                }
                break;
            }
            // Arrives 60 seconds after a code was sent and restores the button's enabled state and
            // text colour.
            case 1026:
                but_authcode.setEnabled(true);
                but_authcode.setTextColor(0xfffffaf3);
                break;
        }
    }

    /**
     * Handles the 1002 reply. A null or non-DefaultResponseModel obj is ignored, which leaves the
     * progress dialog showing; on success the button is disabled and given the book_mark colour.
     */
    private void authcodeBack(Message msg) {
        Object object = msg.obj;
        if (object != null
                && object instanceof DefaultResponseModel) {
            DefaultResponseModel  authCodeResponseModel = (DefaultResponseModel) object;
            if (HttpUtil.isReturnSuccess(authCodeResponseModel)) {
                dialog.dismiss();
                but_authcode.setEnabled(false);
                but_authcode.setTextColor(getResources().getColor(R.color.book_mark));
                // Re-enable the button after one minute
                Message message = new Message();
                message.what = 1026;
                handler.sendMessageDelayed(message, 60 * 1000);
                ToastUtil.show_long(getApplicationContext(), "验证码已发送,请查收");
            } else {
                dialog.dismiss();
                ToastUtil.show_long(this, authCodeResponseModel.getErr_msg());
            }
        }
    }

    @Override
    public void findViews() {
        View view = findViewById(R.id.changeloginpwd_title);
        head_view = (ImageView) view.findViewById(R.id.hardimag);
        TextView tv_username = (TextView) view.findViewById(R.id.uname);
        TextView tv_signature = (TextView) view.findViewById(R.id.signature);
        onlineshop = (Button) view.findViewById(R.id.but_onlineshop);
        edit_tel = (EditText) findViewById(R.id.changeloginpwd_tel);
        but_authcode = (Button) findViewById(R.id.but_getauthcode);
        tv_oldpaypwd = (TextView) findViewById(R.id.input_old_paypwd);
        old_pass = (EditText) findViewById(R.id.old_pass);
        new_pass = (EditText) findViewById(R.id.new_pass);
        again_pass = (EditText) findViewById(R.id.again_pass);
        input_authcode = (EditText) findViewById(R.id.authcode);
        but_changeok = (Button) findViewById(R.id.but_changeokbut);
        TextView layouttitle_name = (TextView) findViewById(R.id.layout_name);
        // super.findViews runs after head_view is bound, and setUserIconId reads head_view's id,
        // so it would throw on a null head_view.
        super.findViews();
        tv_username.setText(user.userName);
        tv_signature.setText(user.signature);
        // The old-password field appears only on the payment path; user and mode must already have
        // been set by setView.
        if (user.hasSetPayPwd && mode == 1016) {
            layouttitle_name.setText(R.string.changepaypwd);
            tv_oldpaypwd.setVisibility(View.VISIBLE);
            old_pass.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setListeners() {
        onlineshop.setOnClickListener(this);
        but_authcode.setOnClickListener(this);
        but_changeok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        switch (v.getId()) {
            case R.id.but_onlineshop:
                Intent intent = new Intent(this, BookshopActivity.class);
                startActivity(intent);
                break;
            case R.id.but_getauthcode:
                getAuthcode();
                break;
            case R.id.but_changeokbut:
                changePwd();
                break;

        }
    }

    
    private void changePwd() {
        String old_paypwd = old_pass.getText().toString().trim();
        String loginpass = new_pass.getText().toString().trim();
        String pass_again = again_pass.getText().toString().trim();
        String authcode = input_authcode.getText().toString().trim();
        telnumber = edit_tel.getText().toString().trim();
        // The payment path also validates the old password and sends it under 1013; the login path
        // sends the stored user.userPwd as the old password under 1012.
        if (user.hasSetPayPwd && mode == 1016) {
            validation = StringUtil.inputValidation2(this, old_paypwd, loginpass,
                    pass_again, authcode, telnumber);
        } else {
            validation = StringUtil.inputValidation(this, loginpass, pass_again,
                    authcode, telnumber);

        }
        if (validation) {
            // The dialog is created only after validation passes, so a failed check opens nothing.
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在更改...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            if (user.hasSetPayPwd && mode == 1016) {
                UserManagerService userManagerService = new UserManagerService(this,
                        this, 1013);
                userManagerService.changeLoginPwdRequest(old_paypwd, loginpass,
                        telnumber, authcode, mode);
            } else {
                UserManagerService userManagerService = new UserManagerService(this,
                        this, 1012);
                userManagerService.changeLoginPwdRequest(user.userPwd, loginpass,
                        telnumber, authcode, mode);

            }

        }
    }

    private void getAuthcode() {
        telnumber = edit_tel.getText().toString().trim();
        // This local variable shadows the field, and only the phone number is checked.
        boolean validation = StringUtil.inputValidation(this, telnumber);
        if (validation) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在获取验证码...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            UserManagerService userManagerService = new UserManagerService(this,
                    this, 1002);
            userManagerService.getAuthcode(telnumber, "");
        }

    }

    @Override
    public boolean setFlagOfNetWorkChangeReceiver() {
        return true;
    }

    @Override
    public void setView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_changeloginpwd);
        user = User.getDefaultUser();
        Intent i = getIntent();
        // getExtras() must not be null; a missing "flag" key gives 0, which takes the
        // login-password path.
        mode = i.getExtras().getInt("flag");
    }

    @Override
    public void setUserIconId() {
        // Depends on findViews having already bound head_view.
        userInconId = head_view.getId();

    }

}
