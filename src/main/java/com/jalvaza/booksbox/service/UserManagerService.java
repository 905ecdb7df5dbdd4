/*
 * Gives screens one entry point for account and payment requests. Each request method builds a
 * fresh provider, passes this service as its second argument, and starts the call with the given
 * values. A JSONException from building or sending a request is caught and printed, so callers get
 * no error back. dealForUI packs a result into a Message for the condition's handler, tagged with
 * taskId and randomX. Only the two paged record methods set randomX, so for every other request it
 * keeps whatever value it last had.
 */
package com.jalvaza.booksbox.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.jalvaza.booksbox.common.PhoneConstant;
import com.jalvaza.booksbox.model.request.LoginRequestModel;
import com.jalvaza.booksbox.model.request.RegisterUserRequestModel;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.ointerface.IHandleView;
import com.jalvaza.booksbox.provider.AlipayProvider;
import com.jalvaza.booksbox.provider.AuthcodeProvider;
import com.jalvaza.booksbox.provider.BuyRecordProvider;
import com.jalvaza.booksbox.provider.CardPayProvider;
import com.jalvaza.booksbox.provider.ChangeLoginPwdProvider;
import com.jalvaza.booksbox.provider.FindLogPwdProvider;
import com.jalvaza.booksbox.provider.LoginProvider;
import com.jalvaza.booksbox.provider.PayCardValueProvider;
import com.jalvaza.booksbox.provider.PayRecordProvider;
import com.jalvaza.booksbox.provider.RegisterProvider;
import com.jalvaza.booksbox.provider.SaveHardiconProvider;
import com.jalvaza.booksbox.provider.SaveSignatureProvider;
import com.jalvaza.booksbox.provider.SettingPayPwdProvider;
import com.jalvaza.booksbox.utils.StringUtil;

import org.json.JSONException;

public class UserManagerService extends DefaultLogicService{

	public UserManagerService(Context context, ICondition condition,
			int taskId) {
		super(context, condition, taskId);
	}
	/**
	 * Copied into arg1 of each Message that dealForUI sends. It stays 0 until getPayRecord or
	 * getBuyRecord is called, and after that it keeps the most recent value passed to either of
	 * them.
	 */
	public int randomX;
	
	/**
	 * 检验登录用户名和密码的合法性
	 * 
	 * @return boolean
	 */
	public boolean checkValidation(String name, String password) {

		// Delegates to StringUtil.inputValidation with the last flag true. login does not call
		// this, so any check of the name and password must happen before login.
		return StringUtil.inputValidation(context, name, password, true);
	}
	
	//登陆
	public void  login(String name,String password) {	
		try {			
			LoginProvider mLoginProvider = new LoginProvider(context, this);
			// The request also carries PhoneConstant's channel id and IMEI, and sends whatever
			// values those fields hold when login is called.
			mLoginProvider.Network(new LoginRequestModel(name, password, PhoneConstant.channel_id,PhoneConstant.IMEI));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//注册
	public void getAuthcode(String telnumber,String place) {	
		try {
			AuthcodeProvider authcodeProvider = new AuthcodeProvider(context, this);
			authcodeProvider.getAuthcode(telnumber,place);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void registerRequest(RegisterUserRequestModel register)
	{
		try {			
			RegisterProvider mRegisterProvider = new RegisterProvider(context, this);
			mRegisterProvider.registerRequest(register);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void saveSignature(String Signature, String uid) {
		try {
			SaveSignatureProvider mSaveSignatureProvider = new SaveSignatureProvider(context, this);
			mSaveSignatureProvider.Network(Signature,uid);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void saveHardicon(Drawable drawable ,String userName, String filename) {
		try {			
			SaveHardiconProvider mSaveHardiconProvider = new SaveHardiconProvider(context, this);
			mSaveHardiconProvider.Network(drawable,userName,filename);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void alipay(String numkey)
	{
		try {			
			AlipayProvider alipayProvider = new AlipayProvider(context, this);
			alipayProvider.Network(numkey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void getPayCardValue()
	{
		try {			
			PayCardValueProvider getPayCardValue = new PayCardValueProvider(context, this);
			getPayCardValue.Network();
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
	}
	
	
	public void cardToPay(String name,String pay_number,String pay_value,String cardnumber,String cardpwd)
	{
		try {	
			CardPayProvider cardPayProvider = new CardPayProvider(context, this);
			cardPayProvider.Network(name,pay_number,pay_value,cardnumber,cardpwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		
	}
	
	/*充值记录*/
	public void getPayRecord(int randomX, int requestnum, int pagesize)
	{
		// Stored before the request starts, so dealForUI tags the reply with it. A later call to
		// either record method overwrites it for every message sent after that.
		this.randomX = randomX;
		try {	
			PayRecordProvider payProvider = new PayRecordProvider(context, this);
			payProvider.Network( requestnum, pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void changeLoginPwdRequest(String oldpass, String newpass, String telnum, String authcode, int send_sign)
	{
		try {	
			ChangeLoginPwdProvider changeLoginPwdProvider = new ChangeLoginPwdProvider(context, this);
			changeLoginPwdProvider.Network(oldpass, newpass, telnum, authcode, send_sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void settingPayPwdRequest(String paypass )
	{
		try {	
			SettingPayPwdProvider settingPayPwd = new SettingPayPwdProvider(context, this);
			settingPayPwd.Network(paypass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	public void findLoginPwdRequest(String newpass, String paypwd, String telno, String authcode)
	{
		try {	
			FindLogPwdProvider findLogPwd = new FindLogPwdProvider(context, this);
			findLogPwd.Network( newpass,paypwd, telno, authcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	//获取购买记录
	 public void getBuyRecord(int randomX, int requestnum, int pagesize)
	 {
		 // Same tagging as in getPayRecord: this value goes into arg1 of every later dealForUI
		 // message.
		 this.randomX = randomX;
		try {	
			BuyRecordProvider buyRecord = new BuyRecordProvider(context, this);
			buyRecord.Network(requestnum, pagesize);		
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	 }
	
	
	

	@Override
	public void dealForUI(Object o) {
		// what carries the taskId given to the constructor (for example 1027 from AutoLoginTask),
		// arg1 the current randomX, and obj the result itself. The condition must also implement
		// IHandleView, or the cast throws ClassCastException.
		Message msg = new Message();
		msg.arg1 = randomX;
		msg.what = taskId;
		msg.obj = o;
		((IHandleView)condition).getMyHandler().sendMessage(msg);
	}

}
