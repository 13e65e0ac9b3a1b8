/*
 * Runs cloud dictation for spoken SMS bodies and main commands, and reports to a
 * DictationCallback. A start method buffers the raw audio in pendingAudio, resampled to 16 kHz
 * where needed, and gives the recognizer an encoded stream. Each recognition built by
 * createCopiedPipe encodes a fresh copy of that buffer, so a retry can replay the same speech.
 * Errors either end the dictation or schedule a delayed retry on the service handler, at most
 * twice per dictation. cancelDictation drops the buffer and any queued retry, and later errors are
 * then ignored.
 */
package zte.com.cn.driver.mode.sms;

import com.ixnotec.SurgeryBufferingPipe;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingDuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.EndPointerPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.ResamplerPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;

import zte.com.cn.driver.mode.engine.NuanceConfigs;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.RetryManager;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driverMode.service.DMService;

public class SmsDictationRecognizer implements CloudRecognizer.Listener {
    /**
     * Receives errors and results; set by the dictation start methods and cleared by release.
     */
    DictationCallback callback;

    private CloudRecognizer recognizer;
    /**
     * Retries already scheduled for the current dictation; both dictation start methods reset it
     * to 0.
     */
    private int retryCount = 0;
    private final DMService.ServiceHandler handler;
    /**
     * One shared task, posted for each retry, so that cancelDictation can remove it from the
     * handler again.
     */
    private final Runnable retryRunnable = new SpeechPlaybackTask(this);
    /**
     * Buffer of raw 16 kHz-ready audio that later recognitions copy; null before the first
     * dictation and after cancelDictation, which also silences onError.
     */
    private SurgeryBufferingPipe pendingAudio;

    public interface DictationCallback {
        void onRecognitionError(CloudRecognitionError error, SmsDictationRecognizer recognizer);
        void onRecognitionResult(CloudRecognitionResult result, SmsDictationRecognizer recognizer);
        void onCancelled();
        void onFinished();
    }

    public SmsDictationRecognizer(CloudRecognizer recognizer, DMService.ServiceHandler handler) {
        this.recognizer = recognizer;
        this.handler = handler;
    }


    /**
     * Does nothing if release has run. The raw audio feeds both pendingAudio, for later copies,
     * and the encoder chain whose output goes to the recognizer.
     */
    public void startChoppedDictation(BufferingDuplicatorPipe<AudioChunk> audioSource, DictationCallback callback) {
        DMLog.logDebug("startDictationFromChoppedAudio 2");
        if (recognizer != null) {
            this.callback = callback;
            retryCount= 0;
            pendingAudio = new SurgeryBufferingPipe();
            pendingAudio.connectAudioSource(audioSource);
            SpeexEncoderPipe speexEncoder = createSpeexEncoder();
            // The encoder is fed 16 kHz PCM, so any other source format passes through a resampler
            // first.
            if (audioSource.getAudioType().equals(AudioType.PCM_16k)) {
                speexEncoder.connectAudioSource(audioSource);
            } else {
                DMLog.logDebug("getAudioType() not AudioType.PCM_16k");
                ResamplerPipe resampler = new ResamplerPipe(AudioType.PCM_16k);
                resampler.connectAudioSource(audioSource);
                speexEncoder.connectAudioSource(resampler);
            }
            // The duplicator lets the recognizer and the end pointer below read the same encoded
            // stream.
            BufferingDuplicatorPipe<AudioChunk> mainPipe = new BufferingDuplicatorPipe(2);
            mainPipe.connectAudioSource(speexEncoder);
            // The end pointer listens on the shared pipe and reports speech detection to a relay
            // that holds this recognizer.
            EndPointerPipe postBargeInEndPointer = new EndPointerPipe(new SpeechDetectionRelay(this));
            postBargeInEndPointer.connectAudioSource(mainPipe);
            recognizer.startRecognition(NuanceConfigs.createDefaultRecogSpec("ccpoi_messaging"),
                    mainPipe, this);
        }
    }

    final void startCloudSmsRecognize() {
        DMLog.logDebug("startCloudSmsRecognize, cloudState = STATE_IN_PROCESSING");
        if (recognizer != null) {
            recognizer.startRecognition(NuanceConfigs.createDefaultRecogSpec("ccpoi_messaging"),
                    createCopiedPipe(), this);
        }
    }

    private void startCloudDmRecognize() {
        if (recognizer != null) {
            recognizer.startRecognition(NuanceConfigs.createDefaultRecogSpec("ccpoi_dm_main"),
                    createCopiedPipe(), this);
        }
    }

    /**
     * Requires pendingAudio to be set, since it is copied here. Each call builds a new chain:
     * copy, optional resampler, encoder, then a buffering pipe whose out-of-chunks listener refers
     * back to this object.
     */
    private SurgeryBufferingPipe createCopiedPipe() {
        SurgeryBufferingPipe copiedAudio = pendingAudio.makeCopy();
        SpeexEncoderPipe speexEncoder2 = createSpeexEncoder();
        if (copiedAudio.getAudioType().equals(AudioType.PCM_16k)) {
            speexEncoder2.connectAudioSource(copiedAudio);
        } else {
            DMLog.logDebug("getAudioType() not AudioType.PCM_16k");
            ResamplerPipe resampler2 = new ResamplerPipe(AudioType.PCM_16k);
            resampler2.connectAudioSource(copiedAudio);
            speexEncoder2.connectAudioSource(resampler2);
        }

        SurgeryBufferingPipe encodedCopiedAudio = new SurgeryBufferingPipe();
        encodedCopiedAudio.setRunningOutOfChunkListener(new OutOfAudioChunkListener(this));
        encodedCopiedAudio.connectAudioSource(speexEncoder2);
        return encodedCopiedAudio;
    }

    /**
     * Uses the given source as the new buffer and sends results to the given listener rather than
     * to callback. Neither callback nor retryCount is changed.
     */
    public void startMusicRecognition(SurgeryBufferingPipe audioSource, CloudRecognizer.Listener listener) {
        DMLog.logDebug("startRecognitionForMusic source is : " + audioSource + " size : " + audioSource.getChunksAvailable());
        if (recognizer != null) {
            setAudioSource(audioSource);
            recognizer.startRecognition(NuanceConfigs.createNmaRecogSpec(), createCopiedPipe(), listener);
        }
    }

    /**
     * After this, pendingAudio always yields 16 kHz audio: a 16 kHz source is kept as is, any
     * other is wrapped in a resampler and a new buffer.
     */
    private void setAudioSource(SurgeryBufferingPipe audioSource) {//to solve audio type not 16k problem
        if (audioSource.getAudioType().equals(AudioType.PCM_16k)) {
            this.pendingAudio = audioSource;
        } else {
            DMLog.logDebug("getAudioType() not AudioType.PCM_16k");
            ResamplerPipe resampler = new ResamplerPipe(AudioType.PCM_16k);
            resampler.connectAudioSource(audioSource);
            this.pendingAudio = new SurgeryBufferingPipe();
            this.pendingAudio.connectAudioSource(resampler);
        }
    }

    /**
     * A null source or a released recognizer makes this a no-op, with only a log line. isDm
     * chooses the main-command spec; otherwise the messaging spec is used.
     */
    public void startDictationFromAudio(SurgeryBufferingPipe audioSource,
                                        DictationCallback callback, boolean isDm) {

        DMLog.logDebug("startDictationFromChoppedAudio source is : " + audioSource + " size : " + (audioSource == null ? 0 : audioSource.getChunksAvailable()));
        if (recognizer != null && audioSource != null) {
            retryCount=0;
            this.callback = callback;
            setAudioSource(audioSource);
            if (isDm) {
                startCloudDmRecognize();
            } else {
                startCloudSmsRecognize();
            }
        }
    }

    private boolean scheduleCloudRetry() {
        DMLog.logDebug("cloudRetryCount:" + this.retryCount);

        boolean isRetrySend = false;

        // Allows a retry while retryCount + 1 < 3. From 0, the first error waits getRetryDelay(0)
        // and sets the count to 1; the second waits getRetryDelay(1) and sets it to 2. On the
        // third error 3 < 3 fails, false is returned and the error reaches the callback.
        if ((retryCount + 1) < 3) {
            int waitTimeToRetry = RetryManager.getRetryDelay(retryCount);
            DMLog.logDebug("waitTimeToRetry:" + waitTimeToRetry);
            ToastUtil.showDebugToast(
                    "Wait " + waitTimeToRetry + "MS to retry cloud recognize.");
            ++retryCount;
            handler.postDelayed(retryRunnable, waitTimeToRetry);
            isRetrySend = true;
        }
        return isRetrySend;
    }

    private SpeexEncoderPipe createSpeexEncoder() {
        return new SpeexEncoderPipe(1, 0, 50, 15, 7, 0, 300, 5, 35);
    }

    /**
     * Asks the recognizer for its result and stops feeding the buffer. Unlike cancelDictation, it
     * keeps pendingAudio, so a later error can still be retried from the buffered copy.
     */
    public void finishRecognition() {
        if (recognizer != null) {
            DMLog.logDebug("processResult");
            recognizer.processResult();
        }
        if (pendingAudio != null) {
            pendingAudio.disconnectAudioSource();
        }
    }

    public void cancelDictation() {
        DMLog.logDebug("cancelDictation()");
        if (recognizer != null) {
            recognizer.cancel();
        }
        // Removing the queued retry keeps a delayed task from running after the cancel.
        handler.removeCallbacks(retryRunnable);
        if (pendingAudio != null) {
            pendingAudio.disconnectAudioSource();
            // Clearing the buffer makes onError ignore any error that arrives later.
            pendingAudio = null;
        }
    }

    /**
     * Expects recognizer to be non-null. Afterwards every start and finish method skips the
     * recognizer, because each checks it for null.
     */
    public void release() {
        recognizer.cancel();
        recognizer = null;
        callback = null;
    }

    @Override
    public void onError(CloudRecognitionError error) {
        if (pendingAudio != null) {
            int errType = error.getTransactionError().getType();
            DMLog.logDebug("DictationRecognizer onError,"
                    + error.getTransactionError().getErrorText()
                    + " errorType: "
                    + errType);
            // Error types 0 and 2 are never retried: they clear the application enabled flag and
            // go straight to the callback. Any other type is retried while attempts remain, and
            // only reported once scheduleCloudRetry returns false.
            if (errType == 0
                    || 2 == errType) {
                DMApplication.setEnabledFlag(false);
            } else if (scheduleCloudRetry()) {
                DMLog.logDebug("onError doCloudSmsRecogRetryWait()return true;");
                return;
            }
            if (callback != null) {
                callback.onRecognitionError(error, this);
            }
        }
    }

    @Override
    public void onResult(CloudRecognitionResult result) {
        // The log line reads the first entry of the "transcriptions" sequence, so the result must
        // contain at least one transcription.
        DMLog.logDebug("DictationRecognizer onResult:" + result.getDictionary().getSequence("transcriptions").getString(0).value);
        if (callback != null) {
            callback.onRecognitionResult(result, this);
        }
    }

    @Override
    public void onTransactionIdGenerated(String id) {
        DMLog.logDebug("DictationRecognizer onTransactionIdGenerted : " + id);
    }

}
