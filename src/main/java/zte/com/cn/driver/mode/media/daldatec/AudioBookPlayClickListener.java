/*
 * Toggles audio book playback from the play button. It pauses when the audio book media state is
 * playing and replays otherwise, and mirrors the choice in the activity's player view.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.text.TextUtils;
import android.view.View;

import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.audio.AudioBookPlayer;
import zte.com.cn.driver.mode.utils.DMLog;

class AudioBookPlayClickListener implements View.OnClickListener {
    final AudioBookActivity activity;

    AudioBookPlayClickListener(AudioBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DMLog.logDebug("click play image");
        // A null or empty chapter title makes the tap do nothing.
        if (TextUtils.isEmpty(AudioBookPlayer.getInstance().getPlayingChapterTitle())) {
            return;
        }
        MediaStateManager.MediaState mediaState =
                MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK);
        if (mediaState == MediaStateManager.MediaState.PLAYING_STATE) {
            // The pause is recorded as a user pause state rather than a plain stop.
            AudioBookPlayer.getInstance()
                    .setPlayState(MediaStateManager.MediaState.USER_PAUSE_STATE);
            activity.player.setPlaying(false);
        } else {
            AudioBookPlayer.getInstance().rePlay();
            activity.player.setPlaying(true);
        }
    }
}
