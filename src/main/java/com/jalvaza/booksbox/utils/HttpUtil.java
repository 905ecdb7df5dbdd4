/*
 * Treats a response as successful only when its status field equals "0".
 */
package com.jalvaza.booksbox.utils;

import com.jalvaza.booksbox.model.response.DefaultResponseModel;

public class HttpUtil {
  public static boolean isReturnSuccess(DefaultResponseModel defaultResponseModel){
    return "0".equals(defaultResponseModel.status);
  }
}
