package com.ixnotec.dragon.toolkit.audio.pipes;

import static org.junit.Assert.assertEquals;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.sources.SingleSinkSource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The barge-in audio graph the app builds (AudioSourceManager2.createBargeinSource): a stereo 48 kHz
 * recording is split into its channels, each resampled to 16 kHz, and merged again into the
 * two-channel SSE frames.
 */
@RunWith(RobolectricTestRunner.class)
public class BargeInAudioPathTest {

    /** A recorder stand-in: hands out the chunks pushed into it. */
    static final class StereoRecording extends SingleSinkSource<MultiChannelAudioChunk> {
        final LinkedList<MultiChannelAudioChunk> chunks = new LinkedList<MultiChannelAudioChunk>();

        void push(MultiChannelAudioChunk chunk) {
            chunks.add(chunk);
            notifyChunksAvailable();
        }

        @Override
        protected MultiChannelAudioChunk getAudioChunk() {
            return chunks.poll();
        }

        @Override
        public AudioType getAudioType() {
            return AudioType.PCM_48k;
        }

        @Override
        public int getChunksAvailable() {
            return chunks.size();
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    @Test
    public void stereoRecordingBecomesTwoChannelSseFramesAt16k() {
        StereoRecording recorder = new StereoRecording();
        DuplicatorPipe<MultiChannelAudioChunk> duplicator = new DuplicatorPipe<MultiChannelAudioChunk>();
        duplicator.connectAudioSource(recorder);
        ChannelFilterPipe left = new ChannelFilterPipe(0, AudioType.PCM_48k);
        left.connectAudioSource(duplicator);
        ChannelFilterPipe right = new ChannelFilterPipe(1, AudioType.PCM_48k);
        right.connectAudioSource(duplicator);
        ResamplerPipe leftResampler = new ResamplerPipe(AudioType.PCM_16k);
        leftResampler.connectAudioSource(left);
        ResamplerPipe rightResampler = new ResamplerPipe(AudioType.PCM_16k);
        rightResampler.connectAudioSource(right);
        AlignedMergerPipe merger = new AlignedMergerPipe(AudioType.PCM_16k, SsePipe.getRequiredFrameSize(), 0, 0, 0);
        merger.connectAudioSource(leftResampler);
        merger.connectSecondarySource(rightResampler);
        final List<MultiChannelAudioChunk> frames = new ArrayList<MultiChannelAudioChunk>();
        new AudioSink<MultiChannelAudioChunk>() {
            @Override
            public void chunksAvailable(AudioSource<MultiChannelAudioChunk> source) {
                frames.addAll(source.getAllAudioChunksForSink(this));
            }

            @Override
            public void framesDropped(AudioSource<MultiChannelAudioChunk> source) {
            }

            @Override
            public void sourceClosed(AudioSource<MultiChannelAudioChunk> source) {
            }
        }.connectAudioSource(merger);

        // Three 100 ms stereo chunks: left a rising ramp, right the same ramp negated.
        for (int c = 0; c < 3; c++) {
            short[] l = new short[4800];
            short[] r = new short[4800];
            for (int i = 0; i < l.length; i++) {
                l[i] = (short) (c * 4800 + i);
                r[i] = (short) -l[i];
            }
            recorder.push(new MultiChannelAudioChunk(new AudioChunk(AudioType.PCM_48k, l, c * 100L),
                    new AudioChunk(AudioType.PCM_48k, r, c * 100L)));
        }

        // 300 ms at 16 kHz in 20 ms frames of 320 samples per channel.
        assertEquals(15, frames.size());
        AudioChunk frameLeft = frames.get(1).getChannel(0);
        AudioChunk frameRight = frames.get(1).getChannel(1);
        assertEquals(2, frames.get(1).channelCount);
        assertEquals(AudioType.PCM_16k, frameLeft.audioType);
        assertEquals(320, frameLeft.audioShorts.length);
        // Frame 1 starts at 16 kHz sample 320, i.e. 48 kHz sample 960.
        assertEquals((short) 960, frameLeft.audioShorts[0]);
        assertEquals((short) -963, frameRight.audioShorts[1]);
    }
}
