package com.daldatec.netcontrol.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.daldatec.netcontrol.exception.AppScrectException;
import com.daldatec.netcontrol.utils.UrlConfig;

public class DataManagerEngine {
	
	private static DataManagerEngine INSTANCE = null;
	
	private Context mContext;
	
	/**
	 * Reads the app id, secret and server host from manifest meta-data into UrlConfig (a missing
	 * host keeps UrlConfig's). If either of the first two lookups fails,
	 * for example because there is no meta-data, it is rethrown as AppScrectException.
	 */
	private DataManagerEngine(Context context) {
		mContext = context;
		
		try{
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String appId = appInfo.metaData.getString("com.daldatec.net.api.appid");
			String appSecret = appInfo.metaData.getString("com.daldatec.net.api.appscret");
			UrlConfig.appId = appId;
			UrlConfig.appSecret = appSecret;
			UrlConfig.setHost(appInfo.metaData.getString("com.daldatec.net.api.host"));
		} catch(Exception e) {
			throw new AppScrectException(e.getMessage());
		}
	}
	
	/**
	 * The first Context is kept and passed to every sub-manager this engine hands out.
	 */
	public static synchronized DataManagerEngine getInstance(Context context) {
		if(INSTANCE == null) {
			INSTANCE = new DataManagerEngine(context);
		}
		return INSTANCE;
	}
	
	
	
	public UserDataManager getUserDataManager() {
		return UserDataManager.getInstance(mContext);
	}
	
	public SquareManager getSquareManager() {
		return SquareManager.getInstance(mContext);
	}
	
	public MusicManager getMusicManager() {
		return MusicManager.getInstance(mContext);
	}
	
	public AlbumApi getDynamicManager() {
		return AlbumApi.getInstance(mContext);
	}
	
	public DeviceApi getDeviceManager() {
		return DeviceApi.getInstance(mContext);
	}
	
	public SearchManager getSearchManager() {
		return SearchManager.getInstance(mContext);
	}
	
	public AppManager getAppManager() {
		return AppManager.getInstance(mContext);
	}
}
