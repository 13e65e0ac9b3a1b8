/*
 * Runs one recognition at a time by feeding one audio source to both a local Elvis recognizer and
 * a Cloud recognizer, then merging their interpreted outcomes. startRecognition cancels any
 * earlier session, creates a fresh RecognitionSession, splits the audio through a duplicator pipe
 * (raw to Elvis, Speex-encoded to Cloud), and starts Cloud before Elvis. The listener classes
 * share that session object and this recognizer's session field; the side that finishes last posts
 * a HybridResultTask to the dispatcher, and callbacks whose session no longer equals the current
 * one are ignored. cancel clears the session and stops both recognizers; releasePipes may be
 * called repeatedly.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import android.util.Pair;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.pipes.DuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.elvis.ElvisError;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.elvis.EndpointingParam;
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.internal.TaskDispatcher;

import java.util.List;

/**
 * Default implementation of <code>HybridRecognizer</code> using Elvis and the Cloud.
 */
final class DefaultHybridRecognizer extends HybridRecognizer {
    // Instance fields
    final ElvisRecognizer elvisRecognizer;
    private final CloudServices cloudServices;
    final TaskDispatcher dispatcher;

    /**
     * Set only by the deprecated constructor and used only by the three-argument startRecognition
     * overload.
     */
    private RecognitionInterpreter<LocalRecognitionResult> localInterpreter;
    private RecognitionInterpreter<CloudRecognitionResult> cloudInterpreter;
    private InterpretedRecognitionCombiner interpretedCombiner;

    // these objects are created as necessary, and disconnected when Elvis and Cloud are complete
    private DuplicatorPipe<AudioChunk> duplicatorPipe;
    private SpeexEncoderPipe speexEncoderPipe;

    /**
     * Speex-encoded audio read by the Cloud recognizer; reassigned to the encoder pipe on each
     * start.
     */
    private AudioSource<AudioChunk> encodedAudioSource;

    /**
     * Raw audio read by Elvis; this is the duplicator pipe rather than the caller's source, so
     * Elvis and the encoder read the same stream.
     */
    private AudioSource<AudioChunk> audioSource;

    /**
     * The active session, or null when idle; listeners compare against it and clear it when they
     * deliver a final outcome.
     */
    RecognitionSession session;


    /**
     * Constructs an instance of <code>DefaultHybridRecognizer</code>.
     *
     * @param elvisRecognizer The Elvis recognizer to use
     * @param cloudServices The CloudServices instance to use
     * @param elvisInterpreter The interpreter used for local recognition results
     * @param cloudInterpreter The interpreter used for Cloud recognition results
     * @param hybridCombiner The combiner used for generating hybrid results
     *
     * @deprecated Passing interpreters to the constructor is deprecated.
     *             Use {@link DefaultHybridRecognizer#DefaultHybridRecognizer(
     *             ElvisRecognizer, CloudServices)}.
     *             Interpreters can still be passed via
     *             {@link DefaultHybridRecognizer#startRecognition(
     *             AudioSource, Scenario, RecognitionInterpreter,
     *             RecognitionInterpreter, InterpretedRecognitionCombiner, Listener)}
     *             if needed.
     */
    @Deprecated
    public DefaultHybridRecognizer(ElvisRecognizer elvisRecognizer, CloudServices cloudServices,
            RecognitionInterpreter<LocalRecognitionResult> elvisInterpreter,
            RecognitionInterpreter<CloudRecognitionResult> cloudInterpreter,
            InterpretedRecognitionCombiner hybridCombiner) {

        ArgumentChecks.checkNotNull("elvisRecognizer", elvisRecognizer);
        ArgumentChecks.checkNotNull("cloudServices", cloudServices);
        ArgumentChecks.checkNotNull("elvisInterpreter", elvisInterpreter);
        ArgumentChecks.checkNotNull("cloudInterpreter", cloudInterpreter);
        ArgumentChecks.checkNotNull("hybridCombiner", hybridCombiner);

        this.elvisRecognizer = elvisRecognizer;
        this.cloudServices = cloudServices;
        this.localInterpreter = elvisInterpreter;
        this.cloudInterpreter = cloudInterpreter;
        this.interpretedCombiner = hybridCombiner;

        this.dispatcher = new TaskDispatcher();
    }

    /**
     * Constructs an instance of <code>DefaultHybridRecognizer</code>.
     *
     * @param elvisRecognizer The Elvis recognizer to use
     * @param cloudServices The CloudServices instance to use
     */
    public DefaultHybridRecognizer(ElvisRecognizer elvisRecognizer, CloudServices cloudServices) {
        ArgumentChecks.checkNotNull("elvisRecognizer", elvisRecognizer);
        ArgumentChecks.checkNotNull("cloudServices", cloudServices);

        this.elvisRecognizer = elvisRecognizer;
        this.cloudServices = cloudServices;

        this.dispatcher = new TaskDispatcher();
    }

    @Override
    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario, HybridRecognizer.Listener listener) {
        // Delegates using the interpreters and combiner given to the deprecated constructor.
        startRecognition(audioSource, scenario, localInterpreter, cloudInterpreter, interpretedCombiner, listener);
    }

    @Override
    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario, RecognitionInterpreter<LocalRecognitionResult> localInterpreter, HybridRecognizer.Listener listener) {
        Logger.error(this, "Method is not supported. Use VoconHybridRecognizer instead.");
        throw new UnsupportedOperationException("Method is not supported. Use VoconHybridRecognizer instead.");
    }

    @Override
    public final void startRecognition(AudioSource<AudioChunk> source, Scenario scenario,
            RecognitionInterpreter<LocalRecognitionResult> localInterpreter,
            RecognitionInterpreter<CloudRecognitionResult> cloudInterpreter,
            InterpretedRecognitionCombiner hybridCombiner, HybridRecognizer.Listener listener) {
        ArgumentChecks.checkNotNull("audioSource", source);
        ArgumentChecks.checkNotNull("scenario", scenario);
        ArgumentChecks.checkNotNull("localInterpreter", localInterpreter);
        ArgumentChecks.checkNotNull("cloudInterpreter", cloudInterpreter);
        ArgumentChecks.checkNotNull("hybridCombiner", hybridCombiner);
        ArgumentChecks.checkNotNull("listener", listener);

        final RecogSpec recogSpec = scenario.getCloudRecogSpec();
        final List<String> elvisRulePaths = scenario.getElvisConstraints();
        // At least one of the Cloud spec and the Elvis constraints must be non-null.
        ArgumentChecks.checkNotBothNull("Cloud recognition spec and Elvis constraints ", recogSpec, elvisRulePaths);

        // Cancelling first makes the old session's listeners see a mismatch, so they stay silent.
        cancel();

        final RecognitionSession session = new RecognitionSession();
        // For example, a scenario with a Cloud spec and an empty constraint list gives
        // endpointingOnly true, so Elvis only detects speech and Cloud supplies the result.
        session.endpointingOnly = elvisRulePaths == null || elvisRulePaths.isEmpty();
        // This must be *after* the above call to cancel()
        this.session = session;

        // Must release the pipes before restarting them
        releasePipes();

        // Allow an audio stream to be shared between recognizers: Connect Duplicator pipe to underlying source,
        // and use that as input for all other elements
        duplicatorPipe = new DuplicatorPipe<AudioChunk>();
        // The duplicator is the only reader of the caller's source; Elvis reads the duplicator
        // directly and the Speex encoder reads it for Cloud.
        duplicatorPipe.connectAudioSource(source);
        this.audioSource = duplicatorPipe;

        speexEncoderPipe = new SpeexEncoderPipe();
        speexEncoderPipe.connectAudioSource(duplicatorPipe);
        encodedAudioSource = speexEncoderPipe;

        // Cloud starts only when the scenario supplies a spec; its listener captures this session
        // so later callbacks can detect cancellation.
        if (recogSpec != null) {
            session.cloudRecognizer = new CloudRecognizer(cloudServices);
            session.cloudRecognizer.startRecognition(
                    recogSpec, encodedAudioSource,
                    new CloudResultListener(this, session, cloudInterpreter, hybridCombiner, listener));
        }

        // Now start Elvis
        if (session == this.session) { // In case Cloud failed synchronously
            if (session.endpointingOnly) {
                Logger.warn(this, "Elvis is only used for end-pointing in this recognition.");

                // listening must be true before Elvis starts, because the Elvis-side listeners
                // ignore events while it is false.
                session.listening = true;
                final EndpointingParam.Builder paramsBuilder = new EndpointingParam.Builder();
                // Speech detection with default end-pointing parameters; EndpointingSpeechListener
                // tells Cloud to process its result at end of speech.
                elvisRecognizer.startSpeechDetection(
                        audioSource,
                        paramsBuilder.build(),
                        new EndpointingSpeechListener(this, listener, session),
                        null);
            } else {
                session.listening = true;
                // Full recognition: RecognitionSpeechListener relays speech events and
                // ElvisResultListener combines the local result with Cloud's.
                elvisRecognizer.startRecognition(
                        audioSource,
                        elvisRulePaths,
                        new RecognitionSpeechListener(this, listener),
                        null,
                        new ElvisResultListener(this, session, localInterpreter, hybridCombiner, listener));
            }
        }
    }

    @Override
    public final void stopRecognition() {
        // Stopping does not end the session; the outcome still arrives through the listeners.
        if (session != null) {
            elvisRecognizer.stopListening();
            releasePipes();
            // In end-pointing mode no Elvis result will prompt Cloud, so listening is cleared and
            // Cloud is told to finish here; in full mode the Elvis result callback does that.
            if (session.endpointingOnly) {
                session.listening = false;
                final CloudRecognizer cloudRecognizer = session.cloudRecognizer;
                if (cloudRecognizer != null) {
                    cloudRecognizer.processResult();
                }
            }
        }
    }

    @Override
    public final void cancel() {
        if (session != null) {
            // Results are cleared and the field nulled before the recognizers are cancelled, so
            // any callback fired during cancellation fails the session check.
            session.elvisResult = null;
            session.localResult = null;
            // The Cloud recognizer is read before session is nulled because it is held on the
            // session.
            final CloudRecognizer cloudRecognizer = session.cloudRecognizer;
            session = null;

            // clean up the recognizers immediately
            elvisRecognizer.cancelRecognition();
            if (cloudRecognizer != null) {
                cloudRecognizer.cancel();
            }
            releasePipes();
        }
    }

    /**
     * Disconnects and drops whichever pipes exist; each is nulled after disconnecting, so a second
     * call does nothing. Listeners call it once a side no longer needs audio.
     */
    final void releasePipes() {
        if (duplicatorPipe != null) {
            duplicatorPipe.disconnectAudioSource();
            duplicatorPipe = null;
        }

        if (speexEncoderPipe != null) {
            speexEncoderPipe.disconnectAudioSource();
            // Only the encoder pipe is also released, after it is disconnected.
            speexEncoderPipe.release();
            speexEncoderPipe = null;
        }
    }

    /**
     * Holds information about the current session
     */
    static final class RecognitionSession {
        /**
         * Non-null while a Cloud outcome is still awaited; listeners null it once Cloud has
         * finished or its result is no longer needed.
         */
        CloudRecognizer cloudRecognizer;
        /**
         * Holds the interpreted Cloud result, set by CloudResultListener.
         */
        InterpretedRecognition localResult;
        /**
         * True while Elvis may still deliver speech or result events; the Elvis-side listeners
         * ignore events while it is false.
         */
        boolean listening;
        /**
         * Interpreted Elvis result, set by ElvisResultListener.
         */
        InterpretedRecognition elvisResult;
        /**
         * Elvis error kept while waiting for Cloud, so it can be included if Cloud fails as well.
         */
        ElvisError elvisError;
        TaskDispatcher.Task<Pair<HybridRecognitionResult, HybridRecognitionError>> pendingCallback;
        /**
         * Update-required list from the Cloud interpreter, passed into the hybrid result.
         */
        List<String> updateRequired;
        boolean endpointingOnly;
    }
}
