/*
 * Captures the active network once at construction, and both queries answer from that snapshot, so
 * a new instance is needed to see later changes.
 */
package com.iflytek.yd.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.yd.logging.Logger;

public class NetworkState
{
	private ConnectivityManager	connectivityManager	= null;
	private NetworkInfo			networkInfo			= null;

	public NetworkState(Context context)
	{
		try
		{
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null)
			{
				networkInfo = connectivityManager.getActiveNetworkInfo();
			}
		}
		catch (Exception e)
		{
			// Any failure is logged and leaves networkInfo null, so getNetworkType returns -1 and
			// isNetworkConnected returns false.
			Logger.error("","",e);
		}
	}
	
	public int getNetworkType()
	{
		return networkInfo != null ? networkInfo.getType() : -1;
	}

	public boolean isNetworkConnected()
	{
		return networkInfo != null ? networkInfo.isConnected() : false;
	}
}
