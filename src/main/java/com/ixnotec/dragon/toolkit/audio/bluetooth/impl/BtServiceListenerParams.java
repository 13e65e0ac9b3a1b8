/*
 * Holds the profile type and profile object that arrive as the two arguments of
 * BluetoothProfile.ServiceListener.onServiceConnected.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

/**
 * This class represents the two parameters that get sent to
 * BluetoothProfile.ServiceListener.onServiceConnected().
 */

public class BtServiceListenerParams {
    private int profile;
    private Object proxy;

    /**
     * Reads parms[0] as the Integer profile and parms[1] as the proxy. With one element only the
     * profile is set; a null or empty array leaves 0 and null.
     */
    BtServiceListenerParams(Object... parms) {
        if (parms != null) {
            if (parms.length > 1) {
                proxy = parms[1];
            }
            if (parms.length > 0) {
                profile = (Integer) parms[0];
            }
        }
    }

    public int getProfile() {
        return profile;
    }

    public Object getProxy() {
        return proxy;
    }

    @Override
    public final String toString() {
        return "BtServiceListenerParams{" + profile + ", " + proxy + "}";

    }
}
