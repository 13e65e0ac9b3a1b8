/*
 * Drives the map app through request and reply messages. Each request is a list of key/value pairs
 * whose first entry names the query (qt), sent by MecpRequestUtil. Its reply arrives as a
 * broadcast that BaiduMapReceiver hands through ControllerCallback into responseBuffer, where
 * sendRequest polls for it by request id once a second until a per-call timeout. Navigation start,
 * exit, voice and status registration are handed to mapSdk.runInThread as small Runnable tasks,
 * while searches and reverse geocoding block the caller. Once the map reports it is initialized, a
 * status registration obtains the action used for navigation status broadcasts, and a
 * HandlerThread retries that registration and replays deferred voice changes.
 */
package zte.com.cn.driver.mode.navi.map.baidu.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.navi.FoodSearchInfo;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.navi.map.MapEngine;
import zte.com.cn.driver.mode.navi.map.baidu.v3.util.BaiduSearchHelper;
import zte.com.cn.driver.mode.navi.map.baidu.v3.util.GsonUtil;
import zte.com.cn.driver.mode.navi.map.baidu.v3.util.MecpRequestUtil;
import zte.com.cn.driver.mode.navi.map.baidu.v3.response.AddressNode;
import zte.com.cn.driver.mode.navi.map.baidu.v3.response.RGeoResponse;
import zte.com.cn.driver.mode.navi.map.baidu.v3.response.StatusResponse;
import zte.com.cn.driver.mode.navi.poi.AddressItem;
import zte.com.cn.driver.mode.navi.poi.NaviRequest;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.GpsUtils;
import zte.com.cn.driver.mode.utils.LocationInfo;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public class BaiduMapV3Controller extends MapEngine {
    /**
     * Receives map replies and the init notice. createPortReceiver registers it on the application
     * context and unregisterPortReceiver drops it, so it is null between those calls.
     */
    private BroadcastReceiver portReceiver;
    /**
     * Set true when StatusReceiver sees status 6, and false on status 2 or when StartNaviTask
     * starts a route. It is volatile because it is written from the broadcast and task sides and
     * read in setVoice.
     */
    private volatile boolean routedState = false;
    /**
     * Voice change waiting for a route: 0 means none, 1 open, 2 close. openTts and closeTts set it
     * when setVoice is refused, and message 2 in MessageHandlerCallback replays it.
     */
    int voiceState = 0;
    /**
     * Runs on the BaiduV3 HandlerThread through MessageHandlerCallback. Message 1 retries status
     * registration and message 2 replays a pending voice change.
     */
    private Handler handler;

    private  final BaiduSearchHelper mapSdk;
    /**
     * Set by ControllerCallback.onInit; registerNaviReceiver starts status registration only once
     * this is true.
     */
    boolean mapInitialized = false;
    /**
     * Set by destroy; it stops the readDataFromBuffer polling early.
     */
    boolean destroyed = false;
    /**
     * True only while broadcastReceiver and statusReceiver are both registered for actionName, so
     * unregisterNaviReceiver unregisters them only then.
     */
    boolean receiverRegistered = false;
    /**
     * Guards initBaiduService so that path starts the service at most once; init and isMapExitMsg
     * start it regardless.
     */
    private boolean initStarted = false;
    private final BroadcastReceiver statusReceiver = new StatusReceiver();
    /**
     * Holds replies keyed by request id between the port receiver and the polling in
     * readDataFromBuffer. It is package-visible so ControllerCallback can fill it.
     */
    final ResponseBuffer responseBuffer;


    /**
     * The handler thread and port receiver are created here, so replies and retries can be handled
     * from the start. actionName holds a default action until status registration replaces it.
     */
    public BaiduMapV3Controller(Context context) {
        super(context);
        actionName = "com.baidu.baidumaps.nav.action.MESSAGE_NOTICE";
        delayTime = 0;
        mapSdk = new BaiduSearchHelper();
        responseBuffer = new ResponseBuffer();
        initHandlerThread();
        createPortReceiver(context);
    }


    /**
     * Returns true at once, and the route request runs through mapSdk.runInThread. Whether to
     * reset or launch is decided now, from whether NaviModule is already navigating.
     */
    @Override
    public boolean startNaviWithOption(AddressItem end, int preference, boolean shouldReturnToNaviPage) {
        DMLog.logDebug("startNavi, dLongitude =" + end.longitude + ",dLatitude =" + end.latitude
                + ",dName =" + end.address + ",preference =" + preference);
        UserEventManager.getInstance().onEvent(EventId.E_Navi_BaiDu);
        boolean shouldBackToNaviPage = NaviModule.getInstance(context).isNavigating();
        mapSdk.runInThread(new StartNaviTask(this, preference, shouldBackToNaviPage, end));
        return true;
    }


    @Override
    public void stop() {
        DMLog.logDebug("exitNavi");
        mapSdk.runInThread(new ExitNaviTask(this));
    }

    /**
     * The map's one way out of a navigation is its exit request (stop).
     */
    @Override
    public void exitNaviToMap() {
        stop();
    }



    /**
     * Blocks the caller for up to 15 seconds, or longer if a suggested address triggers a second
     * search. A keyword search is used only when avoidTolls is false and settings is null;
     * otherwise the nearby search is used.
     */
    @Override
    public List<PoiInfo> searchPoi(NaviRequest request) {
        DMLog.logDebug("searchPoiOnline keyWord:" + request.origin + ",isNearbySearch:" + request.avoidTolls + ",curCity:" + PoiSearchManager.getInstance().getCurCityName());
        GpsUtils.openGpsIfNeeded(context);
        if (!request.avoidTolls && request.settings == null) {
            return oneSearch(request.origin);
        } else {
            return nearbySearch(request.origin);
        }
    }

    /**
     * Always returns null here.
     */
    @Override
    public List<PoiInfo> searchPoiByKeyword(String curCity, LocationInfo locationInfo, String curProvince, boolean isOnline) {
        DMLog.logDebug("getLocalPoiResult");
        return null;
    }

    @Override
    public void updateProvinceByGps(String longitude, String latitude) {
        DMLog.logDebug("longitude:" + longitude + ", latitude:" + latitude);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            DMLog.logDebug("isNetworkAvailable = false, return");
            return;
        }

        // Blocks for up to 5 seconds and updates the current city and province only on a
        // successful reply.
        reverseGeocode(longitude, latitude);

    }

    /**
     * The voice setting applies now only while a route is active; otherwise state 1 is recorded,
     * so the next status 6 replays it about a second later, and false is returned. Removing
     * message 2 first keeps an older queued replay from overriding this call.
     */
    @Override

    public boolean openTts() {
        handler.removeMessages(2);
        boolean result = setVoice("1");

        if (!result) {
            setVoiceState(1);
        }
        return result;
    }

    /**
     * Same as openTts, but a refused close records state 2.
     */
    @Override
    public boolean closeTts() {
        handler.removeMessages(2);
        boolean result = setVoice("0");

        if (!result) {
            setVoiceState(2);
        }
        return result;
    }

    private void setVoiceState(int state) {
        DMLog.logDebug("setVoiceState:" + state);
        this.voiceState = state;
    }

    /**
     * The domain is only logged. The offline request goes through mapSdk.runInThread, and true is
     * returned without waiting.
     */
    @Override
    public boolean loadArea(String domain) {
        DMLog.logDebug("jumpToNaviDownloadPage.domain=" + domain);
        mapSdk.runInThread(new LaunchOfflineTask(this));

        return true;
    }

    @Override
    public String getMapName() {
        DMLog.logDebug("BaiduMapV3Controller");
        return context.getString(R.string.map_name_marketbaiduMap);
    }

    @Override
    public String getVersion() {
        DMLog.logDebug("BaiduMapV3Controller");
        UserEventManager.getInstance().onEventWithProperty(EventId.E_DownloadMap, EventId.P_DownloadMap_Baidu_ZTE);
        return "http://map.baidu.com/zt/client/index/";
    }

    @Override
    public boolean isNaviPaused() {
        return false;
    }

    @Override
    public String getPackageName() {
        DMLog.logDebug("BaiduMapV3Controller");
        return "com.baidu.BaiduMap";
    }

    /**
     * Route failure arrives as type 8. A missing type reads as -1 and matches none of these
     * checks.
     */
    @Override
    public boolean isRouteFailedMsg(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        DMLog.logInfo("isRouteFailedMsg.type=" + type);
        return type == 8;
    }

    /**
     * Types 1 and 6 both count as launched; 6 is also the route-active status in StatusReceiver.
     */
    @Override
    public boolean isMapLaunchedMsg(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        DMLog.logInfo("isMapLaunchedMsg.type=" + type);
        return type == 1 || type == 6;
    }

    @Override
    public boolean isMapExitMsg(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        DMLog.logInfo("isMapExitMsg.type=" + type);
        boolean isMapExitMsg;
        // Type 18 counts as an exit but also restarts the link, with the same steps as init.
        // Receivers are dropped, the calling thread sleeps about two seconds, the port receiver is
        // recreated and the map service is restarted.
        if (type == 18) {
            unregisterNaviReceiver(context);
            mapSdk.sleepOneSecond();
            mapSdk.sleepOneSecond();
            createPortReceiver(context);
            mapSdk.startBaiduService(context);
            isMapExitMsg = true;
        } else {
            isMapExitMsg = type == 2;
        }
        DMLog.logInfo("isMapExitMsg:" + isMapExitMsg);
        return isMapExitMsg;
    }

    @Override
    public boolean isMapBeginRoutingMsg(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        DMLog.logInfo("isMapRouteBegin.type=" + type);
        return type == 5;
    }

    /**
     * Tears down registrations before restarting, so receivers are not registered twice. It waits
     * about two seconds between teardown and restart, blocking the caller.
     */
    @Override
    public void init() {
        unregisterNaviReceiver(context);
        mapSdk.sleepOneSecond();
        mapSdk.sleepOneSecond();
        createPortReceiver(context);
        mapSdk.startBaiduService(context);
    }

    /**
     * The start is the last known location and the end is the target. The reply is only logged,
     * after a wait of up to 3 seconds.
     */
    @Override
    public void queryRoadCondition(AddressItem end, int index) {
        List<Map.Entry<String, String>> pairs = new ArrayList<>();
        pairs.add(new SimpleEntry<>("qt", "linetraffic"));
        pairs.add(new SimpleEntry<>(
                "sn", GsonUtil.toJson(new AddressNode("我的位置", DMLocationManager.getInstance().getLastLocation().longitude, DMLocationManager.getInstance().getLastLocation().latitude))));
        pairs.add(new SimpleEntry<>(
                "en", GsonUtil.toJson(new AddressNode(end.address, end.longitude, end.latitude))));
        String result = sendRequest(context, pairs, "route", 3);
        DMLog.logInfo("result=" + result);
    }

    /**
     * Cancels a pending retry first, so at most one queued retry exists. If the map has not
     * initialized yet, only the receiver is kept; ControllerCallback.onInit calls this again once
     * it has.
     */
    @Override
    public void registerNaviReceiver(Context context, BroadcastReceiver mapBroadcastReceiver) {
        DMLog.logInfo("registerMapBroadcastReceiver.");
        handler.removeMessages(1);

        this.broadcastReceiver = mapBroadcastReceiver;
        DMLog.logDebug("connected:" + mapInitialized);
        if (mapInitialized) {
            mapSdk.runInThread(new RegisterStatusTask(this, context));
        }
    }

    /**
     * Does nothing until a receiver has been supplied. Otherwise it unregisters both navigation
     * receivers if they are registered, drops the port receiver and asks the map to cancel status
     * notices.
     */
    @Override
    public void unregisterNaviReceiver(Context context) {
        if (broadcastReceiver == null) {
            return;
        }
        if (receiverRegistered) {
            context.unregisterReceiver(broadcastReceiver);
            if (statusReceiver != null) {
                context.unregisterReceiver(statusReceiver);
            }
        }
        receiverRegistered = false;
        unregisterPortReceiver(context);
        mapSdk.runInThread(new UnregisterStatusTask(this));
    }

    private void unregisterPortReceiver(Context context) {
        if (portReceiver != null) {
            context.unregisterReceiver(portReceiver);
            portReceiver = null;
        }
    }

    /**
     * destroyed is set first so polling loops stop. After the looper quits, later retry and voice
     * messages are no longer processed.
     */
    @Override
    public void destroy() {
        DMLog.logDebug("destroy");
        destroyed = true;
        handler.removeMessages(1);
        unregisterNaviReceiver(context);
        unregisterPortReceiver(context);
        handler.getLooper().quit();
        responseBuffer.clear();
    }

    /**
     * Runs through RegisterStatusTask and waits up to 5 seconds. An empty reply schedules another
     * attempt 10 seconds later through message 1.
     */
    void registerMapStatus(Context context) {
        DMLog.logInfo("registerMapStatus");
        List<Map.Entry<String, String>> pairs = new ArrayList<>();
        pairs.add(new SimpleEntry<>("qt", "regstatus"));
        String responseData = sendRequest(context, pairs, "map", 5);

        if (TextUtils.isEmpty(responseData)) {
            DMLog.logErrorMessage("result is empty.return.");
            scheduleRegisterRetry();
            return;
        }
        DMLog.logInfo("responseData=" + responseData);
        registerStatusReceiver(context, responseData);
    }

    /**
     * Only a reply with responseCode 0 and a non-empty action registers anything. Both receivers
     * then listen for that action, which also becomes actionName. A failed code is only logged and
     * is not retried.
     */
    private void registerStatusReceiver(Context context, String responseData) {
        StatusResponse response = GsonUtil.fromJson(responseData, StatusResponse.class);
        boolean success = response.getResponseCode() == 0;
        if (success) {
            StatusResponse.ActionData data = response.getData();
            if (data != null && !TextUtils.isEmpty(data.getAction())) {
                actionName = data.getAction();
                DMLog.logInfo("registerReceiver,action=" + actionName);
                IntentFilter filter = new IntentFilter(actionName);
                context.registerReceiver(broadcastReceiver, filter);
                context.registerReceiver(statusReceiver, filter);
                receiverRegistered = true;
            }
        } else {
            DMLog.logErrorMessage("request failed. response=" + response.getResponseMsg());
        }
    }

    /**
     * The first pair must be the qt entry, which is read only for logging. The call blocks up to
     * timeoutInSecond seconds and returns the reply, or an empty or null value when none came in
     * time.
     */
    String sendRequest(Context context, List<Map.Entry<String, String>> pairs, String business,
                               int timeoutInSecond) {
        String qt = pairs.get(0).getValue();
        mapSdk.logParam(pairs);
        String id = MecpRequestUtil.sendRequest(context, pairs, business);
        String result = readDataFromBuffer(business, qt, id, timeoutInSecond);
        DMLog.logInfo("sendRequest.qt=" + qt + ",business=" + business + ",id=" + id + ",data=" + result);
        return result;
    }

    /**
     * Polls once per second. With timeout 5 it takes up to 5 times and sleeps 4 times, skipping
     * the sleep after the last try. It returns the empty string if the loop never runs (timeout 0
     * or already destroyed), otherwise the last take, which may be null.
     */
    private String readDataFromBuffer(String business, String qt, String id, int timeoutInSecond) {
        String data = "";
        for (int index = 0; index < timeoutInSecond && !destroyed; index++) {
            data = responseBuffer.take(id);
            DMLog.logInfo("readDataFromBufferMaps.qt=" + qt + ",business=" + business + ",id=" + id
                    + ",index=" + index + ",data=" + data);

            if (!TextUtils.isEmpty(data)) {
                break;
            }
            if (index == timeoutInSecond - 1) {
                break;
            }
            mapSdk.sleepOneSecond();
        }
        return data;
    }

    /**
     * MessageHandlerCallback handles message 1 by calling registerNaviReceiver again.
     */
    private void scheduleRegisterRetry() {
        DMLog.logDebug("sendMsg2TryRegisterAfter10Seconds");
        Message msg = handler.obtainMessage(1);
        handler.sendMessageDelayed(msg, 10_000);
    }

    /**
     * The reply is ignored; this runs through UnregisterStatusTask.
     */
    final void unregisterMapStatus() {
        DMLog.logInfo("unregisterMapStatus");
        List<Map.Entry<String, String>> pairs = new ArrayList<>();
        pairs.add(new SimpleEntry<>("qt", "unregstatus"));
        sendRequest(context, pairs, "map", 5);

    }

    /**
     * mapSdk.searchPois fills result and returns alternative address strings. When no POI came
     * back but alternatives did, a keyword search for the first alternative is returned instead.
     */
    private List<PoiInfo> invokeSearchRequest(List<Map.Entry<String, String>> pairs) {
        DMLog.logInfo("invokeRequestAndGetSearchResultList");
        List<PoiInfo> result = new ArrayList<>();
        String data = sendRequest(context, pairs, "search", 15);
        DMLog.logInfo("result=" + data);
        List<String> addrList = mapSdk.searchPois(data, result);
        if (result.isEmpty() && addrList != null && !addrList.isEmpty()) {
            String first = addrList.get(0);
            return oneSearch(first);
        }
        return result;
    }

    /**
     * Also used by invokeSearchRequest to search again with a suggested address.
     */
    private List<PoiInfo> oneSearch(String keyWord) {
        DMLog.logInfo("oneSearch.keyWord=" + keyWord);
        List<Map.Entry<String, String>> pairs = new ArrayList<>();
        pairs.add(new SimpleEntry<>("qt", "onesearch"));
        pairs.add(new SimpleEntry<>("keyword", keyWord));
        pairs.add(new SimpleEntry<>("pn", ("0")));
        int size = 100;
        pairs.add(new SimpleEntry<>("rn", String.valueOf(size)));

        return invokeSearchRequest(pairs);
    }

    /**
     * Sends no coordinates, unlike searchFood.
     */
    private List<PoiInfo> nearbySearch(String keyWord) {
        DMLog.logInfo("nearbySearch");
        List<Map.Entry<String, String>> pairs = new ArrayList<>();
        pairs.add(new SimpleEntry<>("qt", ("nearbysearch")));
        pairs.add(new SimpleEntry<>("keyword", keyWord));
        pairs.add(new SimpleEntry<>("radius", "10000"));
        return invokeSearchRequest(pairs);
    }

    /**
     * Nearby search of one kind of food around the given point; the reply's poiList carries the
     * food fields (FoodSearchResponse). Returns null when the map gives no answer.
     */
    public List<FoodSearchInfo> searchFood(String foodType, double longitude, double latitude) {
        DMLog.logInfo("searchFood.foodType=" + foodType);
        List<Map.Entry<String, String>> pairs = new ArrayList<>();
        pairs.add(new SimpleEntry<>("qt", ("nearbysearch")));
        pairs.add(new SimpleEntry<>("keyword", foodType));
        pairs.add(new SimpleEntry<>("radius", "10000"));
        pairs.add(new SimpleEntry<>("longitude", String.valueOf(longitude)));
        pairs.add(new SimpleEntry<>("latitude", String.valueOf(latitude)));
        String data = sendRequest(context, pairs, "search", 15);
        DMLog.logInfo("result=" + data);
        return mapSdk.searchFood(data);
    }

    /**
     * Sends only while routed, clearing voiceState because the request goes out now. When not
     * routed it sends nothing and returns false, so openTts and closeTts can defer the change.
     */
    boolean setVoice(String isOpen) {
        boolean ret = false;
        DMLog.logInfo("setVoice.flag=" + isOpen);
        if (routedState) {
            setVoiceState(0);
            mapSdk.runInThread(new SetVoiceTask(this, isOpen));
            ret = true;
        }
        DMLog.logInfo("setVoice ret=" + ret);
        return ret;
    }

    public void initBaiduService() {
        if (!initStarted) {
            initStarted = true;
            DMLog.logInfo("initBaiduService");
            mapSdk.startBaiduService(context);
        }
    }


    /**
     * Reuses an existing receiver object but registers it again on each call. The registration
     * goes to the application context, not to the passed context.
     */
    private void createPortReceiver(Context context) {
        DMLog.logInfo("createBaiduPortReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("09d8d9d0af6d68d93da34d3280ec4d58");
        if (portReceiver == null) {
            portReceiver = newPortReceiver();
        }
        context.getApplicationContext().registerReceiver(portReceiver, filter);
    }

    private BroadcastReceiver newPortReceiver() {
        return new BaiduMapReceiver(new ControllerCallback(this));
    }

    /**
     * Ignores broadcasts for other actions. Status 6 marks the route active and schedules message
     * 2 one second later, to replay a voice change requested before the route. Status 2 clears the
     * route.
     */
    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (actionName != null && actionName.equals(intent.getAction())) {
                int type = intent.getIntExtra("type", -1);
                DMLog.logInfo("baiduMap status:" + type);
                if (type == 6) {
                    setRouted(true);
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 1000);
                } else if (type == 2) {
                    setRouted(false);
                }
            }
        }
    }

    void launchNav(AddressItem end, boolean isHighWay, boolean turnOnCam, int autoVoice) {
        DMLog.logDebug("launchNav,end=" + end);
        launchNavFlow(end, boolToInt(isHighWay), boolToInt(turnOnCam), autoVoice, "launch");
    }

    private int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    final void resetNav(AddressItem end, boolean isHighWay, boolean turnOnCam, int autoVoice) {
        DMLog.logDebug("resetNav");
        launchNavFlow(end, boolToInt(isHighWay), boolToInt(turnOnCam), autoVoice, "reset");
    }

    /**
     * type is "launch" for a new route and "reset" when already navigating. The start node carries
     * zero coordinates with the current-position label, and the end node carries the target. The
     * call waits up to 30 seconds, and the reply is only logged.
     */
    private void launchNavFlow(AddressItem end, int isHighWay, int turnOnCam, int autoVoice, String type) {
        DMLog.logInfo("lauchNavFlow.end=" + end);
        List<Map.Entry<String, String>> pairs = new ArrayList<>();
        pairs.add(new SimpleEntry<>("qt", type));
        pairs.add(new SimpleEntry<>(
                "sn", GsonUtil.toJson(new AddressNode("我的位置", 0.0, 0.0))));
        pairs.add(new SimpleEntry<>(
                "en", GsonUtil.toJson(new AddressNode(end.address, end.longitude, end.latitude))));
        pairs.add(new SimpleEntry<>("avoidcongestion", String.valueOf(isHighWay)));
        pairs.add(new SimpleEntry<>("mintoll", String.valueOf(turnOnCam)));
        pairs.add(new SimpleEntry<>("highspeed", String.valueOf(autoVoice)));
        String result = sendRequest(context, pairs, "nav", 30);
        DMLog.logInfo("result=" + result);
    }

    private void initHandlerThread() {
        HandlerThread thread = new HandlerThread("BaiduV3");
        thread.start();
        handler = new Handler(thread.getLooper(), new MessageHandlerCallback(this));
    }

    private void reverseGeocode(String longitude, String latitude) {
        List<Map.Entry<String, String>> pairs = new ArrayList<>();
        pairs.add(new SimpleEntry<>("qt", ("rgeo")));
        pairs.add(new SimpleEntry<>("longitude", longitude));
        pairs.add(new SimpleEntry<>("latitude", latitude));
        String result = sendRequest(context, pairs, "location", 5);
        DMLog.logInfo("rgeo result:" + result);
        RGeoResponse rGeo = GsonUtil.fromJson(result, RGeoResponse.class);
        if (rGeo != null) {
            DMLog.logInfo(rGeo.getResponseMsg());
            if (rGeo.getResponseCode() == 0 && rGeo.getData() != null) {
                DMLog.logInfo("RGeo=" + GsonUtil.toJson(rGeo.getData()));
                String city = rGeo.getData().getCity();
                String province = rGeo.getData().getProvince();
                DMLog.logDebug("rgeo:" + city + ", province:" + province);

                PoiSearchManager.getInstance().setCurCityName(city);
                PoiSearchManager.getInstance().setCurProvinceName(province);
            }
        }
    }

    void setRouted(boolean routed) {
        DMLog.logDebug("setRoutedState :" + routed);
        this.routedState = routed;
    }

    /**
     * True only if the map package is installed with a versionCode below 750; a missing package is
     * logged and gives false. Being static, it reads the package through DMApplication.
     */
    public static boolean isMapVersionOld() {
        PackageInfo pkgInfo;
        boolean tooOld = false;
        try {

            pkgInfo = DMApplication.getInstance().getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);

            int versionCode = pkgInfo.versionCode;

            if (versionCode < 750) {
                // 地图版本号小于老版本号，认为是老版本地图

                tooOld = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DMLog.logDebug("Map version code error");
            e.printStackTrace();
        }
        return tooOld;
    }
}
