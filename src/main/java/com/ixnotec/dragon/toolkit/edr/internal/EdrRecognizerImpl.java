/*
 * Implements the recognizer by running every native call on one worker handler and every listener
 * callback on a main handler bound to the constructing thread. Most requests only post a task;
 * startRecognition, stopListening and cancelRecognition go through runAndWait and block until the
 * task sets done and returnCode under lock and condition. Audio flows from an AudioSource into the
 * nested RecognizerListener, which posts each chunk as a PushAudioTask, and native events return
 * through that listener as posted result tasks. A static currentInstance, guarded by instanceLock,
 * lets only one instance be loaded at a time.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.edr.EdrConfig;
import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.UserVocabulary;
import com.ixnotec.dragon.toolkit.edr.internal.jni.DictationRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRMutableRecognizerEvent;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRRecognizerEvent;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;
import com.ixnotec.dragon.toolkit.edr.internal.jni.Event;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EventResults;
import com.ixnotec.dragon.toolkit.edr.internal.jni.IDictationRecognizerListener;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringArray;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringMap;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EdrRecognizerImpl extends EdrRecognizer {

    /**
     * Non-null only when this object created its own thread, so release stops only a thread it
     * owns.
     */
    private final WorkerThread workerThread;
    private final Handler workerHandler;
    /**
     * Bound to the looper of the constructing thread, so every listener callback posted here runs
     * on that thread.
     */
    final Handler mainHandler = new Handler();
    static LogBridge logBridge = new LogBridge();

    /**
     * Listener of the recognition in progress, or null; the recognition paths read and replace it
     * under this object's monitor, and null means audio must no longer be forwarded.
     */
    RecognizerListener activeListener = null;
    DictationRecognizer dictationRecognizer = null;

    /**
     * lock, condition, returnCode, done and pendingTask form the handshake between runAndWait and
     * the start, stop and cancel tasks; a task signals only if it is still pendingTask.
     */
    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();
    EDRReturnCode returnCode = EDRReturnCode.EDRRETURNCODE_FAILED;
    boolean done = false;
    Runnable pendingTask = null;

    /**
     * True only if all four native libraries loaded; InitializeTask checks it and reports failure
     * instead of touching native code.
     */
    public static final boolean loaded;

    static {
        boolean success = true;
        try {
            // Loaded in this order; the first UnsatisfiedLinkError skips the remaining ones.
            System.loadLibrary("mrec");
            System.loadLibrary("textproc");
            System.loadLibrary("server");
            System.loadLibrary("dmt_edr");
        } catch (UnsatisfiedLinkError ex) {
            Logger.error(EdrRecognizerImpl.class, "Failed to load native library.", ex);
            success = false;
        }
        loaded = success;
    }

    /**
     * Guards currentInstance, the single loaded recognizer shared by all instances; initialize
     * sets it, and ReleaseTask or a failed InitializeTask clears it.
     */
    static Lock instanceLock = new ReentrantLock();
    static EdrRecognizerImpl currentInstance = null;

    public EdrRecognizerImpl() {
        this.workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.edr.internal.EdrRecognizerImpl");
        this.workerThread.start();
        this.workerHandler = this.workerThread.getHandler();
    }

    /**
     * Uses a caller-supplied handler and owns no thread, so release leaves that thread running.
     */
    public EdrRecognizerImpl(Handler workerHandler) {
        ArgumentChecks.checkNotNull("workerThread", workerHandler);
        this.workerThread = null;
        this.workerHandler = workerHandler;
    }

    @Override
    public void initialize(EdrConfig config, InitializeListener listener) {
        ArgumentChecks.checkNotNull("config", config);
        EdrRecognizerImpl prevInstance;
        // only one recognizer instance may be loaded at a time
        instanceLock.lock();
        prevInstance = currentInstance;
        instanceLock.unlock();
        // While another instance is still registered, this one is not initialized and its listener
        // hears onInstanceAlreadyLoaded on the main thread.
        if (prevInstance != null) {
            Logger.error(EdrRecognizerImpl.class, "A previous instance of the recognizer hasn't been released.");
            mainHandler.post(new AlreadyLoadedTask(this, listener, this, prevInstance));
        } else {
            instanceLock.lock();
            // Claimed before the worker runs init, so a later initialize is refused even while
            // this one is still loading.
            currentInstance = this;
            instanceLock.unlock();
            // The cast requires config to be a RecognizerConfig, and the default level is written
            // into the caller's own config object.
            final RecognizerConfig impl = (RecognizerConfig) config;
            // default log level unless one was given
            if (!impl.hasParam("log.level"))
                impl.setParam("log.level", "5");
            workerHandler.post(new InitializeTask(this, this, listener, config));
        }
    }

    @Override
    public void release(ReleaseListener listener) {
        // Release is posted before the owned thread is stopped, so it is queued after any earlier
        // tasks.
        workerHandler.post(new ReleaseTask(this, listener));
        if (this.workerThread != null)
            this.workerThread.stop();
    }

    @Override
    public void startRecognition(final AudioSource<AudioChunk> audioSource,
                                 final EdrConfig config,
                                 final RecognitionListener listener) {
        ArgumentChecks.checkNotNull("audioSource", audioSource);
        final AudioType audioType = audioSource.getAudioType();
        // Anything other than 16-bit PCM at 16000 Hz is refused: the listener gets a generic
        // failed error on the main thread and no task reaches the worker.
        if (audioType.encoding != AudioType.Encoding.PCM_16 ||
            audioType.frequency != 16000) {
            Logger.error(this, "Supports only PCM 16 kHz with 16 bits per samples format.");
            if (listener != null)
                mainHandler.post(new ErrorNotifyTask(this, listener));
            return;
        }

        // synchronous call: waits for the worker to start the recognition
        runAndWait(this.createStartTask((config != null) ? ((RecognizerConfig) config).getParams() : null, listener));

        // connect the audio source to the active listener so it can start pushing audio.
        synchronized (this) {
            // activeListener is null here if the native start failed, so the source is connected
            // only after a successful start and no audio arrives before the native recognition
            // exists.
            if (this.activeListener != null) {
                this.activeListener.connectAudioSource(audioSource);
            }
        }
    }

    @Override
    public void stopListening() {
        // don't push any more audio.
        synchronized (this) {
            // Disconnecting first stops new chunks; the stop task then runs after any
            // PushAudioTask already queued, because the worker handles tasks in posting order.
            if (this.activeListener != null) {
                this.activeListener.disconnectAudioSource();
            }
        }

        // synchronous call. Let the worker do the operation and return itself.
        runAndWait(this.createStopTask(true));
    }

    @Override
    public void cancelRecognition() {
        // don't push any more audio.
        synchronized (this) {
            if (this.activeListener != null) {
                this.activeListener.disconnectAudioSource();
            }
        }

        // synchronous call. Let the worker do the operation and return itself.
        runAndWait(new CancelTask(this, this));
    }

    @Override
    public void loadUserVocabulary(UserVocabulary userVocab, RebuildListener listener) {
        ArgumentChecks.checkNotNull("userVocab", userVocab);
        workerHandler.post(new LoadVocabularyTask(this, listener, userVocab));
    }

    @Override
    public void clearUserVocabulary(RebuildListener listener) {
        workerHandler.post(new ClearVocabularyTask(this, listener));
    }

    @Override
    public void sleep(AwakeStateListener listener) {
        workerHandler.post(new SleepTask(this, listener));
    }

    @Override
    public void wake(AwakeStateListener listener) {
        workerHandler.post(new WakeTask(this, listener));
    }

    @Override
    public void resetSpeakerProfile(ProfileListener listener) {
        workerHandler.post(new ResetProfileTask(this, listener));
    }

    @Override
    public void onStartOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
        // End of speech stops asynchronously; this stop task is never pendingTask, so it wakes no
        // waiter, and its error code is not reported.
        workerHandler.post(this.createStopTask(false));
    }

    /**
     * Marks task as pendingTask, posts it and waits on condition until the task sets done, then
     * returns the code the task stored, or FAILED if the wait is interrupted. Holding lock across
     * the post makes the task's own lock call wait until await releases it, so the signal cannot
     * be lost. Calling it on the worker handler's thread would block forever, since the task could
     * never run.
     */
    private EDRReturnCode runAndWait(Runnable task) {
        EDRReturnCode returnCode = EDRReturnCode.EDRRETURNCODE_FAILED;
        lock.lock();
        try {
            done = false;
            pendingTask = task;
            workerHandler.post(task);
            while (!done) {
                condition.await();
            }
            returnCode = this.returnCode;
            // Clearing pendingTask makes any later signal attempt from this or an older task
            // return without touching done.
            done = false;
            pendingTask = null;
        } catch (InterruptedException ex) {
            // interrupted: report failure
        } finally {
            lock.unlock();
        }
        return returnCode;
    }

    private synchronized Runnable createStartTask(StringMap params, RecognitionListener listener) {
        return new StartRecognitionTask(this, this, listener, params);
    }

    private Runnable createStopTask(boolean notifyErrorTerminated) {
        return new StopTask(this, this, notifyErrorTerminated);
    }

    /**
     * Per-recognition bridge that receives audio as an AudioSink and native events as
     * IDictationRecognizerListener, forwarding both to the worker or main handler; audio is
     * accepted only while it is the recognizer's activeListener.
     */
    static final class RecognizerListener extends AudioSink<AudioChunk> implements IDictationRecognizerListener {

        private final EdrRecognizerImpl recognizer;
        private final RecognitionListener listener;

        public RecognizerListener(final EdrRecognizerImpl recognizer,
                                  final RecognitionListener listener) {
            super();
            this.recognizer = recognizer;
            this.listener = listener;
        }

        @Override
        public final void chunksAvailable(AudioSource<AudioChunk> audioSource) {
            synchronized (this.recognizer) {
                // A listener replaced by a newer recognition, or cleared after an end or error,
                // drops its audio instead of pushing it into the native recognizer.
                if (this.recognizer.activeListener != this) {
                    Logger.warn(this, "Got audio for old recognition");
                    return;
                }
            }

            List<AudioChunk> chunks = audioSource.getAllAudioChunksForSink(this);
            for (int idx = 0; idx < chunks.size(); idx++) {
                AudioChunk chunk = chunks.get(idx);
                short[] audioShorts = chunk.audioShorts;
                // Null or empty chunks are skipped; each remaining chunk becomes its own worker
                // task, so audio reaches native code in arrival order.
                if ((audioShorts != null) && (audioShorts.length > 0)) {
                    this.recognizer.workerHandler.post(new PushAudioTask(this.recognizer, audioShorts));
                }
            }
        }

        /**
         * Dropped frames end the recognition the same way as end of speech, without reporting the
         * stop's error code.
         */
        @Override
        public final void framesDropped(AudioSource<AudioChunk> audioSource) {
            // Stop the recognition when frames are dropped
            this.recognizer.workerHandler.post(this.recognizer.createStopTask(false));
        }

        @Override
        public final void sourceClosed(AudioSource<AudioChunk> audioSource) {
            // End of the audio source is equivalent of calling stop
            this.recognizer.workerHandler.post(this.recognizer.createStopTask(false));
        }

        @Override
        public final void eventCallback(Event eventInfo) {
            // The event type is read through a mutable holder before dispatch; only results and
            // end of recognition are acted upon.
            EDRMutableRecognizerEvent eventMutable = new EDRMutableRecognizerEvent();
            eventInfo.getType(eventMutable);
            EDRRecognizerEvent event = eventMutable.toEDRRecognizerEvent();
            switch (event) {
            case EDRRECOGNIZEREVENT_RESULTS:
                EventResults eventResults = (EventResults) eventInfo;
                StringArray strResults = new StringArray();
                eventResults.getResults(strResults);
                ChoiceResult result = new ChoiceResult(strResults);
                strResults.delete();
                // notify listener from the main handler
                this.recognizer.mainHandler.post(new RecognitionResultTask(this.recognizer, this.listener, result));
                break;

            case EDRRECOGNIZEREVENT_END_OF_RECOGNITION:
                // Clearing activeListener under the recognizer's monitor makes later
                // chunksAvailable calls drop their audio.
                synchronized (this.recognizer) {
                    this.recognizer.activeListener = null;
                    // Returning empty result to mark end of recognition
                    ChoiceResult res = new ChoiceResult();
                    this.recognizer.mainHandler.post(new RecognitionResultTask(this.recognizer, this.listener, res));
                }
                break;
            default:
                // not handled.
                break;
            }
        }

        /**
         * Posts a RecognitionErrorTask only for a non-success code and a non-null listener; the
         * start, stop and cancel tasks call it while holding the recognizer's monitor.
         */
        public final void notifyError(EDRReturnCode code) {
            if ((this.listener != null) && (code != EDRReturnCode.EDRRETURNCODE_SUCCESS)) {
                this.recognizer.mainHandler.post(new RecognitionErrorTask(this.recognizer, this.listener, code));
            }
        }
    }
}
