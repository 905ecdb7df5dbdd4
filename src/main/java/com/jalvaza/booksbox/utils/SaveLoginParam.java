/*
 * Stores and reads a user name and password in the private "config" SharedPreferences file under
 * the keys userName and userPwd. saveParam writes synchronously with commit and keeps the
 * preferences object in the static sp field. getParam returns empty strings for missing keys.
 */
package com.jalvaza.booksbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类功能描述：获得登录参数值
 * 
 * @ClassName: SaveLoginParam.java
 *
 */
public class SaveLoginParam {
    public static SharedPreferences sp;
    /**
     * 保存登录参数
     * @param con 上下文
     */
    public static void saveParam(Context con,String userName,String userPwd){
        sp = con.getApplicationContext().getSharedPreferences(PreferenceFileNameUtil.LOGIN_CONFIG, Context.MODE_PRIVATE);
        sp.edit().putString("userName", userName).putString("userPwd", userPwd).commit();
    }
    /**
     * 获得登录参数
     * @param con 上下文
     * @return 返回的字符串数组第一个元素为用户名，第二个为相应的密码
     */
    public static String[] getParam(Context con){
        SharedPreferences sf = con.getApplicationContext().getSharedPreferences(PreferenceFileNameUtil.LOGIN_CONFIG, Context.MODE_PRIVATE);
        return new String[]{sf.getString("userName", ""),sf.getString("userPwd", "")};
    }
}
