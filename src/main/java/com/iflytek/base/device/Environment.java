/*
 * Process-wide singleton that extends DeviceInfo with an AppConfig loaded at construction. On each
 * update it pushes the channel id and screen resolution read by DeviceInfo into that AppConfig. It
 * also maps the telephony network type to a readable label.
 */
package com.iflytek.base.device;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.iflytek.base.log.ViaFlyLog;
import com.iflytek.yd.config.AppConfig;

public final class Environment extends DeviceInfo {

	/**
	 * volatile so that the double-checked locking in getInstance sees a fully built instance.
	 */
	private static volatile Environment instance;
	private AppConfig sdkInfo;

	private Environment(Context context) {
		sdkInfo = new AppConfig(context);
		try {
			sdkInfo.load(context);
		} catch (Exception exception) {
			// A failed load is only logged; the AppConfig object is kept and used as it is.
			ViaFlyLog.logError("Environment", exception);
		}
	}

	/**
	 * 得到唯一的配置信息对象， 在进行信息配置的时候，注意对传进去的Applicaton Context进行获取，
	 * 否则可能带来内存泄露的问题
	 */
	public static Environment getInstance(Context context) {

		// 单例保证使用的唯一性
		if (instance == null) {
			synchronized (Environment.class) {
				if (instance == null) {
					// Once the instance exists, any context passed to later calls is ignored.
					instance = new Environment(context.getApplicationContext());
				}
			}
		}

		return instance;
	}

	@Override
	public void update(Configuration newConfig, Context context) {

		// 更新父类的基本配置信息
		super.update(newConfig, context.getApplicationContext());

		// 更新SDK 的前端配置信息
		sdkInfo.setChannel(this.getChannel(context.getApplicationContext()));
		// super.update has just refreshed the size, so a width of 1080 and a height of 1920 give
		// "1080*1920".
		sdkInfo.setResolution(this.getWidth() + "*" + this.getHeight());
	}

	/**
	 * 读取渠道配置文档内容，渠道配置文档位于assets目录下
	 * 
	 * @return string 成功：返回正确的渠道号
	 * 
	 *         失败：返回NULL
	 */
	public String getChannel(Context context) {
		// 渠道配置文件的路径，相对于Assets
		final String channelConfigFilePath = "channelconfig/sdk_channel_config.xml";
		return super.getChannel(context.getApplicationContext(), channelConfigFilePath);

	}

	public AppConfig getSdkInfo() {
		return sdkInfo;
	}

	public static String getNetworkTypeName(Context context) {
		// A null context yields an empty string, not the UNKNOWN label.
		if (context == null) {
			return "";
		}

		int networkType = 0;
		TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
				.getSystemService("phone");
		if (telephonyManager != null) {
			networkType = telephonyManager.getNetworkType();
		}

		String str = "UNKNOWN";
		switch (networkType) {
		case 13:
			str = "LTE";
			break;
		case 1:
			str = "GPRS";
			break;
		case 2:
			str = "EDGE";
			break;
		case 3:
			str = "UMTS";
			break;
		case 8:
			str = "HSDPA";
			break;
		case 9:
			str = "HSUPA";
			break;
		case 10:
			str = "HSPA";
			break;
		case 4:
			str = "CDMA";
			break;
		case 7:
			str = "1xRTT";
			break;
		case 5:
			str = "EVDO_0";
			break;
		case 6:
			str = "EVDO_A";
			break;
		case 12:
			str = "EVDO_B";
			break;
		case 14:
			str = "EHRPD";
			break;
		case 15:
			str = "HSPAP";
			break;
		case 11:
			str = "IDEN";
			break;
		}
		// The raw code is always appended, so 13 gives "LTE;13" and an unmapped 0 gives
		// "UNKNOWN;0".
		str += ";" + networkType;
		return str;
	}
}
