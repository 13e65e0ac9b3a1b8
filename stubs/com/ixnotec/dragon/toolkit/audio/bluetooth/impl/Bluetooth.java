/*
 * Stand-in for the toolkit's Bluetooth headset routing base (vendor class, not in the tree): the state
 * its variants share (connection flags, listener, context) and the steps each variant supplies. A
 * variant creates its headset proxy and registers its state receiver when it is made, and
 * unregisters it in close().
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

abstract class Bluetooth {
    protected final Context mContext;
    protected final HeadsetStateListener mListener;
    protected boolean mHeadsetConnected;
    protected boolean mAudioConnected;
    protected boolean mServiceConnected;
    protected boolean mStateReceiverRegistered;

    protected Bluetooth(Context context, HeadsetStateListener listener) {
        mContext = context;
        mListener = listener;
        createHeadset();
        mContext.registerReceiver(getStateReceiver(), createFilter());
        mStateReceiverRegistered = true;
    }

    static void log(String msg) {
        Log.d("DMT-Bluetooth", msg);
    }

    protected BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** 1 when a headset is connected, else 0. */
    public abstract int getHeadsetState();

    /** 1 when the headset's audio (SCO) link is up, else 0. */
    public abstract int getAudioState();

    public abstract int getPlaybackStream();

    public abstract int getRecordingSource();

    public abstract boolean startBluetoothSco();

    public abstract void stopBluetoothSco();

    public abstract void close();

    public abstract String[] getBondedDevices();

    protected abstract void createHeadset();

    protected abstract BroadcastReceiver getStateReceiver();

    protected abstract IntentFilter createFilter();
}
