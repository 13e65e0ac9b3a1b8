/*
 * Drives SCO audio through AudioManager while BluetoothHeadsetLegacy still tracks whether a
 * headset is connected. LegacyScoStateReceiver takes headset connection from the headset broadcast
 * and audio state from the AudioManager SCO broadcast, both chosen in createFilter.
 * LegacyScoServiceListener sets mServiceConnected once the headset built in createHeadset reports
 * its service. Playback always uses the voice call stream, and close releases the receiver and the
 * headset.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import java.util.Set;

final class LegacyScoBluetooth extends Bluetooth {

	/**
	 * Fetched once in the constructor; startBluetoothSco and stopBluetoothSco depend on it.
	 */
	private AudioManager audioManager;
	
    private BroadcastReceiver stateReceiver;
    private BluetoothHeadsetLegacy.ServiceListener serviceListener;
	
    /**
     * Package-visible so LegacyScoServiceListener can read it; it is null before createHeadset and
     * after close.
     */
    BluetoothHeadsetLegacy headset;
    
    public LegacyScoBluetooth(Context context, HeadsetStateListener listener) {
    	super(context,listener);
    	
    	this.audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public final int getHeadsetState() {
        // Reports the cached flag as 1 or 0, without querying the headset.
        return mHeadsetConnected ? 1 : 0;
    }
    
    @Override
    public final int getAudioState() {
        return mAudioConnected ? 1 : 0;
    }

    @Override
    public final int getPlaybackStream() {
        
        // The same stream is used on every platform version, unlike the other backends.
        return Audio.VOICE_CALL_STREAM;
    }


	@Override
	public final int getRecordingSource() {
		return Audio.DEFAULT_AUDIO_SOURCE;
	}
  
    
    @Override
    public final boolean startBluetoothSco() {
        // Routing is turned on before SCO is requested. The SCO connection comes up later and is
        // reported by ACTION_SCO_AUDIO_STATE_CHANGED, so true only means the request was made.
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
        Log.d("DMT-Bluetooth", "called void mAudioManager.startBluetoothSco");

        return true;
    }

    @Override
    public final void stopBluetoothSco() {
        // Undoes startBluetoothSco in the same order.
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }

    @Override
    public final void close() {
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
    		stateReceiver = new LegacyScoStateReceiver(this);
    	}
    	return stateReceiver;
    }

    @Override
    protected final IntentFilter createFilter() {
    	IntentFilter filter = new IntentFilter(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED);
        // The audio action comes from AudioManager, matching the SCO link started through
        // AudioManager.
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
        return filter;
    }

    @Override
    protected final void createHeadset() {
        Context context = mContext;
        // Reused across calls, while each call builds a new headset.
        if (serviceListener == null) {
        	serviceListener = new LegacyScoServiceListener(this);
        }
        BluetoothHeadsetLegacy.ServiceListener listener = serviceListener;
        headset = new BluetoothHeadsetLegacy(context, listener);
    }

}
