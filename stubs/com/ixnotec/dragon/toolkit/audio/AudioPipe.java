/*
 * Stand-in for the toolkit's audio pipe (vendor class, not in the tree): a sink for one source and a
 * source for any number of sinks. Each input chunk goes through onChunk(); what it emits is queued
 * for every connected sink.
 */
package com.ixnotec.dragon.toolkit.audio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AudioPipe<In extends AbstractAudioChunk, Out extends AbstractAudioChunk> extends AudioSource<Out> {
    private final Map<AudioSink<Out>, LinkedList<Out>> queues = new LinkedHashMap<AudioSink<Out>, LinkedList<Out>>();
    private final List<Out> unclaimed = new ArrayList<Out>();
    private boolean closed;

    private final AudioSink<In> input = new AudioSink<In>() {
        @Override
        public void chunksAvailable(AudioSource<In> source) {
            In chunk;
            while ((chunk = source.getAudioChunkForSink(this)) != null)
                onChunk(chunk);
            notifyChunksAvailable();
        }

        @Override
        public void framesDropped(AudioSource<In> source) {
            for (AudioSink<Out> sink : sinks())
                sink.framesDropped(AudioPipe.this);
        }

        @Override
        public void sourceClosed(AudioSource<In> source) {
            chunksAvailable(source);
            onSourceClosed();
        }
    };

    public void connectAudioSource(AudioSource<In> source) {
        closed = false;
        input.connectAudioSource(source);
    }

    public AudioSource<In> disconnectAudioSource() {
        return input.disconnectAudioSource();
    }

    public AudioSource<In> getConnectedSource() {
        return input.getConnectedSource();
    }

    /** Handles one input chunk: emit() what it gives. */
    protected abstract void onChunk(In chunk);

    /** The input closed: by default the pipe closes too. */
    protected void onSourceClosed() {
        closed = true;
        for (AudioSink<Out> sink : sinks())
            sink.sourceClosed(this);
    }

    protected void emit(Out chunk) {
        if (queues.isEmpty())
            unclaimed.add(chunk);
        for (LinkedList<Out> queue : queues.values())
            queue.add(chunk);
    }

    protected void notifyChunksAvailable() {
        for (AudioSink<Out> sink : sinks())
            if (!isEmptyForSink(sink))
                sink.chunksAvailable(this);
    }

    private List<AudioSink<Out>> sinks() {
        return new ArrayList<AudioSink<Out>>(queues.keySet());
    }

    @Override
    public AudioType getAudioType() {
        AudioSource<In> source = input.getConnectedSource();
        return source == null ? AudioType.UNKNOWN : source.getAudioType();
    }

    @Override
    public int getChunksAvailable() {
        int n = 0;
        for (LinkedList<Out> queue : queues.values())
            n = Math.max(n, queue.size());
        return n;
    }

    @Override
    public boolean isActive() {
        return !closed;
    }

    @Override
    public int getChunksAvailableForSink(AudioSink<Out> sink) {
        LinkedList<Out> queue = queues.get(sink);
        return queue == null ? 0 : queue.size();
    }

    @Override
    public boolean isEmptyForSink(AudioSink<Out> sink) {
        return getChunksAvailableForSink(sink) == 0;
    }

    @Override
    public Out getAudioChunkForSink(AudioSink<Out> sink) {
        LinkedList<Out> queue = queues.get(sink);
        return queue == null || queue.isEmpty() ? null : queue.removeFirst();
    }

    @Override
    protected void audioSinkConnected(AudioSink<Out> sink) {
        queues.put(sink, new LinkedList<Out>(chunksForNewSink()));
    }

    /** Chunks a newly connected sink starts with: those emitted while no sink was connected. */
    protected List<Out> chunksForNewSink() {
        List<Out> chunks = new ArrayList<Out>(unclaimed);
        unclaimed.clear();
        return chunks;
    }

    @Override
    protected void audioSinkDisconnected(AudioSink<Out> sink) {
        queues.remove(sink);
    }

    public void release() {
        disconnectAudioSource();
    }
}
