/*
 * Turns location and reverse-geocoding requests into typed results. Each call builds a new
 * LocationCallback and gives it a RequestCallback. On success, that callback parses the response
 * string as JSON into a bean and passes it to the caller's listener. A parse or cast failure
 * becomes onFail(4), and a request failure passes its reason through unchanged. The single
 * instance is created on the first getInstance call.
 */
package com.baidu.wearsdk.api;

import com.baidu.wearsdk.api.bean.Address;
import com.baidu.wearsdk.api.bean.ReverseGeoAddress;
import com.baidu.wearsdk.bussinessmanager.callback.LocationCallback;
import com.baidu.wearsdk.callback.RequestCallback;
import com.baidu.wearsdk.protocol.GsonUtil;

public class LocAPIManager {

    private static LocAPIManager mInstance = null;

    public static LocAPIManager getInstance() {
        if (mInstance == null) {
            mInstance = new LocAPIManager();
        }
        return mInstance;
    }

    private LocAPIManager() {

    }

    /**
     * The listener receives either onSuccuss with the parsed Address or onFail with a reason code.
     */
    public void getLocation(final LocationListener listener) {
        LocationCallback callback = new LocationCallback();
        callback.requestLocation(new RequestCallback() {

            @Override
            public void onRequestSuccuss(String requestName ,String responseUrl, Object responseData) {
                try {
                    // responseData must be a JSON String. A non-String throws ClassCastException,
                    // and a bad body throws during parsing. Both reach the catch below as code 4.
                    Address address = GsonUtil.fromJson((String) responseData,Address.class);
                    listener.onSuccuss(address);
                } catch (Exception e) {
                    listener.onFail(4);
                }
            }

            @Override
            public void onRequestFail(int reason) {
                listener.onFail(reason);
            }
        });
    }
    
    public interface LocationListener {

        public void onSuccuss(Address address);

        public void onFail(int reason);
    }
    
    
    
    /**
     * Works like getLocation but for a given point, parsed into ReverseGeoAddress. Longitude comes
     * before latitude, and that order is passed on to requestLocationAt.
     */
    public void reverseGEO(double longitude, double latitude, final ReverseGeoListener listener) {
        LocationCallback callback = new LocationCallback();
        callback.requestLocationAt(longitude, latitude, new RequestCallback() {
            
            @Override
            public void onRequestSuccuss(String requestName, String responseUrl, Object responseData) {
                try {
                    ReverseGeoAddress address = GsonUtil.fromJson((String) responseData,ReverseGeoAddress.class);
                    listener.onSuccuss(address);
                } catch (Exception e) {
                    listener.onFail(4);
                }
            }
            
            @Override
            public void onRequestFail(int reason) {
                listener.onFail(reason);
            }
        });
    }
    
    public interface ReverseGeoListener {
        
        public void onSuccuss(ReverseGeoAddress address);
        
        public void onFail(int reason);
    }

}
