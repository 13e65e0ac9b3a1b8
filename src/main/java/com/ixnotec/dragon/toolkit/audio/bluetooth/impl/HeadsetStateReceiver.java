/*
 * Turns the headset connection and audio broadcasts into HeadsetBluetooth flag updates. It
 * notifies mListener only when a flag actually changes value.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HeadsetStateReceiver extends BroadcastReceiver {
    final HeadsetBluetooth owner;

    HeadsetStateReceiver(HeadsetBluetooth this$0) {
        owner = this$0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BluetoothHeadset_4_3.ACTION_STATE_CHANGED)) {
            // A missing extra gives -1, which is not STATE_CONNECTED, so it counts as
            // disconnected.
            int state = intent.getIntExtra(BluetoothHeadset_4_3.EXTRA_STATE, -1);
            Bluetooth.log("Bluetooth state changed: " + state);
            boolean mHeadsetState = state == BluetoothHeadset_4_3.STATE_CONNECTED;
            if (owner.mHeadsetConnected != mHeadsetState) {
                owner.mHeadsetConnected = mHeadsetState;
                if (owner.mListener != null) {
                    // getHeadsetState re-reads the state from the device instead of using the
                    // broadcast value.
                    owner.mListener.onConnectionStateChanged(owner.getHeadsetState());
                }
            }
        } else if (action.equals(BluetoothHeadset_4_3.ACTION_AUDIO_STATE_CHANGED)) {
            // The audio state is also read from the EXTRA_STATE key.
            int state = intent.getIntExtra(BluetoothHeadset_4_3.EXTRA_STATE, -1);
            Bluetooth.log("Bluetooth audio state changed: " + state);
            // Only the three known audio states are handled, so a missing extra (-1) changes
            // nothing; CONNECTING counts as not connected, as DISCONNECTED does.
            if (state == BluetoothHeadset_4_3.AUDIO_STATE_DISCONNECTED || state == BluetoothHeadset_4_3.AUDIO_STATE_CONNECTED || state == BluetoothHeadset_4_3.AUDIO_STATE_CONNECTING) {
                boolean mAudioState = state == BluetoothHeadset_4_3.AUDIO_STATE_CONNECTED;
                if (owner.mAudioConnected != mAudioState) {
                    owner.mAudioConnected = mAudioState;
                    if (owner.mListener != null) {
                        owner.mListener.onAudioStateChanged(owner.getAudioState());
                    }
                }
            }
        }
    }
}
