/*
 * Turns BluetoothHeadset_4_3 connection and audio broadcasts into changes of the owner's two
 * flags. The owner's listener is told only when a flag actually flips.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VoiceRecognitionStateReceiver extends BroadcastReceiver {

	final VoiceRecognitionBluetooth owner;
	
	VoiceRecognitionStateReceiver(VoiceRecognitionBluetooth owner) {
		this.owner = owner;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BluetoothHeadset_4_3.ACTION_STATE_CHANGED)) {
            int state = intent.getIntExtra(
            		BluetoothHeadset_4_3.EXTRA_STATE,
            		-1);
            Bluetooth.log("Bluetooth state changed: " + state);
            // Any state other than STATE_CONNECTED clears the flag.
            boolean connected = (state == BluetoothHeadset_4_3.STATE_CONNECTED);
            // Comparing first suppresses repeated broadcasts of the same state.
            if (owner.mHeadsetConnected != connected) {
            	owner.mHeadsetConnected = connected;
            	if (owner.mListener != null) {
                	// getHeadsetState re-reads the headset, so the value passed on is the
                	// headset's own state, not the broadcast value just stored.
                	owner.mListener.onConnectionStateChanged(owner.getHeadsetState());
            	}
            }
        } else if (action.equals(BluetoothHeadset_4_3.ACTION_AUDIO_STATE_CHANGED)) {
            int state = intent.getIntExtra(
            		BluetoothHeadset_4_3.EXTRA_STATE, 
            		-1);
            
            Bluetooth.log("Bluetooth audio state changed: " + state);
            // AUDIO_STATE_CONNECTING is accepted and, not being CONNECTED, clears mAudioConnected;
            // any other value leaves it unchanged.
            if(state == BluetoothHeadset_4_3.AUDIO_STATE_DISCONNECTED || 
               state == BluetoothHeadset_4_3.AUDIO_STATE_CONNECTED    || 
               state == BluetoothHeadset_4_3.AUDIO_STATE_CONNECTING){
                boolean connected = (state == BluetoothHeadset_4_3.AUDIO_STATE_CONNECTED);	
                // For example, CONNECTING while connected sets the flag to false and reports 0;
                // CONNECTED then sets it back and reports 1.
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
