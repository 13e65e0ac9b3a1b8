/*
 * Stand-in for the toolkit's headset state listener (vendor interface, not in the tree): what the
 * Bluetooth variants report.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

interface HeadsetStateListener {
    void onServiceConnected(boolean success);

    void onServiceDisconnected();

    void onConnectionStateChanged(int state);

    void onAudioStateChanged(int state);
}
