/*
 * Enumerates the fields of an update request, each with its JSON key. put2JSONObject writes a
 * caller's value under that key. When the value is the READ_DEVICE marker, the constant's own
 * putVaulefromDevice decides what to write instead: COUNTRY and OPERATOR write GENERIC, and the
 * other constants write nothing.
 */
package com.talletia.statistics.sdk.update;

/**
 * @description 关于升级的一些参数
 * 
 */
enum AppDescriptionKey{
	 APPNAME("appName") { 
			@Override public void putVaulefromDevice(ZTEJSONObject zjo) { 
			} 
	}, 
	COUNTRY("country") { 
		@Override public void putVaulefromDevice(ZTEJSONObject zjo) { 
			zjo.putString(getKey(), "GENERIC");
		} 
	}, 
	OPERATOR("operator") { 
		@Override public void putVaulefromDevice(ZTEJSONObject zjo) { 
			zjo.putString(getKey(), "GENERIC");
		} 
	}, 
	VERSIONNAME("versionName") { 
			@Override public void putVaulefromDevice(ZTEJSONObject zjo) { 
			} 
	}, 
	DEVICE("device") { 
		@Override public void putVaulefromDevice(ZTEJSONObject zjo) { 
		} 
	};
	
	public void put2JSONObject(ZTEJSONObject zjo, String str) {
		if (READ_DEVICE.equals(str)) {
			putVaulefromDevice(zjo);
		} else {
			zjo.putString(key, str);
		}

	}

	private String key;

	public static final String READ_DEVICE = "***";

	AppDescriptionKey(String key) {
		this.key = key;
	}

	public abstract void putVaulefromDevice(ZTEJSONObject zjo);

	public String getKey() {
		return key;
	}

}
