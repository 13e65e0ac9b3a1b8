package zte.com.cn.driver.mode.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the floating player's play/pause button in step with the playback state broadcasts.
 */
class PlayStateReceiver extends BroadcastReceiver {
    private final MusicFloatManager manager;

    PlayStateReceiver(MusicFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read; any broadcast this receiver gets just refreshes the button.
        manager.updatePlayButton();
    }
}
