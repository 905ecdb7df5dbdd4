/*
 * Runs one HTTP download for a FileDownloader, writing into its temp file and reporting progress
 * back to it. run first checks that the thread's randomX still equals the downloader's.
 * doRequestDownLoadFile then resolves the real URL once through getFollowURL if the downloader has
 * none, and opens a connection, through the WAP proxy when the network state calls for it. When
 * the size is known it asks for the remaining bytes with a Range header, then copies the body in
 * 16 KiB chunks. The downloader's randomX, downloadURL, file size, down_len and issuccess arrays
 * are state that this thread reads and writes.
 */
package com.jalvaza.booksbox.model;

import android.net.Proxy;
import android.os.Build;
import android.util.Log;

import com.jalvaza.booksbox.common.DownLoadConstant;
import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.loader.FileDownloader;
import com.jalvaza.booksbox.utils.NetUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;

/**
 * Downloads into the downloader's tempFile and resumes from downLength with an HTTP Range
 * request. Stops as soon as the downloader's randomX no longer matches this thread's.
 */
public class DownloadThread extends Thread {
	/** 下载保存的文件 */
	private File tempFile;
	/** 文件下载路径 */
	private URL downUrl;
	/** 线程标识*/
	private int threadId = -1;
	/** 指定下载的起始和结束位置 */
	private int startPos = 0, endPos;
	/** 当前下载多少 */
	private int downLength;
	/** 是否结束 */
	private boolean finish = false;

	public boolean isFinish() {
		return finish;
	}

	public long getDownLength() {
		return downLength;
	}
	
	private FileDownloader downloader;

	public static boolean issuccess = false;
	

	public DownloadThread(FileDownloader downloader, URL downUrl, File tempFile,
			int block, int threadId, int downLength,long randomX) {
		this.downUrl = downUrl;
		this.tempFile = tempFile;
		this.threadId = threadId;
		this.downloader = downloader;
		this.downLength = downLength;
		this.randomX = randomX;
	}

	/**
	 * Session token copied from the downloader at construction; once the downloader's value
	 * changes, run does nothing and the copy loop stops at its next chunk.
	 */
	long randomX = 0;
	
	@Override
	public void run() {
		if (randomX == downloader.randomX)
			doRequestDownLoadFile();
	}

	public void prepare(DBOperator dboperator) {

	}

	public void setBusy() {
		// Thread.start may be called only once, so a second setBusy on the same instance throws
		// IllegalThreadStateException.
		start();
	}
	
	public void setdownloadlen(int downloadLength){
		this.downLength = downloadLength;
	}
	/**
	 * 网络下载
	 */
	public void doRequestDownLoadFile() {
		byte[] buf = null;
		NetUtil.checkNetworkStatus(downloader.context);
		if (downloader.downloadURL == null)
		{
			// The resolved URL is cached on the downloader and on its Resource, so later threads
			// skip the redirect lookup. If getFollowURL returns null, the toString call below
			// throws inside the try and the thread is marked failed.
			downloader.downloadURL = getFollowURL();
			if (downloader.sourceObj != null && downloader.downloadURL != null)
				((Resource) downloader.sourceObj).download_url = downloader.downloadURL.toString();
		}
		try {
			downloader.initFileParameter(downloader.downloadURL.toString());

			URL theURL = new URL(downloader.downloadURL.toString());
			HttpURLConnection conn;
			
			// WAP 接入点需要走代理
			if (HttpConstant.CURRENT_NETWORK_STATE == HttpConstant.NETWORK_STATE_CMWAP || HttpConstant.CURRENT_NETWORK_STATE == HttpConstant.NETWORK_STATE_CTWAP) {
			 String host = null;
				int port = -1;
				// HONEYCOMB_MR2 is API 13. From there on, the proxy comes from the http.proxyHost
				// and http.proxyPort system properties, with the port defaulting to 80; below it,
				// the proxy comes from android.net.Proxy.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
				{
				    host = System.getProperties().getProperty("http.proxyHost");
				    port = Integer.parseInt(System.getProperties().getProperty("http.proxyPort", "80"));
				}
				else{
						host = Proxy.getHost(downloader.context);
						port = Proxy.getPort(downloader.context);
				}

				// With no proxy host the connection goes direct, even on a WAP network.
				if (host != null) {
					SocketAddress sa = InetSocketAddress.createUnresolved(host, port);
					java.net.Proxy  prx = new java.net.Proxy(java.net.Proxy.Type.HTTP, sa);
					conn = (HttpURLConnection) theURL.openConnection(prx);
				} else
					conn = (HttpURLConnection) theURL.openConnection();
			} else {
				conn = (HttpURLConnection) theURL.openConnection();
			}
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept","*/*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", downUrl.toString());
			conn.setRequestProperty("Charset", "UTF-8");
			
			conn.setRequestProperty("Accept-Encoding", "deflate");

			if (downloader.getFileSize() != 0) {
				// Backing off 10 bytes keeps the range non-empty when the file looks complete:
				// with size 1000 and downLength 1000 the request is bytes=990-1000, and those 10
				// bytes are written again at offset 990.
				if(downLength == downloader.getFileSize())
					downLength -= 10;
				startPos = downLength ;
				endPos = (int) downloader.getFileSize();
				conn.setRequestProperty("Range", "bytes=" + startPos // 告诉服务器继续传输下载断点部分文件
						+ "-" + endPos);
			}

			conn.setRequestProperty("User-Agent",FileDownloader.WEBVIEW_USER_AGENT
							+ FileDownloader.USER_AGENT);
			Log.d("test","UA="+FileDownloader.WEBVIEW_USER_AGENT
					+ FileDownloader.USER_AGENT);
			conn.setRequestProperty("Connection", "Keep-Alive");
			InputStream inStream = conn.getInputStream();

			// When the size is unknown no Range was sent. A 200 sets the size from Content-Length,
			// which is -1 if the server omits it, and any other code throws into the failure path.
			// A 206 reply keeps startPos.
			if (downloader.getFileSize() == 0) {
				// 得到文件大小
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					downloader.setFileSize(conn.getContentLength());
				} else {
					throw new Exception("server no response ");
				}
			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// A server that ignores the Range sends the whole file, so it is written from the start.
				startPos = downLength = 0;
			}

			downloader.setMaxSize(downloader.getFileSize());
			buf = new byte[1024 * 16];
			// "rwd" writes each chunk's content synchronously to storage. Writing starts at
			// startPos, which is 0 when the size was unknown or the whole file was sent.
			RandomAccessFile threadfile = new RandomAccessFile(downloader.tempFile, "rwd");
			threadfile.seek(startPos);
			int len = 0;
			// down_len and append both receive this thread's running total, not the size of the
			// chunk.
			while ((len = inStream.read(buf, 0, buf.length)) != -1&& randomX == downloader.randomX) {
				threadfile.write(buf, 0, len);
				downLength += len;
				downloader.append(downLength);
				downloader.down_len[threadId] = downLength;
			}
			threadfile.close();
			inStream.close();
			// len is -1 only when the stream ended. After an early exit for a session change,
			// finish stays false unless the length already matches.
			if (downLength == downloader.getFileSize() || len == -1)
				finish = true;
		} catch (Exception e) {
			// downLength -1 and issuccess[threadId] false signal failure to the downloader; only
			// an out-of-space message is reported through sendMessage, and other errors are just
			// printed.
			downLength = -1;
			downloader.issuccess[threadId] = false;
			if ("No space left on device".equals(e.getMessage()))
				downloader.sendMessage(DownLoadConstant.sdcardSpaceFull, "sd卡空间不足");
			else {
				e.printStackTrace();
			}
		} finally {
			if (buf != null)
				buf = null;
		}
	}

	/**
	 * Makes one request without following redirects. Returns the Location target on 301/302/303/307,
	 * downUrl on 200 or IOException, and null for any other status.
	 */
	public URL getFollowURL() {
		URL theURL = null;
		try {
			URL requestURL = new URL(downUrl.toString());
			HttpURLConnection conn;
			// WAP 接入点需要走代理
			if (HttpConstant.CURRENT_NETWORK_STATE == HttpConstant.NETWORK_STATE_CMWAP || HttpConstant.CURRENT_NETWORK_STATE == HttpConstant.NETWORK_STATE_CTWAP) {
				String host = null;
				int port = -1;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
				{
				    host = System.getProperties().getProperty("http.proxyHost");
				    port = Integer.parseInt(System.getProperties().getProperty("http.proxyPort", "80"));
				}
				else{
						host = Proxy.getHost(downloader.context);
						port = Proxy.getPort(downloader.context);
				}

				if (host != null) {
					SocketAddress sa = InetSocketAddress.createUnresolved(host, port);
					java.net.Proxy  prx = new java.net.Proxy(java.net.Proxy.Type.HTTP, sa);
					conn = (HttpURLConnection) requestURL.openConnection(prx);
				} else
					conn = (HttpURLConnection) requestURL.openConnection();
			} else {
				conn = (HttpURLConnection) requestURL.openConnection();
			}
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("User-Agent",
					FileDownloader.WEBVIEW_USER_AGENT + FileDownloader.USER_AGENT);
			// getInputStream throws for status 400 and above, so those replies land in the catch
			// and return downUrl; a 3xx without a Location header also ends there, because new
			// URL(null) throws MalformedURLException.
			InputStream inStream = conn.getInputStream();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
					|| conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
					|| conn.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER || conn.getResponseCode() == 307) {

				String new_url = conn.getHeaderField("location");
				theURL = new URL(new_url);
			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				theURL = downUrl;
			}
			inStream.close();
		} catch (IOException e) {
			theURL = downUrl;
			e.printStackTrace();
		}
		return theURL;
	}

}
