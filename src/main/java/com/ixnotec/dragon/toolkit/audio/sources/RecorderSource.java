package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.util.LinkedList;
import java.util.List;

/**
 * Base class for audio sources that record on a worker handler and deliver audio chunks and events on the handler of
 * the thread that created the source.
 *
 * @param <AudioChunkType>
 *     just the same as in AudioSource
 */
public abstract class RecorderSource<AudioChunkType extends AbstractAudioChunk> extends SingleSinkSource<AudioChunkType> {
    private final Handler callbackHandler;
    private Handler workerHandler;
    final AudioType audioType;

    private boolean stopRequested;
    private boolean ownsThread;
    boolean started;
    WorkerThread workerThread;
    Listener<AudioChunkType> listener;

    final List<AudioChunkType> audioChunks;

    boolean closed;

    /**
     * Creates a new RecorderSource from a given audio type and an optional worker handler.
     *
     * @param audioType
     *            audio encoding to capture
     * @param workerHandler
     *            handler for scheduling recorder tasks; if null, a worker thread is created when recording starts
     */
    public RecorderSource(AudioType audioType, Handler workerHandler) {
        super();
        ArgumentChecks.checkNotNull("audioType", audioType);
        ArgumentChecks.checkArgument("audioType", "a type supported by this player", isCodecSupported(audioType));
        this.audioType = audioType;
        this.audioChunks = new LinkedList<AudioChunkType>();
        // With no handler given, a worker thread is created on each startRecording and stopped
        // when the source closes.
        if (workerHandler == null) {
            this.ownsThread = true;
            this.workerThread = null;
        } else {
            this.workerThread = null;
            this.workerHandler = workerHandler;
        }
        // Created with the no-argument Handler constructor, so callbacks go to the looper of the
        // constructing thread, which must have one.
        this.callbackHandler = new Handler();
        this.closed = false;
    }

    /**
     * Listener to the recorder. You can attach a listener by using {@link RecorderSource#startRecording(Listener)}.
     */
    public interface Listener<AudioChunkType extends AbstractAudioChunk> {
        /**
         * Called when the recorder starts listening for new audio data.
         */
        public void onStarted(RecorderSource<AudioChunkType> recorder);

        /** Called when the recorder is done listening for data. */
        public void onStopped(RecorderSource<AudioChunkType> recorder);

        /**
         * Called when recording could not be started or failed.
         */
        public void onError(RecorderSource<AudioChunkType> recorder);
    }

    /** @see AudioSource#getAudioType() */
    @Override
    public AudioType getAudioType() {
        return this.audioType;
    }

    /** @see AudioSource#getChunksAvailable() */
    @Override
    public int getChunksAvailable() {
        return audioChunks.size();
    }

    @Override
    protected AudioChunkType getAudioChunk() {
        // Chunks come out in arrival order; an empty queue yields null rather than throwing.
        return !audioChunks.isEmpty() ? audioChunks.remove(0) : null;
    }

    /**
     * Starts capturing audio. This method must be called to start the recording.
     *
     * @param listener
     *            a listener that will receive callbacks upon recording events.
     */
    public void startRecording(final Listener<AudioChunkType> listener) {
        // A second start is only allowed after handleSourceClosed has run on the callback handler
        // and cleared started.
        ArgumentChecks.checkState(this, !started, "Already started");
        if (ownsThread) {
            workerThread = new WorkerThread(RecorderSource.class.getName());
            workerThread.start();
            workerHandler = workerThread.getHandler();
        }
        this.listener = listener;
        started = true;
        // These flags are reset here so that a source that has closed can be started again.
        stopRequested = false;
        closed = false;
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // On failure the listener gets onError and the source is closed, so subclasses
                // must not call handleSourceClosed themselves before returning false.
                boolean success = startRecordingInternal(audioType);
                if (!success)
                    handleSourceClosed(success);
            }
        });
    }

    /**
     * Starts capturing audio. This method must be called to start the recording.
     */
    public void startRecording() {
        startRecording(null);
    }

    /**
     * Stops the audio recorder.
     * <p>
     * The stop request is posted to the worker handler and runs asynchronously.
     */
    public void stopRecording() {
        // Guards against posting more than one stop per recording; a stop before start does
        // nothing.
        if (started && !stopRequested) {
            stopRequested = true;
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopRecordingInternal();
                }
            });
        }
    }

    /**
     * Handles the "started" event.
     */
    public void handleStarted() {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStarted(RecorderSource.this);
                }
            }
        });
    }

    /**
     * Handles the "audio data".
     *
     * @param audio
     *            audio data read on the worker thread.
     */
    public void handleNewAudio(final AudioChunkType audio) {
        new StringBuilder("[LATCHK] handleNewAudio() audio:").append(audio);
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                // The chunk is queued on the callback thread, so audioChunks is only touched from
                // that thread and not from the worker.
                audioChunks.add(audio);
                notifyChunksAvailable();
            }
        });
    }

    /**
     * Handles the "closed" event.
     */
    protected void handleSourceClosed() {
        handleSourceClosed(true);
    }

    /**
     * Handles the "stopped" or "unexpectedly closed" event.
     * @param success true if the source stopped, or false if something unexpected happened
     */
    protected void handleSourceClosed(final boolean success) {

        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                // Everything in this block runs on the callback thread, which keeps the flags and
                // the listener on one thread.
                if (started) {
                    started = false;
                }
                // Sink notification and thread teardown happen only once, even if several close
                // events are posted.
                if (!closed) {
                    closed = true;
                    notifySourceClosed();
                    if (workerThread != null) {
                        workerThread.stop();
                        workerThread = null;
                    }
                }
                if (listener != null) {
                    if (success) {
                        listener.onStopped(RecorderSource.this);
                    } else {
                        listener.onError(RecorderSource.this);
                    }
                    // The listener is dropped after its final callback, so it gets at most one
                    // onStopped or onError per recording.
                    listener = null;
                }
            }
        });
    }

    protected void handleFramesDropped() {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyFramesDropped();
            }
        });
    }

    /** @see AudioSource#isActive() */
    @Override
    public boolean isActive() {
        return !closed;
    }

    protected abstract boolean isCodecSupported(AudioType audioType);

    /**
     * Starts capturing audio. This method gets called from the worker thread
     *
     * @param audioType
     *            audio type to record.
     * @return True if recording was started successfully, false otherwise.
     */
    protected abstract boolean startRecordingInternal(AudioType audioType);

    /**
     * Stops the audio recorder. This method gets called from the worker thread.
     */
    protected abstract void stopRecordingInternal();
}
