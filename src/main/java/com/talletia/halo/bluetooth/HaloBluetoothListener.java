/*
 * Outcome callbacks the manager gives its client for connecting and disconnecting headset audio.
 */
package com.talletia.halo.bluetooth;

public interface HaloBluetoothListener {
	public void onConnected();
	public void onConnectFailed();
	public void onDisconnected();
	public void onDisconnectFailed();
}
