/*
 * Stand-in for the toolkit's audio routing constants (vendor class, not in the tree): the platform's
 * stream types and recording source the Bluetooth variants choose from.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.media.AudioManager;
import android.media.MediaRecorder;

final class Audio {
    static final int VOICE_CALL_STREAM = AudioManager.STREAM_VOICE_CALL;
    static final int MUSIC_STREAM = AudioManager.STREAM_MUSIC;
    /** AudioManager.STREAM_BLUETOOTH_SCO, a hidden platform constant. */
    static final int BLUETOOTH_STREAM = 6;
    static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;

    private Audio() {}
}
