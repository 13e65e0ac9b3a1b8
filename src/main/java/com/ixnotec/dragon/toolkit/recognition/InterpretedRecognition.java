package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.data.Data.Dictionary;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.editor.DictationResultImpl;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.json.JsonArrayBuilder;
import com.ixnotec.dragon.toolkit.util.json.JsonObjectBuilder;
import com.ixnotec.dragon.toolkit.util.internal.ItemList;
import com.ixnotec.dragon.toolkit.util.internal.ObjectUtils;
import com.ixnotec.dragon.toolkit.util.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InterpretedRecognition represents the result of a meaning extraction operation. 
 * Each 'choice' in the list of choices is an alternate interpretation of an
 * utterance, made up of a list of phrases.
 */
public final class InterpretedRecognition implements JSONCompliant {
    /** Constant indicating there is no gate confidence available.*/
    public static final int GATE_CONFIDENCE_UNAVAILABLE = -1;

    private final int gateConfidence;
    private final List<Choice> choices;
    private final String prompt;

    /** 
     * Create a new empty InterpretedRecognition, whose gate confidence is GATE_CONFIDENCE_UNAVAILABLE.
     */
    public InterpretedRecognition() {
        // The cast picks the String constructor over the int one, giving a null prompt and
        // GATE_CONFIDENCE_UNAVAILABLE.
        this((String) null);
    }

    /**
     * Create a new empty InterpretedRecognition with the specified gate confidence.
     */
    public InterpretedRecognition(int gateConfidence) {
        choices = new ArrayList<Choice>();
        prompt = null;
        this.gateConfidence = gateConfidence;
    }

    /**
     * Create a new empty InterpretedRecognition with the specified prompt. The
     * gate confidence will be GATE_CONFIDENCE_UNAVAILABLE.
     */
    public InterpretedRecognition(String prompt) {
        choices = new ArrayList<Choice>();
        this.prompt = prompt;
        gateConfidence = GATE_CONFIDENCE_UNAVAILABLE;
    }

    /**
     * Internal constructor
     */
    private InterpretedRecognition(List<Choice> choices, String prompt, int gateConfidence) {
        // The choices are copied into a new list, so later changes to the caller's list don't
        // reach this recognition.
        this.choices = new ArrayList<Choice>(choices.size());
        this.choices.addAll(choices);
        this.prompt = prompt;
        this.gateConfidence = gateConfidence;
    }

    /**
     * Returns the prompt, or null if there is no prompt.
     */
    public final String getPrompt() {
        return prompt;
    }

    /**
     * Returns the score of the top-ranked choice, or 0 if there are no choices.
     */
    public final int getScore() {
        // Choice 0 is taken as the top-ranked one; the list keeps insertion order and is never
        // sorted here.
        return !choices.isEmpty() ? choices.get(0).getScore() : 0;
    }

    /**
     * Returns the gate confidence, or {@link #GATE_CONFIDENCE_UNAVAILABLE} if
     * it's unavailable.
     */
    public final int getGateConfidence() {
        return gateConfidence;
    }

    /**
     * Returns the list of phrases from the top choice (equivalent to getChoice(0).getPhrases()),
     * or an empty list if there are no choices.
     */
    public final List<Phrase> getPhrases() {
        // The empty list is a fresh list each call, so changes to it don't affect this
        // recognition.
        return !choices.isEmpty() ? choices.get(0).getPhrases() : new ArrayList<Phrase>(0);
    }

    /**
     * Returns the phrase with the specified key from the top choice, or null if
     * no such phrase exists. 
     */
    public final Phrase getPhrase(String key) {
        return !choices.isEmpty() ? choices.get(0).getPhrase(key) : null;
    }

    /**
     * Adds a new choice to this InterpretedRecognition.
     */
    public final void addChoice(String text, String recognitionType, int score, List<Phrase> phrases,
            Data.Dictionary extra) {
        final Choice choice = new Choice(text, recognitionType, score, phrases, extra);
        choices.add(choice);
    }

    /**
     * Returns the number of choices in this recognition.
     */
    public final int getChoiceCount() {
        return choices.size();
    }
    
    /**
     * A convenience method for returning the first choice. (Equivalent
     * to getChoice(0)).
     */
    public final Choice getFirstChoice() {
        // Unlike getPhrases() and getScore(), this doesn't guard the empty case and throws
        // IndexOutOfBoundsException when there are no choices.
        return choices.get(0);
    }

    /**
     * Returns the choice with the specified index. Choice 0 corresponds to
     * the top-ranked interpretation.
     * 
     * @throws IndexOutOfBoundsException if the specified index is out of range
     */
    public final Choice getChoice(int index) {
        return choices.get(index);
    }

    @Override
    public final String toString() {
        // return the toString() for the top choice
        return !choices.isEmpty() ? choices.get(0).toString() : "[no choices]";
    }
    
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // The fields used here are the same ones compared in equals(), so equal objects get equal
        // hashes.
        result = prime * result + ((choices == null) ? 0 : choices.hashCode());
        result = prime * result + gateConfidence;
        result = prime * result + ((prompt == null) ? 0 : prompt.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            InterpretedRecognition other = (InterpretedRecognition) obj;
            if (choices == null) {
                if (other.choices != null) {
                    return false;
                }
            } else if (!choices.equals(other.choices)) {
                return false;
            }
            if (gateConfidence != other.gateConfidence) {
                return false;
            }
            if (prompt == null) {
                if (other.prompt != null) {
                    return false;
                }
            } else if (!prompt.equals(other.prompt)) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final JSONObject toJSON() {
        JsonObjectBuilder json = new JsonObjectBuilder();
        JsonArrayBuilder cjson = new JsonArrayBuilder();
        for (final Choice choice : choices) {
            cjson.add(choice.toJSON());
        }
        json.putValue("choices", cjson);
        // The prompt is written even when null; createFromJSON reads it back with optString and a
        // null default.
        json.putValue("prompt", prompt);
        json.putValue("gate_confidence", gateConfidence);
        return json;
    }

    public static InterpretedRecognition createFromJSON(JSONObject json) throws JSONException {
        final JSONArray cjson = json.getJSONArray("choices");
        
        // The list is passed to a private constructor that copies it, so this local list is never
        // shared with the result.
        ArrayList<Choice> cchoices = new ArrayList<Choice>(cjson.length());
        for (int ii = 0; ii < cjson.length(); ++ii) {
            JSONObject cj = cjson.getJSONObject(ii);
            Choice c = Choice.createFromJSON(cj);
            cchoices.add(c);
        }
        // A missing prompt stays null instead of an empty string, and a missing gate confidence
        // becomes GATE_CONFIDENCE_UNAVAILABLE, so older JSON without these fields still loads.
        return new InterpretedRecognition(cchoices, json.optString("prompt", null), json.optInt("gate_confidence",
                GATE_CONFIDENCE_UNAVAILABLE));
    }

    /** 
     * The Choice represents a single interpreted version of the utterance. 
     */
    public static final class Choice implements JSONCompliant {
        private final String transcript;
        private final String recognitionType;
        private final List<Phrase> phrases;
        private final Map<String, Phrase> phrasesByKey;
        private final int score;
        private final Data.Dictionary extra;
        private final boolean allRecognized;
        
        /**
         * Internal constructor
         */
        private Choice(String transcript, String recognitionType, int score, List<Phrase> phrases, Data.Dictionary extra) {
            this.recognitionType = recognitionType;

            // create new list so we don't just hold a reference to the list passed in
            this.phrasesByKey = new HashMap<String, Phrase>();
            // The phrases are copied so later changes to the caller's list leave this Choice
            // unchanged. The list keeps the order and duplicates of the input.
            this.phrases = new ArrayList<Phrase>(phrases.size());
            this.transcript = transcript;
            this.score = score;
            this.extra = extra;

            boolean allRecognized = true;
            this.phrases.addAll(phrases);
            for (Phrase phrase : phrases) {
                // When keys repeat, the later phrase wins in the key lookup, while the list keeps
                // every phrase. A null key is stored as a null entry of the HashMap.
                this.phrasesByKey.put(phrase.getKey(), phrase);
                if (!phrase.isRecognized()) {
                    allRecognized = false;
                }
            }
            // Computed once here; an empty phrase list counts as all recognized.
            this.allRecognized = allRecognized;
        }

        /**
         * Returns the recognition type. This is primarily used for matching
         * choices against each other, as part of {@link #matches(Choice)}.
         * 
         * @see #matches(Choice)
         */
        public final String getRecognitionType() {
            return recognitionType;
        }

        /**
         * Returns whether or not all the phrases in this Choice are recognized.
         * <p/>
         * If a Choice is not allRecognized, then the
         * {@link Phrase#isRecognized()} method will return false for one or more
         * of its phrases.
         * 
         * @see #matches(Choice)
         */
        public final boolean isAllRecognized() {
            return allRecognized;
        }

        /**
         * Attempts to resolve the unrecognized phrases within this Choice based on other Choices
         * from the same recognition. Each unrecognized phrase is replaced by the first recognized
         * phrase found in a matching Choice, either with the same key or, failing that, at the
         * same index. The extra dictionaries of the Choices the phrases were taken from are
         * merged into the extra dictionary of the new Choice.
         * 
         * @param lenient
         *            If set to true, then unrecognized phrases that could not be resolved are kept
         *            as they are. If set to false, then this method will return null if any
         *            unrecognized phrases were not successfully resolved.
         * @return The new choice, if the phrases in this choice were resolved successfully, or the same
         *         choice if none of the phrases were unrecognized. Or null if there were any unrecognized
         *         phrases that could not be properly resolved, and {@code lenient} was set to false.
         */
        public final Choice resolveUnrecognizedPhrases(InterpretedRecognition context, boolean lenient) {
            Choice resolved;
            if (isAllRecognized()) {
                resolved = this;
            } else {
                final ArrayList<Phrase> phrases = new ArrayList<Phrase>(getPhrases().size());
                Data.Dictionary extraFromRecognizedPhrase = null;
                
                // i follows the position of the current phrase so the index fallback can look at
                // the same slot in the other choice.
                int i = -1;
                for (Phrase phrase : getPhrases()) {
                    ++i;
                    if (!phrase.isRecognized()) {
                        final String key = phrase.getKey();
                        Phrase resolvedPhrase = null;
                        if (key != null) { // we can't actually do the resolution if this phrase has no key
                            second_loop:
                            for (final Choice otherChoice : context.choices) {
                                // While this choice has unrecognized phrases, matches() is true
                                // for every choice, so all choices in context are scanned, this
                                // one included.
                                if (!matches(otherChoice)) {
                                    continue second_loop;
                                }
                                // do we have a match in the key it returned?
                                Phrase candidate = otherChoice.getPhrase(key);

                                // if not, use the heuristic matching based on the same index
                                if (candidate == null && i < otherChoice.getPhrases().size()) {
                                    final Phrase otherPhrase = otherChoice.getPhrases().get(i);                                
                                    candidate = otherPhrase;
                                }
                                // we only "count" the candidate as resolved if it is recognized
                                if (candidate != null && candidate.isRecognized()) {
                                    resolvedPhrase = candidate;
                                    // The donors' extras are copied into a Dictionary of the new
                                    // Choice's own, so no donor Choice is changed or shared.
                                    if (otherChoice.getExtra() != null) {
                                        if (extraFromRecognizedPhrase == null) {
                                            extraFromRecognizedPhrase = new Data.Dictionary();
                                        }
                                        extraFromRecognizedPhrase.putAll(otherChoice.getExtra());
                                    }
                                    break; // from scanning through other choices
                                }
                            }
                        }
                        // A phrase with a null key never resolves, so in strict mode one unkeyed
                        // unrecognized phrase makes the whole call return null.
                        if (resolvedPhrase == null) {
                            if (lenient) {
                                // just use the unrecognized phrase as-is
                            } else {
                                Logger.warn(this, "Unable to resolve unrecognized phrases in " + transcript);
                                return null;
                            }
                        } else {
                            phrase = resolvedPhrase;
                        }
                    }
                    phrases.add(phrase);
                }
                // Now that we've built up a list with the phrases from all the other choices resolved into it, let's 
                // build a new Choice. 
                resolved = new Choice(StringUtils.join(phrases, " "), getRecognitionType(), getScore(), phrases, extraFromRecognizedPhrase);
            }
            return resolved;
        }

        /**
         * Returns true if this Choice is similar to the specified Choice.
         * <p/>
         * In general, two choices match if they have the same value for
         * {@link #getRecognitionType()} and have the same phrase
         * keys (in the same order), unless {@link #isAllRecognized()} returns
         * false. If all the phrases were not recognized, then matches() will
         * always return true.
         */
        public final boolean matches(Choice c) {
            boolean result;
            // Without this short-circuit, an unrecognized choice would match only choices with the
            // same keys, and resolution would find fewer donors.
            if (!isAllRecognized()) {
                result = true;
            } else if (!ObjectUtils.equal(c.recognitionType, recognitionType)) {
                result = false;
            } else {
                final int size = phrases.size();
                final List<Phrase> otherPhrases = c.phrases;
                // Different phrase counts never match, even when every shared key is equal.
                if (otherPhrases.size() != size) {
                    result = false;
                } else {
                    boolean match = true;
                    for (int i = 0; i < size; ++i) {
                        final Phrase phrase = phrases.get(i);
                        final Phrase otherPhrase = otherPhrases.get(i);
                        // Only keys are compared, in order; text and recognition state don't
                        // matter, and two null keys count as equal.
                        final boolean keyMatch = ObjectUtils.equal(phrase.getKey(), otherPhrase.getKey());
                        match = keyMatch;
                        if (!match) {
                            break;
                        }
                    }
                    result = match;
                }
            }
            return result;
        }

        /**
         * Returns the score of this choice.
         */
        public final int getScore() {
            return score;
        }

        /**
         * Returns the list of all the phrases in this choice.
         */
        public final List<Phrase> getPhrases() {
            return phrases;
        }
        
        /** 
         * Returns the phrase that corresponds to the specified key, or null if 
         * no such phrase exists.
         */
        public final Phrase getPhrase(String key) {
            return phrasesByKey.get(key);
        }

        /**
         * Returns the extra Dictionary object that has been set for this
         * Choice, or null if no such value exists.
         */
        public final Data.Dictionary getExtra() {
            return extra;
        }

        /** 
         * Returns a plain text representation of this choice.
         */
        @Override
        public final String toString() {
            return transcript;
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((extra == null) ? 0 : extra.hashCode());
            // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
            result = prime * result + (allRecognized ? 1231 : 1237);
            result = prime * result + ((phrasesByKey == null) ? 0 : phrasesByKey.hashCode());
            result = prime * result + ((phrases == null) ? 0 : phrases.hashCode());
            result = prime * result + ((recognitionType == null) ? 0 : recognitionType.hashCode());
            result = prime * result + score;
            result = prime * result + ((transcript == null) ? 0 : transcript.hashCode());
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null) {
                return false;
            } else if (getClass() != obj.getClass()) {
                return false;
            } else {
                Choice other = (Choice) obj;
                if (extra == null) {
                    if (other.extra != null) {
                        return false;
                    }
                } else if (!extra.equals(other.extra)) {
                    return false;
                }
                if (allRecognized != other.allRecognized) {
                    return false;
                }
                if (phrasesByKey == null) {
                    if (other.phrasesByKey != null) {
                        return false;
                    }
                } else if (!phrasesByKey.equals(other.phrasesByKey)) {
                    return false;
                }
                if (phrases == null) {
                    if (other.phrases != null) {
                        return false;
                    }
                } else if (!phrases.equals(other.phrases)) {
                    return false;
                }
                if (recognitionType == null) {
                    if (other.recognitionType != null) {
                        return false;
                    }
                } else if (!recognitionType.equals(other.recognitionType)) {
                    return false;
                }
                if (score != other.score) {
                    return false;
                }
                if (transcript == null) {
                    if (other.transcript != null) {
                        return false;
                    }
                } else if (!transcript.equals(other.transcript)) {
                    return false;
                }
                return true;
            }
        }

        @Override
        public final JSONObject toJSON() {
            final JsonObjectBuilder json = new JsonObjectBuilder();
            json.putValue("trans", transcript);
            json.putValue("type", recognitionType);
            json.putValue("score", score);
            // The "extra" field is written only when present; createFromJSON reads it with
            // optJSONObject and gets null when it is missing.
            if (extra != null) {
                json.putValue("extra", extra);
            }
            final JsonArrayBuilder phrases = new JsonArrayBuilder();
            for (final Phrase phrase : this.phrases) {
                phrases.add(phrase.toJSON());
            }
            json.putValue("phrases", phrases);
            return json;
        }
        
        public static Choice createFromJSON(JSONObject json) throws JSONException {
            final String trans = json.getString("trans");
            final String type = json.getString("type");
            final int score = json.getInt("score");
            JSONArray phrasesjson = json.getJSONArray("phrases");
            final ArrayList<Phrase> phrases = new ArrayList<Phrase>(phrasesjson.length());
            for (int ii = 0; ii < phrasesjson.length(); ++ii) {
                JSONObject pjson = phrasesjson.getJSONObject(ii);
                final Phrase phrase = Phrase.createFromJSON(pjson);
                phrases.add(phrase);
            }

            JSONObject extrajson = json.optJSONObject("extra");
            // The extra object is rebuilt with Dictionary.createFromJSON, mirroring toJSON, which
            // writes the Dictionary under "extra".
            Dictionary extra = extrajson != null ? Dictionary.createFromJSON(extrajson) : null;
            
            Choice choice = new Choice(trans, type, score, phrases, extra); 
            return choice;
        }
    }

    /**
     * Represents a single Phrase of the recognition, optionally with a key
     * indicating its role in the recognition.
     */
    public static final class Phrase implements JSONCompliant {

        private final String key;
        private final ItemList<Word> words;
        private final String text;
        private final Dictionary extra;
        private final boolean recognized;
        private final DictationResult dictationResult;

        /**
         * Create a new Phrase.
         * 
         * @param key The phrase key. May be null.
         * @param text The text of the phrase.
         * @param words The list of words that make up the phrase.
         * @param extra Optional extra Dictionary data about the phrase. May be null.
         * @param recognized True if the phrase was recognized, or false if not.
         */
        public Phrase(String key, String text, List<Word> words, Dictionary extra, boolean recognized) {
            this(key, text, words, null, extra, recognized);
        }

        /**
         * Create a new Phrase using a DictationResult for the text values.
         * <p/>
         * This Phrase object shares the DictationResult instance directly. The caller
         * must copy if necessary. The same applies for the 'extra' Dictionary.
         * 
         * @param key The phrase key. May be null.
         * @param text The dictation result supplying the text of the phrase.
         * @param extra Optional extra Dictionary data about the phrase. May be null.
         */
        public Phrase(String key, DictationResult text, Dictionary extra) {
            // A dictation phrase is always marked recognized, and its text is taken once from the
            // result's toString().
            this(key, text.toString(), null, text, extra, true);
        }
        
        /**
         * Internal constructor
         */
        private Phrase(String key, String text, List<Word> words, DictationResult dictationResult, Dictionary extra,
                boolean recognized) {
            this.key = key;
            this.text = text;
            // The words are always copied into a new ItemList, so getWords() never returns null
            // and later changes to the caller's list don't show up here.
            this.words = words == null ? new ItemList<Word>() : new ItemList<Word>(words);
            this.extra = extra;
            this.dictationResult = dictationResult;
            this.recognized = recognized;
        }

        /**
         * Returns the key of this Phrase. It can be null.
         */
        public final String getKey() {
            return key;
        }

        /**
         * Returns whether the phrase was recognized.
         */
        public final boolean isRecognized() {
            return recognized;
        }

        /**
         * Returns the list of words that make up this phrase.
         */
        public final List<Word> getWords() {
            return words;
        }

        /**
         * Returns the start time of this Phrase, or 0 if no start time is 
         * available.
         */
        public final long getStartTime() {
            // If there are no words, this returns 0, the same as TIMING_NOT_SUPPORTED.
            return !words.isEmpty() ? words.get(0).startTime : 0;
        }
        

        /**
         * Returns the end time of this Phrase, or 0 if no end time is 
         * available.
         */
        public final long getEndTime() {
            return !words.isEmpty() ? words.get(words.size() - 1).endTime : 0;
        }
        
        
        /**
         * Returns the extra Dictionary object that has been set for this
         * Phrase, or null if no such value exists.
         */
        public final Dictionary getExtra() {
            return extra;
        }

        /**
         * Returns the {@link DictationResult} for this phrase, or null
         * if dictation was not used.
         */
        public final DictationResult getDictationResult() {
            return dictationResult;
        }

        /**
         * Returns a plain text representation of this Phrase.
         */
        @Override
        public final String toString() {
            return text;
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((dictationResult == null) ? 0 : dictationResult.hashCode());
            result = prime * result + ((extra == null) ? 0 : extra.hashCode());
            result = prime * result + (recognized ? 1231 : 1237);
            result = prime * result + ((key == null) ? 0 : key.hashCode());
            result = prime * result + ((text == null) ? 0 : text.hashCode());
            result = prime * result + ((words == null) ? 0 : words.hashCode());
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null) {
                return false;
            } else if (getClass() != obj.getClass()) {
                return false;
            } else {
                Phrase other = (Phrase) obj;
                if (dictationResult == null) {
                    if (other.dictationResult != null) {
                        return false;
                    }
                } else if (!dictationResult.equals(other.dictationResult)) {
                    return false;
                }
                if (extra == null) {
                    if (other.extra != null) {
                        return false;
                    }
                } else if (!extra.equals(other.extra)) {
                    return false;
                }
                if (recognized != other.recognized) {
                    return false;
                }
                if (key == null) {
                    if (other.key != null) {
                        return false;
                    }
                } else if (!key.equals(other.key)) {
                    return false;
                }
                if (text == null) {
                    if (other.text != null) {
                        return false;
                    }
                } else if (!text.equals(other.text)) {
                    return false;
                }
                if (words == null) {
                    if (other.words != null) {
                        return false;
                    }
                } else if (!words.equals(other.words)) {
                    return false;
                }
                return true;
            }
        }
        
        @Override
        public final JSONObject toJSON() {
            final JsonObjectBuilder json = new JsonObjectBuilder();
            json.putValue("key", key);
            json.putValue("trans", text);
            if (extra != null) {
                json.putValue("extra", extra.toJSON());
            }
            json.putValue("words", words);
            json.putValue("isrecognized", recognized);
            if (dictationResult != null) {
                json.putValue("dictresult", dictationResult.toJSON());
            }
            return json;
        }

        public static Phrase createFromJSON(JSONObject json) throws JSONException {
            // toJSON leaves a null key out, so a missing key is read back as null.
            final String key = json.optString("key", null);
            final String trans = json.getString("trans");
            final boolean isrecognized = json.getBoolean("isrecognized");
            final JSONArray wordsjson = json.getJSONArray("words");
            final ArrayList<Word> words = new ArrayList<Word>(wordsjson.length());
            for (int ii = 0; ii < wordsjson.length(); ++ii) {
                JSONObject wjson = wordsjson.getJSONObject(ii);
                Word word = Word.createFromJSON(wjson);
                words.add(word);
            }

            final JSONObject extrajson = json.optJSONObject("extra");
            final Dictionary extra = extrajson != null ? Dictionary.createFromJSON(extrajson) : null;
            
            DictationResult dictresult = null;
            JSONObject resultjson = json.optJSONObject("dictresult");
            if (resultjson != null)
            {
                dictresult = DictationResultImpl.fromJSON(resultjson);
            }
            
            final Phrase phrase = new Phrase(key, trans, words, dictresult, extra, isrecognized);
            return phrase;
        }
    }

    /**
     * A Word object represents a single word in the recognition.
     */
    public static final class Word implements JSONCompliant {
        /** A constant used to indicate that timing information is not supported. */
        public static final int TIMING_NOT_SUPPORTED = 0;

        private final String text;
        private final String fullText;
        private final String pronunciation;
        private final long startTime;
        private final long endTime;

        /**
         * Create a new Word object. 
         * 
         * @param text The displayed text of the word.
         * @param fullText The full text of the word, if different from the
         *        displayed text. May be null.
         * @param pronunciation The pronunciation of the word. May be null.
         * @param startTime The start time of the word. May be set to 
         *        {@link #TIMING_NOT_SUPPORTED} if timing information 
         *        is not available.
         * @param endTime The end time of the word. May be set to 
         *        {@link #TIMING_NOT_SUPPORTED} if timing information 
         *        is not available.
         * 
         */
        public Word(String text, String fullText, String pronunciation, long startTime, long endTime) {
            this.text = text;
            this.fullText = fullText;
            this.pronunciation = pronunciation;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * Returns the displayed text of the word.
         */
        public final String getText() {
            return text;
        }

        /**
         * Returns the full text of the word, if available, or the 
         * displayed text otherwise.
         * 
         * @see #getText()
         */
        public final String getFullText() {
            return fullText == null ? text : fullText;
        }

        /** 
         * Returns the pronunciation of the word, if available, or
         * null otherwise.
         */
        public final String getPronunciation() {
            return pronunciation;
        }

        /**
         * Returns the start time of the word, or {@link #TIMING_NOT_SUPPORTED}.
         */
        public final long getStartTime() {
            return startTime;
        }

        /**
         * Returns the end time of the word, or {@link #TIMING_NOT_SUPPORTED}.
         */
        public final long getEndTime() {
            return endTime;
        }

        /**
         * Returns true if the startTime / endTime are set.
         */
        public final boolean isTimingSupported() {
            // Timing counts as set when either end is nonzero, so a word that starts at 0 with a
            // nonzero end still counts.
            return startTime != TIMING_NOT_SUPPORTED || endTime != TIMING_NOT_SUPPORTED;
        }

        @Override
        public final JSONObject toJSON() {
            final JsonObjectBuilder json = new JsonObjectBuilder();
            json.putValue("text", text);
            json.putValue("fulltext", fullText);
            json.putValue("pron", pronunciation);
            json.putValue("start", startTime);
            json.putValue("end", endTime);
            return json;
        }

        public static Word createFromJSON(JSONObject json) throws JSONException {
            String text = json.getString("text");
            String fulltext = json.optString("fulltext", null);
            String pron = json.optString("pron", null);
            // Times are read as int, so values outside the int range written by toJSON don't
            // round-trip exactly.
            int start = json.getInt("start");
            int end = json.getInt("end");
            Word word = new Word(text, fulltext, pron, start, end);
            return word;
        }

        @Override
        public final String toString() {
            return text;
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            // This folds the long into an int the same way Long.hashCode does.
            result = prime * result + (int)(endTime ^ (endTime >>> 32));
            result = prime * result + ((fullText == null) ? 0 : fullText.hashCode());
            result = prime * result + ((pronunciation == null) ? 0 : pronunciation.hashCode());
            result = prime * result + (int)(startTime ^ (startTime >>> 32));
            result = prime * result + ((text == null) ? 0 : text.hashCode());
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null) {
                return false;
            } else if (getClass() != obj.getClass()) {
                return false;
            } else {
                Word other = (Word) obj;
                if (endTime != other.endTime) {
                    return false;
                }
                if (fullText == null) {
                    if (other.fullText != null) {
                        return false;
                    }
                } else if (!fullText.equals(other.fullText)) {
                    return false;
                }
                if (pronunciation == null) {
                    if (other.pronunciation != null) {
                        return false;
                    }
                } else if (!pronunciation.equals(other.pronunciation)) {
                    return false;
                }
                if (startTime != other.startTime) {
                    return false;
                }
                if (text == null) {
                    if (other.text != null) {
                        return false;
                    }
                } else if (!text.equals(other.text)) {
                    return false;
                }
                return true;
            }
        }
    }

}
