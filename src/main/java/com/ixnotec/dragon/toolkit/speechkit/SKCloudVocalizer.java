/*
 * Queues text-to-speech requests and plays them one at a time through a CloudVocalizer, decoding
 * speex audio before it reaches the speaker. speakString builds or takes a TtsSpec, appends it to
 * pendingSpeeches, and starts it only when no request is active. startNextSpeech pops the head,
 * creates a fresh CloudVocalizer and playback chain, and the player's stop callback reports
 * completion and starts the next item. Each callback compares its captured vocalizer with the
 * current field, so events from a superseded request are ignored. A transaction error empties the
 * queue and reports every outstanding token with that error.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexDecoderPipe;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class SKCloudVocalizer {
    /**
     * Non-null while a request is in flight. Its identity marks which callbacks still belong to
     * the current request, and a null value lets speakString start the next item immediately.
     */
    CloudVocalizer cloudVocalizer;
    final Listener listener;
    /**
     * FIFO of requests not yet started; the active request has already been removed from it.
     */
    final LinkedList<PendingSpeech> pendingSpeeches;
    private final CloudServices cloudServices;
    private final CloudConfig cloudConfig;
    /**
     * The sink and decoder form the current playback chain and are rebuilt for each request in
     * startNextSpeech.
     */
    private PlayerSink playerSink;
    private SpeexDecoderPipe speexDecoderPipe;

    public static final class Language {
        private final String languageCode;

        public Language(String languageCode) {
            this.languageCode = languageCode;
        }
    }

    public static final class Voice {
        private final String voiceName;

        public Voice(String voiceName) {
            this.voiceName = voiceName;
        }
    }

    public interface Listener {
        void onSpeakingBegin(SKCloudVocalizer speaker, Object token);

        void onSpeakingDone(SKCloudVocalizer speaker, boolean hasMorePending, TransactionError transactionError, Object token);
    }

    static final class PendingSpeech {
        final TtsSpec spec;
        final Object token;

        public PendingSpeech(TtsSpec spec, Object token) {
            this.spec = spec;
            this.token = token;
        }
    }

    /**
     * Package-private; SpeechKit.createCloudVocalizer passes its shared CloudServices and the
     * CloudConfig used for the audio type check.
     */
    SKCloudVocalizer(CloudServices cloudServices, CloudConfig cloudConfig, Listener listener) {
        this.cloudServices = cloudServices;
        this.cloudConfig = cloudConfig;
        this.listener = listener;
        this.pendingSpeeches = new LinkedList();
    }

    public void speakString(String text, boolean isSSML, Language language, Object token) {
        // Only the code inside the Language is checked for emptiness; the text itself is checked
        // in speakText.
        ArgumentChecks.checkNotEmpty("language", language.languageCode);
        speakText(text, isSSML, language.languageCode, null, token);
    }

    public void speakString(String text, boolean isSSML, Voice voice, Object token) {
        ArgumentChecks.checkNotEmpty("voice", voice.voiceName);
        speakText(text, isSSML, null, voice.voiceName, token);
    }

    /**
     * The public overloads pass exactly one of language or voice. A non-null voice is sent as
     * tts_voice and the language is left out of the context.
     */
    private void speakText(String text, boolean isSSML, String language, String voice, Object token) {
        ArgumentChecks.checkNotEmpty("text", text);
        Data.Dictionary programData = new Data.Dictionary();
        programData.put("tts_input", text);
        programData.put("tts_type", isSSML ? "ssml" : "text");
        Data.Dictionary context = new Data.Dictionary();
        if (voice != null) {
            context.put("tts_voice", voice);
        } else {
            context.put("tts_language", language);
        }
        // The spec always asks for SPEEX_WB, so the check in speakString accepts it only when
        // cloudConfig.playerCodec is also SPEEX_WB.
        TtsSpec spec = new TtsSpec("NVC_TTS_CMD", context, "TEXT_TO_READ", programData, AudioType.SPEEX_WB);
        speakString(spec, token);
    }

    public void speakString(TtsSpec spec, Object token) {
        ArgumentChecks.checkNotNull("ttsSpec", spec);
        // A spec whose audio type differs from the config's player codec is rejected before it is
        // queued.
        ArgumentChecks.checkArgument("ttsSpec", "have the same audio output type of the SpeechKit object", spec.getAudioType().equals(this.cloudConfig.playerCodec));
        this.pendingSpeeches.add(new PendingSpeech(spec, token));
        // While a request is active, the new item only waits; the active request's onStopped calls
        // startNextSpeech.
        if (this.cloudVocalizer == null) {
            startNextSpeech();
        }
    }

    public void cancel() {
        // Neither pendingSpeeches nor the cloudVocalizer field is changed here.
        stopPlayback();
    }

    /**
     * Teardown order is cancel the transaction, detach and stop the sink, then release the
     * decoder. Each field is nulled, so a repeated call skips what is already gone.
     */
    final void stopPlayback() {
        if (this.cloudVocalizer != null) {
            this.cloudVocalizer.cancel();
        }
        if (this.playerSink != null) {
            this.playerSink.disconnectAudioSource();
            this.playerSink.stopPlaying();
            this.playerSink = null;
        }
        if (this.speexDecoderPipe != null) {
            this.speexDecoderPipe.disconnectAudioSource();
            this.speexDecoderPipe.release();
            this.speexDecoderPipe = null;
        }
    }

    final void startNextSpeech() {
        // With an empty queue this does nothing, and cloudVocalizer keeps whatever value the
        // caller left in it.
        if (!this.pendingSpeeches.isEmpty()) {
            final CloudVocalizer vocalizer;
            this.cloudVocalizer = new CloudVocalizer(this.cloudServices);
            // The local copy lets the callbacks below check whether they still belong to the
            // current request.
            vocalizer = this.cloudVocalizer;
            final PendingSpeech speech = this.pendingSpeeches.remove();
            AudioSource<AudioChunk> audioSource = this.cloudVocalizer.generateTts(speech.spec, new CloudVocalizer.Listener() {
                public void onError(TransactionError error) {
                    if (SKCloudVocalizer.this.cloudVocalizer == vocalizer) {
                        // The field is cleared before stopPlayback, so the failed vocalizer is not
                        // cancelled a second time.
                        SKCloudVocalizer.this.cloudVocalizer = null;
                        // The count is taken before clearing so each report can tell whether more
                        // follow. For example, the current item plus two queued gives numPending
                        // 2, and the calls report hasMorePending as true, true, false.
                        int numPending = SKCloudVocalizer.this.pendingSpeeches.size();
                        ArrayList<PendingSpeech> pendingOnError = new ArrayList<>(SKCloudVocalizer.this.pendingSpeeches);
                        SKCloudVocalizer.this.pendingSpeeches.clear();
                        SKCloudVocalizer.this.stopPlayback();
                        if (SKCloudVocalizer.this.listener != null) {
                            SKCloudVocalizer.this.listener.onSpeakingDone(SKCloudVocalizer.this, numPending > 0, error, speech.token);
                            Iterator<PendingSpeech> it = pendingOnError.iterator();
                            while (it.hasNext()) {
                                numPending--;
                                SKCloudVocalizer.this.listener.onSpeakingDone(SKCloudVocalizer.this, numPending > 0, error, it.next().token);
                            }
                        }
                    }
                }

                public void onSuccess() {
                }

                public void onProcessingStarted() {
                }
            });
            // Speex output is routed through a decoder pipe, and the sink is sized for the
            // decoder's output type; any other encoding goes straight to the sink.
            if (speech.spec.getAudioType().encoding == AudioType.Encoding.SPEEX) {
                this.speexDecoderPipe = new SpeexDecoderPipe();
                this.speexDecoderPipe.connectAudioSource(audioSource);
                this.playerSink = new SpeakerPlayerSink(this.speexDecoderPipe.getAudioType());
                this.playerSink.connectAudioSource(this.speexDecoderPipe);
            } else {
                this.playerSink = new SpeakerPlayerSink(audioSource.getAudioType());
                this.playerSink.connectAudioSource(audioSource);
            }
            this.playerSink.startPlaying(new PlayerSink.Listener() {
                public void onStarted(PlayerSink sink) {
                    if (vocalizer == SKCloudVocalizer.this.cloudVocalizer && SKCloudVocalizer.this.listener != null) {
                        SKCloudVocalizer.this.listener.onSpeakingBegin(SKCloudVocalizer.this, speech.token);
                    }
                }

                public void onStopped(PlayerSink sink) {
                    if (vocalizer == SKCloudVocalizer.this.cloudVocalizer) {
                        // Clearing the field first means stopPlayback skips cancelling the
                        // finished vocalizer. It also makes the hasMorePending value below reflect
                        // only queued items.
                        SKCloudVocalizer.this.cloudVocalizer = null;
                        SKCloudVocalizer.this.stopPlayback();
                        if (SKCloudVocalizer.this.listener != null) {
                            SKCloudVocalizer.this.listener.onSpeakingDone(SKCloudVocalizer.this, !SKCloudVocalizer.this.pendingSpeeches.isEmpty(), null, speech.token);
                        }
                        // This chains to the next queued request; with an empty queue playback
                        // simply ends.
                        SKCloudVocalizer.this.startNextSpeech();
                    }
                }
            });
        }
    }
}
