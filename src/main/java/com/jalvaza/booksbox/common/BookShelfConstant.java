/*
 * Holds process-wide shelf state as public static fields. This includes lists of Resource grouped
 * by source and by download stage, the selected ModelSelector, and three request flags. None of
 * the lists is synchronized, so callers on different threads must coordinate their own access.
 */
package com.jalvaza.booksbox.common;

import com.jalvaza.booksbox.model.ModelSelector;
import com.jalvaza.booksbox.model.Resource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BookShelfConstant {

	public static final int refreshBookShelfFlag = 0;
	/** top bar 选项状态  */
	public static List<Resource> allBooks = new ArrayList<Resource>();
	public static List<Resource> nativeBooks = new ArrayList<Resource>();
	public static List<Resource> downLoadBooks = new ArrayList<Resource>();
	
	/**
	 * Unlike its neighbours this is a LinkedList, so entries can be added or removed at either end
	 * without shifting the rest.
	 */
	public static LinkedList<Resource> waittingList = new LinkedList<Resource>();
	public static ArrayList<Resource> pausinglist = new ArrayList<Resource>();
	public static ArrayList<Resource> downloadingList = new ArrayList<Resource>();
	
	
	
	public static ArrayList<Resource> downloadresourcelist = new ArrayList<Resource>();
	public static List<Resource> unDownLoadFromSQList = new ArrayList<Resource>();

	/**
	 * Starts on PersonalShelf and keeps whatever value is last assigned.
	 */
	public static ModelSelector ms = ModelSelector.PersonalShelf;
	
	/** 网络状态（首页3个请求）  */
	public static boolean isSendHostRequest = true;
	/**
	 * All three flags start true and, being static, keep their value for the life of the process.
	 */
	public static boolean isSendCheckUpdate = true;
	public static boolean isSendAutoLogin = true;
}
