/*
 * Holds the process-wide navigation state for driver mode. It runs POI searches on background
 * threads, chooses which results to publish, starts and tracks navigation in the current map
 * engine, and reacts to the map's broadcasts. A search runs searchPoi, then startSearch, then a
 * SearchRunable thread. That thread queries the engine online, falling back to a local search, and
 * reports either through uiHandler and processSearchResult or straight to the main handler. An
 * 8-second Timer forces processing when the online answer is late. Results from a search that is
 * no longer the latest are dropped, and late results are dropped unless a retry was under way, all
 * checked under mObject.
 */
package zte.com.cn.driver.mode.navi;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import zte.com.cn.driver.mode.component.TtsController;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.foodRecommend.DistanceCalculator;
import zte.com.cn.driver.mode.navi.map.MapEngine;
import zte.com.cn.driver.mode.navi.map.MapEngineRegistry;
import zte.com.cn.driver.mode.navi.map.MapsManager;
import zte.com.cn.driver.mode.navi.map.baidu.v3.BaiduMapV3Controller;
import zte.com.cn.driver.mode.navi.poi.AddressItem;
import zte.com.cn.driver.mode.navi.poi.NaviRequest;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.navi.ui.amap.DMNaviTipsInAmapActivity;
import zte.com.cn.driver.mode.navi.ui.amap.DMNoticeInNaviDialog;
import zte.com.cn.driver.mode.navi.ui.baidu.DMNaviTipsInBaiduActivity;
import zte.com.cn.driver.mode.navi.ui.baidu.DMNoticeInBaiduDialog;
import zte.com.cn.driver.mode.navi.ui.normal.DMNaviTipsActivity;
import zte.com.cn.driver.mode.navi.ui.publicamap.PublicDMNaviTipsInAmapActivity;
import zte.com.cn.driver.mode.navi.ui.publicamap.PublicDMNoticeInNaviDialog;
import zte.com.cn.driver.mode.poi.ProvinceNames;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.ui.dialog.WaitViewDlg;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.GpsUtils;
import zte.com.cn.driver.mode.utils.LocationInfo;
import zte.com.cn.driver.mode.utils.NaviHelper;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driver.mode.utils.RetryManager;
import zte.com.cn.driverMode.R;

/**
 * One instance per process, built by getInstance. The Context given to the first getInstance call
 * is kept for the life of the instance and used for resources, broadcasts and activity starts.
 */
public class NaviModule {
	final Context context;
	/**
	 * uiHandler runs on the context's main looper and serves only message 8961. handler is the one
	 * passed to start; it receives search and distance events and stays null until start is
	 * called.
	 */
	private Handler uiHandler,handler;

	private List<String> cityNames;//城市的名称
	/**
	 * Keys are the localized resource strings, so getCityMapFile finds a file only when the
	 * province name from PoiSearchManager matches one of those strings exactly; 34 entries, one
	 * per name in cityNames.
	 */
	private Map<String,String> cityMapFiles;//城市名称与地图文件名映射关系
	/**
	 * Points at the items list of the holder that processSearchResult chose, not a copy, so
	 * clearPoiResults empties that holder's list in place. Null until a result is first chosen.
	 */
	private List<PoiInfo> poiResults=null;//POI数据
	private DistanceCalculator distanceCalculator;//距离计算器
	/**
	 * Set only by closeTtsByUser; cleared by openNaviTts and release. isNeedOpenNaviVoice reads it
	 * so a voice the user switched off is not reopened.
	 */
	private boolean ttsClosedByUser;//用户是否取消TTS
	private boolean naviTtsOpen = true;//地图导航语音是否打开
	/**
	 * Set true by SearchTask when the timer fires and reset by startSearch. While true, a
	 * SearchRunable drops its results unless its online query ran during a retry.
	 */
	private Boolean onlineTimeOut=false;
	/**
	 * Copied into the withVoice extra of each message sendSearchMessage posts.
	 */
	boolean isVoiceSearch=false;//判断是否是语音搜索	

	private SearchRunable curSearchRunable;
	private FoodResultHolder foodResults = new FoodResultHolder();
	
	/**
	 * Optional regex group from buildTopWordsRegularExpression, built first from the general asset
	 * and later per province. It may be null, and each new SearchRunable receives it as its
	 * keyWord.
	 */
	private String topWordsRegularExpression;
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built object.
	 */
	private static volatile NaviModule instance=null;

	private DMLocationManager.LocationListener mLocationListener;

	/**
	 * Search generation. startSearch increments it and gives the new value to the thread it
	 * creates. A thread whose keyFlag no longer matches is stale: generation 3 finishing after
	 * generation 4 started publishes nothing.
	 */
	private Integer curKeyFlag=0;

	/**
	 * Lock shared by the uiHandler case, SearchTask and SearchRunable. Checking the timeout and
	 * generation, adding to searchResultsList and processing results therefore happen one at a
	 * time.
	 */
	final Object mObject= new Object();
	private boolean navigation=false;
	private DMLocationManager locationManager;

	/**
	 * The context argument is used only on the call that creates the instance. After release
	 * clears instance, the next call builds a new module.
	 */
	public static NaviModule getInstance(Context context) {
		DMLog.logDebug("NaviModule getInstance...");
		if (instance==null) {
			synchronized (NaviModule.class) {
				if (instance==null) {
					instance=new NaviModule(context);
				}
			}
		}
		DMLog.logDebug("NaviModule getInstance...end.");
		return instance;
	}

	/**
	 * 释放相关资源
	 */
	public void release() {
		// Stops the distance calculator, removes the location listener and releases the map engine
		// before dropping the singleton reference; the TTS controller and receivers have their own
		// release methods.
		if(distanceCalculator != null)
			distanceCalculator.quit();
		distanceCalculator = null;
		if(locationManager != null)
			locationManager.removeListener(mLocationListener);
		MapsManager.getInstance().releaseEngine();
		cityNames = null;
		cityMapFiles = null;
		// Clearing the reference makes the next getInstance build a fresh module instead of
		// returning this one.
		instance = null;
		ttsClosedByUser = false;
		if(locationManager != null) {
			locationManager.stopLocation();
			locationManager = null;
		}
	}

	private NaviModule(Context context){
		DMLog.logDebug("new NaviModule");
		this.context=context;
		// Both collections must exist before initCityNames and the city-map init methods, which
		// clear and fill them.
		cityNames=new ArrayList<String>();//注意要提前初始化
		cityMapFiles=new HashMap<String, String>();
		ttsController = TtsController.getInstance(context);
		
		initUiHandler();//初始化UIHandler
		initCityNames();
		initCityMapFiles();
		initMoreCityMapFiles();
		// Starts with the pattern from the general asset; handleLocation replaces it once a
		// province name is known.
		topWordsRegularExpression=buildTopWordsRegularExpression("general");	
		DMLog.logDebug("topWordsRegularExpression ="+topWordsRegularExpression);
	}

	/**
	 * Must run after getInstance and before any call that uses handler or locationManager, such as
	 * detectNaviCondition, startNearSearch, cancelAllSearch and the search threads.
	 */
	public void start(Handler mainHandler) {
		this.handler=mainHandler;		
		MapsManager.getInstance().setContext(context);
		initLocationComponents();
		distanceCalculator=new DistanceCalculator(this.context);
	}
	private void initUiHandler() {//create uiHandler for navi module UI message
		uiHandler=new Handler(context.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Posted by SearchRunable after it adds online results. It is handled on the main
				// thread under mObject so it cannot interleave with SearchTask doing the same work
				// on the timer thread.
				case 8961:
					//在线搜索结果已更新
					synchronized (mObject) {
						processSearchResult(isVoiceSearch);
					}
					break;

				default:
					break;
				}				
			}					
		};				
	}

	public boolean  isNaviAvailable() {		
		// True only while the current engine's package runs as the foreground process, as
		// ServiceUtils reports.
		return ServiceUtils.isForegroundProcess(context, MapsManager.getInstance().getEngine().getPackageName());
	}

	public String getCityMapFile(){
		// Returns null when PoiSearchManager has no province name, or when that name has no entry
		// in cityMapFiles.
		return PoiSearchManager.getInstance().getCurProvinceName()!=null?cityMapFiles.get(PoiSearchManager.getInstance().getCurProvinceName()):null;
	}	
	
	/**
	 * 获取当前位置, 接口
	 * @return
	*/
	public  LocationInfo getCurrentLocation(){
		return  DMLocationManager.getInstance().getLastLocation();
	}

	/**
	 * The checks run in order: no last location, then whether the default map is installed, then
	 * the Baidu version check, then the network. The first check that matches decides the code.
	 * locationManager must have been set by start first.
	 */
	public int detectNaviCondition() {
		DMLog.logDebug("detectionNaviCondition");	
		int ret;
		String currMapPkg = null;

		if (locationManager.getLastLocation()==null) {
			ret = 4867;
		} else if (isPackageInstalled(MapsManager.getInstance().getEngines().getDefaultEngine().getPackageName())) {
			// The registry's default engine, not getMapEngine(), supplies the package for the
			// install and version checks.
			currMapPkg = MapsManager.getInstance().getEngines().getDefaultEngine().getPackageName();
			if (isBaiduMapTooOld(currMapPkg)){
				//百度地图版本还不支持导航
				ret = 4864;
			} else if (NetworkUtil.isNetworkAvailable(context)) {
				ret = 4865;
			} else {
				ret = 4880;
			}
			
		} else {
			ret = 4869;
		}
		
		DMLog.logDebug("detectionNaviCondition...END  ret ="+ret);		
		return ret;
	}


	/**
	 * 判断百度地图版本是否过旧
	 */
	public boolean isBaiduMapTooOld(String currPkgName) {
		// Matches by exact package name, so any other map returns false without the version check.
		return currPkgName.equals("com.baidu.BaiduMap")&&BaiduMapV3Controller.isMapVersionOld();
	}

	/**
	 * 发生了位置更新时，更新地图导航。
	 */
	public void updateLocation(LocationInfo location){
		// Province detection is left to the current engine; the log line reads the resulting names
		// back from PoiSearchManager.
		MapsManager.getInstance().getEngine().updateProvinceByLocation(location);
		DMLog.logDebug("provinceName = "+PoiSearchManager.getInstance().getCurProvinceName()+"|curCityName ="+PoiSearchManager.getInstance().getCurCityName());

	}

	public List<PoiInfo> getPoiResults() {
		return poiResults;
	}

	public void setIsVoiceSearch(boolean isVoiceSearch){
		DMLog.logDebug("setNearSearchWithVocie ="+isVoiceSearch);
		this.isVoiceSearch=isVoiceSearch;
	}

	/**
	 * Clears earlier results first, because processSearchResult chooses among everything in
	 * searchResultsList. avoidTolls is set true, which makes SearchRunable.run report through the
	 * shared list and uiHandler. origin carries the type as the search text and route the last
	 * location. Returns true in every case.
	 */
	public boolean startNearSearch(String type, boolean isVoiceSearch){
		DMLog.logDebug("startNearSearch type = " + type);
		setIsVoiceSearch(isVoiceSearch);
		searchResultsList.clear();
		clearPoiResults();
		NaviRequest searchParams =new NaviRequest();
		searchParams.destination = "";
		searchParams.route = locationManager.getLastLocation();
		searchParams.avoidTolls = true;
		searchParams.origin=type;
		searchPoi(searchParams);
		return true;
	}
	
	private void clearPoiResults() {
		if (poiResults != null) {
			poiResults.clear();
		}
	}

	//开启在线搜索定时器
	private void startOnlineSearchTimer(){	
		DMLog.logDebug("startOnlineSearchTimer");
		cancelOnlineSearchTimer();
		searchTime=new Timer();
		searchTime.schedule(new SearchTask(), 8000L);
	}
	private  Timer searchTime;	
	//取消定时器
	public void cancelOnlineSearchTimer(){
		DMLog.logDebug("cancelOnlineSearchTimer");	
		if(searchTime!=null){
			searchTime.cancel();
			searchTime=null;
		}
	}
	
	/**
	 * Runs on the Timer's own thread, not the main thread. Taking mObject keeps it from racing the
	 * 8961 case or a SearchRunable adding results.
	 */
	class SearchTask extends TimerTask{
		@Override
		public void run() {
			//在线搜索超时，处理已有的搜索结果
			synchronized (mObject) {
				setOnlineTimeOut(true);
				processSearchResult(isVoiceSearch);
			}
		}		
	}
	
	/**
	 * 取消所有的搜索状态
	 */
	public void cancelAllSearch(){
		// Besides setting the cancel flag, pending 4134 and 38913 messages on handler and 8961 on
		// uiHandler are removed. handler must already be set by start.
		setOnlineSearchCancelled(true);//取消在线搜索状态
		handler.removeMessages(4134);//移除相关的message
		uiHandler.removeMessages(8961);//移除UI Handler上 的部分message
		handler.removeMessages(38913);
	}
	
	public boolean  isPackageInstalled(String packagename) {  
		// Tests for a launch intent, so an installed package without a launcher entry counts as
		// not installed.
		return context.getPackageManager().getLaunchIntentForPackage(packagename) != null;
	}


	/**
	 * 进行搜索结果处理
	 */
	final void processSearchResult(boolean isVoiceSearch) {
		DMLog.logDebug("processResult ..... searchResultsList.size() = "+searchResultsList.size());
		if(searchResultsList.isEmpty()){
			clearPoiResults();
		}else{
			PoiListHolder bestSearchResult = searchHits(searchResultsList);
			if(bestSearchResult == null){
				ServiceUtils.sendBroadcastAction(context, "talletia.com.cn.drivermode.dismissSearchDialog");
				if (handler != null) {
					sendSearchMessage(isVoiceSearch,38915);
				}
				clearPoiResults();
			}else {
				poiResults = bestSearchResult.items;
			}
			
		}
		if (handler != null) {	
			sendSearchMessage(isVoiceSearch,38913);		
		}		
	}

/**
 * Filled by SearchRunable.handleOnlineResults(Object, List) and read by processSearchResult; only
 * startNearSearch clears it.
 */
private final List<PoiListHolder> searchResultsList = new ArrayList<PoiListHolder>();
/**
 * 选择合适的在线和本地的搜索结果
 */
private PoiListHolder searchHits(List<PoiListHolder> searchResultsList) {
	PoiListHolder retPoiList = null;
	for(int i = 0; i < searchResultsList.size(); i++) {
		PoiListHolder tmpPoiList = searchResultsList.get(i);
		if((retPoiList == null && tmpPoiList.items != null && !tmpPoiList.items.isEmpty())||
				(retPoiList != null && tmpPoiList.isClusterEnabled() //是集群类型搜索
						&& (tmpPoiList.items != null && !tmpPoiList.items.isEmpty())) ){
			retPoiList = tmpPoiList;
		}
	}
	return retPoiList;
}

/**
 * handler must be non-null; both callers check it first.
 */
private void sendSearchMessage(boolean isVoiceSearch, int event) {
	Message msg = handler.obtainMessage(event);
	Bundle bundle = new Bundle();
	bundle.putBoolean("withVoice", isVoiceSearch);
	msg.setData(bundle);
	handler.sendMessage(msg);
}

	/**
	 * 34 localized names in a fixed order; the same resource strings are the keys of cityMapFiles.
	 */
	private void initCityNames() {
		cityNames.clear();
		cityNames.add(context.getString(R.string.beijing));
		cityNames.add(context.getString(R.string.shanghai));
		cityNames.add(context.getString(R.string.tianjin));
		cityNames.add(context.getString(R.string.chongqing));
		cityNames.add(context.getString(R.string.henan));
		cityNames.add(context.getString(R.string.hebei));
		cityNames.add(context.getString(R.string.shandong));
		cityNames.add(context.getString(R.string.shanxi));
		cityNames.add(context.getString(R.string.hunan));
		cityNames.add(context.getString(R.string.hubei));
		cityNames.add(context.getString(R.string.guangdong));
		cityNames.add(context.getString(R.string.guangxi));
		cityNames.add(context.getString(R.string.sichuan));
		cityNames.add(context.getString(R.string.shanbei));
		cityNames.add(context.getString(R.string.jiangsu));
		cityNames.add(context.getString(R.string.jiangxi));
		cityNames.add(context.getString(R.string.anhui));		
		cityNames.add(context.getString(R.string.zhejiang));
		cityNames.add(context.getString(R.string.fujian));
		cityNames.add(context.getString(R.string.gansu));
		cityNames.add(context.getString(R.string.xinjiang));
		cityNames.add(context.getString(R.string.hainan));
		cityNames.add(context.getString(R.string.taiwan));
		cityNames.add(context.getString(R.string.heilongjiang));
		cityNames.add(context.getString(R.string.jilin));
		cityNames.add(context.getString(R.string.liaoning));
		cityNames.add(context.getString(R.string.ningxia));
		cityNames.add(context.getString(R.string.qinghai));
		cityNames.add(context.getString(R.string.xizang));
		cityNames.add(context.getString(R.string.neimenggu));
		cityNames.add(context.getString(R.string.xianggang));
		cityNames.add(context.getString(R.string.aomen));
		cityNames.add(context.getString(R.string.yunnan));
		cityNames.add(context.getString(R.string.guizhou));
	}

	/**
	 * Clears the map, then adds 18 entries. initMoreCityMapFiles must run after it, because it
	 * adds the other 16 without clearing.
	 */
	private void initCityMapFiles() {
		cityMapFiles.clear();
		cityMapFiles.put(context.getString(R.string.beijing), "Beijing_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.shanghai), "Shanghai_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.sichuan), "Sichuan_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.fujian), "Fujian_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.shanbei), "Shanbei_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.jiangsu), "Jiangsu_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.tianjin), "Tianjin_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.chongqing), "Chongqing_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.henan), "Henan_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.hebei), "Hebei_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.shandong), "Shandong_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.shanxi), "Shanxi_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.hunan), "Hunan_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.hubei), "Hubei_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.guangdong), "Guangdong_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.guangxi), "Guangxi_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.jiangxi), "Jiangxi_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.anhui), "Anhui_POI_fuzzy.zcf");
	}

	private void initMoreCityMapFiles() {
		cityMapFiles.put(context.getString(R.string.zhejiang), "Zhejiang_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.gansu), "Gansu_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.xinjiang), "Xinjiang_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.hainan), "Hainan_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.taiwan), "Taiwan_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.heilongjiang), "Heilongjiang_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.jilin), "Jilin_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.liaoning), "Liaoning_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.ningxia), "Ningxia_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.qinghai), "Qinghai_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.xizang), "Xizang_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.neimenggu), "Neimenggu_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.yunnan), "Yunnan_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.guizhou), "Guizhou_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.xianggang), "Xianggang_POI_fuzzy.zcf");
		cityMapFiles.put(context.getString(R.string.aomen), "Aomen_POI_fuzzy.zcf");
	}

	/**
	 * Returns the latest thread's own group list, which that thread may still clear and refill.
	 * Returns null when no search has started or the thread has built no groups, as on the
	 * avoidTolls path.
	 */
	public List<List<PoiItem>> getClusterResults(){
		DMLog.logDebug("curKeyFlag ="+curKeyFlag);
		List<List<PoiItem>> retClusterPoiResults = null;
		if(curSearchRunable != null){
			DMLog.logDebug("curSearchRunable.getKeyFlag() ="+curSearchRunable.getKeyFlag());
			if (curKeyFlag.intValue() == curSearchRunable.getKeyFlag()) {
				retClusterPoiResults = curSearchRunable.getSearchResults();
			}			
		}
		return retClusterPoiResults;
	}

	/**
	 * The class lock keeps two concurrent requests from interleaving the steps: storing params,
	 * resetting retries, restarting the timer and launching the thread. The timer starts before
	 * startSearch so a cancelled request can stop it there.
	 */
	public boolean  searchPoi(NaviRequest params) {
		DMLog.logDebug("searchPoiResults");
		synchronized (NaviModule.class) {	
			setSearchParams(params);			
			RetryManager.resetRetryState();
			startOnlineSearchTimer();
			startSearch(params);
		}
		return true;	
	}

	/**
	 * Null until a searchFood call sets a list.
	 */
	public List<FoodSearchInfo> getFoodResults(){
		return foodResults.getFoodList();
	}

	/**
	 * Searches food of the given kind around the position through the map (only the Baidu map
	 * offers it) and keeps the list for getFoodResults; a failed search keeps an empty result.
	 */
	public void searchFood(String foodType, double longitude, double latitude) {
		FoodResultHolder holder = new FoodResultHolder();
		MapEngine engine = getMapEngine();
		if (engine instanceof BaiduMapV3Controller) {
			holder.foodList = ((BaiduMapV3Controller) engine).searchFood(foodType, longitude, latitude);
		}
		// A fresh holder is built on each call, so for any other engine type getFoodResults
		// returns null rather than the previous list.
		foodResults = holder;
	}

	public void startSearch(NaviRequest params){
		// A pending cancel is consumed here: the flag is reset, the timer searchPoi just started
		// is cancelled and no thread runs, so this request is dropped. Otherwise the wait dialog
		// opens, the timeout flag is cleared and the generation advances.
		if(isOnlineSearchCancelled()){
			setOnlineSearchCancelled(false);
			cancelOnlineSearchTimer();
		}else {
			showOnlineSearchDialog();
			setOnlineTimeOut(false);
			curKeyFlag++;
			curSearchRunable = new SearchRunable(params, topWordsRegularExpression, curKeyFlag);
			new Thread(curSearchRunable).start();
		}
	}


	/**
	 * Runs one search on its own thread. keyFlag fixes its generation at creation. isInRetry
	 * records whether the online query ran during a retry, which lets its results through after a
	 * timeout.
	 */
	private class SearchRunable implements Runnable{
		private final String keyWord;
		private final int keyFlag;
		private List<List<PoiItem>> clusterPoiResultlist = null;
		private final NaviRequest searchParams;
		private boolean isInRetry=false;


		public SearchRunable(NaviRequest params, String topWordsRegularExpression, int keyFlag) {
			keyWord = topWordsRegularExpression;
			searchParams=params;
			this.keyFlag=keyFlag;
		}		

		public List<List<PoiItem>> getSearchResults() {
			DMLog.logDebug("getSearchResults");
			return clusterPoiResultlist;
		}
		public int getKeyFlag(){
			return keyFlag;
		}

		@Override
		public void run() {
			//确保打开GPS，搜索需要当前位置
			GpsUtils.openGpsIfNeeded(context);
			final Object objectTmp=new Object();
			List<PoiInfo> results = searchOnline();
			if (searchParams.avoidTolls) {
				handleOnlineResults(objectTmp, results);
			} else {
				//如果在线搜索失败或没结果则从本地搜索查询
				if ((results == null || results.isEmpty()) && keyFlag == curKeyFlag.intValue()) {
					results = searchLocal();
				}
				
				// In audio auto-test mode an empty result is replaced with the application's
				// preset items.
				if(DMApplication.isAudioAutoTest() && (results == null || results.isEmpty()))
				{
					DMLog.logDebug("audio test ......");
					results = DMApplication.getNaviItems();
				}
				
				// Without settings the results are clustered by PoiSorter; with settings each
				// result becomes its own group.
				if (searchParams.settings == null) {
					handleOnlineResults(results);
				}else {//走集群			
					searchResultCluster(results);
				}
				sendPoiResultMsg(objectTmp);//在线搜索，本地搜索都完成
			}
		}

		/**
		 * Posts 4134 to the main handler only for the current generation, and only before the
		 * timeout unless the query ran in a retry; it stops the timer too. A pending cancel is
		 * consumed instead of posting.
		 */
		private void sendPoiResultMsg(final Object objectTmp) {
			DMLog.logDebug("sendPoiSearchResultMsg");
				synchronized(mObject) {
					DMLog.logDebug("keyFlag == curKeyFlag:" + (keyFlag == curKeyFlag.intValue()));
					DMLog.logDebug("onlineTimeOut:" + String.valueOf(onlineTimeOut));
					DMLog.logDebug("isInRetry:" + isInRetry);
					if (keyFlag == curKeyFlag.intValue() && (!onlineTimeOut || isInRetry)) {		
						DMLog.logDebug("send EVENT_SEARCH_POI_RESULT");
						if (clusterPoiResultlist == null) {
							DMLog.logDebug("clusterPoiResultlist == null");
						} else {
							DMLog.logDebug("clusterPoiResultlist.size()=" + clusterPoiResultlist.size());
						}
						cancelOnlineSearchTimer();//取消定时器
						if (isOnlineSearchCancelled()) {
							setOnlineSearchCancelled(false);
						} else {
							handler.sendEmptyMessage(4134);
						}
					}
				}
		}

		/**
		 * Clears any earlier groups, then tags each result with origin as its keyWord and replaces
		 * the groups with PoiSorter.clusterPois output. Null or empty input leaves the groups
		 * empty or null.
		 */
		private void handleOnlineResults(List<PoiInfo> onlineResults) {
			if(clusterPoiResultlist != null){
				clusterPoiResultlist.clear();
			}
			if(onlineResults != null && !onlineResults.isEmpty()){
				DMLog.logDebug("poiResults.size()="+onlineResults.size());
				for (PoiInfo info:onlineResults) {
					info.keyWord=searchParams.origin;
				}
				clusterPoiResultlist = PoiSorter.clusterPois(onlineResults,searchParams.origin,keyWord);
			}
		}

		//每个结果单独作为一组
		private void searchResultCluster(List<PoiInfo> results) {
			if(clusterPoiResultlist == null){
				clusterPoiResultlist = new ArrayList<List<PoiItem>>();
			} else {
				clusterPoiResultlist.clear();
			}
			for (int i = 0; results != null && i < results.size(); i++) {
				PoiInfo info = results.get(i);
				info.keyWord = searchParams.origin;
				PoiItem item = PoiSorter.toResult(info);
				List<PoiItem> group = new ArrayList<PoiItem>();
				group.add(item);
				clusterPoiResultlist.add(group);
			}
		}

		/**
		 * Acts only for the current generation before the timeout, or during a retry: it stops the
		 * timer and adds the results, even null or empty, to searchResultsList in a PoiListHolder
		 * built with true. It then has uiHandler run processSearchResult unless a pending cancel
		 * is consumed.
		 */
		private void handleOnlineResults(final Object objectTmp,
				List<PoiInfo> onlineResults) {
			synchronized (mObject) {
				DMLog.logDebug("onlinesearch : "+"onlineTimeOut ="+String.valueOf(onlineTimeOut)+"| curKeyFlag ="+String.valueOf(curKeyFlag));
				if (keyFlag == curKeyFlag.intValue() && (!onlineTimeOut || isInRetry)) {
					cancelOnlineSearchTimer();//取消定时器
					PoiListHolder clusterPoiResultListTmp = new PoiListHolder(true);
					clusterPoiResultListTmp.setItems(onlineResults);
					searchResultsList.add(clusterPoiResultListTmp);
					if (isOnlineSearchCancelled()) {
						setOnlineSearchCancelled(false);
					} else {
						uiHandler.sendEmptyMessage(8961);
					}
				}
			}
		}

		/**
		 * Same text rule as searchOnline: origin must be non-empty and at most 30 characters, or
		 * null is returned without querying the engine.
		 */
		private List<PoiInfo> searchLocal() {
			synchronized (new Object()) {
				if (!TextUtils.isEmpty(searchParams.origin) && (searchParams.origin.length()<=30)) {
					//本地搜索
					return getMapEngine().searchPoiByKeyword(searchParams.origin,searchParams.route, searchParams.destination,searchParams.avoidTolls);
				} else {
					DMLog.logInfo("params.keyWord:"+searchParams.origin);
					return null;
				}				
			}

		}


		/**
		 * Returns null without querying when the network is down or origin is empty or longer than
		 * 30 characters, so a 31-character text is never sent. The retry state is read right after
		 * the engine call and reset, so the next search starts clean.
		 */
		private List<PoiInfo>  searchOnline() {
			if (NetworkUtil.isNetworkConnected() && !TextUtils.isEmpty(searchParams.origin)&& (searchParams.origin.length() <= 30)) { // 检查网络可用性
				List<PoiInfo> onlineResults = getMapEngine().searchPoi(searchParams);
				isInRetry=RetryManager.isRetrying();
				if (isInRetry) {
					RetryManager.resetRetryState();
				}
				
				if (onlineResults != null && !onlineResults.isEmpty()) {
					DMLog.logDebug("onlineSearch  poiResults.size: " + onlineResults.size());
					// route is replaced with the latest location, so distances are measured from
					// where the device is now, not where the request was built.
					searchParams.route = locationManager.getLastLocation();
					for (PoiInfo iPoiInfo:onlineResults) {
						// A missing distance is computed from route, or set to "0" without a
						// location. A given one is only reformatted through
						// NaviHelper.formatDistance.
						if(TextUtils.isEmpty(iPoiInfo.distance)){
							if(searchParams.route == null){
								iPoiInfo.distance = "0";
							}else{
								int distance = NaviHelper.calculateDistance(searchParams.route.latitude,searchParams.route.longitude, ServiceUtils.parseDoubleOrZero(iPoiInfo.latitude),ServiceUtils.parseDoubleOrZero(iPoiInfo.longitude));
								iPoiInfo.distance = NaviHelper.formatDistance(String.valueOf(distance));
							}
						}else{
							iPoiInfo.distance = NaviHelper.formatDistance(iPoiInfo.distance);
						}
						iPoiInfo.keyWord=searchParams.origin;
						DMLog.logDebug("onlineSearch | name: " + iPoiInfo.name + ",addr: "+ iPoiInfo.address + ", distance: " +iPoiInfo.distance+ ", area:"+iPoiInfo.area+",province "+iPoiInfo.province);
					}
					
				}
				return onlineResults;
			}
			return null;
		}
	}


	
	private class FoodResultHolder {
		private List<FoodSearchInfo> foodList;
		public List<FoodSearchInfo> getFoodList() {
			return foodList;
		}
	}
	
	final void setOnlineTimeOut(boolean timeOut) {
		this.onlineTimeOut = timeOut;
	}

	/**
	 * The navigation flag and the calculator's tag are cleared before the engine leaves
	 * navigation.
	 */
	public void exitNavi() {
		DMLog.logDebug("exitNavi");
		setNavigationState(false);
		getMapEngine().exitNaviToMap();
	}

	public boolean isNavigating() {
		DMLog.logDebug("isNavigating:"+navigation);
		return navigation;
	}

	/**
	 * Turning navigation off resets the distance calculator's tag to 0.
	 */
	public void setNavigationState(boolean navigation) {
		DMLog.logDebug("setNavigation ="+navigation);
		this.navigation = navigation;
		if(!navigation && distanceCalculator != null){
			distanceCalculator.setTag(0L);
		}
	}

	/**
	 * The listener is registered before init starts the location manager; release removes the same
	 * listener.
	 */
	private void initLocationComponents() {
		DMLog.logInfo("initLocationComponents");
		locationManager = DMLocationManager.getInstance();
		mLocationListener=new NaviLocationListener(this);
		locationManager.addListener(mLocationListener);
		locationManager.init(context);
	}

	/**
	 * While navigating, each fix also goes to the distance calculator. With a known province, the
	 * pattern is rebuilt from that province's asset. Otherwise the engine derives the province
	 * from this fix, so a later fix can take the first branch.
	 */
	void handleLocation(LocationInfo location) {
		if(location == null)
			return;
		if (isNavigating()) {
			//如果正在导航，那么主动吧位置信息传过去。 
			sendLocationToDistance(location);
		}
		PoiSearchManager instance = PoiSearchManager.getInstance();
		if (instance.getCurProvinceName()!=null&&instance.getCurProvinceName().length()>=1)
			topWordsRegularExpression=buildTopWordsRegularExpression(ProvinceNames.getProvincePinyin(instance.getCurProvinceName()).toLowerCase(Locale.US));
		else {
			DMLog.logDebug("GPS定位，没有城市信息 ");
			Toast.makeText(context, "GPS定位 ", Toast.LENGTH_LONG).show();
			updateLocation(location);
			DMLog.logDebug("handleEventLocationOk, DMApplication.curProvinceName="+instance.getCurProvinceName());
		}
	}

	/**
	 * Passes the main handler so the calculator can report back on it; does nothing before start
	 * or after release.
	 */
	private void sendLocationToDistance(LocationInfo location) {
		if(distanceCalculator != null) {
			DMLog.logDebug("sendMessageToDistanceCalculate");
			distanceCalculator.startCalculate(location.longitude, location.latitude,handler);
		}

	}

	/**
	 * Reads the first line of the asset curCity + ".txt" and wraps it as an optional group; a
	 * first line of x|y gives (x|y)?. Returns null when no line is read.
	 */
	private String   buildTopWordsRegularExpression(String curCity) {
		String firstLine=NaviHelper.readAssetFirstLine(context, curCity+".txt");		
		if (null!=curCity&&null !=firstLine) 
		{
			return "("+firstLine+")?";
		}else {
			return null;
		}
	}

	/**
	 * Created in the constructor. After releaseTts it stays null, so speak and stop do nothing
	 * until a new module is built.
	 */
	private TtsController ttsController;

	/**
	 * 释放语音资源
	 */
	public void releaseTts() {
		if (ttsController!=null) {
			ttsController.release();	
			ttsController=null;
		}
	}

	/**
	 * 语音播报
	 */
	public void ttsSpeak(String text) {
		if (ttsController!=null) {
			ttsController.speak(text);
		}
		
	}
	/**
	 * 语音停止播报
	 */
	public void stopTtsSpeaking() {
		if (ttsController!=null) {
			ttsController.stop();
		}
	}

	/**
	 * Unlike closeTtsByUser, this leaves ttsClosedByUser false, so isNeedOpenNaviVoice can still
	 * ask for the voice to be reopened.
	 */
	public void closeNaviTts() {
		DMLog.logInfo("closeNaviTtsNotFlag");
		getMapEngine().closeTts();
		naviTtsOpen = false;
	}

	public void closeTtsByUser() {
		DMLog.logInfo("userCloseNaviTts");
		getMapEngine().closeTts();
		naviTtsOpen = false;
		ttsClosedByUser = true;
	}

	public void openNaviTts() {
		DMLog.logInfo("openNaviTts");
		getMapEngine().openTts();
		naviTtsOpen = true;
		ttsClosedByUser = false;
	}

	/**
	 * Whether the map is giving its spoken guidance: navigating with its voice on (the voice is
	 * on when a navigation starts, and closeNaviTts/closeTtsByUser/openNaviTts switch it).
	 */
	public boolean isNaviSpeaking() {
		return isNavigating() && naviTtsOpen;
	}

	/**
	 * 是否需要打开导航语音
	 * 该函数判断当前是否在导航过程中，如果是在导航过程中并且用户没有手动关闭语音的话，那么打开导航语音
	 */
	public boolean isNeedOpenNaviVoice(){
		DMLog.logDebug("isNeedOpenNaviVoice!!");
		DMLog.logDebug("isNavigating = " + isNavigating());
		DMLog.logDebug("isCloseNaviVoiceByCommand = " + ttsClosedByUser);
		return isNavigating() && !ttsClosedByUser;
	}

	public String getNaviVoiceStatus() {
		return getMapEngine().getVersion();
	}

	public String getNaviVoiceInfo() {
		return getMapEngine().getMapName();		
	}

	public void setMapArea(String cityName) {
		getMapEngine().loadArea(cityName);
	}

	/**
	 * 为了使得上层可以看得到当前地图信息，将MapEngines曝露交由上层使用。
	 */
	public MapEngineRegistry getNaviMap(){
		return getMapsManager().getEngines();
	}

	public String getCurrentMapPackage(){
		return getMapsManager().getEngines().getDefaultEngine().getPackageName();
	}

	/**
	 * 当前导航已经换地图了，需要重新绑定一下 
	 */
	public void bindMapContext(Context packContext,String currentMapPackage) {
		getMapsManager().selectMap(packContext, currentMapPackage);		
	}

	public boolean isMapNaviActive() {
		return isNavigating();
	}

	public void launchNavi(PoiItem item) {
		launchNaviAndRecommend(item, true);
	}
	
	/**
	 * Starts navigation in the current mode and marks the module as navigating. The destination
	 * goes to the distance calculator only when isNeedRecommend is true.
	 */
	public void launchNaviAndRecommend(PoiItem item, boolean isNeedRecommend) {
		DMLog.logDebug("launchNaviAndRecommend: bRecommend="+isNeedRecommend);
		getMapEngine().startNavi(item,NaviModeState.getCurrentMode(),true);
		setNavigationState(true);
		setRecommendDestination(item, isNeedRecommend);
	}

	/**
	 * The coordinates are parsed even when nothing is handed over, so a non-numeric value throws
	 * NumberFormatException and a null one NullPointerException.
	 */
	private void setRecommendDestination(PoiItem item, boolean isNeedRecommend) {
		AddressItem tmp = new AddressItem();
		tmp.longitude = Double.parseDouble(item.longitude);
		tmp.latitude = Double.parseDouble(item.latitude);
		tmp.address = item.address;
		if(distanceCalculator != null && isNeedRecommend) {
			distanceCalculator.setPoiItem(tmp);
		}
	}

	/**
	 * Starts navigation with an explicit mode; the navigation flag is left unchanged and the
	 * calculator gets no destination.
	 */
	public void launchNaviWithMode(int mode, PoiItem item){
		getMapEngine().startNavi(item, mode,true);
		setRecommendDestination(item, false);
	}

	/**
	 * Sets the navigating flag before startNavi, and passes false as the third argument where
	 * launchNaviAndRecommend passes true.
	 */
	public void launchRoadCondition(PoiItem item){
		DMLog.logDebug("RoadCondition ....launch");
		setNavigationState(true);
		getMapEngine().startNavi(item,NaviModeState.getCurrentMode(),false);
	}

	/**
	 * With no guide in the session, RetryManager starts a retry with 98 and the route-failure
	 * prompt. Otherwise the stored guide and mode are used and the guide goes to the calculator.
	 */
	public void launchNaviToDefaultRoute(boolean bDistanceOptionCorrect) {
		if (DMApplication.naviSession.getGuide() == null) {
			RetryManager.startRetry(context, 98, context.getString(R.string.tts_prompt_route_fail_retry_end));						
		} else {
			getMapEngine().startNavi(DMApplication.naviSession.getGuide(), DMApplication.naviSession.getMode(),bDistanceOptionCorrect);			
			setNavigationState(true);
			if(distanceCalculator != null){
				distanceCalculator.setPoiItem(DMApplication.naviSession.getGuide());
			}
		}		
	}

	public void stopMapRetry() {
		getMapEngine().stopRouteRetry();
	}

	public String getMapAction() {
		return getMapEngine().getActionName();
	}

	Runnable mLaunchCallback;

	/**
	 * Also registers mNavMapReceiver through the engine on the application context, so the map's
	 * broadcasts reach handleMapBroadcast; initMapReceiver unregisters through the same engine.
	 */
	public void setLaunchCallback(Runnable runnable) {
		this.mLaunchCallback = runnable;
		getMapEngine().registerNaviReceiver(context.getApplicationContext(), mNavMapReceiver);
	}

	public void initMapReceiver() {
		getMapEngine().unregisterNaviReceiver( context.getApplicationContext());	
	}	

	public boolean isRouteFailedMsg(Intent intent) {
		return getMapEngine().isRouteFailedMsg(intent);
	}

	public boolean isMapLaunchedMsg(Intent intent) {
		return getMapEngine().isMapLaunchedMsg(intent);
	}

	public boolean isMapExitMsg(Intent intent) {
		return getMapEngine().isMapExitMsg(intent);
	}

	public boolean isMapBeginRoutingMsg(Intent intent) {

		return getMapEngine().isMapBeginRoutingMsg(intent);
	}

	public List<ActivityManager.RunningTaskInfo> getRunningTasks(Context context) {
		return getMapsManager().getNaviActivityInRunningTaskInfos(context);
	}

	/**
	 * 获取地图管理单例
	 * @return MapsManager
	 */
	private MapsManager getMapsManager() {
		return MapsManager.getInstance();
	}
	
	/**
	 * 获取当前地图引擎
	 * @return engine
	 */
	final MapEngine getMapEngine() {
		return MapsManager.getInstance().getEngine();
	}

	/**
	 * 是否是高德地图
	 * 
	 * @return
	 */
	public boolean isAmapActive() {
		return getMapEngine().getPackageName().equals("com.autonavi.minimap");
	}

	/**
	 * 启动导航提示界面
	 */
	public void startNaviTipsActivity(String curArea) {
		// Outside navigation the plain tips screen is used; during navigation the screen depends
		// on the engine package. NEW_TASK lets a non-activity context start it, and SINGLE_TOP
		// with CLEAR_TOP reuses an existing instance.
		DMLog.logDebug("startDMNaviTipsActivity ");
		Intent mIntent = new Intent(context,DMNaviTipsActivity.class);
		if (isNavigating()) {
			String currMapPkg = getMapEngine().getPackageName();
			if("com.baidu.BaiduMap".equals(currMapPkg)){
				mIntent = new Intent(context,DMNaviTipsInBaiduActivity.class);
			} else if(currMapPkg.equals("com.autonavi.minimap")){
				mIntent = new Intent(context,PublicDMNaviTipsInAmapActivity.class);
			} else {
				mIntent = new Intent(context,DMNaviTipsInAmapActivity.class);
			}			
		}
		mIntent.putExtra("CurArea", curArea);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(mIntent);
		context.sendBroadcast(new Intent("talletia.com.cn.driverMode.SelectPoiFinished"));	
	}
	
	/**
	 * NO_HISTORY keeps the wait screen out of the back stack once the user leaves it.
	 */
	public void showOnlineSearchDialog() {
		DMLog.logDebug("showOnlineSearchDialog");
		Intent mIntent = null;		
		if (isNavigating()) {
			String currMapPkg = getMapEngine().getPackageName();
			if("com.baidu.BaiduMap".equals(currMapPkg)) {
				mIntent = new Intent(context,DMNoticeInBaiduDialog.class);
			} else if("com.autonavi.minimap".equals(currMapPkg)) {
				mIntent = new Intent(context,PublicDMNoticeInNaviDialog.class); 
			} else {
				mIntent = new Intent(context,DMNoticeInNaviDialog.class);
			}
		} else {
			mIntent = new Intent(context,WaitViewDlg.class);
		}
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(mIntent);
	}
	
	/**
	 * The last request given to searchPoi; starts as an empty NaviRequest.
	 */
	private NaviRequest searchParams=new NaviRequest();
	public NaviRequest getSearchParams() {
		return searchParams;
	}

	public void setSearchParams(NaviRequest searchParams) {
		this.searchParams = searchParams;
	}

	/**
	 * Read by handleMapBroadcast; while true, a route failure from the map starts no retry.
	 */
	private boolean routeRetryInterrupted = false; //规划路线重试被中断
	private boolean specialHandled = false; //特殊处理

	public void setRouteRetryInterrupted(boolean value) {
		routeRetryInterrupted = value;
	}

	public boolean isRouteRetryInterrupted() {
		return routeRetryInterrupted;
	}
	
	public boolean isSpecialHandled() {
		return specialHandled;
	}

	public void setSpecialHandled(boolean specialHandled) {
		this.specialHandled = specialHandled;
	}

	/**
	 * Applies only when the default map package is the one isAmapActive tests; otherwise false.
	 * Returns false when that package's version name is exactly 7.2.3. Returns true for any other
	 * version, or when the package cannot be found.
	 */
	public boolean isAmapVersionNeedFix() {
		boolean bNeedSpecialDealwith = false;
		if(getCurrentMapPackage().equals("com.autonavi.minimap")){
			PackageManager packageManager = context.getPackageManager();
			try {
				PackageInfo pkgInfo = packageManager.getPackageInfo("com.autonavi.minimap", 0);
				if("7.2.3".equals(pkgInfo.versionName))
		        {
					return bNeedSpecialDealwith;
		        }
			} catch (PackageManager.NameNotFoundException e) {
				DMLog.logDebug("bNeedSpecialDealwith:"+e.getMessage());
			}
			bNeedSpecialDealwith = true;
		}
		return bNeedSpecialDealwith;
	}

	/**
	 * Ignores actions other than the engine's action name, then tests in order: route failed, map
	 * launched, map exit, begin routing. Only the first match is handled.
	 */
	void handleMapBroadcast(Context context,Intent intent) {
		String action=intent.getAction();
		DMLog.logDebug("broadCastFromMap, action:"+action);
		if(action.equals(getMapAction())){
			if(isRouteFailedMsg(intent)) {
				DMLog.logDebug("broadCastFromMap :isRouteFailedMsg, routeRetryInterrupted:" + isRouteRetryInterrupted());
				// Unless retries were interrupted, the engine's own retry is stopped and
				// RetryManager takes over with 1 and the retry prompt.
				if (!isRouteRetryInterrupted()) {
					stopMapRetry();

					RetryManager.startRetry(context, 1, context.getString(R.string.tts_prompt_route_fail_and_retry));
				}
			} else if(isMapLaunchedMsg(intent)) {
				DMLog.logDebug("broadCastFromMap :isMapLaunchedMsg ");
				if (mLaunchCallback != null) {
					// The callback runs only while isMapLaunched() is false, and that flag changes
					// only through setMapLaunched.
					if (!isMapLaunched()) 
						mLaunchCallback.run();
				}
			} else if(isMapExitMsg(intent)){
				DMLog.logDebug("broadCastFromMap : isMapExitMsg ");				
				context.sendBroadcast(new Intent("talletia.com.cn.driverMode.navi.QUITE"));
				EngineRegistry.setNavigating(false);
				setNavigationState(false);
				// GPS is closed only when GpsUtils records it as opened and a last location
				// exists.
				if(GpsUtils.getGpsOpened() && !isNavigating() 
						&& DMLocationManager.getInstance().getLastLocation() != null){
					DMLog.logDebug("closeGps");
					GpsUtils.setGpsOpened(false);
					GpsUtils.disableGps(context);
				}
			} else if(isMapBeginRoutingMsg(intent)){
				DMLog.logDebug("broadCastFromMap : isMapRouteBegin ");
				GpsUtils.openGpsIfNeeded(context);
			}
		}
	}


	/**
	 * Registers on the application context for the selectMap action; unregisterSelectMapReceiver
	 * undoes it and clears the field.
	 */
	public void registerSelectMapReceiver() {
		mMapReceiver = new SelectMapReceiver(this);
		IntentFilter mFilter= new IntentFilter();
		mFilter.addAction("talletia.com.cn.driverMode.selectMap");
		context.getApplicationContext().registerReceiver(mMapReceiver, mFilter);
	}
	private BroadcastReceiver mMapReceiver;
	public void unregisterSelectMapReceiver() {
		if (mMapReceiver!=null) {
			context.getApplicationContext().unregisterReceiver(mMapReceiver);
			mMapReceiver=null;
		}
	}

	/**
	 * The launch broadcast is sent only when isAmapVersionNeedFix returns false.
	 */
	public void notifyNaviLaunch(){
		if (!isAmapVersionNeedFix()) {	
			context.sendBroadcast(new Intent("talletia.com.cn.driverMode.navi.LAUNCH"));
			DMLog.logDebug("send Broad DriverModeNotice_Launch_Navi");
		}		
	}

	/**
	 * Kept in a field so the same receiver object is registered and unregistered through the
	 * engine.
	 */
	private final BroadcastReceiver mNavMapReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleMapBroadcast(context, intent);
		}
	};

	/**
	 * Delay in milliseconds (10 seconds) for both GPS-closing runnables.
	 */
	private final static int AUTO_CLOSE_GPS_TIME = 10000;
	
	private final Runnable gpsCloseRunnable = new GpsCloseRunnable(this);

	/**
	 * Called when the assistant is back in wake-up mode: the GPS that a search opened is closed
	 * after AUTO_CLOSE_GPS_TIME unless a navigation runs by then (GpsCloseRunnable).
	 */
	public void onWakeup(Handler serviceHandler) {
		DMLog.logDebug("onWakeup");
		// Removing first leaves a single pending close, so each wake-up restarts the 10-second
		// wait.
		serviceHandler.removeCallbacks(gpsCloseRunnable);
		serviceHandler.postDelayed(gpsCloseRunnable, AUTO_CLOSE_GPS_TIME);
	}

	/**
	 * Unlike onWakeup, the posted runnable disables GPS unconditionally; removing it first means
	 * repeated calls restart the delay instead of queuing several.
	 */
	public void autoCloseGps(Handler handler) {
		DMLog.logDebug("autoCloseGps");
		handler.removeCallbacks(autoCloseGpsRunnble);
		handler.postDelayed(autoCloseGpsRunnble, AUTO_CLOSE_GPS_TIME);
	}
	
	private final Runnable autoCloseGpsRunnble = new Runnable() {
		public void run() {
			DMLog.logDebug("disableGPS");
			GpsUtils.disableGps(context);
		}
	};
	
	
	private boolean mapLaunched = false;
	public boolean isMapLaunched() {
		return mapLaunched;
	}

	public void setMapLaunched(boolean mapLaunched) {
		this.mapLaunched = mapLaunched;
	}
	
	/**
	 * Set by cancelAllSearch and cleared by whichever of startSearch, sendPoiResultMsg or
	 * handleOnlineResults(Object, List) sees it first; that one posts nothing.
	 */
	private boolean onlineSearchCancelled=false;
	/*
	 * 返回用户是否取消了在线搜索
	 */
	public boolean isOnlineSearchCancelled() {
		DMLog.logDebug("setCancelOnlineSearch = "+onlineSearchCancelled);
		return onlineSearchCancelled;
	}
	
	public void setOnlineSearchCancelled(boolean onlineSearchCancelled) {
		DMLog.logDebug("setCancelOnlineSearch = "+onlineSearchCancelled);
		this.onlineSearchCancelled = onlineSearchCancelled;
	}

}
