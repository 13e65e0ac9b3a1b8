/*
 * Tracks a Bluetooth headset through BluetoothHeadsetLegacy and shares its package-visible state
 * with two helpers. CompatStateReceiver updates mHeadsetConnected and mAudioConnected from the two
 * broadcasts chosen in createFilter. CompatServiceListener sets mServiceConnected and the first
 * headset state once the headset built in createHeadset reports its service.
 * AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH picks both the playback stream and whether SCO is
 * driven through voice recognition, and close releases the receiver and the headset.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.Set;

final class CompatBluetooth extends Bluetooth {
	
    private BroadcastReceiver stateReceiver;
    private BluetoothHeadsetLegacy.ServiceListener serviceListener;
	
    /**
     * Package-visible so CompatServiceListener can read it; it is null before createHeadset and
     * after close.
     */
    BluetoothHeadsetLegacy headset;
    
    public CompatBluetooth(Context context, HeadsetStateListener listener) {
    	super(context,listener);
    }

    @Override
    public final int getHeadsetState() {
        // Reports the cached flag as 1 for connected and 0 otherwise, without querying the
        // headset.
        return mHeadsetConnected ? 1 : 0;
    }
    
    @Override
    public final int getAudioState() {
        return mAudioConnected ? 1 : 0;
    }

	@Override
	public final int getPlaybackStream() {
	    // With the music stream flag set, audio goes to the music stream and startBluetoothSco
	    // starts nothing.
	    return (AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH 
	    	? Audio.MUSIC_STREAM : Audio.BLUETOOTH_STREAM);
	}
	
	@Override
	public final int getRecordingSource() {
		return Audio.DEFAULT_AUDIO_SOURCE;
	}


	@Override
	public final boolean startBluetoothSco() {

		// True is returned whatever happens; headset must already exist, since it is used here
		// without a check.
		if (!AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
        	headset.startVoiceRecognition();
        }
        
        return true;
    }


	@Override
	public final void stopBluetoothSco() {
        if (!AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
        	// Covers a call before createHeadset or after close.
        	if (headset != null) {
        		headset.stopVoiceRecognition();
        	}
        }
    }


	@Override
	public final void close() {
    	// The flag is cleared before unregistering, so a second close does not unregister the same
    	// receiver again.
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
        // Null when there is no adapter or no bonded set, an empty array when nothing is bonded;
        // each entry is the name, or the address when the name is null.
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
    	// Created once, so close unregisters the same instance that was handed out.
    	if (stateReceiver == null) {
    		stateReceiver = new CompatStateReceiver(this);
    	}
    	return stateReceiver;
    }

    @Override
    protected final IntentFilter createFilter() {
    	IntentFilter filter = new IntentFilter(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED);
    	filter.addAction(BluetoothHeadsetLegacy.ACTION_AUDIO_STATE_CHANGED);
        return filter;
    }

    @Override
    protected final void createHeadset() {
        Context context = mContext;
        // The listener is reused across calls, while each call builds a new headset.
        if (serviceListener == null) {
        	serviceListener = new CompatServiceListener(this);
        }
        BluetoothHeadsetLegacy.ServiceListener listener = serviceListener;
        headset = new BluetoothHeadsetLegacy(context, listener);
    }
    
}
