/*
 * Stands in for an ElvisEngine that recognizes nothing. Most methods ignore their arguments and
 * return a constant: true for many setup calls such as loadGrammar or setFile, false for lookups
 * such as hasFile, 0 for counts and ids, and null for getResult and getAdaptationResult. The only
 * state is the active flag. startListening and startGrammar set it, stopListening clears it, and
 * only feedAudio reads it, so what feedAudio returns depends on the order of those calls.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Stub <tt>ElvisEngine</tt> implementation that performs no recognition and returns fixed values.
 */
final class NullElvisEngine implements ElvisEngine
{

    /**
     * Starts false, so a feedAudio call made before any start call returns 2.
     */
    private boolean active;

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean checkFile(final String type, final String filepath, final boolean subDir)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Grammar createGrammar(final String gramLabel)
    {
        // Each call returns a new empty Grammar. Nothing keeps it, so loadGrammar below reports
        // success without storing anything.
        return new Grammar();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean loadGrammar(final String gramLabel, final Grammar grammar)
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int setParameter(
        final String name, final int space, final int primSize, final boolean complex, final boolean fixedAbs)
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isListening()
    {
        // Does not read active, so this stays false even after startListening.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int addSlot(final WordSlot slot)
    {
        // Nothing is recorded, so getSlotCount and getWordCount still return 0 afterwards.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int addWord(final String gramLabel, final Word word, final boolean newSlot)
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean setWord(final String gramLabel, final Word word)
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int removeWord(final Word word)
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int addPhrase(final String gramLabel, final String tokens, final String spoken, final int id)
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean startListening(final List<String> grammarLabels)
    {
        // grammarLabels is ignored. Setting active makes later feedAudio calls return 1.
        this.active = true;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean stopListening(final boolean immediate)
    {
        // immediate is ignored. Clearing active makes later feedAudio calls return 2.
        this.active = false;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean startGrammar(final String gramLabel)
    {
        // Has the same effect on active as startListening, for a single grammar label.
        this.active = true;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ElvisAdaptationResult getAdaptationResult()
    {
        // Callers must handle null here, because no adaptation data is ever produced.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean setFile(final String filetype, final String filepath, final boolean isInline)
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean setOption(final String label, final boolean opt)
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ElvisResult recognize(final Grammar grammar)
    {
        final List emptyHypotheses = new ArrayList(0); 
        
        // Each call builds a new result around an empty n-best list, so callers get zero
        // hypotheses rather than a null result.
        return new ElvisResult(new ElvisNbestList(emptyHypotheses), -1, -1L, -1L, -1L, -1L, 1, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("PMD.LongVariable")
    public final boolean startRecognition(
        final List<String> grammarLabels,
        final boolean appendGrammars,
        final int startThreshold,
        final int endThreshold,
        final int incBaseline,
        final int maxAudioWarn,
        final int maxAudioStop,
        final boolean useNewAudio)
    {
        // Does not touch active, so feedAudio still follows the last startListening, startGrammar
        // or stopListening call.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int feedAudio(final short[] audioChunk)
    {
        // audioChunk must be non-null, because its length is read here.
        new StringBuilder("Recorded ").append(audioChunk.length).append(" shorts");
        // Returns 1 while active and 2 otherwise. For example, startListening then feedAudio gives
        // 1, and a later stopListening then feedAudio gives 2.
        return this.active ? 1 : 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int feedAudioAt(final short[] audioChunk, final long recordTimestamp)
    {
        // Unlike feedAudio, this ignores active and always returns 0.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getSlotCount(final String gramLabel)
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getState()
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ElvisResult getResult(final boolean wait)
    {
        // Returns null at once, even when wait is true; nothing blocks.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean hasWord(final String gramLabel)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean setWakeup(final int startThresh, final int triggerThresh, final boolean gramOpt,
                                   final String wakeupLabel)
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int feedAudioChunk(final short[] audioChunk)
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isReady()
    {
        // Always reports ready, so callers that wait on readiness never wait here.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void finish()
    {
        // intentionally empty.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean addWakeupPhrase(final String name, final int startT, final String wakeupPhrase)
    {
        // Adding a wakeup phrase reports success, while setWakeupPhrase below reports failure.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean setWakeupPhrase(final String name, final int startT, final String wakeuPhrase)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getStatus()
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean setBinFiles(final List<BinFileInfo> binFileInfos)
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean hasFile(final String filetype, final String filepath)
    {
        return false;
    }

    @Override
    public final boolean removeGrammarWord(final String gramLabel, final String wordLabel)
    {
        return false;
    }

    /**
     * Does not clear active, so feedAudio keeps returning the value set by the last start or stop
     * call.
     */
    @Override
    public final void reset()
    {
        /* intentionally empty. */
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int[] getWordIds(final List<String> tokens, final int startPosition, final int endPosition,
                                  final int slotIdx, final boolean flatten, final int confThresh)
    {
        // Returns null rather than an empty array, so callers must check for null before reading
        // ids.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getGrammarId(final String gramLabel)
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getWordCount(final String gramLabel)
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean removeGrammar(final String gramLabel)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setDebug(final boolean debug)
    {
		/* intentionally empty. */
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean start()
    {
        // Returns true without setting active; only startListening and startGrammar do that.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getVersion()
    {
        return 0;
    }

}
