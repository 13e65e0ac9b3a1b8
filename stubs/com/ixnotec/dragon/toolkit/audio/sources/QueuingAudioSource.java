/*
 * Stand-in for the toolkit's queuing source (vendor class, not in the tree): plays the queued sources
 * one after another as one stream; with closeWhenDone it closes when the queue runs empty, otherwise
 * it waits for more until stop().
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.LinkedList;

public class QueuingAudioSource<T extends AbstractAudioChunk> extends SingleSinkSource<T> {
    private final AudioType audioType;
    private final boolean closeWhenDone;
    private final LinkedList<AudioSource<T>> sources = new LinkedList<AudioSource<T>>();
    private final LinkedList<T> chunks = new LinkedList<T>();
    private boolean stopped;

    private final AudioSink<T> input = new AudioSink<T>() {
        @Override
        public void chunksAvailable(AudioSource<T> source) {
            chunks.addAll(source.getAllAudioChunksForSink(this));
            notifyChunksAvailable();
        }

        @Override
        public void framesDropped(AudioSource<T> source) {
            notifyFramesDropped();
        }

        @Override
        public void sourceClosed(AudioSource<T> source) {
            chunks.addAll(source.getAllAudioChunksForSink(this));
            disconnectAudioSource();
            sources.remove(source);
            next();
            notifyChunksAvailable();
        }
    };

    public QueuingAudioSource(AudioType audioType, boolean closeWhenDone) {
        this.audioType = audioType;
        this.closeWhenDone = closeWhenDone;
    }

    public void queue(AudioSource<T> source) {
        if (stopped)
            return;
        sources.add(source);
        if (input.getConnectedSource() == null)
            next();
    }

    private void next() {
        if (!sources.isEmpty())
            input.connectAudioSource(sources.getFirst());
        else if (closeWhenDone)
            stop();
    }

    public void stop() {
        if (!stopped) {
            stopped = true;
            input.disconnectAudioSource();
            sources.clear();
            notifySourceClosed();
        }
    }

    @Override
    public AudioType getAudioType() {
        return audioType;
    }

    @Override
    public int getChunksAvailable() {
        return chunks.size();
    }

    @Override
    public boolean isActive() {
        return !stopped || !chunks.isEmpty();
    }

    @Override
    protected T getAudioChunk() {
        return chunks.isEmpty() ? null : chunks.removeFirst();
    }
}
