/*
 * Stand-in for the VoCon recognizer API (vendor type, not in the tree): the calls and listener types
 * that the app and the vocon tasks use. createVoconRecognizer builds the SDK's own
 * VoconRecognizerImpl; when the native VoCon library is absent (LOAD_NATIVE_LIBRARY_SUCCESS false)
 * its initialize reports failure.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.file.FileManager;

import java.util.List;
import java.util.Map;

public interface VoconRecognizer {
    boolean LOAD_NATIVE_LIBRARY_SUCCESS = NativeVoconImpl.nativeLoaded;

    static VoconRecognizer createVoconRecognizer(FileManager fileManager) {
        return new VoconRecognizerImpl(fileManager);
    }

    interface InitializeListener { void onLoaded(VoconRecognizer recognizer, boolean success); }

    interface ReleaseListener { void onReleased(VoconRecognizer recognizer); }

    interface SaveListener { void onSaved(VoconRecognizer recognizer, boolean success); }

    interface CleanListener { void onCleaned(); }

    interface CompileListener {
        void onComplete(String name);
        void onError(VoconError error);
    }

    interface PreloadContextListener { void onPreloaded(VoconContext context, boolean success); }

    interface ResourceLoadListener { void onLoaded(VoconRecognizer recognizer, boolean success); }

    interface ResourceReleaseListener { void onReleased(VoconRecognizer recognizer); }

    interface WakeupCheckListener {
        void onComplete(WakeupCheckResult result);
        void onError(VoconError error);
    }

    interface ResultListener {
        void onResult(VoconResult result);
        void onError(VoconError error);
    }

    interface RebuildListener {
        /** A word that a rebuild could not add to its slot. */
        final class SkippedWord {
        }

        void onComplete(Grammar grammar, List<SkippedWord> skippedWords);
        void onError(VoconError error);
    }

    void initialize(VoconConfig config, String stateName, InitializeListener listener);

    void loadStateAndGrammar(Grammar grammar, RebuildListener listener);

    void saveState();

    void startRecognition(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> params, List<VoconContext> contexts,
            SpeechDetectionListener speechListener, List<VoconContext> gateContexts, ResultListener listener);

    void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int minConfidence, ResultListener listener);

    void startWakeupMode(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> params, List<String> wakeupPhrases,
            int minConfidence, ResultListener listener);

    void stopListening();

    void cancelRecognition();

    void cancelRebuild();

    void release(ReleaseListener listener);

    void release();
}
