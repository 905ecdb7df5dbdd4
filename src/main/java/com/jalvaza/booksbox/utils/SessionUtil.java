/*
 * Returns the session id currently held in the static SessionConstant.sessionId.
 */
package com.jalvaza.booksbox.utils;

import com.jalvaza.booksbox.common.SessionConstant;

/**
 * 类功能描述：会话的工具类
 * 
 * @ClassName: SessionUtil.java
 *
 */
public class SessionUtil {
  public static String getSessionId(){
    return SessionConstant.sessionId;
  }
}
