/*
 * Opens the system share chooser, titled with the app name, for plain-text content. Both intents
 * carry FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can start them.
 */
package com.jalvaza.booksbox.utils;

import android.content.Context;
import android.content.Intent;

import com.jalvaza.booksbox.R;

/**
 * 分享工具类
 */
public class ShareUtil {
  
  public static String shareContentStr = null;
  
  public static void sendMail(String content, Context context) {
    Intent it = new Intent(Intent.ACTION_SEND);
    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    it.putExtra(Intent.EXTRA_TEXT, content);
    it.setType("text/plain");
    Intent newIntent = Intent.createChooser(it, context.getString(R.string.app_name));
    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    context.startActivity(newIntent);
  }
}
