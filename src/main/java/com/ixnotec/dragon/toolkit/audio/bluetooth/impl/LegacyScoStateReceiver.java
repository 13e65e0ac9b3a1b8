/*
 * Turns the headset connection broadcast and the AudioManager SCO audio broadcast into changes of
 * the owner's two flags. The owner's listener is told only when a flag actually flips.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class LegacyScoStateReceiver extends BroadcastReceiver {

	final LegacyScoBluetooth owner;
	
	LegacyScoStateReceiver(LegacyScoBluetooth owner) {
		this.owner = owner;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bluetooth.log("onReceive(), action = " + action);
        if (action.equals(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED)) {
            int state = intent.getIntExtra(
            		BluetoothHeadsetLegacy.EXTRA_STATE, 
            		-1);
            Bluetooth.log("Bluetooth state changed: " + state);
            // Any state other than STATE_CONNECTED clears the flag.
            boolean connected = (state == BluetoothHeadsetLegacy.STATE_CONNECTED);
            // Comparing first suppresses repeated broadcasts of the same state.
            if (owner.mHeadsetConnected != connected) {
            	owner.mHeadsetConnected = connected;
            	if (owner.mListener != null) {
                	owner.mListener.onConnectionStateChanged(owner.getHeadsetState());
            	}
            }
        } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)) {
            int state = intent.getIntExtra(
            		AudioManager.EXTRA_SCO_AUDIO_STATE, 
            		-1);
            Bluetooth.log("Bluetooth audio state changed: " + state);
            // SCO_AUDIO_STATE_ERROR is accepted and, not being CONNECTED, clears mAudioConnected.
            // Other values, such as connecting, are ignored.
            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED || 
            	state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED || 
            	state == AudioManager.SCO_AUDIO_STATE_ERROR) {
                boolean connected = (state == AudioManager.SCO_AUDIO_STATE_CONNECTED);	
                // For example, an error while connected sets the flag to false and reports 0.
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
