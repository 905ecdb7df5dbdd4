/*
 * Stores a Sina access token, its secret and expiry in the private "s_preferences" file and reads
 * them back. Saving null writes empty strings and zero, which the reader treats as having no
 * token, so a cleared store reads back as null.
 */
package com.weibo.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SNSAccountHelper {
	
	public static AccessToken getSinaAccessToken(Context context){   // 获取持久化的新浪 access token 
		SharedPreferences preferences = context.getSharedPreferences(
				"s_preferences", Context.MODE_PRIVATE );
		
		String token = preferences.getString("s_token", "");
		String secret = preferences.getString("s_secret", "");
		long expires = preferences.getLong( "s_expires", 0 );
		
		AccessToken accessToken = null ;
		// A token is rebuilt only when both strings are non-empty, so a stored token with an empty
		// secret still yields null.
		if( !TextUtils.isEmpty( token ) && !TextUtils.isEmpty( secret ) ){
			accessToken = new AccessToken( token , secret );
			accessToken.setExpiresIn( expires );
		}
		
		return accessToken ;
	}
	
	public static boolean saveSinaAccessToken( Context context , AccessToken accessToken ){
		boolean ret = false ;
		SharedPreferences preferences = context.getSharedPreferences(
				"s_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if( accessToken == null ){
			editor.putString("s_token", "");
			editor.putString("s_secret", "");
			editor.putLong( "s_expires", 0 );
			// commit writes synchronously, and its success flag is what the method returns.
			ret = editor.commit();
		}else{
			editor.putString("s_token", accessToken.getToken());
			editor.putString("s_secret", accessToken.getSecret());
			editor.putLong(  "s_expires", accessToken.getExpiresIn() );
			ret = editor.commit();
		}
		return ret;
	}
}
