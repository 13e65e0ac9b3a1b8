/*
 * Microphone source that records two channels and turns each interleaved buffer into a pair of
 * per-channel chunks that share one running timestamp.
 */
package zte.com.cn.driver.mode.service;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSourceBase;

public class MultiChannelRecorderSource extends MicrophoneRecorderSourceBase {
	private long elapsedDuration = 0L;

	@Override
	protected AbstractAudioChunk createNewAudioChunk(AudioType type, short[] data, long timestamp) {

		return this.toMultiChannelChunk(type, data, timestamp);
	}

	public MultiChannelRecorderSource(int duration, AudioType audioType, int size,
	         int records, Handler handler) {
		super(duration, audioType, size, records, handler);
	}

	@Override
	protected boolean startRecordingInternal(AudioType audioType) {
		// The channel settings are written before the base start runs so that it sees them;
		// toMultiChannelChunk depends on channelCount being 2.
		this.channelConfig = 12;
		this.channelCount = 2;
		return super.startRecordingInternal(audioType);
	}

    /**
     * Splits interleaved samples so that even indices go left and odd indices go right; for
     * example, [L0,R0,L1,R1] becomes [L0,L1] and [R0,R1].
     */
    protected MultiChannelAudioChunk toMultiChannelChunk(AudioType audioType, short[] sound, long val) {
        short[] pcm_l = new short[sound.length / 2];
        short[] pcm_r = new short[sound.length / 2];
        int size = sound.length / this.channelCount;

        for (int i = 0; i < size; ++i) {
            pcm_l[i] = sound[this.channelCount * i];
            pcm_r[i] = sound[this.channelCount * i + 1];
        }

        // While elapsedDuration is 0, the incoming timestamp is adopted. After that, each chunk
        // advances it by the right channel's duration, so both halves carry the same time.
        if (this.elapsedDuration == 0L) {
            this.elapsedDuration = val;
        } else {
            this.elapsedDuration += (long) audioType.getDuration(pcm_r);
        }

        AudioChunk chunk_l = new AudioChunk(audioType, pcm_l, this.elapsedDuration);
        AudioChunk chunk_r = new AudioChunk(audioType, pcm_r, this.elapsedDuration);

        return new MultiChannelAudioChunk(chunk_l, chunk_r);
    }
}
