/*
 * Stand-in for the pre-3.0 platform headset API (android.bluetooth.BluetoothHeadset as it was before
 * the profile proxies; not on this platform, not in the tree). With no such service here the proxy
 * never connects: the state is always disconnected and voice recognition can't start.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.content.Context;

final class BluetoothHeadsetLegacy {
    interface ServiceListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    static final String ACTION_STATE_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";
    static final String ACTION_AUDIO_STATE_CHANGED = "android.bluetooth.headset.action.AUDIO_STATE_CHANGED";
    static final String EXTRA_STATE = "android.bluetooth.headset.extra.STATE";
    static final String EXTRA_AUDIO_STATE = "android.bluetooth.headset.extra.AUDIO_STATE";
    static final int STATE_DISCONNECTED = 0;
    static final int STATE_CONNECTED = 2;
    static final int AUDIO_STATE_DISCONNECTED = 0;
    static final int AUDIO_STATE_CONNECTED = 1;

    BluetoothHeadsetLegacy(Context context, ServiceListener listener) {
    }

    int getState() {
        return STATE_DISCONNECTED;
    }

    boolean startVoiceRecognition() {
        return false;
    }

    boolean stopVoiceRecognition() {
        return false;
    }

    void close() {
    }
}
