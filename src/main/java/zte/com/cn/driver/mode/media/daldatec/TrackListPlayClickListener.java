/*
 * Toggles audio-book playback from the track list's play image and keeps the player panel's play
 * state in step with the player.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.text.TextUtils;
import android.view.View;

import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.audio.AudioBookPlayer;
import zte.com.cn.driver.mode.utils.DMLog;

class TrackListPlayClickListener implements View.OnClickListener {
    final AudioBookTrackListActivity activity;

    TrackListPlayClickListener(AudioBookTrackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DMLog.logDebug("click play image");
        // With no playing chapter title (null or empty) the click does nothing, neither player nor
        // panel changes.
        if (!TextUtils.isEmpty(AudioBookPlayer.getInstance().getPlayingChapterTitle())) {
            // When the audio-book state is playing, the tap pauses as a user pause and the panel shows
            // paused; any other state replays.
            if (MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK) == MediaStateManager.MediaState.PLAYING_STATE) {
                AudioBookPlayer.getInstance().setPlayState(MediaStateManager.MediaState.USER_PAUSE_STATE);
                activity.playerPanel.setPlaying(false);
                return;
            }
            // Any state other than playing, including a user pause, resumes through rePlay and
            // sets the panel to playing.
            AudioBookPlayer.getInstance().rePlay();
            activity.playerPanel.setPlaying(true);
        }
    }
}
