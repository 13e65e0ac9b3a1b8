/*
 * Receives BluetoothHeadset_4_3 service callbacks for a HeadsetBluetooth, updates its
 * mServiceConnected and mHeadsetConnected flags, and forwards the events to its mListener.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

final class HeadsetServiceListener implements BluetoothHeadset_4_3.ServiceListener {
    final HeadsetBluetooth owner;

    HeadsetServiceListener(HeadsetBluetooth this$0) {
        owner = this$0;
    }

    @Override
    public final void onServiceConnected(boolean b) {
        boolean success = false;
        Bluetooth.log("onServiceConnected(), BluetoothHeadset service connected");
        Bluetooth.log("onServiceConnected(), mHeadset = " + owner.headset + ", mListener = " + owner.mListener);
        // Counts as connected only when the owner still holds a wrapper and a profile object was
        // found; otherwise only onServiceConnected(false) is reported.
        if (owner.headset != null && b) {
            owner.mServiceConnected = true;
            HeadsetBluetooth headsetBluetooth = owner;
            if (owner.headset.getState() == BluetoothHeadset_4_3.STATE_CONNECTED) {
                success = true;
            }
            headsetBluetooth.mHeadsetConnected = success;
            if (owner.mListener != null) {
                owner.mListener.onServiceConnected(true);
                // getHeadsetState queries the device state again and overwrites mHeadsetConnected
                // before reporting it as 0 or 1.
                owner.mListener.onConnectionStateChanged(owner.getHeadsetState());
            }
        } else if (owner.mListener != null) {
            owner.mListener.onServiceConnected(false);
        }
    }

    @Override
    public final void onServiceDisconnected() {
        Bluetooth.log("BluetoothHeadset service disconnected");
        if (owner.mListener != null) {
            // The listener is told before mServiceConnected is cleared.
            owner.mListener.onServiceDisconnected();
        }
        owner.mServiceConnected = false;
    }
}
