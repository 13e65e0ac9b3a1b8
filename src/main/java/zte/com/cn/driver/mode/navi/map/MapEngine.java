/*
 * Base class for a map app controller: subclasses supply the map-specific search, routing, voice
 * and broadcast checks, and startNavi here chooses between starting at once and stopping first
 * with a delayed start. The delayed path calls stop() and schedules a DelayStartNaviTask, which
 * later calls back into launchNavi on a timer thread. launchNavi opens GPS if needed, starts
 * navigation or a road-condition query, records the target in DMApplication.naviSession, resets
 * RetryManager and sends three finish broadcasts, either immediately or 500 ms later on the main
 * thread.
 */
package zte.com.cn.driver.mode.navi.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Timer;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.navi.poi.AddressItem;
import zte.com.cn.driver.mode.navi.poi.NaviRequest;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.GpsUtils;
import zte.com.cn.driver.mode.utils.LocationInfo;
import zte.com.cn.driver.mode.utils.RetryManager;

/**
 * 地图模块抽象类
 */
public abstract class MapEngine {
	public Context context;
	protected String packageName;
	/**
	 * Stays empty unless a subclass sets it; registerNaviReceiver builds its filter from
	 * getActionName, which returns this field.
	 */
	public String actionName = "";
	public BroadcastReceiver broadcastReceiver;
	/**
	 * Stays 0 unless a subclass changes it; at 0, an ongoing navigation alone never triggers the
	 * delayed start.
	 */
	protected int delayTime = 0;

	public MapEngine(Context context) {
		this.context = context;
	}

	/**
	 * 地图初始化
	 */
	public abstract void init();
	
	/**
	 * 打开地图的离线地图下载页（当前城市）
	 */
	public abstract boolean loadArea(String domain);

	/**
	 * 获取地图名称
	 */
	public abstract String getMapName();

	/**
	 * 获取地图版本号
	 */
	public abstract String getVersion();

	/**
	 * 获取地图包
	 * 
	 * @return com.autonavi.minimap
	 */
	public abstract String getPackageName();

	/**
	 * 关闭导航语音
	 */
	public abstract boolean closeTts();

	public abstract boolean isRouteFailedMsg(Intent intent);

	// 暂停或者继续
	public abstract boolean isNaviPaused();

	public void destroy() {
		DMLog.logDebug("destroy");
	}

	/**
	 * 结束导航
	 */
	public abstract void stop();

	public void exitNaviToMap() {

		DMLog.logDebug("exitNaviToMap");

	}

	/**
	 * The engines keep no route retry of their own; the app's retry is RetryManager's.
	 */
	public void stopRouteRetry() {
		DMLog.logDebug("stopRouteRetry");
	}

	/**
	 * 导航到所选poi，正在导航时先结束当前导航再延迟启动
	 */
	public void startNavi(PoiItem  location,int preferenceIndex,boolean isLaunchNavi) {
		// Coordinates arrive as strings; Double.parseDouble throws NumberFormatException for
		// non-numeric text and NullPointerException for null, before any navigation step runs.
		AddressItem adi = new AddressItem();
		adi.longitude = Double.parseDouble(location.longitude);
		adi.latitude = Double.parseDouble(location.latitude);
		adi.address = location.address;
		startNavi(adi, preferenceIndex, isLaunchNavi);
	}

	/**
	 * 导航到所给地址（如保存的导航目的地），正在导航时先结束当前导航再延迟启动
	 */
	public void startNavi(AddressItem adi,int preferenceIndex,boolean isLaunchNavi) {
		boolean isDelayStartNavi = false;
		DMLog.logDebug("lon = " + adi.longitude + ", lat = " + adi.latitude + ", name = " + adi.address);
		DMLog.logDebug("preferenceIndex = " + preferenceIndex + ",delayTimeToStartNaviAfterExitNavi=" + delayTime +"isLaunchNavi:"+isLaunchNavi);

		// 延迟时间大于0且正在导航，或高德地图处于活动状态时，延迟启动导航
		final NaviModule nModule = NaviModule.getInstance(context);
		DMLog.logDebug("NaviModule.getInstance(context).isNavigating()="+nModule.isNavigating());
		// Example: delayTime 3000 while navigating gives a delayed start; delayTime 0 while
		// navigating gives an immediate launch unless the next check applies.
		if (delayTime > 0 && nModule.isNavigating()) {
			isDelayStartNavi = true;
		} else {
			isDelayStartNavi = false;
		}
		
		// This check can only turn the delay on, so when isAmapActive is true the delayed path is
		// taken regardless of delayTime.
		if (nModule.isAmapActive()) {
			DMApplication.setSpecialDoPublicAmap(true);
			isDelayStartNavi = true;
		}

		DMLog.logDebug("isDelayStartNavi:"+isDelayStartNavi);
		if (isDelayStartNavi) {
			// stop() ends the current navigation first; the new start runs 4000 ms later on a
			// timer thread, plus a further wait of up to 4000 ms inside DelayStartNaviTask if
			// isAmapActive is still true at that point.
			stop();
			scheduleStartNavi(preferenceIndex,adi,isLaunchNavi);
		} else {
			launchNavi(isLaunchNavi, adi, preferenceIndex);
		}
	}

	private void scheduleStartNavi(final int preferenceIndex,final AddressItem adi,
			final boolean isLaunchNavi) {
		// Each call creates its own Timer, so two quick calls schedule two independent starts.
		new Timer().schedule(new DelayStartNaviTask(MapEngine.this, isLaunchNavi, adi, preferenceIndex), 4000);
	}

	
	/**
	 * Package-private so DelayStartNaviTask can call it from the timer thread; dispatchNaviStart
	 * runs after either branch, even if startNaviWithOption returns false.
	 */
	void launchNavi(boolean isLaunchNavi, final AddressItem adi, int preferenceIndex) {
		GpsUtils.openGpsIfNeeded(context);
		if (isLaunchNavi) {
			this.startNaviWithOption(adi, preferenceIndex, false);
		} else {
			this.queryRoadCondition(adi, preferenceIndex);
		}
		
		dispatchNaviStart(context,adi,preferenceIndex);
	}

	private void dispatchNaviStart(Context context,AddressItem adi,int preferenceIndex) {
		DMApplication.naviSession.setGuide(adi);
        DMApplication.naviSession.setMode(preferenceIndex);
		  // Records the new guide address and mode before clearing retry state, so the session
		  // reflects the navigation just started.
		  RetryManager.resetRetryState();
		 if ( NaviModule.getInstance(this.context).isAmapActive()) {
			 context.sendBroadcast(new Intent("talletia.com.cn.driverMode.SelectPoiFinished"));
	         context.sendBroadcast(new Intent("talletia.com.cn.driverMode.FinishActivity"));
			  context.sendBroadcast(new Intent("talletia.com.cn.driverMode.DismissLaunchNaviDelayDialog"));
		 }else {
			 // The Handler is bound to the main Looper so this also works from the timer thread.
			 new Handler(Looper.getMainLooper()).postDelayed(new NaviExitNotifier(context), 500);
		}
	}

	
	/**
	 * Sends the same three broadcasts as the isAmapActive branch, but is posted 500 ms later on
	 * the main Looper; a null context makes it do nothing.
	 */
	private static class NaviExitNotifier implements Runnable {
        private final Context context;

        private NaviExitNotifier(Context ctx) {
            context = ctx;
        }

        @Override
        public void run() {
            if (context != null) {
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.SelectPoiFinished"));
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.FinishActivity"));
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.DismissLaunchNaviDelayDialog"));
            }
        }
    }
	

	/**
	 * Converts coordinates with String.valueOf before calling the string-based abstract method,
	 * e.g. longitude 116.5 becomes "116.5".
	 */
	public void updateProvinceByLocation(LocationInfo locationInfo) {
		double lon = locationInfo.longitude;
		double lat = locationInfo.latitude;
		updateProvinceByGps(String.valueOf(lon), String.valueOf(lat));
	}

	/**
	 * 经纬度
	 */
	public abstract void updateProvinceByGps(String lon, String lat);

	/**
	 * 地图poi地址搜索
	 * 
	 * @param params
	 */
	public abstract List<PoiInfo> searchPoi(NaviRequest params);

	public abstract List<PoiInfo> searchPoiByKeyword(String keyword, LocationInfo currentLocation,
			String city, boolean avoidTolls);

	public String getActionName() {
		return actionName;
	}

	/**
	 * Stores the receiver before registering it, so unregisterNaviReceiver removes only the
	 * receiver from the latest call; the filter holds the single action returned by getActionName.
	 */
	public void registerNaviReceiver(Context context, BroadcastReceiver broadcastReceiver) {
		// 注册导航广播接收器
		this.broadcastReceiver = broadcastReceiver;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(getActionName());
		context.registerReceiver(this.broadcastReceiver, intentFilter);
	}

	/**
	 * Clearing the field after unregistering makes a second call a no-op instead of a repeated
	 * unregisterReceiver.
	 */
	public void unregisterNaviReceiver(Context context) {
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	public abstract boolean isMapExitMsg(Intent intent);

	public abstract boolean isMapBeginRoutingMsg(Intent intent);

	public abstract boolean isMapLaunchedMsg(Intent intent);

	/**
	 * 打开导航语音
	 */
	public abstract boolean openTts();

	/**
	 * 开始导航
	 */
	public abstract boolean startNaviWithOption(AddressItem address, int preferenceIndex,
			boolean doinBackground);

	public abstract void queryRoadCondition(AddressItem address, int preferenceIndex);

}
