/*
 * Reports the legacy headset service's connect and disconnect to the owning LegacyScoBluetooth and
 * its listener. On connect it reports failure when the owner has no headset yet. Otherwise it sets
 * mServiceConnected, reads the headset state, and then reports success and that connection state.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

final class LegacyScoServiceListener implements BluetoothHeadsetLegacy.ServiceListener {
	
	final LegacyScoBluetooth owner;
	
	LegacyScoServiceListener(LegacyScoBluetooth owner) {
		this.owner = owner;
	}
	
    @Override
    public final void onServiceConnected() {
    	Bluetooth.log("BluetoothHeadset service connected");
    	if (owner.headset == null) {
			if (owner.mListener != null) {
				owner.mListener.onServiceConnected(false);
			}
		} else {
			owner.mServiceConnected = true;
			owner.mHeadsetConnected = (owner.headset.getState() == BluetoothHeadsetLegacy.STATE_CONNECTED);
			if (owner.mListener != null) {
				owner.mListener.onServiceConnected(true);
				owner.mListener.onConnectionStateChanged(owner.getHeadsetState());
			}
		}
    }

    @Override
    public final void onServiceDisconnected() {
    	Bluetooth.log("BluetoothHeadset service disconnected");
		if (owner.mListener != null) {
			owner.mListener.onServiceDisconnected();
		}
		// Cleared only after the listener has been told.
		owner.mServiceConnected = false;
    }
    
}
