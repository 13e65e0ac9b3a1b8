/*
 * Stand-in for the toolkit's Speex encoder pipe (vendor class over the native Speex codec, not in the
 * tree): the codec library is not present here, so the pipe reports SPEEX_WB output and passes no
 * audio on; it closes when its source closes.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioType;

public class SpeexEncoderPipe extends AudioPipe<AudioChunk, AudioChunk> {
    /** The encoder settings would go to the codec, which is absent. */
    public SpeexEncoderPipe(int... encoderSettings) {
    }

    @Override
    public AudioType getAudioType() {
        return AudioType.SPEEX_WB;
    }

    @Override
    protected void onChunk(AudioChunk chunk) {
    }
}
