/*
 * Holds one interpretation: the sentence it wraps, its items, its choices and its text. It extends
 * SentenceImpl, but reports the confidence passed to its constructor instead, and takes its string
 * form from the wrapped sentence. After construction it is filled through setResult, addItem,
 * addChoice and setText, and none of these validates its argument.
 */
package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.editor.SentenceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interpretation result of a single recognition.
 *
 */
public final class InterpretationImpl extends SentenceImpl implements Interpretation {
    
    private SentenceImpl result;
    
    private final List<Item>    items       = new ArrayList<Interpretation.Item>();
    private final List<Choice>  choices     = new ArrayList<Interpretation.Choice>();
    private final double confidence2;

    /**
     * Keyed by choice text. Adding two choices with the same text keeps both in the list, while
     * this map keeps only the later one.
     */
    private final Map<String, Choice> choicesByText = new HashMap<String, Interpretation.Choice>();

    private String text;

    public InterpretationImpl(double conf) {
        this.confidence2 = conf;
    }

    public final SentenceImpl getResult() {
        return result;
    }
    
    public final void setResult(SentenceImpl result) {
        this.result = result;
    }
    
    public final void addItem(Item item)
    {
        this.items.add(item);
    }
    
    public final void addChoice(String text, String displayText, double conf)
    {
        Choice c = new Choice(text, displayText, conf);
        this.choices.add(c);
        this.choicesByText.put(text, c);
    }
    
    public final void addChoice(String text, DictationResult dictationResult)
    {
        Choice c = new Choice(text, dictationResult);
        this.choices.add(c);
        this.choicesByText.put(text, c);
    }
    
    public final void setText(String text)
    {
        this.text = text;
    }
     
    
    // ------------------------
    // Interpretation interface
    // ------------------------
    
    @Override
    public final List<Choice> getChoices()
    {
        // Returns the live list, so later addChoice calls show through it and callers can change
        // it.
        return this.choices;
    }
    
    @Override
    public final String getText()
    {
        // Stays null until setText is called.
        return this.text;
    }
    
    @Override
    public final double getConfidenceScore() {
        // Replaces the SentenceImpl score with the value given to the constructor.
        return confidence2;
    }
    /**
     * Returns the text of the underlying result, or an empty string
     * if there is none.
     */
    @Override
    public final String toString() {
        // Returns an empty string until setResult supplies a sentence.
        return (this.result != null)?this.result.toString():"";
    }
}
