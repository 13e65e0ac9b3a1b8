/*
 * Stand-in for the VoCon engine interface (vendor type, not in the tree): the calls that
 * NativeVoconImpl implements over the native VoCon library, and the callbacks it makes during a
 * recognition.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.List;
import java.util.Map;

interface NativeVocon {
    enum ContextError { OK, WARNING, FATAL }

    interface RecognitionListener {
        void onStartAudioPull();
        void onStopAudioPull();
        void onSignalUpdate(int signalLevel);
        void onSignalWarning(int problem);
        boolean onHasAudioChunk();
        AudioChunk onGetAudioChunk(int sampleCount);
        void onCanceled();
        void onStartOfSpeech();
        void onEndOfSpeech();
        void onRecognitionResult(String resultJson);
    }

    boolean listAcousticModels(List<AcousticModelInfo> models);
    boolean listCompiledLanguageModels(List<LanguageModelInfo> langModels);
    boolean create(String configFileName, String acousticModelFileName);
    void destroy();
    boolean startRecognizing(Map<VoconParam, Integer> params, VoconContext aContext, List<VoconContext> gateContexts, AudioType audioType, boolean enablePhrasePoll, RecognitionListener listener);
    boolean startEndpointing(Map<VoconParam, Integer> params, AudioType audioType, boolean enablePhrasePoll, RecognitionListener listener);
    void cancelRecognition();
    ContextError createAsrContext(VoconContext context);
    ContextError createWuwContext(VoconContext context, long[] compileSampFreq);
    ContextError compileWakeupGrammar(VoconContext context);
    void destroyContext(VoconContext context);
    boolean createWordClass(String wordClassName);
    void destroyWordClass(String wordClassName);
    void destroyWordContext(String wordContextName);
    boolean hasWordClass(String wordClassName);
    boolean addWordClassMembers(String wordClassName, int[] spokenFormUint32, String[] utf8SpokenForms, String[] utf8DisplayForms, String language, String stage);
    boolean removeWordClassMember(String wordClassName, int spokenFormID, String displayForm, String language);
    boolean commitWordClass(String wordClassName);
    boolean compileDynamicWords(List<String> dynamicWords, String dynamicGrammarId);
    boolean compileGrammarFile(String fileName);
    boolean createFuzzyMatchTable(String primeColumn, String tableName);
    int createFuzzyMatchColumn(String tableName, String columnId, int weight);
    boolean addIntegerToColumn(String tableName, int columnIndex, int value);
    boolean addStringsToColumn(String tableName, int columnIndex, String strings);
    boolean addSpeakablesToColumn(String tableName, int columnIndex, String strings);
    boolean commitFuzzyMatchRow(String tableName);
    boolean destroyFuzzyMatchTable(String tableName);
    void deleteFile(String fileName);
    String findFile(String pattern);
    Grammar loadGrammar(String path);
    boolean saveGrammar(String path, Grammar g);
    boolean loadResource(String path);
    void releaseResource(String path);
    void enableVerboseLogging(boolean enabled);
    boolean updateComputedParam(VoconContext context, long parameterId);
    boolean stopRecognitionResults();
    String[] lookupTranscriptions(String word);
}
