/*
 * Builds the comma-separated key=value parameter strings that a speech service session needs: the
 * login string, the init string, a per-session parameter block and a session grammar. getInitParam
 * and getSessionParam share mAppConfig, which they create from mContext on first use unless
 * setAppconfig has supplied one, so setAppconfig must come first for its config to take effect.
 * The init and session strings end in a "\0" terminator, while the login string does not.
 * getLoginParam and getInitParam both read the server address through getServerUrl, so overriding
 * that method changes both strings.
 */
package com.iflytek.yd.speech.msc.interfaces;

import android.content.Context;

import com.iflytek.yd.config.AppConfig;

public class MscConfig {
	protected Context mContext;
	protected AppConfig mAppConfig;

	public MscConfig(Context context) {
		this.mContext = context;
	}

	public void setAppconfig(AppConfig appconfig) {
		mAppConfig = appconfig;
	}

	/**
	 * Always returns null; the user id and password placed in the init string come from
	 * mAppConfig, not from this method or getUserPasswd.
	 */
	public String getUserId() {
		return null;
	}

	public String getUserPasswd() {
		return null;
	}

	public String getServerUrl() {
		return DEF_ADDR;
	}

	private static final String DEF_ADDR = "http://dev.asr-gateway.example:1028/index.htm";

	/**
	 * Example: appId "abc" gives "appid=abc,server_url=" followed by getServerUrl(), with no
	 * trailing comma or terminator.
	 */
	public String getLoginParam(String appId) {
		StringBuilder sb = new StringBuilder();
		sb.append("appid=").append(appId).append(",");

		sb.append("server_url=").append(getServerUrl());
		return sb.toString();
	}

	public String getInitParam(String appId, int timeout) {
		// Lazy creation is shared with getSessionParam, so whichever of the two runs first fixes
		// the config that both use.
		if (mAppConfig == null) {
			mAppConfig = new AppConfig(mContext);
		}

		StringBuilder sb = new StringBuilder();
		sb.append("wap_proxy=").append(mAppConfig.getWapProxy().toString())
				.append(",");

		sb.append("vad_enable=").append("false").append(",");

		// 设置自动登录、登出.
		sb.append("auth=").append("1").append(",");

		// 设置用户名、密码.
		sb.append("usr=").append(mAppConfig.getUserId()).append("|")
				.append(mAppConfig.getUserPasswd()).append(",");

		sb.append("appid=").append(appId).append(",");

		sb.append("server_url=").append(getServerUrl()).append(",");
		// The timeout is the last field, so it is followed by "\0" instead of a comma.
		sb.append("timeout=").append(timeout).append("\0");
		return sb.toString();
	}

	private static final int SampleRate16K = 16000;

	/**
	 * Result is wap_proxy and extid followed by one fixed block chosen by session type; any rate
	 * other than 16000 selects the 8K block, so 8000 and 44100 both give 8K. Each comparison calls
	 * equals on the constant, so a null sessionType reaches the final branch and null is returned.
	 */
	public String getSessionParam(String sessionType, int audioSampleRate) {
		if (mAppConfig == null) {
			mAppConfig = new AppConfig(mContext);
		}

		StringBuilder sb = new StringBuilder();
		sb.append("wap_proxy=").append(mAppConfig.getWapProxy().toString())
				.append(",");

		String extId = mAppConfig.getExtId();
		// An empty id is turned into null so that empty and null both append as "extid=null",
		// since StringBuilder appends a null String as "null".
		if (extId != null && extId.length() == 0) {
			extId = null;
		}
		sb.append("extid=").append(extId).append(",");

		String type = MscType.keyword.toString();
		if (type.equals(sessionType)) {
			String params = VoiceSearchParams16K;
			if (audioSampleRate != SampleRate16K) {
				params = VoiceSearchParams8K;
			}
			sb.append(params);
		} else if (MscType.other.toString().equals(sessionType)
				|| MscType.sms.toString().equals(sessionType)) {
			String params = SmsParams16K;
			if (audioSampleRate != SampleRate16K) {
				params = SmsParams8K;
			}


			// getSmsParams returns its argument unchanged, so this appends the chosen SMS block as
			// is.
			sb.append(getSmsParams(params));
		} else if (MscType.url.toString().equals(sessionType)) {
			String params = UrlParams16K;
			if (audioSampleRate != SampleRate16K) {
				params = UrlParams8K;
			}
			sb.append(params);
		} else if (MscType.contact.toString().equals(sessionType)) {
			// Contact sessions always get the 16K block, whatever audioSampleRate is.
			sb.append(ContactParams16K);
		} else {
			// Unknown session type: handed back unchanged
			return sessionType;
		}

		return sb.toString();
	}

	/**
	 * Keyword, sms and other give a bare "\0", url gives a file reference plus "\0", and any other
	 * type, contact included, is returned as given.
	 */
	public String getSessionGrammar(String sessionType) {
		StringBuilder sb = new StringBuilder();
		String type = MscType.keyword.toString();
		if (type.toString().equals(sessionType)) {
			sb.append(VoiceSearchGrammar);
		} else if (MscType.other.toString().equals(sessionType)
				|| MscType.sms.toString().equals(sessionType)) {
			sb.append(getSmsGrammar(SmsGrammar));
		} else if (MscType.url.toString().equals(sessionType)) {
			sb.append(UrlGrammar);
		} else {
			// No grammar for this type: handed back unchanged
			return sessionType;
		}
		return sb.toString();
	}

	private String getSmsGrammar(String grammar) {
		return grammar;
	}

	private String getSmsParams(String params) {
		return params;
	}

	/**
	 * The 16K and 8K blocks differ only in the auf rate and the rate field; each block ends in
	 * "\0", which closes the whole session string.
	 */
	private static final String SmsParams16K = "aue=speex-wb" + ","
			+ "ssm=1" + "," + "sub=iat" + "," + "auf=audio/L16;rate=16000"
			+ "," + "lang=sms" + "," + "acous=anhui" + "," + "rate=16k" + "\0";
	private static final String SmsParams8K = "aue=speex-wb" + ","
			+ "ssm=1" + "," + "sub=iat" + "," + "auf=audio/L16;rate=8000"
			+ "," + "lang=sms" + "," + "acous=anhui" + "," + "rate=8k" + "\0";

	private static final String VoiceSearchParams16K = "aue=speex-wb" + ","
			+ "ssm=1" + "," + "sub=iat" + "," + "auf=audio/L16;rate=16000"
			+ "," + "lang=vsearch" + "," + "acous=vsearch" + "," + "rate=16k"
			+ "\0";
	private static final String VoiceSearchParams8K = "aue=speex-wb" + ","
			+ "ssm=1" + "," + "sub=iat" + "," + "auf=audio/L16;rate=8000"
			+ "," + "lang=vsearch" + "," + "acous=vsearch" + "," + "rate=8k"
			+ "\0";

	/**
	 * The url and contact blocks omit sub, lang and acous, and ContactParams16K holds the same
	 * text as UrlParams16K.
	 */
	private static final String UrlParams16K = "aue=speex-wb" + "," + "ssm=1"
			+ "," + "auf=audio/L16;rate=16000" + "\0";
	private static final String UrlParams8K = "aue=speex-wb" + "," + "ssm=1"
			+ "," + "auf=audio/L16;rate=8000" + "\0";

	private static final String ContactParams16K = "aue=speex-wb" + "," + "ssm=1"
			+ "," + "auf=audio/L16;rate=16000" + "\0";

	private static final String SmsGrammar = "\0";
	private static final String VoiceSearchGrammar = "\0";
	private static final String UrlGrammar = "file:///c:/url.abnf" + "\0";

}
