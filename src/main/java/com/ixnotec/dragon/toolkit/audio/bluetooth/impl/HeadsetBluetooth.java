/*
 * Headset backend of Bluetooth built on BluetoothHeadset_4_3. createHeadset creates the wrapper
 * with one lazily made HeadsetServiceListener, which is reused if the wrapper is created again.
 * HeadsetServiceListener and HeadsetStateReceiver write the shared flags mServiceConnected,
 * mHeadsetConnected and mAudioConnected, and the getters turn those flags into 0/1 values for
 * mListener. createFilter lists the two broadcast actions that the receiver handles, and close
 * unregisters the receiver and releases the profile.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class HeadsetBluetooth extends Bluetooth {
    private BluetoothHeadset_4_3.ServiceListener serviceListener;
    private BroadcastReceiver stateReceiver;
    BluetoothHeadset_4_3 headset;

    public HeadsetBluetooth(Context context, HeadsetStateListener listener) {
        super(context, listener);
    }

    @Override
    protected final void createHeadset() {
        // The listener is created only on the first call and reused afterwards.
        headset = new BluetoothHeadset_4_3(mContext, serviceListener == null ? (serviceListener = new HeadsetServiceListener(this)) : serviceListener);
    }

    @Override
    public final int getHeadsetState() {
        // Also refreshes mHeadsetConnected as a side effect; it returns 1 only when the first
        // connected device reports STATE_CONNECTED.
        mHeadsetConnected = headset.getState() == BluetoothHeadset_4_3.STATE_CONNECTED;
        return !mHeadsetConnected ? 0 : 1;
    }

    @Override
    public final int getAudioState() {
        return mAudioConnected ? 1 : 0;
    }

    @Override
    public final int getPlaybackStream() {
        // Reads AudioManager.STREAM_BLUETOOTH_SCO reflectively. A lookup failure (a null Field
        // makes getInt throw) falls back to Audio.VOICE_CALL_STREAM.
        int stream = Audio.VOICE_CALL_STREAM;
        try {
            stream = ReflectionFactory.getField("android.media.AudioManager", "STREAM_BLUETOOTH_SCO").getInt(null);
        } catch (Exception e) {
            Log.d("DMT-Bluetooth", "getPlaybackStream, problem finding field STREAM_BLUETOOTH_SCO in class AudioManager");
        }
        Log.d("DMT-Bluetooth", "getPlaybackStream returns = " + stream);
        return stream;
    }

    @Override
    public final int getRecordingSource() {
        return Audio.DEFAULT_AUDIO_SOURCE;
    }

    @Override
    public final boolean startBluetoothSco() {
        boolean success = headset.startVoiceRecognition();
        Log.d("DMT-Bluetooth", "mHeadset.startVoiceRecognition() returned " + success);
        return success;
    }

    @Override
    public final void stopBluetoothSco() {
        boolean success = headset.stopVoiceRecognition();
        Log.d("DMT-Bluetooth", "mHeadset.stopVoiceRecognition() returned " + success);
    }

    @Override
    public final void close() {
        Log.d("DMT-Bluetooth", "close()");
        // The flag is cleared before unregistering, so a second close does not unregister again.
        if (mStateReceiverRegistered) {
            mStateReceiverRegistered = false;
            mContext.unregisterReceiver(stateReceiver);
        }
        if (headset != null) {
            try {
                headset.close();
            } catch (Throwable t) {
                // Sometimes this fails, but we won't report it
            }
            // Drops the wrapper even if its close threw.
            headset = null;
        }
    }

    @Override
    public final String[] getBondedDevices() {
        // Returns null when there is no adapter or the bonded set is null; a device with no name
        // is listed by its address.
        String[] devices = null;
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            if (pairedDevices != null) {
                List<String> deviceNames = new ArrayList<String>(pairedDevices.size());
                for (BluetoothDevice device : pairedDevices) {
                    String name = device.getName();
                    deviceNames.add(name != null ? name : device.getAddress());
                }
                devices = deviceNames.toArray(new String[deviceNames.size()]);
            }
        }
        return devices;
    }

    @Override
    protected final BroadcastReceiver getStateReceiver() {
        // Created once and reused, so registering and unregistering use the same receiver
        // instance.
        if (stateReceiver == null) {
            stateReceiver = new HeadsetStateReceiver(this);
        }
        return stateReceiver;
    }

    @Override
    protected final IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter(BluetoothHeadset_4_3.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset_4_3.ACTION_AUDIO_STATE_CHANGED);
        return filter;
    }
}
