/*
 * When run, sends a broadcast from the track-list activity carrying only an action string and no
 * extras, so receivers registered for that action are notified.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Intent;

class TrackListPlayStateRunnable implements Runnable {
    final AudioBookTrackListActivity activity;

    TrackListPlayStateRunnable(AudioBookTrackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendBroadcast(new Intent("talletia.com.cn.drivermode.music.playStateChange"));
    }
}
