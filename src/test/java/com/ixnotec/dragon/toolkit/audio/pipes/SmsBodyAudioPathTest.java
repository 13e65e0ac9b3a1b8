package com.ixnotec.dragon.toolkit.audio.pipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnotec.SurgeryBufferingPipe;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The audio path the app builds for an SMS body (AudioSourceManager2, AsrEngine): recorded 48 kHz
 * audio goes through a ResamplerPipe into a SurgeryBufferingPipe, from which a time range is cut.
 */
public class SmsBodyAudioPathTest {

    private final AudioType pcm48k = AudioType.PCM_48k;
    private SurgeryBufferingPipe recording;
    private SurgeryBufferingPipe wakeupPipe;

    @Before
    public void recordOneSecond() {
        // Ten 100 ms chunks of a ramp, as a finished recording.
        recording = new SurgeryBufferingPipe(pcm48k);
        for (int c = 0; c < 10; c++) {
            short[] samples = new short[4800];
            for (int i = 0; i < samples.length; i++)
                samples[i] = (short) (c * 4800 + i);
            recording.addAudioChunk(new AudioChunk(pcm48k, samples, c * 100L), true);
        }
        ResamplerPipe resampler = new ResamplerPipe(AudioType.PCM_16k);
        resampler.connectAudioSource(recording);
        wakeupPipe = new SurgeryBufferingPipe();
        wakeupPipe.connectAudioSource(resampler);
    }

    @Test
    public void cutsTheBodyRangeOutOfTheResampledAudio() {
        List<AudioChunk> body = wakeupPipe.getAudioChunksBetweenTime(250, 450);

        assertEquals(3, body.size());
        AudioChunk first = body.get(0);
        assertEquals(AudioType.PCM_16k, first.audioType);
        assertEquals(1600, first.audioShorts.length);
        // 48 kHz -> 16 kHz keeps every third sample; the chunk starting at 200 ms is the third.
        assertEquals((short) (2 * 4800), first.audioShorts[0]);
        assertEquals((short) (2 * 4800 + 3), first.audioShorts[1]);
        assertEquals(2, wakeupPipe.getAudioChunksBeforeTime(150).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsARangeBeyondTheAudio() {
        wakeupPipe.getAudioChunksBetweenTime(1000, 1600);
    }

    @Test
    public void aCopyReplaysEverythingThenClosesAndRunsOut() {
        final List<AudioChunk> received = new ArrayList<AudioChunk>();
        final boolean[] closed = new boolean[1];
        final int[] runOut = new int[1];
        SurgeryBufferingPipe copy = wakeupPipe.makeCopy();
        copy.setRunningOutOfChunkListener(pipe -> runOut[0]++);

        new AudioSink<AudioChunk>() {
            @Override
            public void chunksAvailable(AudioSource<AudioChunk> source) {
                received.addAll(source.getAllAudioChunksForSink(this));
            }

            @Override
            public void framesDropped(AudioSource<AudioChunk> source) {
            }

            @Override
            public void sourceClosed(AudioSource<AudioChunk> source) {
                closed[0] = true;
            }
        }.connectAudioSource(copy);

        assertEquals(10, received.size());
        assertTrue(closed[0]);
        assertEquals(1, runOut[0]);
        assertFalse(copy.isActive());
    }
}
