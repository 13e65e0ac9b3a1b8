/*
 * Stand-in for the toolkit's surgery buffering pipe (vendor class, not in the tree): passes chunks on
 * like a buffering pipe and also keeps every chunk it has seen, so that time ranges of the audio
 * (ms from its first chunk) can be cut out, copied into a new pipe, or replayed. A pipe without a live
 * source (a copy, or one filled by addAudioChunk) closes once a sink has read it all; its listener is
 * told when a sink finds it empty and no more audio can come.
 */
package com.ixnotec;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.ArrayList;
import java.util.List;

public class SurgeryBufferingPipe extends AudioPipe<AudioChunk, AudioChunk> {
    public interface RunningOutOfChunkListener {
        void onRunningOutOfAudioChunk(SurgeryBufferingPipe pipe);
    }

    private final AudioType audioType;
    private final List<AudioChunk> history = new ArrayList<AudioChunk>();
    private final List<Integer> offsets = new ArrayList<Integer>();
    private int totalMs;
    private boolean upstreamClosed;
    private boolean ranOut;
    private RunningOutOfChunkListener listener;

    public SurgeryBufferingPipe() {
        this(null);
    }

    public SurgeryBufferingPipe(AudioType audioType) {
        this.audioType = audioType;
    }

    public void setRunningOutOfChunkListener(RunningOutOfChunkListener listener) {
        this.listener = listener;
    }

    @Override
    public AudioType getAudioType() {
        return audioType != null ? audioType : super.getAudioType();
    }

    @Override
    public void connectAudioSource(AudioSource<AudioChunk> source) {
        upstreamClosed = false;
        super.connectAudioSource(source);
    }

    @Override
    protected void onChunk(AudioChunk chunk) {
        keep(chunk);
        emit(chunk);
    }

    private void keep(AudioChunk chunk) {
        history.add(chunk);
        offsets.add(totalMs);
        totalMs += chunk.audioDuration;
        ranOut = false;
    }

    /** Adds a chunk as if it had come from the source; notify tells the sinks at once. */
    public void addAudioChunk(AudioChunk chunk, boolean notify) {
        onChunk(chunk);
        if (notify)
            notifyChunksAvailable();
    }

    /** A new pipe holding all the audio so far, to be read from the start. */
    public SurgeryBufferingPipe makeCopy() {
        SurgeryBufferingPipe copy = new SurgeryBufferingPipe(getAudioType());
        for (AudioChunk chunk : history)
            copy.onChunk(chunk);
        return copy;
    }

    /** The chunks that start before the given time. */
    public List<AudioChunk> getAudioChunksBeforeTime(long ms) {
        List<AudioChunk> chunks = new ArrayList<AudioChunk>();
        for (int i = 0; i < history.size() && offsets.get(i) < ms; i++)
            chunks.add(history.get(i));
        return chunks;
    }

    /** The chunks that overlap [begin, end); the range must lie within the audio kept. */
    public List<AudioChunk> getAudioChunksBetweenTime(int begin, int end) {
        if (begin < 0 || end < begin || begin >= totalMs)
            throw new IllegalArgumentException("No audio between " + begin + " and " + end + " (have " + totalMs + " ms)");
        List<AudioChunk> chunks = new ArrayList<AudioChunk>();
        for (int i = 0; i < history.size(); i++) {
            int start = offsets.get(i);
            if (start < end && start + history.get(i).audioDuration > begin)
                chunks.add(history.get(i));
        }
        return chunks;
    }

    @Override
    public boolean isActive() {
        return getConnectedSource() != null && !upstreamClosed;
    }

    @Override
    protected void onSourceClosed() {
        upstreamClosed = true;
        super.onSourceClosed();
        if (getChunksAvailable() == 0)
            runOut();
    }

    @Override
    public AudioChunk getAudioChunkForSink(AudioSink<AudioChunk> sink) {
        AudioChunk chunk = super.getAudioChunkForSink(sink);
        if (chunk == null && !isActive())
            runOut();
        return chunk;
    }

    private void runOut() {
        if (!ranOut && listener != null) {
            ranOut = true;
            listener.onRunningOutOfAudioChunk(this);
        }
    }
}
