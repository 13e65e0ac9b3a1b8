/*
 * Puts the ringer mode and music volume saved on the owning CallStateListener back into its
 * AudioManager when run. The values are read from the owner at run time, not at construction.
 */
package zte.com.cn.driver.mode.service;

import android.media.AudioManager;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * A class that represents restoring Ringer.
 */
class RingerRestoreRunnable implements Runnable {

    final CallStateListener owner;

    RingerRestoreRunnable(CallStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DMLog.logDebug("initringmode=" + owner.initialRingerMode);
        owner.audioManager.setRingerMode(owner.initialRingerMode);
        DMLog.logDebug("origineMusic = " + owner.initialMusicVolume);
        // A negative saved volume falls back to 10, which is written back to the owner so later
        // runs see it too.
        if (owner.initialMusicVolume < 0) {
            owner.initialMusicVolume = 10;
            DMLog.logDebug("set origineMusic =" + owner.initialMusicVolume);
        }
        owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                owner.initialMusicVolume, 0);
    }
}
