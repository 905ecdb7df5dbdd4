/*
 * Sends a RequestEntity on an AsyncTask and hands the parsed reply to an IRemoteHandle. When
 * httpConn gets a null result, it runs the same request again, three times on the original url and
 * then three times on each backup host from DBOperator. After that it fills responseParma with an
 * error and passes it to the handler. Once cancel is called, every later result of this instance
 * is ignored, since nothing resets the flag.
 */
package com.jalvaza.booksbox.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.http.HttpRequestService;
import com.jalvaza.booksbox.model.http.HttpsRequestService;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.IRemoteHandle;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class RemoteRM
{

	private RequestEntity	re;
	private boolean			busy			= false;
	private boolean			cancel			= false;
	private int				retries			= 0;
	private int				hostRetries		= 0;
	public Context				context			= null;
	private IRemoteHandle	remoteHandle	= null;
	public DefaultResponseModel responseParma;
	public RemoteRM(Context context, IRemoteHandle remoteHandle, DefaultResponseModel responseParma)
	{
		this.context = context;
		this.remoteHandle = remoteHandle;
		this.responseParma = responseParma;
	}

	public void requestRemote(RequestEntity requestEntity)
	{
		busy = true;
		re = requestEntity;
		new httpConn(context).execute(requestEntity);
		// The counters are reset after execute; onPostExecute reads them on the main thread, so
		// when requestRemote runs there too the reset happens first.
		retries = 0;
		hostRetries = 0;
	}

	class httpConn extends AsyncTask
	{
		public Context context =null;
		public httpConn(Context context){
			this.context = context;
		}
		private List<String> hosts = null;
		byte[]	in		= null;
		Object	obj		= null;

		@Override
		protected Object doInBackground(Object... params)
		{
			if (Looper.myLooper() == null)
			{
				Looper.prepare();
			}
			RequestEntity re = (RequestEntity) params[0];
			try{
				if (re.isSSL)
				{
					in = new HttpsRequestService(context).doRequest(re);
				}
				else
				{
					in = new HttpRequestService(context).doRequest((RequestEntity) params[0]);
				}
			}catch(Exception e){
				// Any exception returns null, which onPostExecute treats as a failed attempt to
				// retry.
				e.printStackTrace();
				return null;
			}
			return in;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			// busy clears before a retry is scheduled, so busy() reports false while a retry is
			// running.
			busy = false;
			if (!cancel)
			{
				if (result == null)
				{
					// With 2 hosts, retries 0 to 2 retry the original url, and at retries == 3
					// hostRetries becomes 6. Then retries 3 to 8 try each host three times, and
					// retries == 9 reports the error. Without hosts, hostRetries stays 0 and the error
					// follows the third retry.
					if (retries < 3)
					{
						new httpConn(context).execute(re);
						retries++;
						if (retries == 3)
						{
							 if(hosts == null)
								 hosts = DBOperator.getInstance(context).getHosts();

						        if(hosts != null)
						        hostRetries = (hosts.size()) * 3;
						}
					}
					else if (retries < hostRetries + 3)
					{
								// hosts is a field of this httpConn, and each retry runs a new
								// one, so the list is fetched again from DBOperator on every
								// failed attempt.
								if(hosts == null)
								hosts = DBOperator.getInstance(context).getHosts();
								// 每个备用主机重试三次
								if (retries % 3 == 0)
								{
									// retries 3, 4 and 5 give index 0, and 6, 7 and 8 give index
									// 1; url is static in RequestEntity, so this changes the url
									// of every RequestEntity.
									int index = (retries - 3) / 3;
									re.url = hosts.get(index);
								}
								new httpConn(context).execute(re);
								retries++;
					}
					else
					{
						if (remoteHandle != null)
						{
							String s ="572R57uc6L+e5o6l5LiN56iz5a6a77yM6K+35qOA5p+l572R57uc6K6+572u77yM5o6o6I2Q5L2/55SoV0lGSSwzR05FVCxDTU5FVA==";
							System.out.println(s);
							byte[] bytes = s.getBytes();
							try{
								String string = new String(bytes,"utf-8");
								// The error reply carries status 1, an empty sessionid and the
								// fixed text s as err_msg.
								responseParma.status="1";
								responseParma.sessionid="";
								responseParma.err_msg=string;
								remoteHandle.process(responseParma);
							}catch(UnsupportedEncodingException e){
								e.printStackTrace();
							}

						}
					}
				}
				else
				{
					try
					{
						if (remoteHandle != null)
						{
							remoteHandle.process(remoteHandle.parseResponseData(in));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void cancel()
	{
		cancel = true;
		busy =false;
	}

	public boolean busy()
	{
		return busy;
	}
}
