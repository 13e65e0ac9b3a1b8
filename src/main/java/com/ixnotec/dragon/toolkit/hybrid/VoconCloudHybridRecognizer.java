/*
 * Runs the VoCon local recognizer and a cloud recognizer side by side on one audio input.
 * connectPipes feeds the input into a DuplicatorPipe that VoCon reads directly and a
 * SpeexEncoderPipe that the cloud recognizer reads. Each start first cancels any earlier
 * recognition, then makes a RecognitionSession and stores it in `session`. The handlers
 * handleError, combineRecognitions and deliverCompositeResult act only when the session passed to
 * them is still the current one, so late callbacks from a cancelled or replaced session are
 * dropped. When a scenario has no VoCon contexts, VoCon only detects speech, and stopRecognition
 * asks the cloud recognizer to produce its result.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import android.util.Pair;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.pipes.DuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.Transaction;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;

import java.util.ArrayList;
import java.util.List;

final class VoconCloudHybridRecognizer extends HybridRecognizer {
    /**
     * Package-visible so that code in this package can reach the local engine directly.
     */
    final VoconRecognizer voconRecognizer;
    private final CloudServices cloudServices;
    private AudioSource<AudioChunk> voconAudioSource;
    private AudioSource<AudioChunk> cloudAudioSource;
    private DuplicatorPipe<AudioChunk> duplicatorPipe;
    private SpeexEncoderPipe speexEncoderPipe;
    /**
     * Created once per recognizer and reused by every session; combineRecognitions puts
     * combination tasks on it.
     */
    final TaskQueue resultQueue;
    /**
     * The running recognition, or null when idle. Every handler compares its session argument
     * against this field.
     */
    RecognitionSession session;
    /**
     * Set only by the interpreting start mode, from the cloud services' current transaction.
     * cancel uses it to build a cloud error when a combination is pending.
     */
    Transaction transaction;
    /**
     * Set when a combination task is queued. From then on, cancel reports an error to the listener
     * as long as a transaction is still held.
     */
    boolean awaitingCombination;
    /**
     * The listener from the most recent start. cancel uses it to report the error for a pending
     * combination.
     */
    Listener listener;

    /**
     * Clears the session and transaction and tells the listener only if the error belongs to the
     * current session; a cancelled or replaced session's error is dropped.
     */
    void handleError(RecognitionSession session, HybridRecognitionError error, Listener listener) {
        if (session == this.session) {
            this.session = null;
            this.transaction = null;
            listener.onError(error);
        }
    }

    /**
     * Wraps the two interpretations and the combiner in a CombinedResultTask and queues it on
     * resultQueue. The task is also kept on the session. Nothing is queued if the session is no
     * longer current.
     */
    void combineRecognitions(RecognitionSession session, InterpretedRecognition recognition,
            InterpretedRecognition recognition1, InterpretedRecognitionCombiner combiner, Listener listener) {
        if (session == this.session) {
            session.combineTask = new CombinedResultTask(this, recognition, recognition1, combiner, session, listener);
            this.awaitingCombination = true;
            this.resultQueue.enqueue(this.session.combineTask);
        }
    }

    void deliverCompositeResult(RecognitionSession session, LocalRecognitionResult localResult,
            List<CloudRecognitionResult> cloudResults, CloudRecognitionError cloudError, boolean isFinal,
            Listener listener) {
        if (session == this.session) {
            // Copies the list, so the composite result does not change if the caller's list grows
            // later. cloudResults must not be null here.
            ArrayList cloudResultsCopy = new ArrayList<>(cloudResults);
            Pair pair;
            try {
                CompositeRecognitionResult result = new CompositeRecognitionResult(localResult, cloudResultsCopy,
                        cloudError, session.resultStrings);
                pair = new Pair<>(result, null);
            } catch (InterpretException e) {
                HybridRecognitionError error = new HybridRecognitionError();
                error.setLocalInterpretError(e);
                // Both the local and the cloud interpret error are set to the same exception,
                // because the failure cannot be traced to one side.
                error.setCloudInterpretError(e);
                pair = new Pair<>(null, error);
            }
            // A non-final result leaves the session current so that later deliveries still pass
            // the session check. For example, isFinal=false with a good result keeps it, while a
            // final result or an error ends it. The session is cleared before the listener runs,
            // so a listener that calls cancel() from the callback finds nothing to tear down.
            if (isFinal || pair.first == null) {
                this.session = null;
            }
            if (pair.first != null) {
                listener.onResult((HybridRecognitionResult) pair.first);
            } else {
                listener.onError((HybridRecognitionError) pair.second);
            }
        }
    }

    /**
     * Both engines are required. One recognizer instance holds one queue for its whole life.
     */
    public VoconCloudHybridRecognizer(VoconRecognizer voconRecognizer, CloudServices cloudServices) {
        ArgumentChecks.notNull("voconRecognizer", voconRecognizer);
        ArgumentChecks.notNull("cloudServices", cloudServices);
        this.voconRecognizer = voconRecognizer;
        this.cloudServices = cloudServices;
        this.resultQueue = new TaskQueue();
    }

    @Override
    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario, Listener listener) {
        // This variant always throws, because every recognition here needs at least a local
        // interpreter.
        Logger.error(this, "Method is not supported. See other startRecognition() methods.");
        throw new UnsupportedOperationException("Method is not supported. See other startRecognition() methods.");
    }

    /**
     * Collecting mode. The cloud side reports through VoconCloudResultListener and the VoCon side
     * through VoconResultCollector, which gathers local results for the composite result.
     */
    @Override
    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario, RecognitionInterpreter<LocalRecognitionResult> recognitionInterpreter, Listener listener) {
        ArgumentChecks.notNull("audioSource", audioSource);
        ArgumentChecks.notNull("scenario", scenario);
        ArgumentChecks.notNull("localArbitrationInterpreter", recognitionInterpreter);
        ArgumentChecks.notNull("listener", listener);
        RecogSpec cloudRecogSpec = scenario.getCloudRecogSpec();
        List<VoconContext> voconContexts = scenario.getVoconContexts();
        // At least one of the cloud spec and the VoCon context list must be non-null. A scenario
        // with neither is rejected before any state changes.
        ArgumentChecks.atLeastOneNotNull("Cloud recognition spec and Vocon contexts", cloudRecogSpec, voconContexts);
        // Runs before the listener is replaced, so any error that cancel raises goes to the
        // previous caller's listener.
        cancel();
        this.listener = listener;
        RecognitionSession recognitionSession = new RecognitionSession();
        recognitionSession.cloudResults = new ArrayList<>();
        // A null or empty context list means VoCon cannot recognize anything. For example, a cloud
        // spec with an empty context list gives endpointingOnly=true, and VoCon only finds where
        // speech starts and ends.
        recognitionSession.endpointingOnly = voconContexts != null ? voconContexts.isEmpty() : true;
        this.session = recognitionSession;
        // Must run before either recognizer starts, because both read from the sources that
        // connectPipes sets.
        connectPipes(audioSource);
        if (cloudRecogSpec != null) {
            recognitionSession.cloudRecognizer = new CloudRecognizer(this.cloudServices);
            recognitionSession.cloudRecognizer.startRecognition(cloudRecogSpec, this.cloudAudioSource, new VoconCloudResultListener(this, recognitionSession, listener));
        }
        // The cloud recognizer may already have ended this session
        if (recognitionSession == this.session) {
            if (recognitionSession.endpointingOnly) {
                Logger.warn(this, "VoCon is only used for end-pointing in this recognition.");
                startEndpointing(recognitionSession);
                return;
            }
            // The context list is non-null and non-empty here: endpointingOnly is false only when
            // the list is non-null and non-empty. The collector receives the count of contexts.
            int size = voconContexts.size();
            ArrayList localResults = new ArrayList<>();
            recognitionSession.voconActive = true;
            this.voconRecognizer.startRecognition(this.voconAudioSource, voconContexts, new SpeechEndForwarder(this, listener), null, new VoconResultCollector(this, recognitionSession, localResults, size, recognitionInterpreter, listener));
        }
    }

    /**
     * Interpreting mode. Each side's result is interpreted by its own interpreter, and the two
     * interpretations are merged by the combiner through a queued combination task.
     */
    @Override
    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario, RecognitionInterpreter<LocalRecognitionResult> recognitionInterpreter, RecognitionInterpreter<CloudRecognitionResult> recognitionInterpreter2, InterpretedRecognitionCombiner interpretedRecognitionCombiner, Listener listener) {
        ArgumentChecks.notNull("audioSource", audioSource);
        ArgumentChecks.notNull("scenario", scenario);
        ArgumentChecks.notNull("localInterpreter", recognitionInterpreter);
        ArgumentChecks.notNull("cloudInterpreter", recognitionInterpreter2);
        ArgumentChecks.notNull("hybridCombiner", interpretedRecognitionCombiner);
        ArgumentChecks.notNull("listener", listener);
        RecogSpec cloudRecogSpec = scenario.getCloudRecogSpec();
        List<VoconContext> voconContexts = scenario.getVoconContexts();
        ArgumentChecks.atLeastOneNotNull("Cloud recognition spec and Vocon contexts", cloudRecogSpec, voconContexts);
        cancel();
        this.listener = listener;
        RecognitionSession recognitionSession = new RecognitionSession();
        recognitionSession.endpointingOnly = voconContexts != null ? voconContexts.isEmpty() : true;
        this.session = recognitionSession;
        connectPipes(audioSource);
        if (cloudRecogSpec != null) {
            recognitionSession.cloudRecognizer = new CloudRecognizer(this.cloudServices);
            recognitionSession.cloudRecognizer.startRecognition(cloudRecogSpec, this.cloudAudioSource, new CloudInterpretListener(this, recognitionSession, recognitionInterpreter2, interpretedRecognitionCombiner, listener));
            // Captured right after the cloud start, so that cancel can build a TransactionError
            // for this recognition.
            this.transaction = this.cloudServices.currentTransaction();
        }
        // The cloud recognizer may already have ended this session
        if (recognitionSession == this.session) {
            if (recognitionSession.endpointingOnly) {
                Logger.warn(this, "VoCon is only used for end-pointing in this recognition.");
                startEndpointing(recognitionSession);
                return;
            }
            int size = voconContexts.size();
            ArrayList localResults = new ArrayList<>();
            recognitionSession.voconActive = true;
            this.voconRecognizer.startRecognition(this.voconAudioSource, voconContexts, new SpeechEndNotifier(this, listener), null, new VoconInterpretListener(this, recognitionSession, localResults, size, recognitionInterpreter, interpretedRecognitionCombiner, listener));
        }
    }

    /**
     * Stops VoCon listening and cuts the audio flow but keeps the session, so results still in
     * flight can be delivered. In endpointing-only mode VoCon produces no recognition, so the
     * cloud recognizer is asked directly to process what it has.
     */
    @Override
    public final void stopRecognition() {
        if (this.session != null) {
            this.voconRecognizer.stopListening();
            disconnectPipes();
            if (this.session.endpointingOnly) {
                this.session.voconActive = false;
                if (this.session.cloudRecognizer != null) {
                    this.session.cloudRecognizer.processResult();
                }
            }
        }
    }

    /**
     * Nulls `session` before cancelling the recognizers. Any callback fired during cancellation
     * then fails the session check and is ignored.
     */
    @Override
    public final void cancel() {
        if (this.session != null) {
            CloudRecognizer cloudRecognizer = this.session.cloudRecognizer;
            this.session.localInterpretation = null;
            this.session.cloudInterpretation = null;
            this.session = null;
            this.voconRecognizer.cancelRecognition();
            if (cloudRecognizer != null) {
                cloudRecognizer.cancel();
            }
            if (this.awaitingCombination) {
                if (this.transaction != null) {
                    HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                    // If a combination is pending and a transaction is held, the listener receives
                    // one error carrying VoCon and transaction errors built with code 0. The
                    // transaction is then dropped, so a second cancel reports nothing.
                    hybridRecognitionError.setVoconError(new VoconError(0));
                    hybridRecognitionError.setCloudError(new CloudRecognitionError(new TransactionError(this.transaction, 0)));
                    if (this.listener != null) {
                        this.listener.onError(hybridRecognitionError);
                    }
                    this.transaction = null;
                }
            } else {
                this.transaction = null;
            }
        }
    }

    /**
     * Builds the chain input → DuplicatorPipe → SpeexEncoderPipe. VoCon reads the raw copy and the
     * cloud reads the encoded one. Any earlier chain is torn down first.
     */
    private void connectPipes(AudioSource<AudioChunk> audioSource) {
        disconnectPipes();
        this.duplicatorPipe = new DuplicatorPipe<>();
        this.duplicatorPipe.connectAudioSource(audioSource);
        this.voconAudioSource = this.duplicatorPipe;
        this.speexEncoderPipe = new SpeexEncoderPipe();
        this.speexEncoderPipe.connectAudioSource(this.duplicatorPipe);
        this.cloudAudioSource = this.speexEncoderPipe;
    }

    /**
     * Each pipe is null-checked and its field is nulled afterwards, so repeated calls do nothing.
     * The Speex pipe is also released.
     */
    final void disconnectPipes() {
        if (this.duplicatorPipe != null) {
            this.duplicatorPipe.disconnectAudioSource();
            this.duplicatorPipe = null;
        }
        if (this.speexEncoderPipe != null) {
            this.speexEncoderPipe.disconnectAudioSource();
            this.speexEncoderPipe.release();
            this.speexEncoderPipe = null;
        }
    }

    /**
     * Runs VoCon in speech-detection mode only, with a VoconSpeechListener bound to this session.
     */
    private void startEndpointing(RecognitionSession recognitionSession) {
        recognitionSession.voconActive = true;
        this.voconRecognizer.startSpeechDetection(this.voconAudioSource, new VoconSpeechListener(this, recognitionSession));
    }

    // State of one recognition, shared with the cloud and VoCon callbacks
    static final class RecognitionSession {
        /**
         * Null when the scenario has no cloud spec. stopRecognition and cancel check this before
         * using it.
         */
        CloudRecognizer cloudRecognizer;
        /**
         * Initialised only by the collecting start mode.
         */
        List<CloudRecognitionResult> cloudResults;
        InterpretedRecognition cloudInterpretation;
        CloudRecognitionError cloudError;
        /**
         * Set true when VoCon is started. stopRecognition sets it false in endpointing-only mode.
         */
        boolean voconActive;
        LocalRecognitionResult localResult;
        /**
         * cancel clears this and cloudInterpretation when a session is torn down.
         */
        InterpretedRecognition localInterpretation;
        VoconError voconError;
        /**
         * Set by combineRecognitions when the merge of the two interpretations is queued.
         */
        private TaskQueue.Task<Pair<HybridRecognitionResult, HybridRecognitionError>> combineTask;
        List<String> resultStrings;
        boolean endpointingOnly;

        /**
         * Private, so only the enclosing recognizer creates sessions.
         */
        private RecognitionSession() {}
    }
}
