/*
 * Gathers interpretations and builds a DictationResultImpl from the sentence of each, in the same
 * order as the given list, together with the audio map. The interpretations themselves are exposed
 * through a ListWrapper over that list.
 */
package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.editor.DictationResultImpl;
import com.ixnotec.dragon.toolkit.recognition.dictation.editor.SentenceImpl;
import com.ixnotec.dragon.toolkit.util.internal.ListWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List of interpretations, together with the dictation result built from
 * their sentences.
 *
 */
public final class InterpretationList
{
    private final DictationResultImpl delegate;
    private final List<Interpretation>  interpretations;

    public InterpretationList(List<InterpretationImpl> interps, Map<String,String> audio)
    {
        ArrayList<SentenceImpl> sentences = new ArrayList<SentenceImpl>();
        // Each sentence comes from getResult. An interpretation whose setResult was never called
        // adds a null entry here.
        for( InterpretationImpl interpretation : interps )
            sentences.add( interpretation.getResult() );

        this.delegate = new DictationResultImpl( sentences, audio );
        this.interpretations = new ListWrapper<Interpretation>(interps);
    }

    /**
     * Returns the ListWrapper built in the constructor, typed as Interpretation.
     */
    public final List<Interpretation> getInterpretations() { return interpretations; }
}
