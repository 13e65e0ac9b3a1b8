/*
 * Stand-in for the Vocalizer TTS API (vendor class, not in the tree): the calls and listener types its
 * callers use. createVocalizer builds the SDK's own VocalizerImpl over whichever native engine loaded
 * (Expressive first); when neither library is present its load reports failure.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.file.FileManager;

import java.util.List;

public abstract class Vocalizer {
    public static final boolean LOAD_NATIVE_VEX_LIBRARY_SUCCESS = NativeVocalizerExpressiveImpl.libraryLoaded;
    public static final boolean LOAD_NATIVE_VFA_LIBRARY_SUCCESS = NativeVocalizerAutomotiveImpl.libraryLoaded;

    public enum Engine { VOCALIZER_EXPRESSIVE, VOCALIZER_AUTOMOTIVE }

    /** The language table's constants, under the name the app reads them by. */
    public static final class Languages {
        public static final VocalizerLanguage MANDARIN_SIMPLIFIED = VocalizerLanguage.MANDARIN_SIMPLIFIED;
    }

    public interface TtsListener {
        void ttsGenerationStarted(String text, Object token, Vocalizer vocalizer);
        void ttsGenerationFinished(String text, Object token, Vocalizer vocalizer, boolean success);
        void ttsStreamingStarted(String text, Object token, Vocalizer vocalizer);
        void ttsStreamingFinished(String text, Object token, Vocalizer vocalizer);
    }

    public interface LoadListener { void onLoaded(Vocalizer vocalizer, boolean success); }

    public interface ReleaseListener { void onReleased(Vocalizer vocalizer); }

    public interface ResourceLoadListener { void onLoaded(Vocalizer vocalizer, boolean success); }

    public interface ResourceReleaseListener { void onReleased(Vocalizer vocalizer); }

    public static Vocalizer createVocalizer(FileManager fileManager) {
        return new VocalizerImpl(LOAD_NATIVE_VEX_LIBRARY_SUCCESS || !LOAD_NATIVE_VFA_LIBRARY_SUCCESS
                ? Engine.VOCALIZER_EXPRESSIVE : Engine.VOCALIZER_AUTOMOTIVE, fileManager);
    }

    public abstract List<VocalizerModelInfo> getAvailableModels();
    public abstract List<VocalizerModelInfo> getAvailableModels(int connection);
    public abstract List<VocalizerVoice> getAvailableVoices(int connection);
    public abstract List<VocalizerVoice> getAvailableVoices(int connection, VocalizerLanguage language);
    public abstract List<VocalizerLanguage> getAvailableLanguages(int connection);
    public abstract void load(VocalizerConfig config, LoadListener listener);
    public abstract void load(VocalizerConfig config);
    public abstract void release(ReleaseListener listener);
    public abstract void release();
    public abstract void setTtsSpeed(int speed);
    public abstract void setTtsPitch(int pitch);
    public abstract void setTtsVolume(int volume);
    public abstract void setAudioChunkSize(int chunkMillis);
    public abstract void setAudioChunkBufferCount(int bufferCount);
    public abstract TtsAudioSource generateTts(String text, TtsListener listener, Object eventTag);
    public abstract TtsAudioSource generateTts(Data.Dictionary param, TtsListener listener, Object eventTag);
    public abstract void cancelTts();
    public abstract void loadResource(String filename, String mime, ResourceLoadListener listener);
    public abstract void releaseResource(String filename, ResourceReleaseListener listener);
    public abstract void enableVerboseAndroidLogging(boolean enable);
    public abstract AudioType getAudioType();
}
