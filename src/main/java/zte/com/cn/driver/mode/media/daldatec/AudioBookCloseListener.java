/*
 * Click handler that closes the audio book screen by finishing the activity passed in when the
 * listener was built.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;

class AudioBookCloseListener implements View.OnClickListener {
    final AudioBookActivity activity;

    AudioBookCloseListener(AudioBookActivity audioBookActivity) {
        this.activity = audioBookActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
