/*
 * Stand-in for the toolkit's channel filter (vendor class, not in the tree): passes on one channel of
 * multi-channel chunks.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;

public class ChannelFilterPipe extends AudioPipe<MultiChannelAudioChunk, AudioChunk> {
    private final int channel;
    private final AudioType audioType;

    public ChannelFilterPipe(int channel, AudioType audioType) {
        this.channel = channel;
        this.audioType = audioType;
    }

    @Override
    public AudioType getAudioType() {
        return audioType;
    }

    @Override
    protected void onChunk(MultiChannelAudioChunk chunk) {
        if (channel < chunk.channelCount)
            emit(chunk.getChannel(channel));
    }
}
