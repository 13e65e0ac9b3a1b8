package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.List;

/**
 * Interpretation result of a single recognition.
 *
 */
public interface Interpretation {
    
    /** Returns the list of {@link Choice} objects that represent the recognition results. */
    List<Choice> getChoices();
    
    /** Returns the transcription of the recognition result. */ 
    String getText();
    
    /** Returns the transcription of the recognition result. */  
    String toString();
    
    /** Represents a specific item in a transcription */
    public static final class Item
    {
        public static enum ItemType {
            TOKEN,
            DICTATION_RESULT
        }
        
        /**
         * Fixed at construction from the token or the first dictation sentence; never set directly
         * by callers.
         */
        public final double     confidence;
        public final ItemType   type;
        public final String     text;
        public final Token      token;
        public final DictationResult dictationResult;

        public Item(ItemType type, String text, Token token)
        {
            // Takes its confidence from the token, so token must not be null.
            this(type, text, token, null, token.getConfidenceScore());
        }
        
        public Item(ItemType type, String text, DictationResult dictationResult)
        {
            // Confidence is that of the first sentence only, so dictationResult must hold at least
            // one sentence.
            this(type, text, null, dictationResult, dictationResult.sentenceAt(0).getConfidenceScore());
        }
        
        private Item(ItemType type, String text, Token token, DictationResult dictationResult, double conf)
        {
            this.type = type;
            this.text = text;
            this.token = token;
            this.dictationResult = dictationResult;
            this.confidence = conf;
        }
    }

    /** A recognized utterance. */
    public final static class Choice {
        
        /** The text that represents the recognition result. */
        public final String     text;

        /** The text to display for the recognition result. */
        public final String     displayText;
        
        /** Confidence value assigned to the hypothesis. */
        public final double     confidence;
        
        /** The actual dictation result, which in this case is a sentence. */
        public final DictationResult dictationResult;

        /**
         * A plain choice carries no dictation result; its dictationResult is null.
         */
        public Choice(String text, String displayText, double confidence)
        {
            this(text, displayText, null, confidence);
        }

        /**
         *  Constructs a Choice representing a single dictation sentence.
         */
        public Choice(String returnText, DictationResult dictationResult)
        {
            // The display text is the whole result's text, but the confidence comes only from
            // sentence 0.
            this(returnText, dictationResult.toString(), dictationResult, dictationResult.sentenceAt(0).getConfidenceScore());
        }

        private Choice(String text, String displayText, DictationResult dictationResult, double confidence)
        {
            this.text = text;
            this.displayText = displayText;
            this.dictationResult = dictationResult;
            this.confidence = confidence;
        }
    }
}
