/*
 * Lazily created singleton around an AMap location client. start stores the context and builds the
 * client once, with a 30-second option and battery-saving mode, and attaches an
 * AmapLocationListener bound to this manager. handleLocation drops fixes with no city and province
 * or with near-zero coordinates. Otherwise it updates AddressList, stores lastLocation and
 * notifies the registered listeners. destroy stops and releases the client so a later start builds
 * a new one.
 */
package zte.com.cn.driverMode.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driverMode.service.AddressList;

/**
 * Description: 定位管理类
 */
public class DMLocationManager
{
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile DMLocationManager instance;

    /**
     * The lock is taken only while the instance is still null. The second check stops two racing
     * threads from both creating an instance.
     */
    public static DMLocationManager getInstance() {
        if (null == instance) {
            synchronized (DMLocationManager.class) {
                if (null == instance) {
                    instance = new DMLocationManager();
                }
            }
        }

        return instance;
    }

    protected Context context;
    protected AmapLocationListener locationListener;
    private AMapLocationClient amapClient = null;
    private AMapLocationClientOption clientOption = null;
    protected LocationInfo lastLocation;
    
    private final List<LocationUpdateListener> listeners = new ArrayList<LocationUpdateListener>();

    /**
     * Listeners are matched with equals, so a listener added twice is stored and notified only
     * once per fix.
     */
    public void addListener(final LocationUpdateListener _listener){
        if (!listeners.contains(_listener)) {
            listeners.add(_listener);
        }
    }

    public void removeListener(final LocationUpdateListener _listener){
        if (listeners.contains(_listener)) {
            listeners.remove(_listener);
        }
    }

    /**
     * When a client already exists, only the context field is replaced and no new client is
     * created. After destroy, amapClient is null and a new client is built.
     */
    public void start(Context context){
        this.context = context;
        initAmap2();
    }
    
    /**
     * Null until the first accepted fix. destroy does not clear it.
     */
    public LocationInfo getLastLocation(){
        return lastLocation;
    }
    
    /**
     * Listeners run synchronously on the caller's thread, in the order they were added.
     */
    private void notifyListeners(final LocationInfo location) {
        if(null == location){
            Logger.warn("DMLocation:location == null");
            return;
        }

        for(final LocationUpdateListener listener : listeners){
            listener.onLocationChanged(location);
        }
    }

    private void initAmap2() {
        Logger.debug("initAmap() ....");

        try {
            if (null == amapClient) {
                amapClient = new AMapLocationClient(context);
                clientOption = new AMapLocationClientOption();
                clientOption.a(true);
                //定位间隔,单位毫秒
                clientOption.a(30 * 1000L);
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

                locationListener = new AmapLocationListener(this);
                amapClient.a(locationListener);//设置定位监听
                amapClient.setLocationOption(clientOption);//设置定位参数
                amapClient.a();//启动定位
            }

        } catch (Exception e) {
            Logger.info("注册高德定位失败。\n" + e.toString());
            Logger.logException(e);
        }
    }

    /**
     * Any exception, including one from a null location, is logged and the fix is dropped.
     * Example: province null and city "A" become province "A" and city "". An empty district is
     * not written, so AddressList keeps the previous district.
     */
    protected void handleLocation(AMapLocation location) {
        try {
            String city = location.d();
            String province = location.c();
            String district = location.e(); // 区
            Logger.debug("locateAmp, city=" + city + ",province=" + province + ",district=" + district);


            boolean isDomainNotValid = false;
            if (TextUtils.isEmpty(city) && TextUtils.isEmpty(province)) {
                isDomainNotValid = true;
            }
            Logger.debug("isDomainNotValid=" + isDomainNotValid);
            if (isInvalidLocation(location, isDomainNotValid)) {
                Logger.debug("locateAmp,  Longitude or Latitude is 0.0");
                return;
            } else {

                // 如果无法获取省份信息
                if (province == null && !TextUtils.isEmpty(city)) {
                    province = city;
                    city = "";
                }

                AddressList.getInstance().setCity(city);
                AddressList.getInstance().setProvince(province);
                if (!TextUtils.isEmpty(district)) {
                    AddressList.getInstance().setDistrict(district);
                }

                // 经度
                Logger.debug("Longitude=" + location.getLongitude());
                // 纬度
                Logger.debug("Latitude=" + location.getLatitude());
                // 精度
                Logger.debug("精度:" + location.getAccuracy());
                // 定位方式
                Logger.debug("定位方式:" + location.getProvider());

                // Only longitude, latitude and speed go into LocationInfo. Accuracy and provider
                // are only logged.
                LocationInfo loc = new LocationInfo();
                loc.longitude = location.getLongitude();
                loc.latitude = location.getLatitude();
                loc.speed = location.getSpeed();
                lastLocation = loc;
                this.notifyListeners(loc);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    
    /**
     * Each coordinate is tested on its own against 0.001 degrees. For example, longitude 0.0005
     * with any latitude rejects the fix, even when the place names are present.
     */
    private boolean isInvalidLocation(AMapLocation location,boolean isDomainNotValid){
        boolean index =false;
        if (isDomainNotValid || Math.abs(location.getLongitude()) < 0.001 || Math.abs(location.getLatitude()) < 0.001) {
            index=true;
        }
        return index;
    }

    /**
     * Runs only when both the client and the listener exist. Errors are logged as warnings, and
     * locationListener is left set, so start builds a new client with a new listener.
     */
    public void destroy() {
        try {
            if (amapClient != null && locationListener != null) {
                amapClient.b(); //停止定位
                amapClient.e(); //销毁定位客户端
                amapClient.b(locationListener); //移除定位监听
                amapClient = null;
            }
        } catch (Exception e) {
            Logger.warn("destroy .error");
        }
    }
}
