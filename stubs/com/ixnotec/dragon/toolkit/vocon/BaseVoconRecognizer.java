/*
 * Stand-in for the VoCon recognizer base (vendor class, not in the tree): runs the vocon Task classes
 * on the engine thread over a NativeVocon, and hands their notifiers to the caller's thread. A
 * recognition pulls the audio source into the engine through NativeSession, which the engine calls
 * back. When the native library is absent (LOAD_NATIVE_LIBRARY_SUCCESS false) no engine is created:
 * initialize reports failure and a recognition reports VoconError 8 (not initialized).
 */
package com.ixnotec.dragon.toolkit.vocon;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class BaseVoconRecognizer implements VoconRecognizer {
    final NativeVocon engine;
    final Handler handler;
    final Handler fuzzyHandler;
    final NativeSession session = new NativeSession();
    boolean initialized;
    String stateName;
    Grammar grammar;
    GrammarBuilder builder;
    private RecognitionSession current;

    BaseVoconRecognizer(NativeVocon engine, Handler threadHandler) {
        this.engine = engine;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.fuzzyHandler = threadHandler != null ? threadHandler : obtainHandler();
    }

    /** The engine thread's handler, when none was given. */
    protected abstract Handler obtainHandler();

    int getDefaultAccuracy(String language) {
        return ParamSpecs.Ctx.ACCURACY.value;
    }

    /** Any variant of the language: VoconPaths turns this into a file-name pattern. */
    String getDefaultVariant(String language) {
        return "[a-z0-9]+";
    }

    void setAccuracy(VoconContext context, int accuracy) {
        context.getParams().put(ParamSpecs.Ctx.ACCURACY, accuracy);
    }

    void resetState() {
        grammar = null;
        builder = null;
        stateName = null;
    }

    @Override
    public void initialize(VoconConfig config, String stateName, InitializeListener listener) {
        fuzzyHandler.post(new InitializeTask(this, stateName, config, listener));
    }

    @Override
    public void loadStateAndGrammar(Grammar grammar, RebuildListener listener) {
        builder = new GrammarBuilder(grammar, null, null, listener);
        fuzzyHandler.post(new RebuildTask(this, builder, listener, grammar, null));
    }

    @Override
    public void saveState() {
        saveState(null);
    }

    public void saveState(SaveListener listener) {
        fuzzyHandler.post(new SaveTask(this, listener, grammar));
    }

    public void clean(String name, CleanListener listener) {
        fuzzyHandler.post(new CleanTask(this, Collections.singletonList(name), listener));
    }

    @Override
    public void startRecognition(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> params, List<VoconContext> contexts,
            SpeechDetectionListener speechListener, List<VoconContext> gateContexts, ResultListener listener) {
        start(new RecognitionSession(audioSource, params, contexts, gateContexts, speechListener, listener, 0));
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int minConfidence, ResultListener listener) {
        startWakeupMode(audioSource, new HashMap<VoconParam, Integer>(), wakeupPhrases, minConfidence, listener);
    }

    @Override
    public void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> params, List<String> wakeupPhrases,
            int minConfidence, ResultListener listener) {
        VoconContext wakeup = new VoconContext("wakeup", wakeupPhrases.toArray(new String[0]), 0);
        start(new RecognitionSession(audioSource, params, Collections.singletonList(wakeup), null, null, listener, minConfidence));
    }

    private void start(final RecognitionSession recognition) {
        cancelRecognition();
        current = recognition;
        fuzzyHandler.post(() -> {
            if (!initialized) {
                handler.post(() -> recognition.notifyError(new VoconError(VoconError.Reason.NOT_INITIALIZED)));
                return;
            }
            if (!session.startRecognition(recognition))
                handler.post(new StartFailTask(recognition));
        });
    }

    @Override
    public void stopListening() {
        fuzzyHandler.post(() -> {
            if (initialized)
                engine.stopRecognitionResults();
        });
    }

    @Override
    public void cancelRecognition() {
        final RecognitionSession recognition = current;
        current = null;
        if (recognition != null) {
            recognition.setFailed(true);
            fuzzyHandler.post(() -> {
                if (initialized)
                    engine.cancelRecognition();
                session.disconnectAudioSource();
            });
        }
    }

    @Override
    public void cancelRebuild() {
        if (builder != null) {
            synchronized (builder) {
                builder.valid = false;
            }
            builder = null;
        }
    }

    @Override
    public void release(ReleaseListener listener) {
        cancelRecognition();
        fuzzyHandler.post(new ReleaseTask(this, listener));
    }

    @Override
    public void release() {
        release(null);
    }

    /** Reports the engine's progress and signal warnings of a recognition. */
    interface ProgressListener {
        void onUpdate(int percent);

        void onWarning(VoconWarning warning);
    }

    /** One recognition or wake-up run: its audio, contexts and listeners. */
    final class RecognitionSession {
        final AudioSource<AudioChunk> audioSource;
        final Map<VoconParam, Integer> params;
        final List<VoconContext> contexts;
        final List<VoconContext> gateContexts;
        final SpeechDetectionListener speechListener;
        final ResultListener listener;
        final NativeSession session = BaseVoconRecognizer.this.session;
        final int minConfidence;
        private boolean failed;

        RecognitionSession(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> params, List<VoconContext> contexts,
                List<VoconContext> gateContexts, SpeechDetectionListener speechListener, ResultListener listener, int minConfidence) {
            this.audioSource = audioSource;
            this.params = params != null ? params : new HashMap<VoconParam, Integer>();
            this.contexts = contexts;
            this.gateContexts = gateContexts;
            this.speechListener = speechListener;
            this.listener = listener;
            this.minConfidence = minConfidence;
        }

        synchronized void setFailed(boolean failed) {
            this.failed = failed;
        }

        synchronized boolean isFailed() {
            return failed;
        }

        /** Called on the callback thread. */
        void notifyError(VoconError error) {
            if (current == this)
                current = null;
            if (listener != null)
                listener.onError(error);
        }

        void notifyResult(VoconResult result) {
            if (isFailed() || listener == null)
                return;
            if (result.getConfidence() >= minConfidence)
                listener.onResult(result);
        }
    }

    /** The engine state of this recognizer, used on the engine thread. */
    final class NativeSession extends AudioSink<AudioChunk> implements NativeVocon.RecognitionListener {
        final BaseVoconRecognizer recognizer = BaseVoconRecognizer.this;
        boolean active = true;
        ProgressListener listener;
        private RecognitionSession recognition;
        private final LinkedList<AudioChunk> audio = new LinkedList<AudioChunk>();
        private final Set<String> fuzzyTables = new HashSet<String>();
        private long startTime;

        String resolvePath(String pattern) {
            return engine.findFile(pattern);
        }

        boolean load(String statePath, String grammarPath) {
            if (!LOAD_NATIVE_LIBRARY_SUCCESS || statePath == null || grammarPath == null) {
                Logger.error(recognizer, "VoCon engine unavailable or model files missing");
                return false;
            }
            active = engine.create(grammarPath, statePath);
            return active;
        }

        void release() {
            engine.destroy();
            fuzzyTables.clear();
        }

        Grammar loadGrammar(String name) {
            return engine.loadGrammar(name);
        }

        boolean save(String name, Grammar grammar) {
            return engine.saveGrammar(name, grammar);
        }

        boolean compileGrammar(String name) {
            return engine.compileGrammarFile(name);
        }

        void cleanItem(String name) {
            engine.deleteFile(name);
        }

        NativeVocon.ContextError createContext(VoconContext context) {
            return engine.createAsrContext(context);
        }

        void measureContext(VoconContext context, long[] measure) {
            engine.createWuwContext(context, measure);
        }

        void deleteContext(VoconContext context) {
            engine.destroyContext(context);
        }

        boolean hasSlot(String slotId) { return engine.hasWordClass(slotId); }
        void removeSlot(String slotId) { engine.destroyWordClass(slotId); }
        void clearSlot(String slotId) { engine.destroyWordContext(slotId); }
        boolean loadResource(String name) { return engine.loadResource(name); }
        void releaseResource(String name) { engine.releaseResource(name); }

        boolean beginFuzzy(String primeColumn, String table) {
            boolean ok = engine.createFuzzyMatchTable(primeColumn, table);
            if (ok)
                fuzzyTables.add(table);
            return ok;
        }

        int addFuzzySlot(String table, String columnId, int flags) { return engine.createFuzzyMatchColumn(table, columnId, flags); }
        boolean setFuzzyInt(String table, int column, int value) { return engine.addIntegerToColumn(table, column, value); }
        boolean setFuzzyString(String table, int column, String value) { return engine.addStringsToColumn(table, column, value); }
        boolean setFuzzySpeakable(String table, int column, String value) { return engine.addSpeakablesToColumn(table, column, value); }
        boolean commitFuzzy(String table) { return engine.commitFuzzyMatchRow(table); }
        boolean checkFuzzyName(String table) { return fuzzyTables.contains(table); }

        /** Creates the contexts of the run and starts the engine on them. */
        boolean startRecognition(RecognitionSession run) {
            VoconContext main = null;
            for (VoconContext context : run.contexts) {
                if (!context.isLoaded()) {
                    NativeVocon.ContextError error = context.getWakeupPhrases() != null
                            ? engine.createWuwContext(context, new long[1]) : engine.createAsrContext(context);
                    if (error == NativeVocon.ContextError.FATAL)
                        return false;
                    context.setLoaded(true);
                }
                if (main == null)
                    main = context;
            }
            recognition = run;
            startTime = System.currentTimeMillis();
            audio.clear();
            connectAudioSource(run.audioSource);
            if (!engine.startRecognizing(run.params, main, run.gateContexts, run.audioSource.getAudioType(), false, this)) {
                disconnectAudioSource();
                return false;
            }
            return true;
        }

        void notifyError(VoconError error) {
            if (recognition != null)
                recognition.notifyError(error);
        }

        @Override
        public AudioSource<AudioChunk> disconnectAudioSource() {
            synchronized (audio) {
                audio.clear();
            }
            return super.disconnectAudioSource();
        }

        @Override
        public void chunksAvailable(AudioSource<AudioChunk> source) {
            synchronized (audio) {
                audio.addAll(source.getAllAudioChunksForSink(this));
            }
        }

        @Override
        public void framesDropped(AudioSource<AudioChunk> source) {
        }

        @Override
        public void sourceClosed(AudioSource<AudioChunk> source) {
            chunksAvailable(source);
        }

        @Override
        public void onStartAudioPull() {}

        @Override
        public void onStopAudioPull() {
            fuzzyHandler.post(new AudioDisconnectTask(new AudioStartNotifier(recognition)));
        }

        @Override
        public void onSignalUpdate(int signalLevel) {
            handler.post(new UpdateProgressNotifier(new AudioStartNotifier(recognition), signalLevel));
        }

        @Override
        public void onSignalWarning(int problem) {
            handler.post(new WarningNotifier(new AudioStartNotifier(recognition), problem));
        }

        @Override
        public boolean onHasAudioChunk() {
            synchronized (audio) {
                return !audio.isEmpty();
            }
        }

        @Override
        public AudioChunk onGetAudioChunk(int sampleCount) {
            synchronized (audio) {
                return audio.isEmpty() ? null : audio.removeFirst();
            }
        }

        @Override
        public void onCanceled() {
            fuzzyHandler.post(new RecognitionErrorTask(new AudioStartNotifier(recognition)));
        }

        @Override
        public void onStartOfSpeech() {
            final RecognitionSession run = recognition;
            if (run != null && run.speechListener != null)
                handler.post(run.speechListener::onStartOfSpeech);
        }

        @Override
        public void onEndOfSpeech() {
            final RecognitionSession run = recognition;
            if (run != null && run.speechListener != null)
                handler.post(run.speechListener::onEndOfSpeech);
        }

        @Override
        public void onRecognitionResult(String resultJson) {
            final RecognitionSession run = recognition;
            final VoconResult result = new VoconResult(resultJson, startTime);
            handler.post(() -> {
                if (run != null)
                    run.notifyResult(result);
            });
        }
    }

    /** Rebuilds the recognizer's grammar from a requested one, merging into the loaded state. */
    final class GrammarBuilder {
        final BaseVoconRecognizer recognizer = BaseVoconRecognizer.this;
        final Grammar source;
        final Grammar loaded;
        final RebuildListener listener;
        Grammar target;
        boolean valid = true;

        GrammarBuilder(Grammar source, Grammar loaded, GrammarLoadParam param, RebuildListener listener) {
            this.source = source;
            this.loaded = loaded;
            this.listener = listener;
        }

        /** full: start from an empty grammar; merge: add the requested contexts to the loaded one. */
        void rebuild(boolean full, boolean merge) {
            target = full || loaded == null ? new Grammar() : loaded;
            fuzzyHandler.post(new SlotMergeTask(this, () -> {
                synchronized (GrammarBuilder.this) {
                    if (!valid)
                        return;
                }
                final List<RebuildListener.SkippedWord> skipped = new ArrayList<RebuildListener.SkippedWord>();
                handler.post(() -> {
                    if (builder == GrammarBuilder.this) {
                        grammar = target;
                        listener.onComplete(target, skipped);
                    }
                });
            }));
        }
    }
}
