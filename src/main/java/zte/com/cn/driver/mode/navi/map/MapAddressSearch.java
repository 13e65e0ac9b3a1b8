/*
 * Searches points of interest for a NaviRequest through the MapEngine that MapsManager supplies,
 * trying up to four times: the engine's searchPoi, then its keyword search, then both again after
 * avoidTolls is set on the request. A try yields null without asking the engine when the origin
 * text is longer than 30 characters, or, for searchPoi only, when the network is down. A one-shot
 * mockResults list fills in when every try comes back null or empty.
 */
package zte.com.cn.driver.mode.navi.map;

import java.util.List;

import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.navi.poi.NaviRequest;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;

public final class MapAddressSearch {
    private static final MapAddressSearch instance;
    /**
     * Used at most once by searchAddress and cleared afterwards, whether or not it was returned.
     */
    private List<PoiInfo> mockResults;

    public static MapAddressSearch getInstance() {
        return instance;
    }

    private MapAddressSearch() {
        DMLog.logDebug("MapAddressSearch().....");
    }

    static {
        instance = new MapAddressSearch();
    }

    public List<PoiInfo> searchAddress(NaviRequest params) {
        List<PoiInfo> poiResultList = searchCluster(params);
        if (poiResultList == null || poiResultList.isEmpty()) {
            poiResultList = searchPoiDirect(params);
        }

        if (poiResultList == null || poiResultList.isEmpty()) {
            // Changes the caller's request object, so avoidTolls stays true after this call
            // returns.
            params.avoidTolls = true;
            poiResultList = searchCluster(params);
        }

        if (poiResultList == null || poiResultList.isEmpty()) {
            poiResultList = searchPoiDirect(params);
        }

        if (mockResults != null) {
            DMLog.logDebug("mockResults != null.. set mockResults to poiResultList");
            if (poiResultList == null || poiResultList.isEmpty()) {
                poiResultList = mockResults;
            }
            mockResults = null;
        }
        return poiResultList;
    }

    private List<PoiInfo> searchCluster(NaviRequest params) {
        List<PoiInfo> clusterPoiResultlist = null;
        if (NetworkUtil.isNetworkConnected()) {
            // Length is taken on origin, so a null origin throws NullPointerException; a
            // 40-character origin exceeds 30 and yields null without reaching the engine.
            int keywordLength = params.origin.length();

            if (keywordLength > 30) {
                DMLog.logDebug("params.keyWord.length():" + params.origin.length());
            } else {
                clusterPoiResultlist = getMapEngine().searchPoi(params);
            }
        }

        synchronized (new Object()) {
            DMLog.logDebug("send EVENT_SEARCH_POI_RESULT");
            if (clusterPoiResultlist == null) {
                DMLog.logDebug("clusterPoiResultlist == null");
            } else {
                DMLog.logDebug("clusterPoiResultlist.size()=" + clusterPoiResultlist.size());
            }
            return clusterPoiResultlist;
        }
    }

    private List<PoiInfo> searchPoiDirect(NaviRequest params) {
        List<PoiInfo> poiResultListBaidu = null;
        Object directSearchSync = new Object();
        synchronized(directSearchSync) {
        int keywordLength = params.origin.length();

        if (keywordLength > 30) {
            DMLog.logDebug("params.keyWord.length():" + params.origin.length());
        } else {
        	// params.route fills the currentLocation parameter and params.destination fills the
        	// city parameter.
        	poiResultListBaidu=  getMapEngine().searchPoiByKeyword(params.origin,
                    params.route,params.destination,params.avoidTolls);
        }
         return poiResultListBaidu;
        }
    }

    private MapEngine getMapEngine() {
        DMLog.logDebug("MapsManager.getInstance().getMapEngine();");
        return MapsManager.getInstance().getEngine();
    }

}
