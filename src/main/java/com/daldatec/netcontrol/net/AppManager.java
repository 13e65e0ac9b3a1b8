/*
 * Fetches client update information and the shop URL. The Sync call goes straight to the shared
 * ServiceClient on the calling thread. Each Async call wraps a parameter map, the stored Context,
 * a listener and a request code in a NetWorkAsyncTask, starts it with TaskExecutor and returns it.
 */
package com.daldatec.netcontrol.net;

import android.content.Context;

import com.daldatec.netcontrol.model.BaseUrl;
import com.daldatec.netcontrol.model.ClientOTAInfo;
import com.daldatec.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class AppManager {

	private static AppManager INSTANCE = null;

	private ServiceClient mDataManager;

	private Context mContext;

	private AppManager() {

	};

	private AppManager(Context context) {
		mDataManager = new ServiceClient(context);
		mContext = context;
	}

	/**
	 * The first Context passed is kept; later Context arguments are ignored once INSTANCE exists.
	 */
	protected static synchronized AppManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new AppManager(context);
		}
		return INSTANCE;
	}

	public static abstract class AppOTAListener {
	
		public abstract void onGetClientOTAInfo(ClientOTAInfo mClientOTAinfo);
		
	}
	
	public ClientOTAInfo getClientOTAInfoSync(int version_id, String app_code) {
		return mDataManager.fetchVersion(version_id, app_code);
	}
	
	public NetWorkAsyncTask<AppOTAListener, ClientOTAInfo> getClientOTAInfoAsync(int version_id, String app_code, AppOTAListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Both values go in as strings: version 12 and app code abc give version_id=12 and
		// app_code=abc.
		params.put(RequestParamKey.APPCODE, String.valueOf(version_id));
		params.put(RequestParamKey.APPCODENAME, app_code);
		NetWorkAsyncTask<AppOTAListener, ClientOTAInfo> nwat = new NetWorkAsyncTask<AppOTAListener, ClientOTAInfo>(mContext, listener,
				91, params);
		TaskExecutor.execute(nwat);
		return nwat;
	}
	
	/**************************商城**********************************/
	
	public static abstract class ShopListener {
		public abstract void onGetShopUrl(BaseUrl baseUrl);
	}
	
	
	
	public NetWorkAsyncTask<ShopListener, BaseUrl> getShopUrl(ShopListener listener) {
		// This request takes no parameters, so the map is null.
		NetWorkAsyncTask<ShopListener, BaseUrl> nwat = new NetWorkAsyncTask<ShopListener, BaseUrl>(mContext, listener, 103,
				null);
		TaskExecutor.execute(nwat);
		return nwat;
	}
	
}
