/*
 * Controls the music stream volume for the singleton's callers. It raises a low volume before
 * output and restores it afterwards, steps the volume up and down, sets the maximum and minimum,
 * and ducks a playlist player. init must run first, since every AudioManager call goes through the
 * field it sets. Voice commands reach the volume actions through registerVoiceCommands, which maps
 * resource phrases to four shared Runnable tasks, and each task also reports a user event.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.media.AudioManager;

import com.daldatec.player.PlaylistPlayer;

import java.util.Map;

import zte.com.cn.driver.mode.controller.BluetoothController;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driverMode.R;

public final class VolumeController {

    private AudioManager audioManager;

    /**
     * Written only by adjustVolumeIfLow and read by restoreVolume, so a restore before any adjust
     * sets the stream to 0.
     */
    private int savedVolume = 0; //保存当前系统音量

    private static VolumeController instance = new VolumeController();

    public static VolumeController getInstance() {
        return instance;
    }

    /**
     * Each task is created once, and the same instance is registered for all four phrases of its
     * command.
     */
    private final Runnable maxVolumeRunnable = new MaxVolumeTask();

    private final Runnable minVolumeRunnable = new MinVolumeTask();

    private final Runnable upVolumeRunnable = new VolumeUpTask();

    private final Runnable downVolumeRunnable = new VolumeDownTask();

    private VolumeController() {

    }

    public void init(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Raises music to 60% of maximum when it is below that and neither a wired headset nor
     * Bluetooth is connected. With a maximum of 15 and a current volume of 6, the ratio 0.4 is
     * under 0.6, so the volume becomes 15 * 60 / 100 = 9. The previous volume is saved in either
     * case.
     */
    public void adjustVolumeIfLow() {
        final int mediaVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int volumeBeforeSet = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        DMLog.logDebug("volumeBeforeSet = " + volumeBeforeSet);
        saveVolume(volumeBeforeSet); //保存当前系统音量
        // Converting to float first keeps the division from truncating to 0 for any volume below
        // the maximum.
        float currentVolume = volumeBeforeSet;
        currentVolume = currentVolume / mediaVolumeMax;
        DMLog.logDebug("currentVolume / maxVolume = " + currentVolume);
        if (currentVolume < 0.6) {
            if (!isWiredHeadsetConnected() && !BluetoothController.getInstance().isConnected()) { // 如果没有插入耳机
                int targetVolume = (mediaVolumeMax * 60) / 100;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            }
        }
        DMLog.logDebug("volumeAfterSet = " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void saveVolume(int volume) {
        savedVolume = volume;
    }

    /**
     * Sets the exact level saved by the last adjustVolumeIfLow call, even if the volume was
     * changed since.
     */
    public void restoreVolume() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    private boolean isWiredHeadsetConnected() {
        boolean wiredHeadsetOn = audioManager.isWiredHeadsetOn();
        DMLog.logDebug("isWiredHeadsetOn = " + wiredHeadsetOn);
        return wiredHeadsetOn;
    }

    public float getVolumeRatio() {
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float ratio = (float) volume / (float) maxVolume;
        return ratio;
    }

    private void volumeDown() {
        adjustVolume(AudioManager.ADJUST_LOWER);
        UserEventManager.getInstance().onEvent(EventId.P_PlayMusic_DownVolume);
    }

    private void volumeUp() {
        adjustVolume(AudioManager.ADJUST_RAISE);
        UserEventManager.getInstance().onEvent(EventId.P_PlayMusic_UpVolume);
    }

    /**
     * Adjusts twice, so each command moves two steps; only the second call shows the system volume
     * UI.
     */
    private void adjustVolume(int adjust) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, adjust, 0);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, adjust, AudioManager.FLAG_SHOW_UI);
    }

    public void setMaxVolume() {
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        DMLog.logDebug("adjustMaxMusicVolume: maxVolume:" + maxVolume + ", currentVolume:" + currentVolume);
        if (currentVolume != maxVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
        }
        UserEventManager.getInstance().onEvent(EventId.P_PlayMusic_MaxVolume);
    }

    /**
     * The minimum is 10% of maximum, rounded down by integer division: a maximum of 15 gives 1,
     * and any maximum below 10 gives 0.
     */
    public void setMinVolume() {
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int minVolume = (maxVolume * 10) / 100;
        DMLog.logDebug("adjustMinMusicVolume: minVolume:" + minVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, minVolume, AudioManager.FLAG_SHOW_UI);
        UserEventManager.getInstance().onEvent(EventId.P_PlayMusic_MinVolume);
    }

    /**
     * Ducks only the player's own volume to 0.2, and only when the system music ratio is above
     * 0.2; the stream volume is left as it is.
     */
    public void turnDownVolume(PlaylistPlayer audioPlaylistPlayer) {
        DMLog.logDebug("turn down volume----");
        if (audioPlaylistPlayer != null && VolumeController.getInstance().getVolumeRatio() > 0.2f) {
            audioPlaylistPlayer.setVolume(0.2f);
            DMLog.logDebug("setVolume----  0.2f");
        }
    }

    /**
     * Sets the player back to full player volume; the system stream level is not touched.
     */
    public void resumeVolume(PlaylistPlayer audioPlaylistPlayer) {
        DMLog.logDebug("resume volume----");
        if (audioPlaylistPlayer != null) {
            audioPlaylistPlayer.setVolume(1.0f);
            DMLog.logDebug("setVolume----  sysVolume");
        }
    }

    /**
     * Adds sixteen phrase-to-action entries to the caller's map. Where a phrase is already
     * present, or two resource strings have the same text, the later action wins.
     */
    public void registerVoiceCommands(Map<String, Runnable> actions, Context context) {
        actions.put(context.getString(R.string.cmd_musicbargein_downvolume1), downVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_downvolume2), downVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_downvolume3), downVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_downvolume4), downVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_upvolume1), upVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_upvolume2), upVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_upvolume3), upVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_upvolume4), upVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_maxvolume1), maxVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_maxvolume2), maxVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_maxvolume3), maxVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_maxvolume4), maxVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_minvolume1), minVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_minvolume2), minVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_minvolume3), minVolumeRunnable);
        actions.put(context.getString(R.string.cmd_musicbargein_minvolume4), minVolumeRunnable);
    }

    private class MaxVolumeTask implements Runnable {
        @Override
        public void run() {
            setMaxVolume();
        }
    }

    private class MinVolumeTask implements Runnable {
        @Override
        public void run() {
            setMinVolume();
        }
    }

    private class VolumeUpTask implements Runnable {
        @Override
        public void run() {
            volumeUp();
        }
    }

    private class VolumeDownTask implements Runnable {
        @Override
        public void run() {
            volumeDown();
        }
    }
}
