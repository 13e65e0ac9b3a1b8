/*
 * Supplies the parameter strings for speech synthesis, using AsrMscConfig.appendParam for the
 * comma-separated format and AsrMscConfig's AppConfig for device data, so getInstance also creates
 * the AsrMscConfig singleton if needed. Voice, speed, volume and rdn come from a static
 * TtsEngineParams that the constructor initialises and setEngineParams can replace, and app or
 * caller identity is attached as in recognition sessions.
 */
package com.iflytek.base.speech.config;

import android.content.Context;

import com.iflytek.base.speech.appinfo.AppInfo;
import com.iflytek.base.speech.appinfo.AppInfoCopy;
import com.iflytek.base.speech.impl.TtsEngineParams;
import com.iflytek.server.ServerConfig;
import com.iflytek.yd.config.AppConfig;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;

public class TtsMscConfig extends MscConfig
{
	private static TtsMscConfig instance = null;

	/**
	 * The constructor replaces this value, so setEngineParams must be called after the first
	 * getInstance for its value to stay in effect.
	 */
	private static TtsEngineParams engineParams = null;

	private static AppInfoCopy appInfo = null;

	private static AppInfo callerInfo = null;

	public static TtsMscConfig getInstance(Context context)
	{
		if (instance == null)
			instance = new TtsMscConfig(context.getApplicationContext());
		return instance;
	}

	/**
	 * Never creates the instance, so it returns null before the first getInstance.
	 */
	public static TtsMscConfig peekInstance()
	{
		return instance;
	}

	private TtsMscConfig(Context context)
	{
		super(context);
		engineParams = new TtsEngineParams();
		engineParams.init(null);

		// Shares AsrMscConfig's AppConfig so both configs read the same device data.
		this.mAppConfig = AsrMscConfig.getInstance(context).getAppConfig();
	}

	@Override
	public String getServerUrl()
	{
		return ServerConfig.serverUrl;
	}

	@Override
	public String getInitParam(String appid, int timeout)
	{
		StringBuilder builder = new StringBuilder();
		// Falls back to a fresh AppConfig when none is set.
		if (this.mAppConfig == null)
			this.mAppConfig = new AppConfig(this.mContext);
		String ctrlUrl = getServerUrl();
		AsrMscConfig.appendParam(builder, "wap_proxy", this.mAppConfig.getApnType().toString());
		AsrMscConfig.appendParam(builder, "vad_enable", "false");
		// Sends auth=1 and a usr value of the IMEI followed by "|", unlike the auth=0 of the
		// recognition init string.
		AsrMscConfig.appendParam(builder, "auth", "1");
		AsrMscConfig.appendParam(builder, "usr", this.mAppConfig.getImei() + "|");
		AsrMscConfig.appendParam(builder, "appid", appid);
		AsrMscConfig.appendParam(builder, "server_url", ctrlUrl);
		AsrMscConfig.appendParam(builder, "timeout", timeout + "");
		AsrMscConfig.appendParam(builder, "search_best_url", "false");
		return builder.toString();
	}

	@Override
	public String getSessionParam(String scene, int sampleRate)
	{
		StringBuilder builder = new StringBuilder();
		String defaultEnt = engineParams.getDefaultEnt();
		String voiceName = engineParams.getVoiceName();
		// Known voices use their own engine resource, others keep the default one
		String ent = defaultEnt;
		if (("xiaoyan".equals(voiceName)) || ("xiaoyu".equals(voiceName)))
			ent = "intp65";
		
		else if (("catherine".equals(voiceName)) || ("henry".equals(voiceName)))
			ent = "intp65_en";
		
		else if ((voiceName != null) && (voiceName.startsWith("vi")))
			ent = "vivi21";

		AsrMscConfig.appendParam(builder, "vcn", voiceName);
		AsrMscConfig.appendParam(builder, "ent", ent);
		// Speed and volume use integer division by 10, so 55 is sent as "5" and 9 as "0".
		AsrMscConfig.appendParam(builder, "spd", "" + engineParams.getSpeed() / 10);
		AsrMscConfig.appendParam(builder, "vol", "" + engineParams.getVolume() / 10);
		AsrMscConfig.appendParam(builder, "auf", "audio/L16;rate=16000");
		AsrMscConfig.appendParam(builder, "rdn", engineParams.getRdn());
		// appInfo takes precedence; callerInfo is sent only when appInfo is null.
		if (appInfo != null)
		{
			AsrMscConfig.appendParam(builder, "vaappid", appInfo.appId);
			AsrMscConfig.appendParam(builder, "vaappkey", appInfo.appKey);
			AsrMscConfig.appendParam(builder, "vapkgname", appInfo.packageName);
			AsrMscConfig.appendParam(builder, "vaappversion", appInfo.version);
			AsrMscConfig.appendParam(builder, "vaappname", appInfo.appName);
		}
		else if (callerInfo != null)
		{
			AsrMscConfig.appendParam(builder, "caller.appid", callerInfo.appId);
			AsrMscConfig.appendParam(builder, "caller.pkg", callerInfo.packageName);
			AsrMscConfig.appendParam(builder, "caller.name", callerInfo.appName);
			AsrMscConfig.appendParam(builder, "caller.ver.code", callerInfo.version);
			AsrMscConfig.appendParam(builder, "caller.ver.name", callerInfo.versionName);
			AsrMscConfig.appendParam(builder, "usrid", callerInfo.userId);
		}
		return builder.toString();
	}

	public static void setEngineParams(TtsEngineParams params)
	{
		TtsMscConfig.engineParams = params;
	}

	public static void setAppInfo(AppInfoCopy appInfo)
	{
		TtsMscConfig.appInfo = appInfo;
	}

	public static void setCallerInfo(AppInfo callerInfo)
	{
		TtsMscConfig.callerInfo = callerInfo;
	}
}
