/*
 * Stand-in for the toolkit's platform-version switches (vendor class, not in the tree): whether
 * Bluetooth audio must go over the music stream instead of SCO, which only very old platforms need.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.os.Build;

final class AndroidVersion {
    static final boolean USE_MUSIC_STREAM_FOR_BLUETOOTH = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;

    private AndroidVersion() {}
}
