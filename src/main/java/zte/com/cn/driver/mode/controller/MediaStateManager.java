/*
 * Holds one MediaState per media type (music, radio and audio book) in a shared array and answers
 * aggregate questions about them, such as whether all are idle or any is playing. It also sends
 * user and system commands to the matching player singletons. Which players it touches depends on
 * each slot's state: pause acts only on PLAYING slots, automatic resume only on RESUME_PAUSE
 * slots, and user replay, previous and next on any non-idle slot. RadioManager writes its slot
 * back through setMediaState. The array is read and written without locking.
 */
package zte.com.cn.driver.mode.controller;

import zte.com.cn.driver.mode.controller.audio.AudioBookPlayer;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.VolumeController;

public final class MediaStateManager {
    private static MediaStateManager instance = new MediaStateManager();

    private MediaStateManager() {
    }

    public static MediaStateManager getInstance() {
        return instance;
    }


    /**
     * IDLE_STATE is the only value treated as nothing loaded. The pause values differ by which
     * path brings them back: resumeMedia replays RESUME_PAUSE_STATE, which isAnyActive also
     * counts. resumeFromLostFocus first turns LOST_AUDIO_FOCUS_STATE into RESUME_PAUSE_STATE.
     * USER_PAUSE_STATE and UI_PAUSE_STATE return only through replayByUser.
     */
    public enum MediaState {
        IDLE_STATE,
        PLAYING_STATE,
        USER_PAUSE_STATE,
        UI_PAUSE_STATE,
        RESUME_PAUSE_STATE,
        LOST_AUDIO_FOCUS_STATE

    }

    /**
     * Indexed by the CommandMap media-type constants; the length is fixed at three, so any other
     * index throws ArrayIndexOutOfBoundsException. Every slot starts idle.
     */
    private MediaState[] mediaStates = {MediaState.IDLE_STATE, MediaState.IDLE_STATE, MediaState.IDLE_STATE};

    public MediaState getMediaState(int mediaType) {
        DMLog.logDebug("mediaType:" + mediaType + ", mediaState:" + mediaStates[mediaType]);
        return mediaStates[mediaType];
    }

    /**
     * No validation or broadcast happens here; RadioManager.setPlayState pairs this write with the
     * play-state broadcast that redraws the notification.
     */
    public void setMediaState(int mediaType, MediaState mediaState) {
        this.mediaStates[mediaType] = mediaState;
        DMLog.logDebug("mediaType:" + mediaType + ", mediaState:" + mediaState);
    }

    /**
     * True as soon as one slot is PLAYING_STATE or RESUME_PAUSE_STATE, and the break keeps later
     * slots from overwriting ret. Example: {IDLE, RESUME_PAUSE, IDLE} gives true, while
     * {USER_PAUSE, IDLE, IDLE} gives false.
     */
    public boolean isAnyActive() {
        boolean ret = false;
        for (MediaState audioState : mediaStates) {
            ret = MediaState.PLAYING_STATE == audioState
                    || MediaState.RESUME_PAUSE_STATE == audioState;
            if (ret) {
                break;
            }
        }
        DMLog.logDebug("ret = " + ret);
        return ret;
    }

    /**
     * Actions 1 and 2 pause whatever is playing and mark it RESUME_PAUSE_STATE so resumeMedia
     * can restart it later; any other action is ignored.
     */
    public void pauseForPrompt(int action) {
        switch (action) {
            case 1:
            case 2:
                pauseAll(MediaState.RESUME_PAUSE_STATE);
                break;
            default:
                break;
        }
    }

    /**
     * Only slots currently in PLAYING_STATE are touched, each through its own player with
     * pauseType passed on. For radio, stopAndSetState stops playback and writes pauseType into the
     * radio slot with a broadcast.
     */
    public void pauseAll(MediaState pauseType) {
        logMediaStates();
        if (mediaStates[CommandMap.MEDIA_TYPE_MUSIC] == MediaState.PLAYING_STATE) {
            MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
            musicPlayerManager.pauseMusic(pauseType);
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_RADIO] == MediaState.PLAYING_STATE) {
            RadioManager radioManager = RadioManager.getInstance();
            radioManager.stopAndSetState(pauseType);
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_AUDIO_BOOK] == MediaState.PLAYING_STATE) {
            AudioBookPlayer audioBookPlayer = AudioBookPlayer.getInstance();
            audioBookPlayer.setPlayState(pauseType);
        }
    }

    /**
     * All three slots must be IDLE_STATE, and any pause state counts as not idle; the notification
     * and the float view use this to decide whether to show player controls.
     */
    public boolean isAllIdle() {
        boolean ret = true;
        for (MediaState audioState : mediaStates) {
            if (MediaState.IDLE_STATE != audioState) {
                ret = false;
                break;
            }
        }
        DMLog.logDebug("ret:" + ret);
        return ret;
    }

    /**
     * Only PLAYING_STATE counts here; unlike isAnyActive, RESUME_PAUSE_STATE does not.
     */
    public boolean isAnyPlaying() {
        boolean ret = false;
        for (MediaState audioState : mediaStates) {
            if (MediaState.PLAYING_STATE == audioState) {
                ret = true;
                break;
            }
        }
        DMLog.logDebug("ret:" + ret);
        return ret;
    }

    /**
     * Moves each slot in LOST_AUDIO_FOCUS_STATE to RESUME_PAUSE_STATE without starting playback,
     * and returns true if at least one moved; a following resumeMedia call replays them. Example:
     * {LOST_AUDIO_FOCUS, PLAYING, IDLE} becomes {RESUME_PAUSE, PLAYING, IDLE} and returns true.
     */
    public boolean resumeFromLostFocus() {
        boolean ret = false;
        logMediaStates();
        if (mediaStates[CommandMap.MEDIA_TYPE_MUSIC] == MediaState.LOST_AUDIO_FOCUS_STATE) {
            ret = true;
            mediaStates[CommandMap.MEDIA_TYPE_MUSIC] = MediaState.RESUME_PAUSE_STATE;
        } if (mediaStates[CommandMap.MEDIA_TYPE_RADIO] == MediaState.LOST_AUDIO_FOCUS_STATE) {
            ret = true;
            mediaStates[CommandMap.MEDIA_TYPE_RADIO] = MediaState.RESUME_PAUSE_STATE;
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_AUDIO_BOOK] == MediaState.LOST_AUDIO_FOCUS_STATE) {
            ret = true;
            mediaStates[CommandMap.MEDIA_TYPE_AUDIO_BOOK] = MediaState.RESUME_PAUSE_STATE;
        }
        DMLog.logDebug("ret:" + ret);
        return ret;
    }

    /**
     * Replays only slots in RESUME_PAUSE_STATE, such as those paused by pauseForPrompt or moved by
     * resumeFromLostFocus; user and UI pauses stay paused.
     */
    public void resumeMedia() {
        DMLog.logDebug("resumeMedia");
        logMediaStates();
        if (mediaStates[CommandMap.MEDIA_TYPE_MUSIC] == MediaState.RESUME_PAUSE_STATE) {
            MusicPlayerManager.getInstance().rePlay();
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_RADIO] == MediaState.RESUME_PAUSE_STATE) {
            RadioManager.getInstance().rePlay();
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_AUDIO_BOOK] == MediaState.RESUME_PAUSE_STATE) {
            AudioBookPlayer.getInstance().rePlay();
        }

    }

    /**
     * Replays every slot that is not idle, whatever pause it is in, and then restores volume.
     * restoreVolume runs last because it only acts on slots that are PLAYING_STATE by then. For
     * radio, rePlay sets that state when a station is loaded.
     */
    public void replayByUser() {
        DMLog.logDebug("replayMediaByUser");
        logMediaStates();
        if (mediaStates[CommandMap.MEDIA_TYPE_MUSIC] != MediaState.IDLE_STATE) {
            MusicPlayerManager.getInstance().rePlay();
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_RADIO] != MediaState.IDLE_STATE) {
            RadioManager.getInstance().rePlay();
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_AUDIO_BOOK] != MediaState.IDLE_STATE) {
            AudioBookPlayer.getInstance().rePlay();
        }
        restoreVolume();
    }

    /**
     * Each non-idle type steps back, so if two types are loaded both move to their previous item.
     */
    public void playPreviousByUser() {
        DMLog.logDebug("playPreMediaByUser");
        logMediaStates();
        if (mediaStates[CommandMap.MEDIA_TYPE_MUSIC] != MediaState.IDLE_STATE) {
            MusicPlayerManager.getInstance().playPreMusic();
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_RADIO] != MediaState.IDLE_STATE) {
            RadioManager.getInstance().playPrevRadio();
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_AUDIO_BOOK] != MediaState.IDLE_STATE) {
            AudioBookPlayer.getInstance().playPreviousChapter();
        }
    }

    /**
     * Uses the same slot rule as playPreviousByUser, stepping forward.
     */
    public void playNextByUser() {
        DMLog.logDebug("playNextMediaByUser");
        logMediaStates();
        if (mediaStates[CommandMap.MEDIA_TYPE_MUSIC] != MediaState.IDLE_STATE) {
            MusicPlayerManager.getInstance().playNextMusic();
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_RADIO] != MediaState.IDLE_STATE) {
            RadioManager.getInstance().playNextRadio();
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_AUDIO_BOOK] != MediaState.IDLE_STATE) {
            AudioBookPlayer.getInstance().playNextChapter();
        }
    }

    private void logMediaStates() {
        DMLog.logDebug("mediaStates[MEDIA_TYPE_MUSIC]:" + mediaStates[CommandMap.MEDIA_TYPE_MUSIC]);
        DMLog.logDebug("mediaStates[MEDIA_TYPE_RADIO]:" + mediaStates[CommandMap.MEDIA_TYPE_RADIO]);
        DMLog.logDebug("mediaStates[MEDIA_TYPE_AUDIO_BOOK]:" + mediaStates[CommandMap.MEDIA_TYPE_AUDIO_BOOK]);
    }

    /**
     * Ducks only the players whose slot is PLAYING_STATE; restoreVolume applies the same slot test
     * when bringing the volume back.
     */
    public void lowerVolume() {
        if (mediaStates[CommandMap.MEDIA_TYPE_MUSIC] == MediaState.PLAYING_STATE) {
            DMLog.logDebug("turn down volume--music");
            VolumeController.getInstance().turnDownVolume(MusicPlayerManager.getInstance().getPlayer());
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_RADIO] == MediaState.PLAYING_STATE) {
            DMLog.logDebug("turn down volume--radio");
            VolumeController.getInstance().turnDownVolume(RadioManager.getInstance().getPlayer());
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_AUDIO_BOOK] == MediaState.PLAYING_STATE) {
            DMLog.logDebug("turn down volume -- audio book");
            VolumeController.getInstance().turnDownVolume(AudioBookPlayer.getInstance().getPlayer());
        }
    }

    public void restoreVolume() {
        if (mediaStates[CommandMap.MEDIA_TYPE_MUSIC] == MediaState.PLAYING_STATE) {
            DMLog.logDebug("turn down volume--music");
            VolumeController.getInstance().resumeVolume(MusicPlayerManager.getInstance().getPlayer());
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_RADIO] == MediaState.PLAYING_STATE) {
            DMLog.logDebug("turn down volume--radio");
            VolumeController.getInstance().resumeVolume(RadioManager.getInstance().getPlayer());
        }
        if (mediaStates[CommandMap.MEDIA_TYPE_AUDIO_BOOK] == MediaState.PLAYING_STATE) {
            DMLog.logDebug("turn down volume -- audio book");
            VolumeController.getInstance().resumeVolume(AudioBookPlayer.getInstance().getPlayer());
        }
    }

}
