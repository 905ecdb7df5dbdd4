/*
 * Collects the client's HTTP settings: millisecond timeouts, a socket buffer size, method names
 * and the string status codes a response carries. It also holds web addresses for the request API
 * and for external reading pages, plus int codes for the network type. The timeouts and codes are
 * final. Every address and CURRENT_NETWORK_STATE are plain static fields, so any code may replace
 * them while the app runs, and all later readers see the new value.
 */
package com.jalvaza.booksbox.common;

public class HttpConstant {

	/** SO_TIMEOUT: 读取超时时间   */
	public final static int HTTP_SO_TIMEOUT = 30000;
	/** CONNECTION_TIMEOUT: 连接建立时间为20s       */
	public final static int HTTP_CONNECTION_TIMEOUT = 20000;
	
	/**
	 * 8 * 2 * 1024 gives 16384 bytes.
	 */
	public final static int HTTP_SOCKET_BUFFER_SIZE = 8 * 2 * 1024;

	/** request方式常量  */
	public final static String request_GET = "GET";
	public final static String request_POST = "POST";

	/** Http 返回状态  */
	public static final String status_normal = "0";
	/**
	 * Both status codes are String values, "0" for normal and "1" for error, so a status matches
	 * them only through string comparison; a status such as "00" would match neither.
	 */
	public static final String status_err = "1";

	 /**
	  * Base address for API requests; because it is not final it can be pointed at another host at
	  * run time.
	  */
	 public static String pathwww =
	 "http://api.readervendor.example/apitest/read/default/index";

	 /**
	  * Entry pages of external reading sites, used as complete addresses; each carries its fixed
	  * query parameters inside the string, so nothing is appended to them here.
	  */
	 public static String read_book =
	 "http://www.08060.com.cn/access/index.php?ht=YOUR_PARTNER_ID&ptype=1000";
	 public static String seventeen_k =
	 "http://wap.17kss.com/wap2/topbook_vipbook.aspx?page=1&channelid=&classid=&isvip=0&isend=-1";
	 public static String tadu = "http://wap.tadu.com/?pst=0";
	 public static String sina =
	 "http://paper.iask.cn/iask/paper/index.php?p=0&ptag=chrhzw&serial=426759418.263&vt=4&p=iask_br";
	 public static String shuhai = "http://wap.shuhai.com/";
	 public static String viva = "http://wap.vivame.cn";
	 public static String sina_reader =
	 "http://book1.sina.cn/prog/wapsite/books/client_index.php?&PHPSESSID=YOUR_SESSION_ID&vt=20&jalvaza=readervendor";
	 public static String read_book_real =
	 "http://wap.jinshu.cn/20/index.php?cnl=YOUR_CHANNEL_ID&ssuid=0";
	 public static String viva_real = "http://wap.vivame.cn/wap/main/";
	
	 /**
	  * The category pages from here through wangluo share one path and the same sid, sdid, stitle
	  * and vt parameters. They differ only in the cate value, so adding a category means copying
	  * one line and changing cate.
	  */
	 public static String dushi =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001008&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String yanqing =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001006&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String xiaoyuan =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001007&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String xuanhuan =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001003&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String wuxia =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001001&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String xuanyi =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001004&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String kongbu =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001005&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String kehuan =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001002&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String junshi =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001030&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String lishi =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001009&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String guanchang =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001011&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String shangzhan =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001012&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String yingshi =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001018&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String youxi =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001031&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	 public static String wangluo =
	 "http://book.sina.cn/prog/wapsite/books/h5/subtype.php?cate=001013&sid=42969&sdid=90&stitle=%B5%BC%BA%BD%A1%AA%D0%C2%C0%CB%B6%C1%CA%E9&vt=4";
	
	 public static String shupeng = "http://readervendor.shupeng.example";
	 /**
	  * This address names port 8080 explicitly, while the others use the default HTTP port.
	  */
	 public static String easou =
	 "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=2&cid=YOUR_EASOU_CHANNEL_ID";
	   
	 /** 网络连接状态  */
    public static final int NETWORK_STATE_IDLE = -1;
    /**
     * Connection codes run from 1 to 4, while the idle state above sits at -1, so no connection
     * code is zero or negative.
     */
    public static final int NETWORK_STATE_WIFI = 1;
    public static final int NETWORK_STATE_CMNET = 2;
    public static final int NETWORK_STATE_CMWAP = 3;
    public static final int NETWORK_STATE_CTWAP = 4;
    /**
     * Starts at NETWORK_STATE_IDLE and holds whichever code was last assigned; this class never
     * updates it.
     */
    public static int CURRENT_NETWORK_STATE = NETWORK_STATE_IDLE;
}
