/*
 * Stand-in for the AMap location SDK's obfuscated client com.amap.api.location.a_2 (a vendor SDK
 * whose obfuscated names no served artifact has). It takes its fixes from the platform
 * LocationManager (network provider for Battery_Saving, GPS for Device_Sensors, both otherwise) at
 * the option's interval, and fills the place names through the platform Geocoder when the option
 * asks for the address. Members: a(c) listen, a(b_2) option, a() start, b() stop, b(c) unlisten,
 * e() destroy.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final Context context;
    private final List<c> listeners = new ArrayList<c>();
    private b_2 option = new b_2();
    private boolean started = false;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public void a(c listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void b(c listener) {
        listeners.remove(listener);
    }

    public void a(b_2 option) {
        this.option = option;
    }

    /**
     * Starts the updates; without location permission the platform throws SecurityException.
     */
    public void a() {
        if (started) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : providers()) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, option.interval, 0f, platformListener, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                }
            }
        }
        started = true;
    }

    public void b() {
        if (started) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(platformListener);
            started = false;
        }
    }

    public void e() {
        b();
        listeners.clear();
    }

    private List<String> providers() {
        List<String> list = new ArrayList<String>();
        if (option.mode != b_2.a_2.Device_Sensors) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        if (option.mode != b_2.a_2.Battery_Saving) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        return list;
    }

    private void deliver(Location location) {
        AMapLocation fix = new AMapLocation(location);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address place = found.get(0);
                    fix.province = place.getAdminArea();
                    fix.city = place.getLocality();
                    fix.district = place.getSubLocality();
                    fix.address = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null;
                }
            } catch (IOException e) {
                android.util.Log.w("AMapStandIn", "geocoder: " + e.getMessage());
            }
        }
        for (c listener : new ArrayList<c>(listeners)) {
            listener.a(fix);
        }
    }
}
