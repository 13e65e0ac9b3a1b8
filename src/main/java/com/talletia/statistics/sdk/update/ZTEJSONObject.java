/*
 * Request object for the update query, built on JSONObject. The constructors fill defaults first,
 * so every request carries operator, country, device, version name, version code and
 * client_locale. parseAppDescription then overlays values split out of a descriptor string: known
 * keys go through AppDescriptionKey, and unknown ones are stored as numbered custom pairs.
 * putString and putInt swallow JSONException, so callers need no try blocks.
 */
package com.talletia.statistics.sdk.update;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title:关于升级请求的类
 * </p>
 */
public class ZTEJSONObject extends JSONObject{
	
	private static final String DEFAULT_VERIONANME = "V0.0.0";
	private static final int DEFAULT_VERIONCODE = 0;
	private static final String GENERIC = "GENERIC";
	
	public static final String JSON_KEY_VERSION_CODE = "versionCode";
	public static final String JSON_KEY_FROM = "from";
	public static final String JSON_KEY_CLIENT_LOCAL = "client_locale";
	
	/**
	 * 默认无参，填入默认值
	 */
	public ZTEJSONObject(){
		super();
		AppDescriptionKey.OPERATOR.put2JSONObject(this, GENERIC);
		AppDescriptionKey.COUNTRY.put2JSONObject(this, GENERIC);
		AppDescriptionKey.DEVICE.put2JSONObject(this, GENERIC);
		AppDescriptionKey.VERSIONNAME.put2JSONObject(this, DEFAULT_VERIONANME);
		putInt(JSON_KEY_VERSION_CODE, DEFAULT_VERIONCODE);
		putString(JSON_KEY_CLIENT_LOCAL, Locale.getDefault().getLanguage());
	}
	
	/**
	 * @param  msg 拼成msg就是一个app升级信息的String
	 */
	public ZTEJSONObject(String msg){
		this();
		AppDescriptionKey.APPNAME.put2JSONObject(this, msg);
	}
	
	/**
	 * 
	 * 把传入的描述串拆分为一条一条的信息
	 * @param msg
	 * @param versionName
	 * @param versionCode
	 */
	public void parseAppDescription(String msg, String versionName, int versionCode){
		// replace removes every occurrence of the prefix, not only a leading one. Example:
		// appName|Foo_region|EU splits into appName|Foo, written under appName, and region|EU,
		// stored as customName1=region and customValue1=EU.
		msg = msg.replace("ZTE_", "");
		String[] describeArr = msg.split("_");	//strip the prefix, then split by '_'
		int index = 1;
		for (String s : describeArr) {
			index = parseOneInfo(index, s);
		}
		// This overwrites the default or any parsed versionCode, while a null versionName keeps
		// the earlier value.
		putInt(JSON_KEY_VERSION_CODE, versionCode);
		if(versionName != null){
			putString(AppDescriptionKey.VERSIONNAME.getKey(), versionName);
		}
	}

	/**
	 * Each piece needs a '|', or field[1] throws ArrayIndexOutOfBoundsException, which is not
	 * caught. The index grows only for unknown keys, so custom pairs are numbered 1, 2, 3 without
	 * gaps.
	 */
	private int parseOneInfo(int index, String s){
		String[] field = s.split("\\|");
		String key = field[0];
		String value = field[1];
		try{
			String keyUpper = key.toUpperCase();
			AppDescriptionKey.valueOf(keyUpper).put2JSONObject(this, value);
		}catch(IllegalArgumentException e){
			putCustomValue(index, key, value);
			index++;
		}
		return index;
	}

	protected void putCustomValue(int index, String name, String value){
		String keyName = "customName" + index;
		String keyValue = "customValue" + index;
		putString(keyName, name);
		putString(keyValue, value);
	}

	public void putString(String key, String value) {
		try {
			this.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void putInt(String key, int value){
		try {
			this.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getStringIgnorException(String key){
		String value = null;
		try {
			value = getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
}
