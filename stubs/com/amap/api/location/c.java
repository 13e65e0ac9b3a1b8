/*
 * Stand-in for the AMap location SDK's obfuscated listener com.amap.api.location.c (a fix arrives
 * in a(AMapLocation)); see a_2.
 */
package com.amap.api.location;

public interface c {
    void a(AMapLocation location);
}
