/*
 * A broadcast receiver that turns connectivity changes into calls on an ICondition. On each
 * broadcast it reads the current state through NetUtil and calls doAfterNoNetWork when the state
 * is idle, or doAfterOKNetWork otherwise. The condition is passed in at construction and is a
 * public field, so callers can replace it.
 */
package com.jalvaza.booksbox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvaza.booksbox.common.HttpConstant;
import com.jalvaza.booksbox.ointerface.ICondition;
import com.jalvaza.booksbox.utils.NetUtil;

public class NetWorkChangeReceiver extends BroadcastReceiver{
	
	/**
	 * Must be non-null before any broadcast arrives, because both handlers call it directly.
	 */
	public ICondition condition;
	
	/**
	 * Action string of the platform's connectivity-change broadcast, which this receiver is meant
	 * to be registered for.
	 */
	public static final String intentFilter ="android.net.conn.CONNECTIVITY_CHANGE";
	
	public NetWorkChangeReceiver(ICondition condition) {
		super();
		this.condition = condition;
	}
	
	/**
	 * The intent's contents are ignored; the network state is read again through NetUtil on every
	 * broadcast.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// NETWORK_STATE_IDLE means no connection; every other state counts as connected.
		if(NetUtil.checkNetworkStatus(context )==HttpConstant.NETWORK_STATE_IDLE)
		{
			//网络未连接
			doUnConnected();
			
		}else {
			//网络已连接
			doConnected();
		}
	}
	
	/**
	 * 网络未连接的时候执行的方法
	 */
	public void doUnConnected()
	{
		condition.doAfterNoNetWork();
	}
	
	/**
	 * 网络已连接的时候执行的方法
	 */
	public void doConnected()
	{
		condition.doAfterOKNetWork();
	}
}
