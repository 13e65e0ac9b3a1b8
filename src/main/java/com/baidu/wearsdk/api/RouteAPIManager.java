/*
 * Provides car, walk and bus route requests, each by coordinates or by place names. Every method
 * creates a new RouteCallback and passes the caller's RequestCallback straight through. No parsing
 * happens here, so the caller receives whatever responseData the RouteCallback delivers.
 */
package com.baidu.wearsdk.api;

import com.baidu.wearsdk.bussinessmanager.callback.RouteCallback;
import com.baidu.wearsdk.callback.RequestCallback;

public class RouteAPIManager {

    private static RouteAPIManager sInstance = new RouteAPIManager();

    private RouteAPIManager(){

    }

    public static RouteAPIManager getInstance(){
        return sInstance;
    }

    /**
     * Coordinates are given longitude first, origin before destination, and are forwarded in that
     * same order. The ByPoints methods below follow the same order.
     */
    public void startCarRouteByPoints(double originLon, double originLat, double destinationLon, double destinationLat, RequestCallback callback){
        new RouteCallback().requestCarRouteByCoords(originLon, originLat, destinationLon, destinationLat, callback);
    }

    /**
     * Takes place names instead of coordinates. The walk and bus name variants below work the same
     * way.
     */
    public void startCarRouteByName(String originName, String destinationName, RequestCallback callback){
        new RouteCallback().requestCarRoute(originName, destinationName, callback);
    }

    public void startWalkRouteByPoints(double originLon, double originLat, double destinationLon, double destinationLat, RequestCallback callback){
        new RouteCallback().requestWalkRouteByCoords(originLon, originLat, destinationLon, destinationLat, callback);
    }

    public void startWalkRouteByName(String originName, String destinationName, RequestCallback callback){
        new RouteCallback().requestWalkRoute(originName, destinationName, callback);
    }

    public void startBusRouteByPoints(double originLon, double originLat, double destinationLon, double destinationLat, RequestCallback callback){
        new RouteCallback().requestBusRouteByCoords(originLon, originLat, destinationLon, destinationLat, callback);
    }

    public void startBusRouteByName(String originName, String destinationName, RequestCallback callback){
        new RouteCallback().requestBusRoute(originName, destinationName, callback);
    }
}
