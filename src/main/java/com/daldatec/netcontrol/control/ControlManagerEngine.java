/*
 * Loads the API id, secret and host into UrlConfig when the engine is first created, then hands
 * out the package's managers. Each accessor passes the engine's own Context to that manager's
 * getInstance.
 */
package com.daldatec.netcontrol.control;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daldatec.netcontrol.exception.AppScrectException;
import com.daldatec.netcontrol.utils.UrlConfig;

public class ControlManagerEngine {
	private Context mContext;

	/**
	 * Reads the app id, secret and server host from manifest meta-data only when either of the
	 * first two UrlConfig values is
	 * empty; a missing entry or meta-data bundle surfaces as AppScrectException.
	 */
	private ControlManagerEngine(Context context) {
		this.mContext = context;
		// The manifest is read only when appId or appSecret is still empty. Values already set in
		// UrlConfig are then kept, and the host is left unchanged as well.
		if (TextUtils.isEmpty(UrlConfig.appId) || TextUtils.isEmpty(UrlConfig.appSecret)) {
			try {
				ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);
				String appId = appInfo.metaData.getString("com.daldatec.net.api.appid");
				String appScret = appInfo.metaData.getString("com.daldatec.net.api.appscret");
				UrlConfig.appId = appId;
				UrlConfig.appSecret = appScret;
				UrlConfig.setHost(appInfo.metaData.getString("com.daldatec.net.api.host"));
			} catch (Exception e) {
				throw new AppScrectException(e.getMessage());
			}
		}
	}

	private static ControlManagerEngine INSTANCE;

	/**
	 * Lazily creates the engine. The first call's Context is kept and is the one each manager
	 * receives when it is created through this engine.
	 */
	public static ControlManagerEngine getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new ControlManagerEngine(context);
		}
		return INSTANCE;
	}

	/**
	 * A manager keeps whichever Context first reached its own getInstance, so these accessors do
	 * not replace a Context a manager already holds.
	 */
	public BindManager getBindManager() {
		return BindManager.getInstance(mContext);
	}

	public UserManager getUserManager() {
		return UserManager.getInstance(mContext);
	}

	public CollectManager getCollectManager() {
		return CollectManager.getInstance(mContext);
	}

	public UtilsManager getUtilsManager() {
		return UtilsManager.getInstance(mContext);
	}

	public MusicListManager getMusicListManager() {
		return MusicListManager.getInstance(mContext);
	}

	public AuthManager getAuthManager() {
		return AuthManager.getInstance(mContext);
	}
}
