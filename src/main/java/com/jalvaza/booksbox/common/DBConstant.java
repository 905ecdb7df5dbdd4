/*
 * Two int codes naming a database access mode: WRITE is 0 and READ is 1.
 */
package com.jalvaza.booksbox.common;

public class DBConstant {

	/** 数据库访问模式  */
	public static final int WRITE = 0;

	public static final int READ = 1;

}
