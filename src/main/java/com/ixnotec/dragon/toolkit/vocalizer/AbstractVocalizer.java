/*
 * Drives a native text-to-speech engine through a worker Handler and reports results back on a
 * main Handler. Public calls check state on the caller's thread, then post task objects (load,
 * generate, resource and release tasks) to the worker, whose results return as callback tasks on
 * mainHandler. Speech jobs form a first-in, first-out queue: generateTts appends a TtsAudioSource
 * to pendingSources and starts it only when currentSource is empty. The next job starts when the
 * running one is released through VocalizerReleaser. load must run before generateTts, and every
 * call that checks the released flag fails once release has run.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

abstract class AbstractVocalizer extends Vocalizer {
    /**
     * Set synchronously by load, before the native engine exists; generateTts requires it.
     */
    private boolean loaded;
    /**
     * Once true, every method that checks it fails its state check, including a second release.
     */
    private boolean released;
    final NativeVocalizer nativeVocalizer;
    private final Handler workerHandler;
    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * constructs the vocalizer; every callback task runs there.
     */
    final Handler mainHandler;
    private int ttsSpeed;
    private int ttsPitch;
    private int ttsVolume;
    /**
     * Stored as -1 or a count of at least 1; see setAudioChunkBufferCount.
     */
    private int audioChunkBufferCount;
    /**
     * Chunk length in milliseconds, never below 20.
     */
    private int audioChunkSize;
    /**
     * Provisional type set by load, replaced by the engine-reported type when native creation
     * succeeds.
     */
    AudioType audioType;
    /**
     * Job being synthesised now, or null when idle; ChunkPostTask drops chunks from any source
     * that no longer matches it.
     */
    TtsAudioSource currentSource;
    /**
     * Waiting jobs in submission order; startNextTts takes from the front.
     */
    final LinkedList<TtsAudioSource> pendingSources;

    AbstractVocalizer(NativeVocalizer vocalizer, Handler workerHandler) {
        this.nativeVocalizer = vocalizer;
        this.released = false;
        this.ttsSpeed = 100;
        this.ttsPitch = 100;
        this.ttsVolume = 80;
        this.audioChunkBufferCount = 5;
        this.audioChunkSize = 200;
        this.audioType = AudioType.UNKNOWN;
        this.pendingSources = new LinkedList();
        this.mainHandler = new Handler();
        // The abstract factory runs inside this constructor, before any subclass field
        // initializers have executed.
        if (workerHandler == null) {
            this.workerHandler = getWorkerThreadHandler();
        } else {
            this.workerHandler = workerHandler;
        }
    }

    protected abstract Handler getWorkerThreadHandler();

    @Override
    public List<VocalizerModelInfo> getAvailableModels() {
        // Connection 0 means no connection filter.
        return getAvailableModels(0);
    }

    @Override
    public final List<VocalizerModelInfo> getAvailableModels(int connection) {
        ArrayList<VocalizerModelJni> models = new ArrayList();
        // If the native model query fails, an error is logged and an empty list is returned.
        if (this.nativeVocalizer.loadModels(models)) {
            List<VocalizerModelInfo> results = new ArrayList(models.size());
            for (VocalizerModelJni model : models) {
                // A model is kept only if its voice name is known and its language name matches
                // that voice's language, ignoring case; the rest are logged and skipped.
                if (connection == 0 || connection == model.connection) {
                    VocalizerVoice voice = VocalizerVoice.findByName(model.voiceName);
                    if (voice != null) {
                        if (voice.language.name.equalsIgnoreCase(model.languageName)) {
                            results.add(new VocalizerModelInfo(voice, model.connection, model.version));
                        } else {
                            Logger.warn(this, "Language name " + model.languageName + " doesn't match " + voice.name + "'s language " + voice.language.name);
                        }
                    } else {
                        Logger.warn(this, "Unable to find Vocalizer voice " + model.voiceName);
                    }
                }
            }
            return results;
        }
        Logger.error(this, "Unable to detect supported Vocalizer models");
        return new ArrayList();
    }

    @Override
    public final List<VocalizerVoice> getAvailableVoices(int connection) {
        return getAvailableVoices(connection, null);
    }

    @Override
    public final List<VocalizerVoice> getAvailableVoices(int connection, VocalizerLanguage language) {
        boolean include;
        VocalizerVoice[] voices = null;
        // With no language, voices stays null and every distinct voice is included.
        if (language != null) {
            voices = language.voices;
        }
        List<VocalizerModelInfo> models = getAvailableModels(connection);
        List<VocalizerVoice> results = new ArrayList(models.size());
        for (VocalizerModelInfo entry : models) {
            VocalizerVoice voice = entry.voice;
            // Several models can share one voice, for example on different connections or
            // versions, so duplicates are skipped and first-seen order is kept.
            if (!results.contains(voice)) {
                include = true;
                if (voices != null) {
                    include = false;
                    for (VocalizerVoice v : voices) {
                        // Null entries in the language's voice array are ignored.
                        if (v != null && v.equals(voice)) {
                            include = true;
                            break;
                        }
                    }
                }
                if (include) {
                    results.add(voice);
                }
            }
        }
        return results;
    }

    @Override
    public final List<VocalizerLanguage> getAvailableLanguages(int connection) {
        List<VocalizerModelInfo> models = getAvailableModels(connection);
        List<VocalizerLanguage> results = new ArrayList(models.size());
        for (VocalizerModelInfo entry : models) {
            // Each language appears once, in the order of the first model that uses it.
            if (!results.contains(entry.voice.language)) {
                results.add(entry.voice.language);
            }
        }
        return results;
    }

    @Override
    public void release(ReleaseListener listener) {
        ArgumentChecks.checkState(this, !this.released);
        // Jobs are cancelled before the flag is set, because cancelTts fails its own state check
        // once released is true.
        cancelTts();
        this.released = true;
        // Native destroy runs on the worker after any tasks already queued there.
        this.workerHandler.post(new ReleaseTask(this, listener));
    }

    @Override
    public void release() {
        ArgumentChecks.checkState(this, !this.released);
        release(null);
    }

    @Override
    public void load(VocalizerConfig config, LoadListener listener) {
        int frequency;
        ArgumentChecks.checkArgument("config", config);
        ArgumentChecks.checkState(this, !this.released);
        // Marked loaded at once, so generateTts is accepted before LoadCallbackTask reports
        // whether creation succeeded.
        this.loaded = true;
        // Maps the config's kHz code to Hz: 8 gives 8000, 11 gives 11025, 16 gives 16000, and any
        // other value, such as 22 or 0, gives 22050.
        switch (config.frequency) {
            case 8:
                frequency = 8000;
                break;
            case 11:
                frequency = 11025;
                break;
            case 16:
                frequency = 16000;
                break;
            default:
                frequency = 22050;
                break;
        }
        this.audioType = new AudioType(AudioType.Encoding.PCM_16, frequency);
        // LoadTask passes the raw config code, not this Hz value, to native create.
        this.workerHandler.post(new LoadTask(this, config, listener));
    }

    @Override
    public void load(VocalizerConfig config) {
        load(config, null);
    }

    @Override
    public void setTtsSpeed(int speed) {
        ArgumentChecks.checkState(this, !this.released);
        // Clamped to 50..400, so 30 becomes 50 and 500 becomes 400. Settings affect only jobs
        // created afterwards, since generateTts copies them into each source.
        if (speed < 50) {
            speed = 50;
        } else if (speed > 400) {
            speed = 400;
        }
        this.ttsSpeed = speed;
    }

    @Override
    public void setTtsPitch(int pitch) {
        ArgumentChecks.checkState(this, !this.released);
        // Clamped to 50..200.
        if (pitch < 50) {
            pitch = 50;
        } else if (pitch > 200) {
            pitch = 200;
        }
        this.ttsPitch = pitch;
    }

    @Override
    public void setTtsVolume(int volume) {
        ArgumentChecks.checkState(this, !this.released);
        // Clamped to 0..100.
        if (volume < 0) {
            volume = 0;
        } else if (volume > 100) {
            volume = 100;
        }
        this.ttsVolume = volume;
    }

    @Override
    public void setAudioChunkSize(int chunkMillis) {
        ArgumentChecks.checkState(this, !this.released);
        // Only a lower bound: any size of 20 ms or more is kept as given.
        if (chunkMillis < 20) {
            chunkMillis = 20;
        }
        this.audioChunkSize = chunkMillis;
    }

    @Override
    public void setAudioChunkBufferCount(int bufferCount) {
        ArgumentChecks.checkState(this, !this.released);
        // 0 becomes 1 and anything below -1 becomes -1, so -7 is stored as -1 and 3 stays 3;
        // SpeakListenerImpl skips throttling when the limit is negative.
        if (bufferCount == 0) {
            bufferCount = 1;
        }
        if (bufferCount < -1) {
            bufferCount = -1;
        }
        this.audioChunkBufferCount = bufferCount;
    }

    @Override
    public TtsAudioSource generateTts(String text, TtsListener listener, Object eventTag) {
        ArgumentChecks.checkArgument("text", (Object) text);
        Data.Dictionary param = new Data.Dictionary();
        // Plain text is tagged with tts_type "text", so the SSML flag below is false.
        param.put("tts_input", text);
        param.put("tts_type", "text");
        return generateTts(param, listener, eventTag);
    }

    @Override
    public TtsAudioSource generateTts(Data.Dictionary param, TtsListener listener, Object eventTag) {
        ArgumentChecks.checkArgument("param", param);
        ArgumentChecks.checkState(this, !this.released);
        ArgumentChecks.checkState(this, this.loaded);
        // The flag is true only when tts_type is exactly "ssml", case-sensitive. The per-chunk
        // sample count depends on audioType at this moment, which may still be the provisional
        // type set by load.
        TtsAudioSource source = new TtsAudioSource(this, param.getString("tts_input").value, param.getString("tts_type").value.equals("ssml"), this.ttsSpeed, this.ttsPitch, this.ttsVolume, this.audioChunkSize, this.audioType.getSampleCount(this.audioChunkSize), this.audioChunkBufferCount, new VocalizerReleaser(this), listener, eventTag);
        this.pendingSources.add(source);
        // Starts at once only when idle; otherwise the job waits until the running one is
        // released.
        if (this.currentSource == null) {
            startNextTts();
        }
        return source;
    }

    @Override
    public void cancelTts() {
        ArgumentChecks.checkState(this, !this.released);
        StringBuilder append = new StringBuilder("Canceling ").append(this.pendingSources.size() + (this.currentSource != null ? 1 : 0)).append(" TTS jobs");
        List<TtsAudioSource> cancel = new ArrayList(this.pendingSources.size() + 1);
        // The running job is detached and native synthesis cancelled before the sources are
        // cancelled, so chunks the worker still posts no longer match currentSource and are
        // dropped.
        if (this.currentSource != null) {
            cancel.add(this.currentSource);
            this.currentSource = null;
            this.nativeVocalizer.cancel();
        }
        cancel.addAll(this.pendingSources);
        this.pendingSources.clear();
        // The current job is cancelled first, then pending jobs in queue order.
        for (TtsAudioSource src : cancel) {
            src.cancel();
        }
    }

    @Override
    public void loadResource(String filename, String mime, ResourceLoadListener listener) {
        ArgumentChecks.checkState(this, !this.released);
        ArgumentChecks.checkArgument("fileName", filename);
        ArgumentChecks.checkArgument("mimeType", mime);
        // The native load runs on the worker; the listener, if any, gets the boolean result on
        // mainHandler.
        this.workerHandler.post(new ResourceLoadTask(this, filename, mime, listener));
    }

    @Override
    public void releaseResource(String filename, ResourceReleaseListener listener) {
        ArgumentChecks.checkState(this, !this.released);
        ArgumentChecks.checkArgument("fileName", filename);
        // The native release runs on the worker, and completion is always posted back to
        // mainHandler.
        this.workerHandler.post(new ResourceReleaseTask(this, filename, listener));
    }

    @Override
    public void enableVerboseAndroidLogging(boolean enable) {
        this.nativeVocalizer.setVerboseLogging(enable);
    }

    @Override
    public AudioType getAudioType() {
        return this.audioType;
    }

    final void startNextTts() {
        // Does nothing when the queue is empty, leaving currentSource unchanged.
        if (!this.pendingSources.isEmpty()) {
            this.currentSource = this.pendingSources.removeFirst();
            new StringBuilder("Generating TTS for '").append(this.currentSource.text).append("'");
            // The source is marked as generating on this thread before synthesis is posted to the
            // worker.
            this.currentSource.startGeneration();
            this.workerHandler.post(new GenerateTask(this, this.currentSource));
        }
    }
}
