/*
 * Represents one text-to-speech operation as a single-sink audio source. The code expects
 * startGeneration first, then addChunk for each generated chunk, then finish or cancel; the sink
 * pulls queued chunks through getAudioChunk. When bufferChunks is positive, chunk notifications
 * are held back until that many chunks are queued. The listener hears when generation starts and
 * finishes and when streaming starts and finishes. finish runs its work at most once and always
 * ends by handing the source to the releaser.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.SingleSinkSource;

import java.util.LinkedList;

//audio source representing a TTS operation
public class TtsAudioSource extends SingleSinkSource<AudioChunk> {
    /**
     * Called from finish, once per source, after any listener and sink notifications.
     */
    interface Releaser {
        void release(TtsAudioSource ttsAudioSource);
    }

    private final Vocalizer vocalizer;
    final String text;
    final boolean persistent;
    final int frequencyKhz;
    final int speechRate;
    final int pitch;
    final int volume;
    final int gender;
    final int bufferChunks;
    final Object token;
    private final Vocalizer.TtsListener listener;
    private final Releaser releaser;

    /**
     * FIFO queue: addChunk appends at the tail and getAudioChunk removes from the head.
     */
    private final LinkedList<AudioChunk> chunks;
    private boolean buffering;
    private boolean generating;
    private boolean streamingStarted;
    /**
     * Set by the first finish or cancel, so any later call does nothing.
     */
    private boolean cancelled;

    //constructs the ttsaudiosource object that represents the tts operation
    TtsAudioSource(Vocalizer vocalizer, String text, boolean persistent, int frequencyKhz, int speechRate, int pitch,
            int volume, int gender, int bufferChunks, Releaser releaser, Vocalizer.TtsListener listener, Object token) {

        this.vocalizer = vocalizer;
        this.text = text;
        this.persistent = persistent;
        this.frequencyKhz = frequencyKhz;
        this.speechRate = speechRate;
        this.pitch = pitch;
        this.volume = volume;
        this.gender = gender;
        this.bufferChunks = bufferChunks;
        this.releaser = releaser;
        this.listener = listener;
        this.token = token;

        chunks = new LinkedList<AudioChunk>();
    }

    public synchronized void cancel() {
        // A cancelled operation reports success as false to the listener.
        finish(false);
    }

    //informs the tts audio source that the TTS operation has been finished
    final synchronized void finish(boolean success) {
        if (!cancelled) {
            cancelled = true;

            // If generation never started, there is no listener callback and no sourceClosed, but
            // the source is still released.
            if (generating) {
                if (listener != null) {
                    listener.ttsGenerationFinished(text, token, vocalizer, success);
                }

                generating = false;

                // Still buffering means fewer than bufferChunks chunks arrived and none were
                // announced. For example, with bufferChunks 5 and only 3 chunks added, they are
                // announced here once, just before the close.
                if (buffering) {
                    if (!chunks.isEmpty()) {
                        notifyChunksAvailable();
                    }
                }

                notifySourceClosed();
            }

            releaser.release(this);
        }
    }

    //returns whether the TTS operation was finished or cancelled
    final synchronized boolean isCancelled() {
        return cancelled;
    }

    //starts the generation process
    final void startGeneration() {
        if (listener != null) {
            listener.ttsGenerationStarted(text, token, vocalizer);
        }

        generating = true;
        // A zero or negative bufferChunks skips buffering, so every chunk is announced as it
        // arrives.
        if (bufferChunks > 0) {
            buffering = true;
        }
    }

    //add a new chunk to the AS
    final void addChunk(final AudioChunk audioChunk) {
      
    		chunks.add(audioChunk);

        // With bufferChunks 3, the first two chunks are silent and the third clears buffering and
        // sends the first notification. Every later chunk then notifies at once.
        if (buffering && chunks.size() >= bufferChunks) {
            buffering = false;
        }

        if (!buffering) {
            notifyChunksAvailable();
        }
    }

    @Override
    public AudioType getAudioType() {
        return vocalizer.getAudioType();
    }

    @Override
    public int getChunksAvailable() {
        return chunks.size();
    }

    @Override
    public boolean isActive() {
        // False before startGeneration and after finish, even while chunks are still queued.
        return generating;
    }

    @Override
    public AudioChunk getAudioChunk() {
        final AudioChunk audioChunk;

        if (chunks.isEmpty()) {
            audioChunk = null;
        } else {
            // ttsStreamingStarted fires on the first pull that actually returns a chunk, not on
            // pulls from an empty queue.
            if (!streamingStarted) {
                streamingStarted = true;
                if (listener != null) {
                    listener.ttsStreamingStarted(text, token, vocalizer);
                }
            }

            audioChunk = chunks.removeFirst();
        }

        return audioChunk;
    }

    @Override
    protected void onSinkDisconnected(final AudioSink<AudioChunk> sink) {
        super.onSinkDisconnected(sink);
        // Streaming-finished is reported only if a chunk was ever handed out. The cancel that
        // follows ends generation with success false unless it had already finished.
        if (streamingStarted) {
            streamingStarted = false;
            if (listener != null) {
                listener.ttsStreamingFinished(text, token, vocalizer);
            }
        }

        cancel();
    }
}
