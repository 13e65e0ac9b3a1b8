/*
 * Mutable holder of an app's identity fields; toString prints only package, name, id and both
 * versions, leaving out channel and userId.
 */
package com.iflytek.base.speech.appinfo;

public class AppInfo {

	public String appId; //应用唯一标识符
	public String appName; //应用名称 
	public String version; //应用版本编号 
	public String packageName; //程序包名 
	public String versionName;
	public String channel; //应用渠道号
	public String userId;

	@Override
	public String toString() {
		return "pkg=" + packageName  + " name=" + appName
				+ " appid=" + appId + " ver=" + version
				+ " vername=" + versionName;
	}
	
}
