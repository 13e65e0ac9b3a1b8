/*
 * Drives an external map app through intents and broadcasts, and runs place searches against an
 * HTTP service whose XML replies become PoiInfo lists. Navigation and route views open as VIEW
 * intents whose custom-scheme URIs are built from an AddressItem. Voice and exit commands go out
 * as broadcasts whose action is the map package name, with a NAVI extra. After a navigation launch
 * succeeds, a timer posts a simulated launch message through SimulateLaunchTask. Incoming
 * broadcasts are classified by their SEND_ZET extra, and searches read the current city or
 * province and the last location from shared managers.
 */
package zte.com.cn.driver.mode.navi.map.amap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.navi.map.MapEngine;
import zte.com.cn.driver.mode.navi.map.poi.PoiXmlParser;
import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.navi.poi.AddressItem;
import zte.com.cn.driver.mode.navi.poi.NaviRequest;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.HttpUtils;
import zte.com.cn.driver.mode.utils.LocationInfo;
import zte.com.cn.driverMode.R;

/**
 * The constructor fills the inherited packageName, actionName and delayTime fields once. The
 * broadcast methods and SimulateLaunchTask read these fields, so they must be set before any
 * command is sent.
 */
public class AmapController extends MapEngine {
    /**
     * Application context read by SimulateLaunchTask for its delayed broadcast; the other methods
     * here send through the inherited context field.
     */
    final Context appContext;

    public AmapController(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
        initMapSettings();
    }

    /**
     * packageName doubles as the broadcast action in stop, exitNaviToMap, openTts and closeTts.
     * actionName is the action of the simulated launch broadcast, and delayTime is not read in
     * this file.
     */
    private void initMapSettings() {
        this.packageName = "com.autonavi.minimap";
        this.actionName = "com.autonavi.minimap.publicmap.simulate.send";
        this.delayTime = 4000;
    }

    /**
     * Returns true once the map activity starts and the simulated launch is scheduled, and false
     * if no activity handles the intent. For latitude 39.9, longitude 116.4 and preference 2, the
     * query ends with &lat=39.9&lon=116.4&dev=0&style=2, and &offline=true is added only when
     * offline is set.
     */
    @Override
    public boolean startNaviWithOption(AddressItem addressItem, int preferences, boolean offline) {
        UserEventManager.getInstance().onEvent(EventId.E_Navi_Amap);
        DMLog.logDebug("startNavi, dLongitude =" + addressItem.longitude + "|" + "dLatitude =" + addressItem.latitude + "|" + "dName =" + addressItem.address + "|" + "preference =" + preferences);
        Intent mIntent = new Intent("android.intent.action.VIEW");
        mIntent.addCategory("android.intent.category.DEFAULT");
        // Pinning the package keeps the VIEW intent from resolving to another app that handles the
        // same scheme.
        mIntent.setPackage(getPackageName());
        StringBuilder uriString = new StringBuilder(128);
        uriString.append("androidamap://navi?sourceApplication=driverMode");
        uriString.append("&poiname=").append(addressItem.address);
        uriString.append("&poiid=").append("BGVIS");
        uriString.append("&lat=").append(addressItem.latitude);
        uriString.append("&lon=").append(addressItem.longitude);
        uriString.append("&dev=").append("0");
        uriString.append("&style=").append(preferences);
        if (offline) {
            uriString.append("&offline=").append("true");
        }
        DMLog.logDebug("startNavi, uriString=" + uriString);
        mIntent.setData(Uri.parse(uriString.toString()));
        mIntent.setFlags(268435456);
        try {
            this.context.startActivity(mIntent);
            DMLog.logDebug("sendSimulateLaunchBroadcast()");
            // This step is reached only after startActivity returns, so a failed launch sends no
            // simulated message.
            scheduleSimulateBroadcast();
            return true;
        } catch (ActivityNotFoundException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Each call creates its own Timer. After 2000 ms it broadcasts actionName with
     * SEND_ZET=LAUNCH_APP, which is the form isMapLaunchedMsg accepts.
     */
    private void scheduleSimulateBroadcast() {
        new Timer().schedule(new SimulateLaunchTask(this), 2000);
    }

    /**
     * The broadcast action is the package name with NAVI=APP_EXIT; exitNaviToMap differs only in
     * sending NAVI_EXIT.
     */
    @Override
    public void stop() {
        DMLog.logDebug("exitNavi");
        Intent exitIntent = new Intent(this.packageName);
        exitIntent.putExtra("NAVI", "APP_EXIT");
        this.context.sendBroadcast(exitIntent);
    }

    @Override
    public void exitNaviToMap() {
        DMLog.logDebug("exitNaviToMap");
        Intent exitIntent = new Intent(this.packageName);
        exitIntent.putExtra("NAVI", "NAVI_EXIT");
        this.context.sendBroadcast(exitIntent);
    }

    /**
     * Returns true as soon as the broadcast is sent, with no reply confirming the map app acted on
     * it; closeTts works the same way with CLOSE_VOICE.
     */
    @Override
    public boolean openTts() {
        DMLog.logDebug("openNaviTts ");
        Intent ttsIntent = new Intent(this.packageName);
        ttsIntent.putExtra("NAVI", "OPEN_VOICE");
        this.context.sendBroadcast(ttsIntent);
        return true;
    }

    @Override
    public boolean closeTts() {
        DMLog.logDebug("closeNaviTts");
        Intent ttsIntent = new Intent(this.packageName);
        ttsIntent.putExtra("NAVI", "CLOSE_VOICE");
        this.context.sendBroadcast(ttsIntent);
        return true;
    }

    @Override
    public boolean isNaviPaused() {
        return true;
    }

    @Override
    public List<PoiInfo> searchPoi(NaviRequest naviRequest) {
        DMLog.logDebug("searchPoiOnline, keyWord=" + naviRequest.origin + ", isNearbySearch=" + naviRequest.avoidTolls + ",poiTypeInfo=" + (naviRequest.settings == null ? "NULL" : naviRequest.settings.toString()));
        return fetchOnlinePois(naviRequest);
    }

    /**
     * When the request or the parse throws one of the caught exceptions, the empty list is
     * returned, so a failed search looks the same as one with no hits. The stream is closed in
     * finally either way.
     */
    private List<PoiInfo> fetchOnlinePois(NaviRequest naviRequest) {
        DMLog.logDebug("onlineSearch ..");
        String url = ServiceUtils.formatUrl(buildSearchUrl(naviRequest));
        DMLog.logDebug("url=" + url);
        List<PoiInfo> poiList = new ArrayList<>();
        DMLog.logDebug("start poi search ..");
        ByteArrayInputStream inputStream = null;
        try {
            String response = HttpUtils.get(url, null);
            // The reply string is turned back into UTF-8 bytes because PoiXmlParser reads an
            // InputStream.
            inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            poiList = new PoiXmlParser(inputStream).getPois();
            DMLog.logDebug("poiInfoOnlineList.size: " + poiList.size());
        } catch (ParserConfigurationException e) {
            DMLog.logErrorMessage("ParserConfigurationException:" + e.getMessage());
        } catch (SAXException e) {
            DMLog.logErrorMessage("SAXException:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            DMLog.logErrorMessage("IllegalArgumentException:" + e.getMessage());
        } catch (IOException e) {
            DMLog.logErrorMessage("IOException:" + e.getMessage());
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        } finally {
            closeStream(inputStream);
        }
        return poiList;
    }

    /**
     * Accepts null so the finally block still works when the request failed before the stream was
     * created.
     */
    private void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                DMLog.logErrorMessage(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Also overwrites naviRequest.route with the last known location, and callers see that change.
     * An around search is built when a location exists and either avoidTolls is set or settings is
     * present; types comes from settings.getTag(), or else from origin. Otherwise a keyword text
     * search is built. For longitude 116.4 and latitude 39.9, location=116.4,39.9 puts longitude
     * first, with radius 10000 and 30 results; the text search asks for 50.
     */
    private String buildSearchUrl(NaviRequest naviRequest) {
        String cityParam = getCityParam();
        naviRequest.route = DMLocationManager.getInstance().getLastLocation();
        String url;
        if (naviRequest.route != null && (naviRequest.avoidTolls || naviRequest.settings != null)) {
            String location = naviRequest.route.longitude + "," + naviRequest.route.latitude;
            String types;
            if (naviRequest.settings == null) {
                types = naviRequest.origin;
            } else {
                types = naviRequest.settings.getTag();
            }
            String aroundUrl = getSearchServer() + "/v3/place/around?key=YOUR_AMAP_API_KEY&extensions=all&output=xml&offset=30&radius=10000&city="
                    + cityParam + "&types=" + urlEncode(types) + "&location=" + location;
            // The logged URL shows types unencoded and the default host rather than
            // getSearchServer(), so it can differ from the request that is sent.
            DMLog.logDebug("original:url =http://restapi.amap.com/v3/place/around?key=YOUR_AMAP_API_KEY&extensions=all&output=xml&offset=30&radius=10000&city="
                    + cityParam + "&types=" + types + "&location=" + location);
            // type 110200 is searched as the two types 1101 and 1102
            if ("110200".equals(types)) {
                String typesUrl = getSearchServer() + "/v3/place/around?key=YOUR_AMAP_API_KEY&extensions=all&output=xml&offset=30&radius=10000&city="
                        + cityParam + "&types=1101%7C1102&location=" + location;
                try {
                    // Returns at once, so a types=110200 request is never sent. If the conversion
                    // throws, control falls through to the encoded aroundUrl.
                    return new String(typesUrl.getBytes(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    DMLog.logErrorMessage(Log.getStackTraceString(e));
                }
            }
            url = aroundUrl;
        } else {
            // Reached when there is no location or neither flag is set: the search uses origin as
            // keywords within the city and sends no coordinates.
            url = getSearchServer() + "/v3/place/text?key=YOUR_AMAP_API_KEY&extensions=all&output=xml&offset=50&city="
                    + cityParam + "&keywords=" + urlEncode(naviRequest.origin);
        }
        return url;
    }

    /**
     * Place-search server, a setting (preference AMAP_SERVER_URL) so a run can point it elsewhere.
     */
    private String getSearchServer() {
        return new PrefsStore(context).getString("AMAP_SERVER_URL", "http://restapi.amap.com");
    }

    /**
     * Falls back to the province when the city name is empty and URL-encodes whichever name it
     * picks; an empty city with province P gives city=P.
     */
    private String getCityParam() {
        return urlEncode(PoiSearchManager.getInstance().getCurCityName().isEmpty() ? PoiSearchManager.getInstance().getCurProvinceName() : PoiSearchManager.getInstance().getCurCityName());
    }

    /**
     * If the encoding throws, the raw text is returned, so the URL is still built and the search
     * does not fail.
     */
    private String urlEncode(String rawInput) {
        try {
            return URLEncoder.encode(rawInput, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DMLog.logError(e);
            return rawInput;
        }
    }

    @Override
    public void updateProvinceByGps(String longitude, String latitude) {
        DMLog.logDebug("getProvinceNameByGps, longitude=" + longitude + "| latitude =" + latitude);
    }

    @Override
    public List<PoiInfo> searchPoiByKeyword(String keyWord, LocationInfo gpsLocation, String poiTypeInfo, boolean isNearBySearch) {
        DMLog.logDebug("searchPoiLocal, keyWord=" + keyWord + "| isNearBySearch =" + isNearBySearch);
        return new ArrayList();
    }

    /**
     * Joins the province and city names with no separator, so P and C give PC, and
     * MapDownloadHelper turns that key into the AdCode value. dComment is only logged. Returns
     * false if no activity handles the intent.
     */
    @Override
    public boolean loadArea(String dComment) {
        DMLog.logDebug("jumpToNaviDownloadPage, domain=" + dComment);
        String domin = PoiSearchManager.getInstance().getCurProvinceName() + PoiSearchManager.getInstance().getCurCityName();
        DMLog.logDebug("domin =" + domin);
        String cityCode = MapDownloadHelper.getCityName(domin);
        DMLog.logDebug("cityCode =" + cityCode);
        String uri = "androidamap://openFeature?featureName=offlineNavi&sourceApplication=Amap&AdCode=" + cityCode;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
        intent.setPackage(getPackageName());
        intent.setFlags(268435456);
        try {
            this.context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
            return false;
        }
    }

    @Override
    public void init() {
    }

    /**
     * Returns the same fixed package that initMapSettings stores; every intent here is pinned
     * through this method.
     */
    @Override
    public String getPackageName() {
        DMLog.logDebug("PublicVersionAmapController getMapPackageName :com.autonavi.minimap");
        return "com.autonavi.minimap";
    }

    /**
     * Returns a download link for the map app rather than a version string, and records a download
     * event on each call.
     */
    @Override
    public String getVersion() {
        DMLog.logDebug("PublicVersionAmapController");
        UserEventManager.getInstance().onEventWithProperty(EventId.E_DownloadMap, EventId.P_DownloadMap_AMAP);
        return "http://mapdownload.autonavi.com/mobileapk/Amap_V7.5.8.2099_C01110001403.apk";
    }

    @Override
    public String getMapName() {
        DMLog.logDebug("PublicVersionAmapController");
        return this.context.getString(R.string.map_name_publicamap);
    }

    /**
     * Each is* check compares the SEND_ZET extra with a fixed value. The literal comes first, so a
     * missing extra gives false instead of throwing.
     */
    @Override
    public boolean isRouteFailedMsg(Intent data) {
        return "PATH_FAIL".equals(data.getStringExtra("SEND_ZET"));
    }

    @Override
    public boolean isMapLaunchedMsg(Intent data) {
        return "LAUNCH_APP".equals(data.getStringExtra("SEND_ZET"));
    }

    @Override
    public boolean isMapExitMsg(Intent data) {
        return "EXIT_APP".equals(data.getStringExtra("SEND_ZET"));
    }

    @Override
    public boolean isMapBeginRoutingMsg(Intent data) {
        return false;
    }

    /**
     * Opens the map app's route view from the last known location to addressItem. With no last
     * location it returns silently, and a missing handler is only logged, because the method
     * returns nothing.
     */
    @Override
    public void queryRoadCondition(AddressItem addressItem, int preferences) {
        DMLog.logDebug("queryRoadCondition, dLongitude =" + addressItem.longitude + "|" + "dLatitude =" + addressItem.latitude + "|" + "dName =" + addressItem.address + "|" + "preference =" + preferences);
        if (DMLocationManager.getInstance().getLastLocation() == null) {
            DMLog.logDebug("queryRoadCondition, no last location");
            return;
        }
        Intent mIntent = new Intent("android.intent.action.VIEW");
        mIntent.addCategory("android.intent.category.DEFAULT");
        mIntent.setPackage(getPackageName());
        StringBuilder uriString = new StringBuilder(128);
        uriString.append("androidamap://route?sourceApplication=driverMode");
        uriString.append("&slat=").append(DMLocationManager.getInstance().getLastLocation().latitude);
        uriString.append("&slon=").append(DMLocationManager.getInstance().getLastLocation().longitude);
        uriString.append("&sname=").append(DMLocationManager.getInstance().getLastLocation().address);
        uriString.append("&dlat=").append(addressItem.latitude);
        uriString.append("&dlon=").append(addressItem.longitude);
        uriString.append("&dname=").append(addressItem.address);
        uriString.append("&dev=").append("0");
        uriString.append("&m=").append("4");
        uriString.append("&t=").append("2");
        uriString.append("&showType=").append("1");
        uriString.append("&showResult=").append("1");
        DMLog.logDebug("queryRoadCondition, uriString=" + uriString);
        mIntent.setData(Uri.parse(uriString.toString()));
        mIntent.setFlags(268435456);
        try {
            this.context.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            DMLog.logErrorMessage(Log.getStackTraceString(e));
        }
    }
}
