package com.daldatec.netcontrol.utils;

import android.text.TextUtils;

/**
 * Server address and request constants. Every URL is host + API path + "/Controller/action"; the
 * host is a setting (manifest meta-data com.daldatec.net.api.host, read by DataManagerEngine, or
 * setHost), the path is the API module of the content server.
 */
public class UrlConfig {
	/** 应用ID与密钥，由 DataManagerEngine/ControlManagerEngine 从 manifest 读取 */
	public static String appId;
	public static String appSecret;
	/** 客户端来源标识，随每个请求发送 */
	public static String source = "android";
	/** 签名时拼在参数串后的密钥 */
	public static String signKey = "";

	/**
	 * Empty until setHost is given a non-empty value, so each URL is only the path until then.
	 */
	private static String host = "";
	private static String apiPath = "/app/Api";

	/** An empty value keeps the current host. */
	public static void setHost(String url) {
		if (!TextUtils.isEmpty(url)) {
			host = url;
		}
	}

	/**
	 * getServerUrl, getHost and getBaseUrl all return the same host, as the three path getters all
	 * return apiPath.
	 */
	public static String getServerUrl() {
		return host;
	}

	public static String getHost() {
		return host;
	}

	public static String getBaseUrl() {
		return host;
	}

	public static String getApiPath() {
		return apiPath;
	}

	public static String getApiPrefix() {
		return apiPath;
	}

	public static String getBasePath() {
		return apiPath;
	}
}
