/*
 * Builds and fills the purchase prompt for one Resource, choosing its panel from a task id.
 * createDialog picks the container: most ids use the shared static AlertDialog, while 3015
 * inflates the same layout into a separate Dialog for pay-password entry. It then finds the views,
 * attaches one click listener and calls disPlayTasks, which makes the matching panel and its
 * button row visible and fills in price and balance from the default User. Task 3020 touches no
 * views and starts a download instead. Button clicks open login, register, pay-password or
 * recharge screens, start the purchase through ResourceService or start a download, then dismiss
 * the dialog.
 */
package com.jalvaza.booksbox.model.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.booksbox.R;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.ointerface.IDataProvider;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.service.DownLoadService;
import com.jalvaza.booksbox.service.ResourceService;
import com.jalvaza.booksbox.ui.activity.LoginActivity;
import com.jalvaza.booksbox.ui.activity.PayWebviewActivity;
import com.jalvaza.booksbox.ui.activity.RegisterActivity;
import com.jalvaza.booksbox.ui.activity.SettingPayPwdActivity;
import com.jalvaza.booksbox.ui.activity.TxtParserActivity;

import org.json.JSONException;

public class ShopBuyDialog implements IDataProvider {

	private Context context = null;
	/**
	 * Selects which branch createDialog and disPlayTasks take; it is set once, in a constructor.
	 */
	private int taskId = 0;
	private ICondition condition = null;
	private Resource resource = null;
	private User user = null;
	/**
	 * Public and static, so the spinner shown while a purchase runs can be reached without this
	 * instance; each confirm on the password panel replaces it with a new one, and nothing in this
	 * class dismisses it.
	 */
	public static ProgressDialog progressDialog = null;
	//a parameter for TxtParserActivity buy book .set this param is for finish the activity
	private int whitchActivityToBuy = 0;
	
	/**
	 * The default user is read once here, and later panels show whatever that same object's
	 * userAmount holds when they run.
	 */
	public ShopBuyDialog(Context context, int taskId,Resource resource, ICondition condition){
		
		this.context = context;
		this.taskId = taskId;
		this.resource = resource;
		this.condition = condition;
		user = User.getDefaultUser();
	}
	
	/**
	 * Also records whitchActivityToBuy; only the value 3348 has an effect, making either cancel
	 * button also finish the context, which must then be a TxtParserActivity or the cast throws
	 * ClassCastException.
	 */
	public ShopBuyDialog(Context context, int taskId,Resource resource, ICondition condition,int whitchActivityToBuy){
		
		this.context = context;
		this.taskId = taskId;
		this.resource = resource;
		this.condition = condition;
		user = User.getDefaultUser();
		this.whitchActivityToBuy = whitchActivityToBuy;
		
	}
	
	/**
	 * Static and shared by every instance, so createDialog can dismiss a dialog left showing by an
	 * earlier ShopBuyDialog before replacing it.
	 */
	public  static AlertDialog dialog;
	private LayoutInflater inflater;
	private View view ;
	/**
	 * Used only for task 3015; unlike dialog it belongs to the instance, so the dismiss check in
	 * createDialog only sees a dialog this same object created earlier.
	 */
	private Dialog editDialog;
	
	/**
	 * find the dialog components
	 */
	private LinearLayout buy_linear_v1,buy_linear_v2,buy_linear_v3,buy_linear_v4,buy_linear_v5;
	private TextView buy_title_prompt,
	buy_pay_v1,buy_pay_v2,
	buy_leave_v2,buy_pay_v3,buy_pay_v4,buy_pay_v5,
	buy_leave_v3, buy_leave_v4,buy_leave_v5;
	private Button buy_login_bt1,buy_register_bt1, buy_cancel_bt1,
	buy_ensure_bt3,buy_setPaypsd_bt4, buy_cancel_bt5,buy_recharge_bt5;
	
	private Button buy_cancel_bt2, buy_ensure_bt2;
	private LinearLayout buy_linear_bt1,buy_linear_bt2, buy_linear_bt3,buy_linear_bt4,buy_linear_bt5;

	private EditText buy_edit_v2;
	/**
	 * One listener serves every button of both containers; onClick tells them apart by view id.
	 */
	private ShopBuyDialog.AlertDialogClickListener listener;

	/**
	 * Must run before any panel is shown, because the disPlayTasks call at its end reads the view
	 * fields found here. For 3015 with a price of 0 the Dialog is built but never shown or wired,
	 * and showInputPaypwdDialog repeats that price check, so the unset views are never touched.
	 */
	public void createDialog() {
		if(taskId != 3015){

			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
			
			// Any earlier shared dialog has been dismissed above; for 3020 this new one is created
			// but never shown.
			dialog = new ReadMenuDialog(context, R.style.newdialog,R.layout.shop_buy_prompt);
		
			// the download task only needs the dialog instance, not its views
			if(taskId != 3020){
				dialog.show();
				findViewsInAlertDialog();
				setListenersInAlertDialog();
			}
		
		}else if (taskId == 3015) {
			
			// Inflated by hand because this path passes a View to setContentView, while the
			// AlertDialog path hands the layout id to ReadMenuDialog.
			inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.shop_buy_prompt, null);
			
			if(editDialog != null && editDialog.isShowing()){
				editDialog.dismiss();
				editDialog = null;
			}
			
			editDialog = new Dialog(context,R.style.activitydialog);
			editDialog.setContentView(view);
			
			if(resource.price != 0 ){
				editDialog.show();
				findViewsInDialog();
				setListenersInDialog();
			}
			
		}
			
		// Runs for every id, including 3020 where no views were found; ids with no case in
		// disPlayTasks change nothing further.
		disPlayTasks(taskId);

	}
 
	/**
	 * Finds only the password panel's views, so the fields of the other panels stay null on this
	 * path.
	 */
	private void findViewsInDialog() {

		buy_title_prompt = (TextView)editDialog.getWindow().findViewById(R.id.shop_buy_title);
		
		buy_linear_v2 = (LinearLayout)editDialog.getWindow().findViewById(R.id.shop_buy_linear_v2);
		buy_linear_bt2 = (LinearLayout)editDialog.getWindow().findViewById(R.id.shop_buy_linear_bt2);
		
		buy_pay_v2 = (TextView)editDialog.getWindow().findViewById(R.id.shop_buy_pay_v2);
		buy_leave_v2 = (TextView)editDialog.getWindow().findViewById(R.id.shop_buy_leave_v2);
		
		buy_edit_v2 = (EditText)editDialog.getWindow().findViewById(R.id.shop_buy_edit_v2);
		
		buy_ensure_bt2 = (Button)editDialog.getWindow().findViewById(R.id.shop_buy_bt2_ensure);
		buy_cancel_bt2 = (Button)editDialog.getWindow().findViewById(R.id.shop_buy_bt2_cancel);
		
	}

	/**
	 * Finds every panel except panel 2, so on this path showInputPaypwdDialog must not run;
	 * createDialog keeps 3015 off this path.
	 */
	private void findViewsInAlertDialog() {
		//linear view find ,and set them when need display
		buy_linear_v1 = (LinearLayout)dialog.getWindow().findViewById(R.id.shop_buy_linear_v1);
		buy_linear_v3 = (LinearLayout)dialog.getWindow().findViewById(R.id.shop_buy_linear_v3);
		buy_linear_v4 = (LinearLayout)dialog.getWindow().findViewById(R.id.shop_buy_linear_v4);
		buy_linear_v5 = (LinearLayout)dialog.getWindow().findViewById(R.id.shop_buy_linear_v5);
		//linear bt find and set them when need display
		buy_linear_bt1 = (LinearLayout)dialog.getWindow().findViewById(R.id.shop_buy_linear_bt1);
		buy_linear_bt3 = (LinearLayout)dialog.getWindow().findViewById(R.id.shop_buy_linear_bt3);
		buy_linear_bt4 = (LinearLayout)dialog.getWindow().findViewById(R.id.shop_buy_linear_bt4);
		buy_linear_bt5 = (LinearLayout)dialog.getWindow().findViewById(R.id.shop_buy_linear_bt5);
		
		buy_title_prompt = (TextView)dialog.getWindow().findViewById(R.id.shop_buy_title);
		
		buy_pay_v1 = (TextView)dialog.getWindow().findViewById(R.id.shop_buy_pay_v1);
		buy_pay_v3 = (TextView)dialog.getWindow().findViewById(R.id.shop_buy_pay_v3);
		buy_leave_v3 = (TextView)dialog.getWindow().findViewById(R.id.shop_buy_leave_v3);
		buy_pay_v4 = (TextView)dialog.getWindow().findViewById(R.id.shop_buy_pay_v4);
		buy_leave_v4 = (TextView)dialog.getWindow().findViewById(R.id.shop_buy_leave_v4);
		
		buy_pay_v5 = (TextView)dialog.getWindow().findViewById(R.id.shop_buy_pay_v5);
		buy_leave_v5 = (TextView)dialog.getWindow().findViewById(R.id.shop_buy_leave_v5);
		
		buy_login_bt1 = (Button)dialog.getWindow().findViewById(R.id.shop_buy_login_bt1);
		buy_register_bt1 = (Button)dialog.getWindow().findViewById(R.id.shop_buy_register_bt1);
		buy_cancel_bt1 = (Button)dialog.getWindow().findViewById(R.id.shop_buy_cancel_bt1);
		
	    buy_ensure_bt3 = (Button)dialog.getWindow().findViewById(R.id.shop_buy_bt3_ensure);
	    buy_setPaypsd_bt4 = (Button)dialog.getWindow().findViewById(R.id.shop_buy_bt4_setpaypsd);
	    buy_recharge_bt5 = (Button)dialog.getWindow().findViewById(R.id.shop_buy_bt5_recharge);
	    buy_cancel_bt5 = (Button)dialog.getWindow().findViewById(R.id.shop_buy_bt5_cancel);
	
	}

	/**
	 * Needs findViewsInAlertDialog to have run first; a button missing from the layout leaves its
	 * field null and setOnClickListener then throws NullPointerException.
	 */
	private void setListenersInAlertDialog() {
		
	    listener = new AlertDialogClickListener();
	    
	    buy_login_bt1.setOnClickListener(listener);
	    buy_register_bt1.setOnClickListener(listener);
	    buy_cancel_bt1.setOnClickListener(listener);
	    
	    buy_ensure_bt3.setOnClickListener(listener);
	    buy_setPaypsd_bt4.setOnClickListener(listener);
	    buy_recharge_bt5.setOnClickListener(listener);
	    buy_cancel_bt5.setOnClickListener(listener);
	}

	private void setListenersInDialog(){
		
	    listener = new AlertDialogClickListener();
		buy_ensure_bt2.setOnClickListener(listener);
	    buy_cancel_bt2.setOnClickListener(listener);

	}

	/**
	 * Each case depends on the views found for its container: 3015 on findViewsInDialog, and 3014
	 * and 3016 to 3018 on findViewsInAlertDialog. Every show method only makes its own panel
	 * visible and hides none.
	 */
	public void disPlayTasks(int taskId){

		switch(taskId){

		//the task all the user who no login to the book will display show the dialog
		case 3014:
			showNoLoginDialog();
			break;

			//the task that the user who has login input pay password to buy
		case 3015:
			
			showInputPaypwdDialog();
			break;

			//the task after the service handler has result
		case 3016:

			showBookBuySuccess();
			break;
			
		case 3017:
			
			showSetPaypwdDialog();
			break;
			
		case 3018:
			
			showMoneyNotEnoughDialog();
			break;
			
        case 3020:
			
        	downloadBook(resource.download_url);
			break;
		}
	}
    
    /**
     * Starts DownLoadService with the same condition and id 3333 as the success panel's ensure
     * button, so both paths download the resource the same way.
     */
    private void downloadBook(String download_url) {
		DownLoadService down = new DownLoadService(context,condition,3333);
		down.Start(resource);
		
	}

	private void showBookBuySuccess() {
    	
		buy_title_prompt.setText(R.string.shop_buy_title_buy_success);
    	buy_linear_v3.setVisibility(View.VISIBLE);
    	buy_linear_bt3.setVisibility(View.VISIBLE);
    	// Concatenation turns the numbers into text; a null userAmount would print as null here,
    	// while showInputPaypwdDialog substitutes 0.0.
    	buy_pay_v3.setText("" + resource.price);
    	buy_leave_v3.setText("" + user.userAmount);
    	buy_ensure_bt3.setOnClickListener(listener);
	}
	
	private void showMoneyNotEnoughDialog() {
		
		buy_title_prompt.setText(R.string.shop_buy);
    	buy_linear_v5.setVisibility(View.VISIBLE);
    	buy_linear_bt5.setVisibility(View.VISIBLE);
    	buy_pay_v5.setText(resource.price + "");
    	buy_leave_v5.setText(user.userAmount + "");
    	buy_recharge_bt5.setOnClickListener(listener);
    	buy_cancel_bt5.setOnClickListener(listener);   
    	
	}

	private void showSetPaypwdDialog() {
		
		buy_title_prompt.setText(R.string.shop_buy);
    	buy_linear_v4.setVisibility(View.VISIBLE);
    	buy_linear_bt4.setVisibility(View.VISIBLE);
    	buy_pay_v4.setText(resource.price + "");
    	buy_leave_v4.setText(user.userAmount + "");
    	buy_setPaypsd_bt4.setOnClickListener(listener);
	}
    
    
    private void showInputPaypwdDialog() {
		
		// Same price check as createDialog, which skips the view lookup for a free resource.
		if(resource.price != 0){
			
			buy_title_prompt.setText(R.string.shop_buy);
	    	buy_linear_v2.setVisibility(View.VISIBLE);
	    	buy_linear_bt2.setVisibility(View.VISIBLE);
	    	//test if userAmount is null ,in case the popup window is abandon
	    	buy_pay_v2.setText(resource.price + " ");	    	
	    	// A null balance shows 0.0; otherwise the number is followed by a space, like the
	    	// price above.
	    	buy_leave_v2.setText(user.userAmount == null ?"0.0":user.userAmount+ " ");
		
		} 
	}

	private void showNoLoginDialog() {
		
		buy_title_prompt.setText(R.string.shop_buy_title_prompt);
    	buy_linear_v1.setVisibility(View.VISIBLE);
    	buy_linear_bt1.setVisibility(View.VISIBLE);
    	buy_pay_v1.setText("" + resource.price);
    	buy_login_bt1.setOnClickListener(listener);
    	buy_register_bt1.setOnClickListener(listener);
    	buy_cancel_bt1.setOnClickListener(listener);
		
	}

	/**
	 * Handlers for panels 1 and 3 to 5 dismiss the static dialog and those for panel 2 dismiss
	 * editDialog, so each button must only be reached from its own container.
	 */
	private final class AlertDialogClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.shop_buy_login_bt1:
				// The static flag is set before the activity starts so LoginActivity can read it
				// on launch; the register and pay-password branches follow the same pattern.
				LoginActivity.isReturnPrePage = 1024;
				Intent login = new Intent(context, LoginActivity.class);
				context.startActivity(login);
				dialog.dismiss();
				break;

			case R.id.shop_buy_register_bt1:
				RegisterActivity.isReturnPrePage = 1022;
				Intent register = new Intent(context, RegisterActivity.class);
				context.startActivity(register);
				dialog.dismiss();
				break;

			case R.id.shop_buy_cancel_bt1:
				//if the Activity the user click the buy button is whitch activity
				if(whitchActivityToBuy == 3348){
					((TxtParserActivity)context).finish();
				}
				dialog.dismiss();
				break;
				
			case R.id.shop_buy_bt2_ensure:
				
				final String payPwd = buy_edit_v2.getText().toString();
				
				// An empty entry keeps editDialog open and only shows a toast, so the user can
				// type the password again.
				if(payPwd != null && !payPwd.equals("")){
					
					// The input dialog closes before the spinner appears; the spinner is left in
					// the static progressDialog.
					editDialog.dismiss();
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage("正在购买...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.show();
					// Sends the resource, the user read at construction and the typed password,
					// passing condition through unchanged.
					ResourceService service = new ResourceService(context, condition, 3003);
					service.buyTheBook(resource, user,payPwd);
					
				}else{
					Toast.makeText(context, "交易密码为空，请重新输入", Toast.LENGTH_SHORT).show();
				}
				
				break;
				
			case R.id.shop_buy_bt2_cancel:
				//if the Activity the user click the buy button is whitch activity
				if(whitchActivityToBuy == 3348){
					((TxtParserActivity)context).finish();
				}
				editDialog.dismiss();
				break;

			case R.id.shop_buy_bt3_ensure:
				
				// Dismisses first, then shows a toast and starts the download of the bought
				// resource.
				dialog.dismiss();
				//add to book shelf and downLoad book  
				Toast.makeText(context, "已加入书架下载", Toast.LENGTH_LONG).show();
				DownLoadService down = new DownLoadService(context,condition,3333);
				down.Start(resource);
				break;

			case R.id.shop_buy_bt4_setpaypsd:
			
				SettingPayPwdActivity.isReturnPrePage = 1023;
				Intent toSetPayPwd = new Intent(context, SettingPayPwdActivity.class);
				context.startActivity(toSetPayPwd);
				dialog.dismiss();
				
				break;
				
			case R.id.shop_buy_bt5_recharge:
			
				Intent recharge = new Intent(context, PayWebviewActivity.class);
				context.startActivity(recharge);
				dialog.dismiss();
				break;

			case R.id.shop_buy_bt5_cancel:
				
				dialog.dismiss();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * The IDataProvider methods are stubs here: no logic service is given, parsing returns null
	 * and process ignores its argument.
	 */
	@Override
	public ILogicService getLogicService() {
		return null;
	}

	@Override
	public Object parserJson2Obj(String jsonString) throws JSONException {
		return null;
	}

	@Override
	public void process(Object object) {
		
	}
}
