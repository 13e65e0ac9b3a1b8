/*
 * Stand-in for the AMap location SDK's obfuscated client option com.amap.api.location.b_2: whether
 * the address is wanted, the fix interval and the location mode (b_2.a_2); see a_2.
 */
package com.amap.api.location;

public class b_2 {
    public enum a_2 {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy
    }

    boolean needAddress = true;
    long interval = 2000L;
    a_2 mode = a_2.Hight_Accuracy;

    public b_2 a(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public b_2 a(long interval) {
        this.interval = interval;
        return this;
    }

    public b_2 a(a_2 mode) {
        this.mode = mode;
        return this;
    }
}
