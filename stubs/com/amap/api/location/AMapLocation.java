/*
 * Stand-in for the AMap location SDK's AMapLocation: a platform Location with the place names that
 * the stand-in client a_2 looks up (c() province, d() city, e() district, f() address).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String province;
    String city;
    String district;
    String address;

    public AMapLocation(Location location) {
        super(location);
    }

    public String c() {
        return province;
    }

    public String d() {
        return city;
    }

    public String e() {
        return district;
    }

    public String f() {
        return address;
    }
}
