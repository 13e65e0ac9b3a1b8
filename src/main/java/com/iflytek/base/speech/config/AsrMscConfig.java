/*
 * Builds the comma-separated key=value strings that MscConfig sends to the speech service for
 * initialisation, login and each recognition session, using device data from mAppConfig. Request
 * values such as language, accent, domain, location, action and the schedule flag live on the
 * singleton and come from setters or setParamsFromIntent, while app identity, caller identity and
 * result type are static. getInitParam records the timeout so a later getLoginParam sends the same
 * value. Pairs go through appendParam, so null, blank or comma-containing values drop out rather
 * than break the format; TtsMscConfig uses the same helper.
 */
package com.iflytek.base.speech.config;

import android.content.Context;
import android.content.Intent;

import com.iflytek.base.device.Environment;
import com.iflytek.base.speech.appinfo.AppInfo;
import com.iflytek.base.speech.appinfo.AppInfoCopy;
import com.iflytek.server.ServerConfig;
import com.iflytek.yd.config.AppConfig;
import com.iflytek.yd.util.IdValidator;
import com.iflytek.yd.logging.Logger;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;
import com.iflytek.yd.speech.msc.interfaces.MscType;

public class AsrMscConfig extends MscConfig
{
	/**
	 * Created on the first getInstance call from the application context.
	 */
	public static AsrMscConfig instance = null;

	/**
	 * Static identity shared by all sessions; when both this and callerInfo are set,
	 * getSessionParam sends only the appInfo group.
	 */
	private static AppInfoCopy appInfo = null;

	private static AppInfo callerInfo = null;

	/**
	 * Sent as resp_type; appendParam drops the empty default, so the key appears only after
	 * setResultType with a non-blank value.
	 */
	private static String resultType = "";

	/**
	 * A value of 1 selects the feature audio encoding in getSessionParam; other values leave the
	 * choice to the sample rate.
	 */
	private int engineType = 0;

	private String action = null;

	protected String language = null;

	protected String accent = null;

	protected String domain = null;

	private String longitude = null;

	private String latitude = null;

	private String addressName = null;

	private String city = null;

	private String street = null;

	private String appKey = "YOUR_APP_KEY";

	/**
	 * Holds 15000 until getInitParam overwrites it; getLoginParam sends whatever is stored here.
	 */
	private int timeout = 15000;

	/**
	 * When true the session sends sub=sch and no ent; otherwise sub=iat with ent=sms16k.
	 */
	private boolean useSchedule = false;

	private AsrMscConfig(Context context)
	{
		super(context);
	}

	public static synchronized AsrMscConfig getInstance(Context context)
	{
		if (instance == null)
			instance = new AsrMscConfig(context.getApplicationContext());
		return instance;
	}

	public void setEngineType(int engineType)
	{
		this.engineType = engineType;
	}

	public int getEngineType()
	{
		return this.engineType;
	}

	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}

	/**
	 * Returns MscType.other for every grammar id.
	 */
	public MscType getMscType(String grammarId)
	{
		return MscType.other;
	}

	@Override
	public String getInitParam(String appid, int timeout)
	{
		// Stored so getLoginParam, which takes no timeout argument, can send the same value.
		this.timeout = timeout;
		String apn = this.mAppConfig.getApnType().toString();
		String ctrlUrl = getServerUrl();
		StringBuilder builder = new StringBuilder();
		// Starts with two literal pairs, so the builder is non-empty and appendParam puts a comma
		// before each following pair, e.g. appid "123" adds ",appid=123".
		builder.append("vad_enable=false,auth=0");
		appendParam(builder, "wap_proxy", apn);
		appendParam(builder, "appid", appid);
		appendParam(builder, "server_url", ctrlUrl);
		appendParam(builder, "timeout", timeout + "");
		appendParam(builder, "delay_init", "1");
		return builder.toString();
	}

	@Override
	public String getSessionParam(String vascn, int sampleRate)
	{
		StringBuilder builder = new StringBuilder();
		appendParam(builder, "wap_proxy", this.mAppConfig.getApnType().toString());
		appendParam(builder, "imei", this.mAppConfig.getImei());
		appendParam(builder, "imsi", this.mAppConfig.getImsi());
		appendParam(builder, "sid", this.mAppConfig.getUid());
		appendParam(builder, "downfrom", this.mAppConfig.getDownloadFrom());
		appendParam(builder, "net_subtype", Environment.getNetworkTypeName(this.mContext));
		// Appended directly because the text holds two pairs joined by a comma, which appendParam
		// would reject.
		builder.append(",ssm=1,auf=audio/L16;rate=" + sampleRate);
		// engineType 1 gives aue=feature;-1 at any rate; otherwise 8000 Hz gives speex, and other
		// rates such as 16000 add no aue pair.
		if (1 == this.engineType)
			builder.append(",aue=feature;-1");
		else if (8000 == sampleRate)
			builder.append(",aue=speex");
		
		 String languageParam = this.language;
		 String accentParam = this.accent;
		 String domainParam = this.domain;
		 Logger.debug("SPEECH_AsrMscConfig", " domain=" + domainParam + " lang=" + languageParam + " accent=" + accentParam);
		
		String result;
		// The sms and microblog scenes send sch=0, json results and language, accent and domain,
		// filling zh_cn, mandarin and iat where IdValidator.isEmpty reports the value empty.
		if (("sms".equals(vascn)) || ("microblog".equals(vascn)))
		{
			appendParam(builder, "sch", "0");
			appendParam(builder, "rst", "json");
			if (IdValidator.isEmpty(languageParam))
				languageParam = "zh_cn";
			if (IdValidator.isEmpty(accentParam))
				accentParam = "mandarin";
			if (IdValidator.isEmpty(domainParam))
				domainParam = "iat";
			appendParam(builder, "language", languageParam);
			appendParam(builder, "accent", accentParam);
			appendParam(builder, "domain", domainParam);
			result = builder.toString();
		}
		else
		{
			// All other scenes send the va-prefixed set; a null action or location field from
			// setParamsFromIntent is skipped by appendParam.
			appendParam(builder, "vaaction", this.action);
			appendParam(builder, "sch", "1");
			if (this.useSchedule)
			{
				appendParam(builder, "sub", "sch");
			}
			else
			{
				appendParam(builder, "sub", "iat");
				appendParam(builder, "ent", "sms16k");
			}

			appendParam(builder, "vaver", "1.2");
			appendParam(builder, "vascn", vascn);
			appendParam(builder, "vaclientver", "3.0.1719");
			appendParam(builder, "vadownfrom", this.mAppConfig.getDownloadFrom());
			appendParam(builder, "vaapn", this.mAppConfig.getApnType().toString());
			appendParam(builder, "varesolution", this.mAppConfig.getResolution());
			appendParam(builder, "vaimei", this.mAppConfig.getImei());
			appendParam(builder, "vaimsi", this.mAppConfig.getImsi());
			appendParam(builder, "vatranslatesrc", "中");
			appendParam(builder, "vatranslatetgt", "英");
			appendParam(builder, "valong", this.longitude);
			appendParam(builder, "valat", this.latitude);
			appendParam(builder, "vapos", this.addressName);
			appendParam(builder, "vacity", this.city);
			appendParam(builder, "vastreet", this.street);
			appendParam(builder, "vauid", this.mAppConfig.getUid());
			// Only one identity group is sent: appInfo when set, otherwise callerInfo, otherwise
			// neither.
			if (appInfo != null)
			{
				appendParam(builder, "vaappid", appInfo.appId);
				appendParam(builder, "vaappkey", appInfo.appKey);
				appendParam(builder, "vapkgname", appInfo.packageName);
				appendParam(builder, "vaappversion", appInfo.version);
				appendParam(builder, "vaappname", appInfo.appName);
			}
			else if (callerInfo != null)
			{
				appendParam(builder, "caller.appid", callerInfo.appId);
				appendParam(builder, "caller.pkg", callerInfo.packageName);
				appendParam(builder, "caller.name", callerInfo.appName);
				appendParam(builder, "caller.ver.code", callerInfo.version);
				appendParam(builder, "caller.ver.name", callerInfo.versionName);
				appendParam(builder, "usrid", callerInfo.userId);
			}
			
			appendParam(builder, "resp_type", resultType);
			result = builder.toString();
		}

		return result;
	}

	@Override
	public String getLoginParam(String appid)
	{
		// Unlike getInitParam every pair here goes through appendParam, so the string starts with
		// "appid=" and has no leading comma.
		String serverUrl = getServerUrl();
		String apn = this.mAppConfig.getApnType().toString();
		StringBuilder builder = new StringBuilder();
		appendParam(builder, "appid", appid);
		appendParam(builder, "server_url", serverUrl);
		appendParam(builder, "wap_proxy", apn);
		appendParam(builder, "delay_init", "1");
		appendParam(builder, "auth", "0");
		appendParam(builder, "vad_enable", "false");
		appendParam(builder, "timeout", this.timeout + "");
		appendParam(builder, "net_detect", "0");
		appendParam(builder, "imei", this.mAppConfig.getImei());
		appendParam(builder, "imsi", this.mAppConfig.getImsi());
		appendParam(builder, "sid", this.mAppConfig.getUid());
		appendParam(builder, "downfrom", this.mAppConfig.getDownloadFrom());
		appendParam(builder, "net_subtype", Environment.getNetworkTypeName(this.mContext));
		return builder.toString();
	}

	// Appends ",key=value"; empty keys or values and values containing a comma are skipped
	public static void appendParam(StringBuilder params, String key, String value)
	{
		// A null builder, key or value skips the pair without any log entry.
		if ((params != null) && (key != null) && (value != null))
		{
			String trimmedKey = key.trim();
			// The key is only trimmed at its ends, but every space inside the value is removed, so
			// " zh cn " becomes "zhcn".
			String trimmedValue = value.replace(" ", "");
			if (trimmedKey.length() == 0)
				Logger.error("SPEECH", "appendParams empty KEY");
			else if (trimmedValue.length() == 0)
				Logger.error("SPEECH", "appendParams empty Value key=" + trimmedKey);
			else if (trimmedValue.indexOf(44) >= 0)
				Logger.error("SPEECH", "erroe value:" + trimmedValue + " key=" + trimmedKey);
			else
			{
				// The comma goes only between pairs: an empty builder gets "k=v", a non-empty one
				// ",k=v".
				if (params.length() > 0)
					params.append(',');
				params.append(trimmedKey);
				params.append('=');
				params.append(trimmedValue);
			}
		}		
	}

	@Override
	public String getUserId()
	{
		return "";
	}

	@Override
	public String getUserPasswd()
	{
		return null;
	}

	public static void setAppInfo(AppInfoCopy appInfo)
	{
		AsrMscConfig.appInfo = appInfo;
	}

	public static void setCallerInfo(AppInfo callerInfo)
	{
		AsrMscConfig.callerInfo = callerInfo;
	}

	@Override
	public String getServerUrl()
	{
		return ServerConfig.serverUrl;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	/**
	 * All eight fields are overwritten, so a key missing from the intent sets its field to null; a
	 * null intent throws NullPointerException.
	 */
	public void setParamsFromIntent(Intent extraIntent)
	{
		this.language = extraIntent.getStringExtra("web_language");
		this.accent = extraIntent.getStringExtra("web_accent");
		this.domain = extraIntent.getStringExtra("web_domain");
		this.longitude = extraIntent.getStringExtra("ext_longtitude");
		this.latitude = extraIntent.getStringExtra("ext_latitude");
		this.addressName = extraIntent.getStringExtra("ext_addressName");
		this.city = extraIntent.getStringExtra("ext_city");
		this.street = extraIntent.getStringExtra("ext_street");
	}

	/**
	 * Returns 16000 regardless of settings.
	 */
	public int getSampleRate()
	{
		return 16000;
	}

	public AppConfig getAppConfig()
	{
		return this.mAppConfig;
	}

	public String getAppKey()
	{
		return this.appKey;
	}

	public int getTimeout()
	{
		return this.timeout;
	}

	public static void setResultType(String resultType)
	{
		AsrMscConfig.resultType = resultType;
	}

	public void setUseSchedule(boolean useSchedule)
	{
		this.useSchedule = useSchedule;
	}
}
