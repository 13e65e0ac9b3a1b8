/*
 * Stand-in for the toolkit's speaker sink (vendor class, not in the tree): plays 16-bit PCM chunks on
 * an AudioTrack of the given stream type.
 */
package com.ixnotec.dragon.toolkit.audio.sinks;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.List;

public class SpeakerPlayerSink extends PlayerSink {
    private final int streamType;
    private AudioTrack track;

    public SpeakerPlayerSink(int streamType, AudioType audioType) {
        super(audioType, null);
        this.streamType = streamType;
    }

    @Override
    protected boolean isCodecSupported(AudioType audioType) {
        return audioType.encoding == AudioType.Encoding.PCM_16;
    }

    @Override
    protected boolean startPlayingInternal(AudioType audioType) {
        int size = AudioTrack.getMinBufferSize(audioType.frequency, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(streamType, audioType.frequency, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, audioType.frequency / 5), AudioTrack.MODE_STREAM);
        track.play();
        handleStarted();
        handleAudioNeeded(400);
        return true;
    }

    @Override
    protected void stopPlayingInternal() {
        noNewChunksInternal();
    }

    @Override
    protected void newChunksInternal(List<AudioChunk> chunks) {
        for (AudioChunk chunk : chunks)
            if (track != null && chunk.audioShorts != null)
                track.write(chunk.audioShorts, 0, chunk.audioShorts.length);
        handleChunksPlayed(chunks);
    }

    @Override
    protected void noNewChunksInternal() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
            handleStopped();
        }
    }
}
