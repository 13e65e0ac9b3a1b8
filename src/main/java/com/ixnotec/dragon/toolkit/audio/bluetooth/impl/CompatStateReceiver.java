/*
 * Turns BluetoothHeadsetLegacy broadcasts into changes of the owner's headset and audio flags. The
 * owner's listener is told only when a flag actually flips.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CompatStateReceiver extends BroadcastReceiver {
	
	final CompatBluetooth owner;
	
	CompatStateReceiver(CompatBluetooth owner) {
		this.owner = owner;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED)) {
            int state = intent.getIntExtra(
            		BluetoothHeadsetLegacy.EXTRA_STATE, 
            		-1);
            Bluetooth.log("Bluetooth state changed: " + state);
            // Any state other than STATE_CONNECTED clears the flag.
            boolean connected = (state == BluetoothHeadsetLegacy.STATE_CONNECTED);
            // Comparing first suppresses repeats: a second STATE_CONNECTED while already connected
            // sends no callback.
            if (owner.mHeadsetConnected != connected) {
            	owner.mHeadsetConnected = connected;
            	if (owner.mListener != null) {
                	owner.mListener.onConnectionStateChanged(owner.getHeadsetState());
            	}
            }
        } else if (action.equals(BluetoothHeadsetLegacy.ACTION_AUDIO_STATE_CHANGED)) {
            int state = intent.getIntExtra(
            		BluetoothHeadsetLegacy.EXTRA_AUDIO_STATE, 
            		-1);
            Bluetooth.log("Bluetooth audio state changed: " + state);
            // Only the two definite audio states are acted on; any other value leaves the flag and
            // the listener untouched.
            if (state == BluetoothHeadsetLegacy.AUDIO_STATE_CONNECTED || 
            	state == BluetoothHeadsetLegacy.AUDIO_STATE_DISCONNECTED) {
                boolean connected = (state == BluetoothHeadsetLegacy.AUDIO_STATE_CONNECTED);	
                // For example, AUDIO_STATE_DISCONNECTED while mAudioConnected is true sets it to
                // false and reports 0.
                if (owner.mAudioConnected != connected) {
                	owner.mAudioConnected = connected;
                	if (owner.mListener != null) {
                    	owner.mListener.onAudioStateChanged(owner.getAudioState());
                	}
                }
            }
        }
    }
}
