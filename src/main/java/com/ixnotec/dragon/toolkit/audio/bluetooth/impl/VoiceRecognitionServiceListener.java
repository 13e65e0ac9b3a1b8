package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

/**
 * Reports BluetoothHeadset_4_3 service changes to the owning VoiceRecognitionBluetooth and its
 * listener. The connect callback carries a flag, and success is reported only when that flag is
 * true and the owner already has a headset. In that case mServiceConnected and mHeadsetConnected
 * are set first, then the listener hears success and the connection state.
 */
final class VoiceRecognitionServiceListener implements BluetoothHeadset_4_3.ServiceListener {
	
	final VoiceRecognitionBluetooth owner;
	
	VoiceRecognitionServiceListener(VoiceRecognitionBluetooth owner) {
		this.owner = owner;
	}
	
    @Override
    public final void onServiceConnected(boolean serviceConnected) {
        Bluetooth.log("onServiceConnected(), BluetoothHeadset_4_3 service connected");
        Bluetooth.log("onServiceConnected(), mHeadset = " + owner.headset + ", mListener = " + owner.mListener);
        if(owner.headset != null && serviceConnected) {
			owner.mServiceConnected = true;
			owner.mHeadsetConnected = (owner.headset.getState() == BluetoothHeadset_4_3.STATE_CONNECTED);
			if (owner.mListener != null) {
				owner.mListener.onServiceConnected(true);
				// getHeadsetState queries the headset again here and overwrites the value just
				// set.
				owner.mListener.onConnectionStateChanged(owner.getHeadsetState());
			}
		} else if (owner.mListener != null) {
			// Failure leaves mServiceConnected as it was.
			owner.mListener.onServiceConnected(false);
		}
    }

    @Override
    public final void onServiceDisconnected() {
    	Bluetooth.log("BluetoothHeadset_4_3 service disconnected");
		if (owner.mListener != null) {
			owner.mListener.onServiceDisconnected();
		}
		// Cleared only after the listener has been told.
		owner.mServiceConnected = false;
    }
    
}
