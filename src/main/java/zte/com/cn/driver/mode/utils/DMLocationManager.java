/*
 * Runs AMap location updates for the app and passes each accepted fix to registered listeners.
 * init stores the context and builds and configures a client only when none exists. Results reach
 * handleLocation through AmapLocationCallback, which drops null results. handleLocation rejects
 * fixes that have neither city nor province, or that have a coordinate near zero. For the rest it
 * pushes the place names into PoiSearchManager, stores a LocationInfo as lastLocation and hands it
 * to every listener in registration order. stopLocation clears locationClient, so a later init
 * builds a new one.
 */
package zte.com.cn.driver.mode.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zte.com.cn.driver.mode.service.PoiSearchManager;

public class DMLocationManager {
    // 高德定位相关
    private com.amap.api.location.a_2 locationClient = null;
    private com.amap.api.location.b_2 locationOption = null;
    protected Context context;
    /**
     * Most recent accepted fix. Only handleLocation writes it, and only after every check has
     * passed.
     */
    protected LocationInfo lastLocation;
    protected AmapLocationCallback locationCallback;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile DMLocationManager instance = null;

    /**
     * Kept in registration order, and called synchronously on the thread that runs handleLocation.
     */
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();
    
    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each constructing one.
     */
    public static DMLocationManager getInstance() {
        if (instance == null) {
            synchronized (DMLocationManager.class) {
                if (instance == null) {
                    instance = new DMLocationManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Duplicates, judged by equals, are ignored, so a listener is notified at most once per fix.
     */
    public void addListener( LocationListener listener ) {        
        if( !listeners.contains( listener ) ) {
            listeners.add( listener );
        }        
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener( LocationListener listener ) {        
        if( listeners.contains( listener ) ) {
            listeners.remove( listener );
        }
    }
    
    /**
     * A second call while a client exists only replaces the stored context. The client built with
     * the first context stays in use.
     */
    public void init(Context context) {
        this.context = context;
        startLocation();
    }
    
    /**
     * Null until the first fix passes the checks in handleLocation. Rejected fixes leave the
     * previous value in place.
     */
    public LocationInfo getLastLocation() {
        return lastLocation;
    }
    
    /**
     * A null info is logged as an error and delivered to no one. Listeners must not add or remove
     * listeners inside onLocated, because the ArrayList iterator would then throw
     * ConcurrentModificationException.
     */
    private void notifyListeners(LocationInfo info) {
        if (info == null) {
            DMLog.logErrorMessage("DMLocation:location == null");
        } else {
            Iterator<LocationListener> iter = listeners.iterator();
            while( iter.hasNext() ) {
                LocationListener listener = iter.next();
                listener.onLocated( info );
            }
        }
    }
    
    private void startLocation() {
        DMLog.logDebug("initAmap() ....");
        try {
            // This guard makes repeated starts do nothing until stopLocation sets locationClient
            // back to null.
            if (locationClient == null) {
                locationClient = new com.amap.api.location.a_2(context);
                locationOption = new com.amap.api.location.b_2();

                locationOption.a( true );

                locationOption.a( 30000L );
                locationOption.a( com.amap.api.location.b_2.a_2.Battery_Saving );
                locationCallback = new AmapLocationCallback();
                locationClient.a( locationCallback );
                locationClient.a( locationOption );
                locationClient.a();
            }
        } catch (Exception e) {
            // Setup failures are logged and not rethrown, so init always returns normally.
            DMLog.logInfo( "注册高德定位失败。\n" + e.toString() );
            DMLog.logError( e );
        }

    }
    
    /**
     * Forwards only non-null results; every other decision is made in handleLocation.
     */
    class AmapLocationCallback implements com.amap.api.location.c {
        @Override
        public void a(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                handleLocation(aMapLocation);
            }
        }
    }
    
    protected void handleLocation(AMapLocation aMapLocation) {
        try {
            String city = aMapLocation.d();
            String province = aMapLocation.c();
            String area = aMapLocation.e();
            DMLog.logDebug("locateAmp, city=" + city + ",province=" + province + ",district=" + area);
            // Counts as invalid only when both names are empty; one non-empty name is enough to
            // continue.
            boolean isDomainNotValid = TextUtils.isEmpty(city) && TextUtils.isEmpty(province);
            DMLog.logDebug("isDomainNotValid=" + isDomainNotValid);
            if (isInvalidLocation(aMapLocation, isDomainNotValid)) {
                DMLog.logDebug("locateAmp,  Longitude or Latitude is 0.0");
            } else {
                // Only a null province triggers the swap, not an empty one. Example: province null
                // and city "X" becomes province "X" and city "".
                if (province == null && !TextUtils.isEmpty(city)) {
                    province = city;
                    city = "";
                }
                PoiSearchManager.getInstance().setCurCityName( city );
                PoiSearchManager.getInstance().setCurProvinceName( province );
                // An empty area does not overwrite the area name stored by an earlier fix.
                if (!TextUtils.isEmpty(area)) {
                    PoiSearchManager.getInstance().setCurAreaName( area );
                }
                DMLog.logDebug("Longitude=" + aMapLocation.getLongitude());
                DMLog.logDebug("Latitude=" + aMapLocation.getLatitude());
                DMLog.logDebug("精度:" + aMapLocation.getAccuracy());
                DMLog.logDebug("定位方式:" + aMapLocation.getProvider());
                // Only address, longitude, latitude and speed are copied; accuracy and provider
                // are just logged.
                LocationInfo info = new LocationInfo();
                info.address = aMapLocation.f();
                info.longitude = aMapLocation.getLongitude();
                info.latitude = aMapLocation.getLatitude();
                info.speed = aMapLocation.getSpeed();
                // lastLocation is set before listeners run, so a listener calling getLastLocation
                // sees this same fix.
                lastLocation = info;
                notifyListeners(info);
            }

        } catch (Exception ex) {
            // An exception before the assignment leaves lastLocation and the listeners untouched.
            DMLog.logError(ex);
        }
    }
    
    /**
     * Rejects a coordinate within 0.001 degrees of zero on either axis. For example, a longitude
     * of 0.0005 is rejected, while -116.4 passes.
     */
    private boolean isInvalidLocation(AMapLocation aMapLocation, boolean isDomainNotValid) {
        return isDomainNotValid || Math.abs( aMapLocation.getLongitude() ) < 0.001
                || Math.abs( aMapLocation.getLatitude() ) < 0.001;
    }

    /**
     * onReceive only logs and changes no state in the manager.
     */
    protected static class LocateFailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DMLog.logDebug(" Location Fail!");
        }
    }
    
    public void stopLocation() {
        // Acts only when both the client and the callback exist. The callback field is kept, and a
        // new one is made on the next start.
        if (null != locationClient && null != locationCallback) {
            locationClient.b();
            locationClient.e();
            locationClient.b(locationCallback);
            locationClient = null;
        }
    }

    /**
     * 定位是否完成
     */
    public interface LocationListener {
        /**
         * Called once for each fix that passes the checks, with the same object that is stored as
         * lastLocation.
         */
        void onLocated(LocationInfo location);
    }

}
