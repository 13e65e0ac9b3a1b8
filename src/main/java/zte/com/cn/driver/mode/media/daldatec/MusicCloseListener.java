/*
 * Click handler that closes the music screen by finishing the MusicActivity passed in when the
 * listener was built.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;

class MusicCloseListener implements View.OnClickListener {
    final MusicActivity activity;

    MusicCloseListener(MusicActivity musicActivity) {
        this.activity = musicActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
