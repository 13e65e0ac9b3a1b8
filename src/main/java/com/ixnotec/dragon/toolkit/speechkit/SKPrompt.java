/*
 * Defines playable prompts that each signal completion at most once per start through a callback.
 * start stores the listener and calls onStart, and each subclass calls done when its output ends.
 * cancel drops the listener before onCancel, so a cancelled prompt reports nothing. Composite
 * plays child prompts in order, starting each only after the previous one calls done. Other
 * subclasses play an audio source, a local TTS result, or a timed vibration, while MediaAudio only
 * logs an error and finishes at once.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Vibrator;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;

import java.util.LinkedList;

public abstract class SKPrompt {
    /**
     * This is set by start and cleared by done or cancel; it is null whenever no completion report
     * is due.
     */
    private CompletionListener completionListener;

    interface CompletionListener {
        void onFinished(SKPrompt prompt);
    }

    public static class Composite extends SKPrompt {
        SKPrompt currentPrompt;
        /**
         * Children are removed as they play, so after a run or a cancel the list is empty.
         */
        final LinkedList<SKPrompt> prompts = new LinkedList();

        public void addPrompt(SKPrompt prompt) {
            this.prompts.add(prompt);
        }

        protected void onStart() {
            if (this.prompts.isEmpty()) {
                Logger.warn(this, "Composite prompt is empty");
                // An empty composite reports completion synchronously, before start returns.
                done();
                return;
            }
            playNext();
        }

        protected void onCancel() {
            this.prompts.clear();
            if (this.currentPrompt != null) {
                // The child's cancel clears its listener, so the onFinished below is not reached
                // and playNext does not run.
                this.currentPrompt.cancel();
                this.currentPrompt = null;
            }
        }

        final void playNext() {
            // Callers ensure the list is non-empty, since remove throws NoSuchElementException on
            // an empty list. currentPrompt is set before start so a cancel during the child's
            // start can reach it.
            this.currentPrompt = this.prompts.remove();
            this.currentPrompt.start(new CompletionListener() {
                public void onFinished(SKPrompt prompt) {
                    Composite.this.currentPrompt = null;
                    if (Composite.this.prompts.isEmpty()) {
                        Composite.this.done();
                    } else {
                        Composite.this.playNext();
                    }
                }
            });
        }
    }

    public static class MediaAudio extends SKPrompt {
        public MediaAudio(AssetFileDescriptor assetFileDescriptor) {
        }

        protected void onStart() {
            Logger.error(this, "Audio prompts not implemented");
            done();
        }

        protected void onCancel() {
        }
    }

    public static class SourceAudio extends SKPrompt {
        private final AudioSource<AudioChunk> audioSource;
        PlayerSink playerSink;

        public SourceAudio(AudioSource<AudioChunk> audioSource) {
            this.audioSource = audioSource;
            // The sink is built and connected in the constructor. onStopped drops it and nothing
            // rebuilds it.
            this.playerSink = new SpeakerPlayerSink(this.audioSource.getAudioType());
            this.playerSink.connectAudioSource(audioSource);
        }

        protected void onStart() {
            this.playerSink.startPlaying(new PlayerSink.Listener() {
                public void onStarted(PlayerSink sink) {
                }

                public void onStopped(PlayerSink sink) {
                    SourceAudio.this.playerSink = null;
                    SourceAudio.this.done();
                }
            });
        }

        protected void onCancel() {
            if (this.playerSink != null) {
                this.playerSink.disconnectAudioSource();
                this.playerSink.stopPlaying();
                this.playerSink = null;
            }
        }
    }

    public static class Vibrate extends SKPrompt {
        private final int durationMs;
        Handler handler;
        private Vibrator vibrator;
        Runnable stopRunnable;

        public Vibrate(Context context, int durationMs) {
            // getSystemService may return null; onStart reports that case and finishes
            // immediately.
            this.vibrator = (Vibrator) context.getSystemService("vibrator");
            this.durationMs = durationMs;
        }

        protected void onStart() {
            if (this.vibrator == null) {
                Logger.error(this, "Unable to get vibrator service");
                done();
                return;
            }
            // The vibrator gives no completion callback, so a delayed runnable with the same
            // duration calls done. For example, durationMs 500 vibrates and then finishes about
            // 500 ms later.
            this.vibrator.vibrate(this.durationMs);
            // Handler() binds to the calling thread's Looper, so onStart must run on a looper
            // thread, and done is later delivered on that thread.
            this.handler = new Handler();
            this.stopRunnable = new Runnable() {
                public void run() {
                    Vibrate.this.handler = null;
                    Vibrate.this.stopRunnable = null;
                    Vibrate.this.done();
                }
            };
            this.handler.postDelayed(this.stopRunnable, this.durationMs);
        }

        protected void onCancel() {
            if (this.vibrator != null) {
                this.vibrator.cancel();
                // The vibrator reference is dropped, so starting this instance again takes the
                // null-vibrator path in onStart.
                this.vibrator = null;
            }
            if (this.handler != null) {
                // Removing the pending runnable keeps the timer from calling done after the prompt
                // was cancelled.
                this.handler.removeCallbacks(this.stopRunnable);
                this.handler = null;
                this.stopRunnable = null;
            }
        }
    }

    static final class VocalizerPrompt extends SKPrompt {
        PlayerSink playerSink;
        private final String text;
        private final Vocalizer vocalizer;

        VocalizerPrompt(Vocalizer vocalizer, String text) {
            this.vocalizer = vocalizer;
            this.text = text;
        }

        protected final void onStart() {
            // No TTS listener or token is passed; completion comes only from the sink's onStopped.
            AudioSource audioSource = this.vocalizer.generateTts(this.text, null, null);

            this.playerSink = new SpeakerPlayerSink(audioSource.getAudioType());
            this.playerSink.connectAudioSource(audioSource);
            this.playerSink.startPlaying(new PlayerSink.Listener() {
                public void onStarted(PlayerSink sink) {
                }

                public void onStopped(PlayerSink sink) {
                    VocalizerPrompt.this.playerSink = null;
                    VocalizerPrompt.this.done();
                }
            });
        }

        protected final void onCancel() {
            if (this.playerSink != null) {
                this.playerSink.disconnectAudioSource();
                this.playerSink.stopPlaying();
                this.playerSink = null;
            }
        }
    }

    protected abstract void onCancel();

    protected abstract void onStart();

    SKPrompt() {
    }

    final void start(CompletionListener completionListener) {
        this.completionListener = completionListener;
        onStart();
    }

    final void cancel() {
        // The listener is cleared before teardown, so any done triggered while onCancel stops a
        // sink is ignored.
        this.completionListener = null;
        onCancel();
    }

    protected final void done() {
        // The listener is copied and cleared before the call, so even if onFinished leads back
        // here, it runs only once per start.
        CompletionListener listener = this.completionListener;
        if (listener != null) {
            this.completionListener = null;
            listener.onFinished(this);
        }
    }
}
