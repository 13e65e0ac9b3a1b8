/*
 * Stand-in for the toolkit's aligned merger (vendor class, not in the tree): joins the primary and the
 * secondary source sample by sample into two-channel chunks of `frameSize` samples. The offsets are
 * samples skipped at the start of the primary and the secondary stream.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;

public class AlignedMergerPipe extends AudioPipe<AudioChunk, MultiChannelAudioChunk> {
    private final AudioType audioType;
    private final int frameSize;
    private final SampleQueue primary;
    private final SampleQueue secondary;
    private long timestamp = -1;

    private final AudioSink<AudioChunk> secondaryInput = new AudioSink<AudioChunk>() {
        @Override
        public void chunksAvailable(AudioSource<AudioChunk> source) {
            AudioChunk chunk;
            while ((chunk = source.getAudioChunkForSink(this)) != null)
                secondary.add(chunk.audioShorts);
            merge();
        }

        @Override
        public void framesDropped(AudioSource<AudioChunk> source) {
        }

        @Override
        public void sourceClosed(AudioSource<AudioChunk> source) {
        }
    };

    public AlignedMergerPipe(AudioType audioType, int frameSize, int primaryOffset, int secondaryOffset, int unused) {
        this.audioType = audioType;
        this.frameSize = frameSize;
        this.primary = new SampleQueue(primaryOffset);
        this.secondary = new SampleQueue(secondaryOffset);
    }

    public void connectSecondarySource(AudioSource<AudioChunk> source) {
        secondaryInput.connectAudioSource(source);
    }

    public void disconnectSecondarySource() {
        secondaryInput.disconnectAudioSource();
    }

    @Override
    public AudioType getAudioType() {
        return audioType;
    }

    @Override
    protected void onChunk(AudioChunk chunk) {
        if (timestamp < 0)
            timestamp = chunk.audioTimestamp;
        primary.add(chunk.audioShorts);
        merge();
    }

    private void merge() {
        boolean emitted = false;
        while (primary.size >= frameSize && secondary.size >= frameSize) {
            AudioChunk left = new AudioChunk(audioType, primary.take(frameSize), timestamp);
            AudioChunk right = new AudioChunk(audioType, secondary.take(frameSize), timestamp);
            timestamp += left.audioDuration;
            emit(new MultiChannelAudioChunk(left, right));
            emitted = true;
        }
        if (emitted)
            notifyChunksAvailable();
    }

    private static final class SampleQueue {
        private short[] buf = new short[0];
        int size;
        private int skip;

        SampleQueue(int skip) {
            this.skip = skip;
        }

        void add(short[] samples) {
            int from = Math.min(skip, samples.length);
            skip -= from;
            int n = samples.length - from;
            if (size + n > buf.length)
                buf = java.util.Arrays.copyOf(buf, Math.max(size + n, buf.length * 2));
            System.arraycopy(samples, from, buf, size, n);
            size += n;
        }

        short[] take(int n) {
            short[] out = java.util.Arrays.copyOf(buf, n);
            System.arraycopy(buf, n, buf, 0, size - n);
            size -= n;
            return out;
        }
    }
}
