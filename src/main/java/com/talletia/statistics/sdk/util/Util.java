/*
 * Static helpers for the statistics SDK. They cover device and network facts read from Android
 * system services, time offsets against GlobalInfo.criterion, session bookkeeping in the
 * STATISTICS shared preferences, conversion of the did, and gzip handling for Apache HTTP posts
 * and responses. The time helpers feed the session helpers: getSessionID and setSessionID store
 * offsets in seconds, while isSessionOver compares offsets in milliseconds with
 * GlobalInfo.lastActInTime. Apart from GlobalInfo and the preferences file, the methods keep no
 * shared state.
 */
package com.talletia.statistics.sdk.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talletia.statistics.sdk.CollectionSendResult;
import com.talletia.statistics.sdk.GlobalInfo;
import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RESULT;
import com.talletia.statistics.sdk.comm.ConstantDefine.RecordType;
import com.talletia.statistics.sdk.offline.PayloadManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.GzipCompressingEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * <p>Title:工具类</p>
 * <p>Description:包含获取指定信息的工具方法</p>
 */
public class Util {
	
	
	/**
	 * 网络是否可用
	 * 
	 * @return
	 */
	public static boolean isNetworkConnectionPresent(Context context){
		ConnectivityManager connectivityMgr = (ConnectivityManager)context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Only the presence of an active network info object is tested.
		return connectivityMgr!=null && connectivityMgr.getActiveNetworkInfo()!=null;
	}
	
	/**
	 * Compares each single character of parentStr with subStr, so it counts occurrences of a
	 * one-character subStr; for example, a_b_c with _ gives 2.
	 */
	public static int containSubs(String parentStr, String subStr){
		int count = 0;
		for(int i = 0; i < parentStr.length(); i++){
			CharSequence subSeq = parentStr.subSequence(i, i+1);
			if(subSeq.equals(subStr)){
				count++;
			}
		}
		return count;
	}
	
	/**获取与“基准时间”的偏移时间——秒*/
	public static int offsetTimeInt() {
		// criterion is in seconds, so the millisecond clock is divided by 1000 before the
		// subtraction and the difference is narrowed to int.
		long timeL = new Date().getTime();
		return (int) (timeL / 1000L - GlobalInfo.criterion);
	}

	/**获取与“基准时间”的偏移时间——毫秒*/
	public static long offsetTimeLong() {
		// Same offset in milliseconds: criterion is scaled by 1000 so both sides share the unit.
		return new Date().getTime() - GlobalInfo.criterion * 1000L;
	}
	/**
	 * 转换did：
	 * 1.字母(A-F)开头时，取前14位按16进制解析后加2000000000000000000
	 * 2.否则取前15位按10进制解析后加1000000000000000000
	 * 结果等于所加基数或无法转为long时，返回uuid
	 * @return
	 */
	public static String transferDid(String did){
		// Worked cases: did 123 gives the hex form of 1000000000000000123, and did a1 parses as
		// 0xa1 = 161 and gives the hex form of 2000000000000000161. Taking at most 14 hex or 15
		// decimal digits keeps the sum within long range. A did that parses to 0, an empty or null
		// did, or an unparsable one returns GlobalInfo.uuid.
		String str = "";
		long  hex = 0L;
		try {
			Character ch = did.charAt(0);
			if((ch>='A'&&ch<='F')||(ch>='a'&&ch<='f')){
				//字母开头
				String actualPast = did.length()>=15?did.substring(0, 14):did;
				hex = Long.parseLong(actualPast, 16)+2000000000000000000L;
				str = Long.toHexString(hex);
				if(hex == 2000000000000000000L){
					str = GlobalInfo.uuid;
				}
			}else{
				//非字母开头
				String actualPast = did.length()>=16?did.substring(0, 15):did;
				hex = Long.parseLong(actualPast)+1000000000000000000L;
				str = Long.toHexString(hex);
				if(hex == 1000000000000000000L){
					str = GlobalInfo.uuid;
				}
			}
		} catch (Exception e) {
			str = GlobalInfo.uuid;
		}
		return str;
	}
	
	/**
	 * 获取wifi BSSID
	 * @return bssid
	 */
	public static String getWifiInfo(Context context){
		WifiManager wifi;
		String name = "-1";
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// startScan only requests a fresh scan; the BSSID read right after comes from the current
		// connection and is null when not connected, leaving -1.
		wifi.startScan();
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		if (wifiInfo.getBSSID() != null) {
			name = wifiInfo.getBSSID();
		}
		return name;
	}
	
	/**
	 * 获取cell信息，格式
	 * MCC；MNC；LAC；CID
	 * @param context
	 * @return
	 */
	@TargetApi(5)
	public static String getCellInfo(Context context){
		// The result stays an empty string for other network types, a null cell location or any
		// exception.
		String result = null;
		try {
			result = "";
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			//获取网络类型，便于获取string类型的位置信息
			int nt = tm.getNetworkType();
			//GSM或WCDMA
			if ((nt == TelephonyManager.NETWORK_TYPE_GPRS) || (nt == TelephonyManager.NETWORK_TYPE_EDGE) 
					|| (nt == TelephonyManager.NETWORK_TYPE_HSDPA) ) {
				GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();  
				if(gcl != null){
					int lac = gcl.getLac();
					// The network operator string is MCC followed by MNC, so 12345 gives
					// MCC=123;MNC=45, and the second substring takes exactly two MNC digits.
					result = "MCC=" + tm.getNetworkOperator().substring(0, 3)
							+ ";MNC=" + tm.getNetworkOperator().substring(3, 5) + ";LAC=" + lac + ";CID=" + gcl.getCid();
				}
			}else if ((nt == TelephonyManager.NETWORK_TYPE_CDMA)
					|| (nt == TelephonyManager.NETWORK_TYPE_EVDO_0)  
					|| (nt == TelephonyManager.NETWORK_TYPE_EVDO_A)
					|| (nt == TelephonyManager.NETWORK_TYPE_1xRTT)) {
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) tm.getCellLocation();  
				if(cdmaCellLocation != null){
					int lac = cdmaCellLocation.getNetworkId();
					// CDMA location has no MNC or LAC, so the system id and network id fill those
					// slots and the base station id serves as CID.
					result = "MCC=" + tm.getNetworkOperator().substring(0, 3)
							+ ";MNC=" + cdmaCellLocation.getSystemId() + ";LAC=" + lac + ";CID=" + cdmaCellLocation.getBaseStationId();
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 获取手机屏幕的分辨率
	 * @param context
	 * @return
	 */
	public static String getDisplayResolution(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display dis= windowManager.getDefaultDisplay();

		dis.getMetrics(dm);
		int width = dm.widthPixels;  
		int height = dm.heightPixels;
		return String.valueOf(width)+"x"+String.valueOf(height);
	}
	
	/**
	 * 获取WIFI网卡的MAC地址（手机唯一标识）
	 * @return
	 */
	public static String getWifiMac(Context context){
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	/**
	 * 用来判定session是否已超时结束
	 */
	public static boolean isSessionOver(){
		// lastActInTime is compared in the same millisecond-offset units that offsetTimeLong
		// returns. When the gap exceeds sessionTime, the payload manager is asked to run and its
		// per-type send results are only logged. The caller gets true without waiting for them.
		if(Util.offsetTimeLong() - GlobalInfo.lastActInTime > ConstantDefine.sessionTime){
			PayloadManager.getInstance().ensureRunning(new CollectionSendResult() {
				@Override
				public void result(Map<RecordType, RESULT> dealResult) {
					Iterator<RecordType> types = dealResult.keySet().iterator();
					while (types.hasNext()) {
						RecordType key = types.next();
						RESULT result = dealResult.get(key);
						Log.i("Type =" + key.getTypeValue() + ", result =" + result.name());
					}
				}
			});
			return true;// session time expired
		}else{
			return false;
		}
	}
	
	/**
	 * 判断APP是否在前台(Foreground)
	 * @param c
	 */
	@TargetApi(3)
	public static boolean isAppOnForeground(Context c) {
		ActivityManager activityManager = (ActivityManager) c.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = c.getApplicationContext().getPackageName();
	    List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null)
	        return false;

	    // Only a process named like this package at IMPORTANCE_FOREGROUND counts; a null process
	    // list means false.
	    for (RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	    return false;
	}	
	
	public static int getSessionID(Context context){
		SharedPreferences sp = context.getSharedPreferences("STATISTICS", Context.MODE_PRIVATE);
		// -1 marks a missing id. The first call stores the current second offset, and later calls
		// return it unchanged until setSessionID overwrites it.
		if(sp.getInt("sessionid", -1) == -1){
			int number  = offsetTimeInt();
			sp.edit().putInt("sessionid", number).commit();
		}
		int i = sp.getInt("sessionid", -1);
		return i;
	}
	
	public static int setSessionID(Context context){
		SharedPreferences sp = context.getSharedPreferences("STATISTICS", Context.MODE_PRIVATE);
		int number  = offsetTimeInt();
		// commit writes synchronously, so the value read back is the one just stored.
		sp.edit().putInt("sessionid", number).commit();

		int i = sp.getInt("sessionid", -1);
		return i;
	}
	
	public static String streamToString(InputStream is) throws IOException {
		// Reads 1 KB chunks until end of stream, closes the stream, and decodes with the platform
		// default charset.
		byte[] bytes = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while (true) {
			int read = is.read(bytes);
			if (read == -1) {
				break;
			}
			baos.write(bytes, 0, read);
		}
		is.close();
		String str = new String(baos.toByteArray());
		return str;
	}
	
	@TargetApi(8)
	public static void setCompressedEntity(Context c, String json, HttpPost httpPost) {
		try {
			byte[] data = json.getBytes("UTF-8");
			HttpEntity entity = new ByteArrayEntity(data);
			// The threshold counts characters, not encoded bytes. A 300-character body is gzipped
			// and gets the Content-Encoding header, while a 200-character body goes out
			// uncompressed.
			if (json.length() > 256) {
				httpPost.setHeader("Content-Encoding", "gzip");
				entity = new GzipCompressingEntity(entity);
			}
			httpPost.setEntity(entity);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
	}
	
	@TargetApi(8)
	public static String getIfCompressed(HttpResponse response) {
		if (response != null) {
			// try to gunzip response content
			try {
				HttpEntity entity = response.getEntity();
				// Decompresses only when the entity declares gzip Content-Encoding and otherwise
				// reads the raw content. Returns null for a null response or on IOException.
				String resultString = streamToString(entity.getContentEncoding() != null && "gzip".equalsIgnoreCase(entity.getContentEncoding().getValue())
						? new GzipDecompressingEntity(entity).getContent() : entity.getContent());
				return resultString;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	
}
