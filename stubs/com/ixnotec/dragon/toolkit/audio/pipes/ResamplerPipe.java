/*
 * Stand-in for the toolkit's resampler (vendor class, not in the tree): converts 16-bit PCM to the
 * target rate by linear interpolation.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioType;

public class ResamplerPipe extends AudioPipe<AudioChunk, AudioChunk> {
    private final AudioType outputType;

    public ResamplerPipe(AudioType outputType) {
        this.outputType = outputType;
    }

    @Override
    public AudioType getAudioType() {
        return outputType;
    }

    @Override
    protected void onChunk(AudioChunk chunk) {
        short[] in = chunk.audioShorts;
        int inRate = chunk.audioType.frequency;
        if (in == null || inRate == outputType.frequency) {
            emit(chunk);
            return;
        }
        int n = (int) ((long) in.length * outputType.frequency / inRate);
        short[] out = new short[n];
        for (int i = 0; i < n; i++) {
            double pos = (double) i * inRate / outputType.frequency;
            int j = (int) pos;
            double frac = pos - j;
            int next = Math.min(j + 1, in.length - 1);
            out[i] = (short) Math.round(in[j] * (1 - frac) + in[next] * frac);
        }
        emit(new AudioChunk(outputType, out, chunk.audioTimestamp));
    }
}
