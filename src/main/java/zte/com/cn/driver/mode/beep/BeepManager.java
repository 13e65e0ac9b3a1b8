/*
 * Owns six lazily created beep players, one for each sound (start, error, plain beep) on each
 * output stream (music or ring). Each public play method asks the text-to-speech engine for its
 * audio type and picks the ring-stream player when it is 2, the music-stream player otherwise. All
 * players share one end listener, so the end of any beep stops every player. Except for the
 * start-ring player, each play call prepares its player again, which rebuilds the audio track from
 * the asset.
 */
package zte.com.cn.driver.mode.beep;

import android.media.AudioManager;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public final class BeepManager {

    /**
     * Built once at class load; every player and the shared listener belong to it.
     */
    private static BeepManager instance = new BeepManager();
    private BeepPlayer startPlayer;
    private BeepPlayer errorPlayer;
    private BeepPlayer beepPlayer;
    private BeepPlayer errorRingPlayer;
    private BeepPlayer startRingPlayer;
    private BeepPlayer beepRingPlayer;
    /**
     * Single callback set on every player; it calls back into stopAll on this manager.
     */
    private final BeepPlayer.PlaybackCallback endListener = new BeepEndListener(this);
    /**
     * Application instance read at construction; its context is used to build players and load
     * assets.
     */
    final private DMApplication app = DMApplication.getInstance();

    private BeepManager() {
    }

    public static BeepManager getInstance() {
        return instance;
    }

    /**
     * Frees every player's track; the start-ring player is dropped too, since its play path
     * prepares only a player that it creates.
     */
    public void releaseAll() {

        if (startPlayer != null) {
            startPlayer.release();
        }
        if (startRingPlayer != null) {
            startRingPlayer.release();
            startRingPlayer = null;
        }
        if (errorPlayer != null) {
            errorPlayer.release();
        }
        if (beepPlayer != null) {
            beepPlayer.release();
        }
        if (errorRingPlayer != null) {
            errorRingPlayer.release();
        }
        if (beepRingPlayer != null) {
            beepRingPlayer.release();
        }
    }

    /**
     * Stops without releasing, so each player keeps its track and can play again; BeepPlayer.stop
     * skips players whose track is missing or not initialized.
     */
    public void stopAll() {

        if (startPlayer != null) {
            startPlayer.stop();
        }
        if (startRingPlayer != null) {
            startRingPlayer.stop();
        }
        if (errorPlayer != null) {
            errorPlayer.stop();
        }
        if (beepPlayer != null) {
            beepPlayer.stop();
        }
        if (errorRingPlayer != null) {
            errorRingPlayer.stop();
        }
        if (beepRingPlayer != null) {
            beepRingPlayer.stop();
        }
    }

    /**
     * Audio type 2 selects the ring-stream player; any other value selects the music-stream
     * player, and the error and plain beeps choose the same way.
     */
    public void playRecognitionStartBeep() {
        if (EngineRegistry.getTtsEngine().getAudioType() == 2) {
            playStartRingBeep();
        } else {
            playStartBeep();
        }
    }

    /**
     * Prepared once, at creation, and after that only replayed; each play rewinds the track head
     * to 0.
     */
    private void playStartRingBeep() {
        if (startRingPlayer == null) {
            DMLog.logDebug("playRecoginStartBeepRing----create");
            startRingPlayer = new BeepPlayer(app.getApplicationContext());
            startRingPlayer.setCallback(endListener);
            startRingPlayer.prepare(AudioManager.STREAM_RING, "start.pcm.jpg");
        }
        DMLog.logDebug("mBeepPlayerRing play");
        startRingPlayer.play();
    }

    /**
     * Sets the callback and prepares on every call, so each start beep plays from a freshly built
     * track, even after releaseAll.
     */
    private void playStartBeep() {
        DMLog.logDebug("playRecoginStartBeep----start");
        if (startPlayer == null) {
            DMLog.logDebug("mBeepPlayer == null,create new");
            startPlayer = new BeepPlayer(app.getApplicationContext());
        }
        DMLog.logDebug("mBeepPlayer play");
        startPlayer.setCallback(endListener);
        startPlayer.prepare(AudioManager.STREAM_MUSIC, "start.pcm.jpg");
        startPlayer.play();
    }

    public void playErrorBeep() {
        if (EngineRegistry.getTtsEngine().getAudioType() == 2) {
            playErrorRingBeep();
        } else {
            playErrorMusicBeep();
        }
    }

    /**
     * Same rebuild-on-every-play pattern as the start music beep, on the ring stream with the
     * error sound.
     */
    private void playErrorRingBeep() {
        DMLog.logDebug("playErrorBeepRing----start");
        if (errorRingPlayer == null) {
            DMLog.logDebug("playErrorBeepRing == null,create new");
            errorRingPlayer = new BeepPlayer(app.getApplicationContext());
        }
        DMLog.logDebug("playErrorBeepRing play");
        errorRingPlayer.setCallback(endListener);
        errorRingPlayer.prepare(AudioManager.STREAM_RING, "error.pcm.jpg");
        errorRingPlayer.play();
    }

    private void playErrorMusicBeep() {
        DMLog.logDebug("playErrorBeepMusic----start");
        if (errorPlayer == null) {
            DMLog.logDebug("mErrorBeepPlayer == null,create new");
            errorPlayer = new BeepPlayer(app.getApplicationContext());
        }
        DMLog.logDebug("playErrorBeepMusic play");
        errorPlayer.setCallback(endListener);
        errorPlayer.prepare(AudioManager.STREAM_MUSIC, "error.pcm.jpg");
        errorPlayer.play();
    }


    public void playBeep() {
        if (EngineRegistry.getTtsEngine().getAudioType() == 2) {
            playBeepRing();
        } else {
            playBeepMusic();
        }
    }

    private void playBeepRing() {
        DMLog.logDebug("mBeepPlayerRing----start");
        if (beepRingPlayer == null) {
            DMLog.logDebug("mBeepPlayerRing == null,create new");
            beepRingPlayer = new BeepPlayer(app.getApplicationContext());
        }
        DMLog.logDebug("mBeepPlayerRing play");
        beepRingPlayer.setCallback(endListener);
        beepRingPlayer.prepare(AudioManager.STREAM_RING, "beep.pcm.jpg");
        beepRingPlayer.play();
    }

    private void playBeepMusic() {
        DMLog.logDebug("mBeepPlayerRing----start");
        if (beepPlayer == null) {
            DMLog.logDebug("mBeepPlayerRing == null,create new");
            beepPlayer = new BeepPlayer(app.getApplicationContext());
        }
        DMLog.logDebug("mBeepPlayerRing play");
        beepPlayer.setCallback(endListener);
        beepPlayer.prepare(AudioManager.STREAM_MUSIC, "beep.pcm.jpg");
        beepPlayer.play();
    }
}
