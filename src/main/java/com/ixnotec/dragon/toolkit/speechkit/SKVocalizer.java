/*
 * Queues texts for the local Vocalizer engine and plays each synthesized stream on the speaker in
 * order. speakString appends to pendingTexts and starts playback only when no sink is active.
 * startNextSpeech pops the head, asks the engine for an audio source, and connects a
 * SpeakerPlayerSink whose stop callback reports completion and starts the next text. A generation
 * failure stops playback and reports every outstanding token as failed, and cancel also empties
 * the queue.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;

import java.util.Iterator;
import java.util.LinkedList;

public class SKVocalizer {
    /**
     * SpeechKit hands this same engine instance to every SKVocalizer and vocalizer prompt it
     * creates, and cancelTts below is called on that instance.
     */
    final Vocalizer vocalizer;
    final Listener listener;
    /**
     * Non-null while a text is playing; speakString uses it to decide whether to start
     * immediately.
     */
    private PlayerSink playerSink;
    final LinkedList<PendingText> pendingTexts;

    public interface Listener {
        void onSpeakingBegin(SKVocalizer vocalizer, Object token);

        void onSpeakingDone(SKVocalizer vocalizer, boolean hasMorePending, boolean failed, Object token);
    }

    static final class PendingText {
        final String text;
        final Object token;

        public PendingText(String text, Object token) {
            this.text = text;
            this.token = token;
        }
    }

    SKVocalizer(Vocalizer vocalizer, Listener listener) {
        this.vocalizer = vocalizer;
        this.listener = listener;
        this.pendingTexts = new LinkedList();
    }

    public void speakString(String text, Object token) {
        // Only null is rejected; an empty string is queued like any other text.
        ArgumentChecks.checkNotNull("text", (Object) text);
        this.pendingTexts.add(new PendingText(text, token));
        // Only starts speech when nothing is playing; otherwise the item waits for the current one
        // to stop.
        if (this.playerSink == null) {
            startNextSpeech();
        }
    }

    public void cancel() {
        stopPlayback();
    }

    final void stopPlayback() {
        if (this.vocalizer != null) {
            this.vocalizer.cancelTts();
        }
        if (this.playerSink != null) {
            this.playerSink.disconnectAudioSource();
            this.playerSink.stopPlaying();
            this.playerSink = null;
        }
        // Dropped texts get no onSpeakingDone report.
        this.pendingTexts.clear();
    }

    final void startNextSpeech() {
        if (!this.pendingTexts.isEmpty()) {
            final Vocalizer vocalizer;
            vocalizer = this.vocalizer;
            final PendingText pendingText = this.pendingTexts.remove();
            // The text's token is handed to the engine along with the text.
            AudioSource audioSource = this.vocalizer.generateTts(pendingText.text, new Vocalizer.TtsListener() {
                public void ttsStreamingStarted(String str, Object token, Vocalizer vocalizer) {
                    if (SKVocalizer.this.vocalizer != vocalizer) {
                    }
                }

                public void ttsStreamingFinished(String str, Object token, Vocalizer vocalizer) {
                    if (SKVocalizer.this.vocalizer != vocalizer) {
                    }
                }

                public void ttsGenerationStarted(String prompt, Object token, Vocalizer vocalizer) {
                    if (SKVocalizer.this.vocalizer != vocalizer) {
                    }
                }

                public void ttsGenerationFinished(String prompt, Object token, Vocalizer vocalizer, boolean success) {
                    // On failure the waiting texts are copied before stopPlayback clears the
                    // queue, so every token is reported.
                    if (SKVocalizer.this.vocalizer == vocalizer && !success) {
                        LinkedList<PendingText> waiting = new LinkedList<PendingText>(SKVocalizer.this.pendingTexts);
                        SKVocalizer.this.stopPlayback();
                        if (SKVocalizer.this.listener != null) {
                            // Each report passes hasMorePending false and failed true, the current
                            // text first and then the waiting ones in queue order.
                            SKVocalizer.this.listener.onSpeakingDone(SKVocalizer.this, false, true, pendingText.token);
                            Iterator<PendingText> it = waiting.iterator();
                            while (it.hasNext()) {
                                SKVocalizer.this.listener.onSpeakingDone(SKVocalizer.this, false, true, it.next().token);
                            }
                        }
                        SKVocalizer.this.pendingTexts.clear();
                    }
                }
            }, pendingText.token);
            // The sink is sized from the audio type the engine reports for this text's source.
            this.playerSink = new SpeakerPlayerSink(audioSource.getAudioType());
            this.playerSink.connectAudioSource(audioSource);
            this.playerSink.startPlaying(new PlayerSink.Listener() {
                public void onStarted(PlayerSink sink) {
                    if (vocalizer == SKVocalizer.this.vocalizer && SKVocalizer.this.listener != null) {
                        SKVocalizer.this.listener.onSpeakingBegin(SKVocalizer.this, pendingText.token);
                    }
                }

                public void onStopped(PlayerSink sink) {
                    if (vocalizer == SKVocalizer.this.vocalizer) {
                        // Only the sink is released here; the queue stays for the next item.
                        sink.disconnectAudioSource();
                        sink.stopPlaying();
                        SKVocalizer.this.playerSink = null;
                        if (SKVocalizer.this.listener != null) {
                            // hasMorePending is read before the next text is popped. For example,
                            // one waiting text gives true, and the last text gives false.
                            SKVocalizer.this.listener.onSpeakingDone(SKVocalizer.this, !SKVocalizer.this.pendingTexts.isEmpty(), false, pendingText.token);
                        }
                        // This starts the next queued text; with an empty queue playback simply
                        // ends.
                        SKVocalizer.this.startNextSpeech();
                    }
                }
            });
        }
    }
}
