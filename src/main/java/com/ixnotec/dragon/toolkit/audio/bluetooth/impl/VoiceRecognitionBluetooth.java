/*
 * Routes Bluetooth audio through voice recognition on a BluetoothHeadset_4_3 headset.
 * VoiceRecognitionStateReceiver updates the connection and audio flags from the broadcasts chosen
 * in createFilter. VoiceRecognitionServiceListener sets mServiceConnected once the headset built
 * in createHeadset reports its service. Headset connection is re-read from the headset on each
 * getHeadsetState call, and the playback stream is found by reflection, with the voice call stream
 * as fallback. startBluetoothSco, stopBluetoothSco and getHeadsetState need a live headset, so
 * they belong between createHeadset and close.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Set;

final class VoiceRecognitionBluetooth extends Bluetooth {

    private BroadcastReceiver stateReceiver;
    private BluetoothHeadset_4_3.ServiceListener serviceListener;
	
    /**
     * Package-visible so the service listener can read it; it is null before createHeadset and
     * after close.
     */
    BluetoothHeadset_4_3 headset;
    
    public VoiceRecognitionBluetooth(Context context, HeadsetStateListener listener) {
    	super(context,listener);
    }

    @Override
    protected final void createHeadset() {
        Context context = mContext;
        // Reused across calls, while each call builds a new headset.
        if (serviceListener == null) {
        	serviceListener = new VoiceRecognitionServiceListener(this);
        }
        BluetoothHeadset_4_3.ServiceListener listener = serviceListener;
        headset = new BluetoothHeadset_4_3(context, listener);
    }
	
    @Override
    public final int getHeadsetState() {
        // Overwrites the cached flag with the headset's current state, so the result can differ
        // from the last broadcast the receiver stored.
        mHeadsetConnected = headset.getState() == BluetoothHeadset_4_3.STATE_CONNECTED;
        return mHeadsetConnected ? 1 : 0;
    }
    
    @Override
    public final int getAudioState() {
        // Unlike the headset state, this is the cached flag only.
        return mAudioConnected ? 1 : 0;
    }

    @Override
    public final int getPlaybackStream() {
    	
        // Look up STREAM_BLUETOOTH_SCO by reflection, since it may not exist
        // in this version of Android.
        
        int bluetoothStream = Audio.VOICE_CALL_STREAM; // default to voice call if can't find actual value
        
        {
	    	try {
	    		
	    		Field streamField = ReflectionFactory.getField("android.media.AudioManager", "STREAM_BLUETOOTH_SCO");
	    		
				// Passing null reads the static field's value.
				bluetoothStream = streamField.getInt(null);
			}
	    	catch (Exception e) {
				Log.d("DMT-Bluetooth", "getPlaybackStream, problem finding field STREAM_BLUETOOTH_SCO in class AudioManager");
	    	}
        }
        
        Log.d("DMT-Bluetooth", "getPlaybackStream returns = " + bluetoothStream);
        
        return bluetoothStream;
    }


	@Override
	public final int getRecordingSource() {
		return Audio.DEFAULT_AUDIO_SOURCE;
	}
  
    
    @Override
    public final boolean startBluetoothSco() {
        // The headset's own result is passed on, so a failed start reaches the caller as false.
        boolean started = headset.startVoiceRecognition();
        Log.d("DMT-Bluetooth", "mHeadset.startVoiceRecognition() returned " + started);
        return started;
    }

    @Override
    public final void stopBluetoothSco() {
        // The result is only logged; callers get no signal of failure.
        boolean stopped = headset.stopVoiceRecognition();
        Log.d("DMT-Bluetooth", "mHeadset.stopVoiceRecognition() returned " + stopped);
    }

    @Override
    public final void close() {
    	Log.d("DMT-Bluetooth", "close()");
    	// The flag is cleared first, so a repeated close does not unregister twice.
    	if (mStateReceiverRegistered) {
    		mStateReceiverRegistered = false;
        	mContext.unregisterReceiver(stateReceiver);
    	}
    	if (headset != null) {
    		try {
    			headset.close();
    		} catch (Throwable t) {
    			// Ignore errors if shutting down
    		} finally {
    			// Don't keep stale references
    			headset = null;
    		}
    	}
    }
    
    @Override
    public final String[] getBondedDevices() {
        // Null without an adapter or bonded set, and an empty array when nothing is bonded; each
        // entry is the name, or the address when the name is null.
        String[] devices = null;
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            if (bondedDevices != null) {
                devices = new String[bondedDevices.size()];
                int i = 0;
                for (BluetoothDevice device : bondedDevices) {
                	String name = device.getName();
                    devices[i++] = (name != null ? name : device.getAddress());
                }
            }
        }
        return devices;
    }

    @Override
    protected final BroadcastReceiver getStateReceiver() {
    	// Created once, so close unregisters the same instance.
    	if (stateReceiver == null) {
    		stateReceiver = new VoiceRecognitionStateReceiver(this);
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
