/*
 * Holds three boolean flags for Bluetooth setup, device link and audio link; all start false and
 * change only through their setters, with no synchronization or checks.
 */
package com.talletia.halo.bluetooth;

public class BluetoothStatus {     
    
    /**
     * Set when the controller reports initialization and cleared when the manager is destroyed or
     * released.
     */
    private boolean mIsInitialized = false;
    /**
     * 设备是否已经链接的标志
     */
    private boolean mIsDeviceConnected = false;
    /**
     * 音频是否已连接的标志
     */
    private boolean mIsAudioConnected = false;

    public boolean isInitialized() {
        return this.mIsInitialized;
    }


    public void setInitialized(boolean isInitialize) {
        this.mIsInitialized = isInitialize;
    }


    public boolean isAudioConnected() {
        return this.mIsAudioConnected;
    }

    public void setAudioConnected(boolean isAudioConnect) {
        this.mIsAudioConnected = isAudioConnect;
    }



    public boolean isDeviceConnected() {
        return this.mIsDeviceConnected;
    }

    public void setDeviceConnected(boolean isDeviceConnected) {
        this.mIsDeviceConnected = isDeviceConnected;
    }
}
