/*
 * Collects static helpers for the SDK: device and network probes that each query a system service
 * from the given Context, a timestamp relative to GlobalInfo.criterion, conversion of a device id
 * to hex, stream reading, and gzip handling of HTTP bodies through the Apache HTTP client. The two
 * gzip helpers pair up: setCompressedEntity marks large request bodies with a gzip
 * Content-Encoding, and getIfCompressed unwraps a response only when it carries that header.
 */
package com.talletia.feedback.exception.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.GzipCompressingEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class Util {
	public static boolean isNetworkConnectionPresent(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True whenever any active network exists, even one that cannot yet pass data.
		return (connMgr != null) && (connMgr.getActiveNetworkInfo() != null);
	}

	/**
	 * Counts how often the one-character string ch occurs in str.
	 */
	public static int containSubs(String str, String ch) {
		int num = 0;
		// An empty str returns 0.
		for (int j = 0; j < str.length(); j++) {
			CharSequence cs = str.subSequence(j, j + 1);
			// A ch longer than one character never equals a one-character slice, so the count is
			// then 0.
			if (cs.equals(ch))
				num++;
		}
		return num;
	}

	public static String offsetTime() {
		// Seconds since the epoch minus GlobalInfo.criterion, as a decimal string; with a
		// criterion of 1000 and a current time of 5000 s, the result is "4000".
		String now = String.valueOf((new Date()).getTime() / 1000 - GlobalInfo.criterion);
		return now;
	}

	/**
	 * Turns a device id into a hex string by adding a fixed offset. If the first character is a–f
	 * or A–F, at most 14 characters are read as hex and 2000000000000000000 is added; otherwise at
	 * most 15 characters are read as decimal and 1000000000000000000 is added. For example,
	 * "123456789012345678" is cut to "123456789012345", giving 1000123456789012345 before hex
	 * conversion. An empty id, a null id or any parse failure falls back to
	 * ConstantDefine.defualtIMEI in the decimal form.
	 */
	public static String transferDid(String did) {
		String transferedDid = "";

		try {
			char firstChar = did.charAt(0);
			if ((firstChar >= 'A' && firstChar <= 'F') || (firstChar >= 'a' && firstChar <= 'f')) {
				if (did.length() >= 15) {
					// Keeping at most 14 hex digits holds the parsed value below 16^14, so adding
					// the offset stays inside a long.
					did = did.substring(0, 14);
				}
				transferedDid = Long.toHexString(Long.parseLong(did, 16) + 2000000000000000000L);
			} else {
				if (did.length() >= 16) {
					did = did.substring(0, 15);
				}
				transferedDid = Long.toHexString(Long.parseLong(did) + 1000000000000000000L);
			}
		} catch (Exception e) {
			transferedDid = Long.toHexString(Long.parseLong(ConstantDefine.defualtIMEI) + 1000000000000000000L);
		}

		return transferedDid;
	}

	public static String getWifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// A scan is requested before the connection is read. The method returns the BSSID of the
		// current access point, or "" when none is known.
		wifi.startScan();
		WifiInfo info = wifi.getConnectionInfo();
		return info.getBSSID() != null ? info.getBSSID() : "";
	}

	public static String getDisplayResolution(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int higth = dm.heightPixels;
		// For example, a display 1080 pixels wide and 1920 high gives "1080x1920".
		return new StringBuilder(String.valueOf(width)).append("x").append(higth).toString();
	}

	public static String getWifiMac(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Only a process whose name equals the package name counts, and only at foreground
			// importance.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static String getRunningActivityName(Context context) {
		String contextString = context.toString();
		String activityName = "";
		try {
			// Takes the text between the last dot and the first "@" of the context's toString, so
			// "com.example.MainActivity@4a3b" gives "MainActivity". A string without "@" makes
			// substring throw, which is logged and leaves "".
			activityName = contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
		} catch (Exception e) {
			Log.i("getRunningActivityName error " + e.toString());
		}
		return activityName;
	}

	public static String getCurrentNetType(Context context) {
		String type = "";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi wins when both networks are connected; "Not" means neither Wi-Fi nor mobile is
		// connected.
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			type = "Wifi";
		} else {
			if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
				type = "DataConnection";
			} else {
				type = "Not";
			}
		}
		return type;
	}

	public static String streamToString(InputStream is) throws IOException {
		byte[] bytes = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while (true) {
			// Reads in 1 KB chunks until end of stream. The stream is closed here, so callers must
			// not reuse it, and the bytes are decoded with the platform default charset.
			int read = is.read(bytes);
			if (read == -1) {
				break;
			}
			baos.write(bytes, 0, read);
		}
		is.close();
		return new String(baos.toByteArray());
	}

	public static void setCompressedEntity(Context context, String param, HttpPost request) {
		try {
			byte[] b = param.getBytes("UTF-8");
			// Bodies over 256 characters (the platform's minimum gzip size) are sent gzip-compressed.
			HttpEntity entity = new ByteArrayEntity(b);
			// The length test counts characters, not UTF-8 bytes, so a 200-character non-ASCII
			// body of more than 256 bytes is still sent uncompressed.
			if (param.length() > 256) {
				request.setHeader("Content-Encoding", "gzip");
				entity = new GzipCompressingEntity(entity);
			}
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the response is null or when reading it throws IOException.
	 */
	public static String getIfCompressed(HttpResponse response) {
		String json = null;
		if (response != null) {
			try {
				// Decompressed only when the response declares gzip encoding, so plain bodies also
				// pass through.
				HttpEntity entity = response.getEntity();
				InputStream in = entity.getContentEncoding() != null && "gzip".equalsIgnoreCase(entity.getContentEncoding().getValue())
						? new GzipDecompressingEntity(entity).getContent() : entity.getContent();
				json = streamToString(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
