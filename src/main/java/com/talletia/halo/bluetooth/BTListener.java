/*
 * Callback set through which the SCO controller reports Bluetooth setup, audio-link and release
 * events.
 */
package com.talletia.halo.bluetooth;

interface BTListener {

    void onBluetoothInitialized();
    void onDeviceConnected();
    void onDeviceDisconnected();
    void onAudioConnected();
    void onAudioConnectFailed();
    void onAudioDisconnected();
    void onBluetoothReleased();
}
