/*
 * Holds the outcome of one analysis: an ordered list of speakers, an ordered list of detected
 * languages and a flag telling whether the result is final. Results are built either by adding
 * entries one at a time or by createFromJSON, which rebuilds the whole tree from the object
 * produced by toJSON. Each nested type (Speaker, Language, Interval, IdentEntry) serializes and
 * parses itself, and the outer methods simply loop over their lists and delegate. Getters hand out
 * UnmodifiableList wrappers, so entries can only be added through the add methods. equals and
 * hashCode compare list contents in insertion order.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.UnmodifiableList;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link NVSLResult} represents the result of an NVSL analysis.
 * <br/>NVSLResult includes the identified speakers (identification entries, intervals, gender) and the detected languages.
 */
public final class NVSLResult implements JSONCompliant {
    /**
     * The list is created once here and never reassigned. Insertion order is kept, and both equals
     * and the JSON array order depend on it.
     */
    private final List<Speaker> speakers = new ArrayList<Speaker>();
    private final List<Language> languages = new ArrayList<Language>();
    /**
     * Assigned only in the constructor, so it keeps the value passed at creation.
     */
    private boolean finalFlag;

    /**
     * Constructor.
     *
     * @param finalFlag {@code true} if the result is final.
     */
    public NVSLResult(boolean finalFlag) {
        this.finalFlag = finalFlag;
    }
    
    /**
     * Adds a speaker to the result.
     *
     * @param speaker New speaker to add to the result.
     */
    public final void addSpeaker(Speaker speaker) {
        // No null check is made, so a null speaker is stored as is, and toJSON would then throw
        // NullPointerException when it calls speaker.toJSON().
        speakers.add(speaker);
    }
    
    /* Package */ final void addLanguage(Language language) {
        // Package-private, so code outside the package cannot add languages. Within this file only
        // createFromJSON calls it.
        languages.add(language);
    }

    /**
     * Returns the speakers found in the audio recording.
     *
     * @return A list of {@link Speaker} objects.
     */
    public final List<Speaker> getSpeakers() {
        // A new wrapper is created on each call around the live list, so speakers added later are
        // reflected in it.
        return new UnmodifiableList<Speaker>(speakers);
    }

    /**
     * Returns {@code true} if the result is final.
     * 
     * @return {@code true} if the result is final.
     */
    public final boolean isFinal() {
        return finalFlag;
    }

    /**
     * Returns the languages found in the audio recording.
     *
     * @return A list of {@link Language} objects.
     */
    public final List<Language> getLanguages() {
        return new UnmodifiableList<Language>(languages);
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false. For a final
        // result with no entries: 31*1+1231 = 1262, then 31*1262+1 = 39123 (an empty list hashes
        // to 1), then 31*39123+1 = 1212814.
        result = prime * result + (finalFlag ? 1231 : 1237);
        result = prime * result + ((speakers == null) ? 0 : speakers.hashCode());
        result = prime * result + ((languages == null) ? 0 : languages.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // NVSLResult is final, so instanceof here admits no subclass and behaves like an exact
        // class check.
        if (!(obj instanceof NVSLResult))
            return false;
        NVSLResult other = (NVSLResult) obj;
        // The flag is compared first because it is the cheapest check. The list comparisons that
        // follow are element by element and order-sensitive, so the same speakers in a different
        // order are not equal.
        if (finalFlag != other.finalFlag)
            return false;
        if (speakers == null) {
            if (other.speakers != null)
                return false;
        }
        else if (!speakers.equals(other.speakers))
            return false;
        if (languages == null) {
            if (other.languages != null)
                return false;
        } else if (!languages.equals(other.languages))
            return false;
        return true;
    }
 
    @Override
    public final JSONObject toJSON() {
        ToolkitJsonObject jsonObject = new ToolkitJsonObject();
        // The keys "final", "speakers" and "languages" must match the ones createFromJSON reads,
        // or a round trip fails with JSONException.
        jsonObject.putValue("final", Boolean.valueOf(finalFlag));

        // Empty lists are still written as empty arrays rather than omitted, because
        // createFromJSON requires both arrays to be present.
        JSONArray speakersJSON = new JSONArray();
        for (Speaker speaker : speakers)
            speakersJSON.put(speaker.toJSON());
        jsonObject.putValue("speakers", speakersJSON);
        
        JSONArray languagesJSON = new JSONArray();
        for (Language language : languages)
            languagesJSON.put(language.toJSON());
        jsonObject.putValue("languages", languagesJSON);
        
        return jsonObject;
    }

    /**
     * Parses the layout written by toJSON. A missing key, a wrong type or an array element that is
     * not an object makes the org.json getters throw JSONException, which is passed on to the
     * caller.
     */
    public static NVSLResult createFromJSON(JSONObject jsonObject) throws JSONException {
        boolean finalFlag = jsonObject.getBoolean("final");
        NVSLResult result = new NVSLResult(finalFlag);
        
        // getJSONArray throws on a missing key, so an absent "speakers" entry is an error rather
        // than an empty list.
        JSONArray speakers = jsonObject.getJSONArray("speakers");
        for (int i=0; i < speakers.length(); i++)
            result.addSpeaker(Speaker.createFromJSON(speakers.getJSONObject(i)));

        JSONArray languages = jsonObject.getJSONArray("languages");
        for (int i=0; i < languages.length(); i++)
            result.addLanguage(Language.createFromJSON(languages.getJSONObject(i)));
        
        return result;
    }

    /**
     * {@link Language} represents a detected language
     * for the analyzed audio data.
     */
    public static class Language implements JSONCompliant {
        /**
         * Language code.
         */
        public final String langCode;
        /**
         * Language description string.
         */
        public final String langDescr;
        /**
         * Language score.
         */
        public final int score;

        /**
         * Package-private, so outside the package Language instances come only from
         * createFromJSON.
         */
        Language(String langCode, String langDescr, int score) {
            this.langCode = langCode;
            this.langDescr = langDescr;
            this.score = score;
        }

        public JSONObject toJSON() {
            ToolkitJsonObject jsonObject = new ToolkitJsonObject();
            jsonObject.putValue("langCode", this.langCode);
            jsonObject.putValue("langDescr", this.langDescr);
            // The int score is boxed because putValue takes an object. createFromJSON reads it
            // back with getInt.
            jsonObject.putValue("score", Integer.valueOf(this.score));
            return jsonObject;
        }

        public static Language createFromJSON(JSONObject jsonObject) throws JSONException {
            String langCode = jsonObject.getString("langCode");
            String langDescr = jsonObject.getString("langDescr");
            int score = jsonObject.getInt("score");
            return new Language(langCode, langDescr, score);
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + score;
            result = prime * result + ((langCode == null) ? 0 : langCode.hashCode());
            result = prime * result + ((langDescr == null) ? 0 : langDescr.hashCode());
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Uses an exact class match rather than instanceof, so an instance of a subclass of
            // Language never equals a plain Language.
            if (getClass() != obj.getClass())
                return false;
            Language other = (Language) obj;
            if (score != other.score)
                return false;
            if (langCode == null) {
                if (other.langCode != null)
                    return false;
            } else if (!langCode.equals(other.langCode))
                return false;
            if (langDescr == null) {
                if (other.langDescr != null)
                    return false;
            } else if (!langDescr.equals(other.langDescr))
                return false;
            return true;
        }
    }

    /**
     * {@link Speaker} represents identified speaker
     * for the given audio segment.
     */
    public static class Speaker implements JSONCompliant {
        private final List<IdentEntry> identEntries = new ArrayList<IdentEntry>();
        private final List<Interval> intervals = new ArrayList<Interval>();
        /**
         * Both gender fields stay at their defaults (0 and the char 0) until setGender is called.
         */
        private int genderConfidence;
        private char genderChar;

        /**
         * Package-private like the add and set methods below, so Speaker content is filled in
         * within the package or through createFromJSON, even though addSpeaker is public.
         */
        Speaker(){}
        
        final void addIdentEntry(IdentEntry entry) {
            this.identEntries.add(entry);
        }

        final void addInterval(Interval interval) {
            this.intervals.add(interval);
        }

        final void setGender(char gender, int genderConf) {
            this.genderChar = gender;
            this.genderConfidence = genderConf;
        }

        /**
         * Returns a list speaker identification entries.
         *
         * @return A list of {@link IdentEntry} objects.
         */
        public List<IdentEntry> getIdentEntries() {
            return new UnmodifiableList<IdentEntry>(identEntries);
        }
        
        /* Package */ final List<IdentEntry> getIdentEntryList() {
            // Unlike getIdentEntries, this returns the live list itself, so callers in the package
            // can change the entries directly, and that changes equals and hashCode.
            return identEntries;
        }

        /**
         * Returns a list of identified intervals for the current
         * speaker.
         *
         * @return a list of {@link Interval} objects.
         */
        public List<Interval> getIntervals() {
            return new UnmodifiableList<Interval>(intervals);
        }

        /**
         * Returns the inferred gender of the speaker as a character.
         *
         * @return Gender of the speaker.
         */
        public char getGenderChar() {
            return genderChar;
        }

        /**
         * Returns the confidence level for the gender detection.
         *
         * @return Confidence level for gender detection.
         */
        public int getGenderConfidence() {
            return genderConfidence;
        }

        @Override
        public JSONObject toJSON() {
            ToolkitJsonObject jsonObject = new ToolkitJsonObject();
            jsonObject.putValue("genderconf", Integer.valueOf(this.genderConfidence));
            // createFromJSON reads "gender" back with getInt and casts it to char, so a round trip
            // works only if the stored value reads as an int. For example, 77 casts back to 'M'.
            jsonObject.putValue("gender", Character.valueOf(this.genderChar));

            JSONArray jsonArray = new JSONArray();
            for (IdentEntry entry: this.identEntries)
                jsonArray.put(entry.toJSON());
            jsonObject.putValue("entries", jsonArray);

            JSONArray intervals = new JSONArray();
            for (Interval interval: this.intervals)
                intervals.put(interval.toJSON());
            jsonObject.putValue("intervals", intervals);
            
            return jsonObject;
        }

        public static Speaker createFromJSON(JSONObject jsonObject) throws JSONException {
            // The cast keeps only the low 16 bits of the int. For example, 70 becomes 'F', and
            // 65606 (65536+70) also becomes 'F'.
            char gender = (char) jsonObject.getInt("gender");
            int genderConf = jsonObject.getInt("genderconf");
            Speaker speaker = new Speaker();
            speaker.setGender(gender, genderConf);
            
            JSONArray entries = jsonObject.getJSONArray("entries");
            for (int i=0; i < entries.length(); i++)
                speaker.addIdentEntry(IdentEntry.createFromJSON(entries.getJSONObject(i)));
            
            JSONArray intervals = jsonObject.getJSONArray("intervals");
            for (int i=0; i < intervals.length(); i++)
                speaker.addInterval(Interval.createFromJSON(intervals.getJSONObject(i)));

            return speaker;
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((identEntries == null) ? 0 : identEntries.hashCode());
            result = prime * result + ((intervals == null) ? 0 : intervals.hashCode());
            result = prime * result + genderConfidence;
            // The char is widened to its int code here, so 'M' adds 77.
            result = prime * result + genderChar;
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Speaker is not final, but instanceof lets a subclass instance compare equal to a
            // Speaker with the same content. Language, Interval and IdentEntry compare classes
            // exactly instead.
            if (!(obj instanceof Speaker))
                return false;
            Speaker other = (Speaker) obj;
            if (genderConfidence != other.genderConfidence)
                return false;
            if (genderChar != other.genderChar)
                return false;
            if (identEntries == null) {
                if (other.identEntries != null)
                    return false;
            } else if (!identEntries.equals(other.identEntries))
                return false;
            if (intervals == null) {
                if (other.intervals != null)
                    return false;
            } else if (!intervals.equals(other.intervals))
                return false;
            return true;
        }
    }

    /**
     * {@link Interval} represents a time period in the analyzed audio stream.
     */
    public static class Interval implements JSONCompliant {
        /**
         * Start of the interval.
         */
        public float startInterval;
        /**
         * End of the interval.
         */
        public float endInterval;

        /**
         * The fields are public and not final, so they can be changed after construction. Changing
         * them while the object sits in a hash-based collection changes its hashCode.
         */
        Interval(float startInterval, float endInterval) {
            this.startInterval = startInterval;
            this.endInterval = endInterval;
        }

        public JSONObject toJSON() {
            ToolkitJsonObject jsonObject = new ToolkitJsonObject();
            jsonObject.putValue("start", Float.valueOf(this.startInterval));
            jsonObject.putValue("end", Float.valueOf(this.endInterval));
            return jsonObject;
        }

        public static Interval createFromJSON(JSONObject jsonObject) throws JSONException {
            // Values are read as double and narrowed to float, which drops precision beyond about
            // seven digits. For example, 1.23456789 becomes 1.2345679f.
            float start = (float) jsonObject.getDouble("start");
            float end = (float) jsonObject.getDouble("end");
            return new Interval(start, end);
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            // floatToIntBits turns each float into an int from its bit pattern, so equal ordinary
            // values give equal hash contributions.
            result = prime * result + Float.floatToIntBits(startInterval);
            result = prime * result + Float.floatToIntBits(endInterval);
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Interval other = (Interval) obj;
            // Plain primitive comparison, so the two bounds must match exactly, with no tolerance.
            if (startInterval != other.startInterval)
                return false;
            if (endInterval != other.endInterval)
                return false;
            return true;
        }
    }

    /**
     * {@link IdentEntry} represents the identified speaker and corresponding scores.
     */
    public static class IdentEntry implements JSONCompliant {
        /**
         * Identified voice ID.
         */
        public String voiceId;
        /**
         * Raw identification score.
         */
        public int rawScore;
        /**
         * Mapped identification score.
         */
        public int mappedScore;
        /**
         * Real-valued identification score.
         */
        public float realScore;

        /**
         * Package-private constructor, while all four fields are public and mutable once the entry
         * exists.
         */
        IdentEntry(String voiceId, int rawScore, int mappedScore, float realScore) {
            this.voiceId = voiceId;
            this.rawScore = rawScore;
            this.mappedScore = mappedScore;
            this.realScore = realScore;
        }

        @Override
        public JSONObject toJSON() {
            ToolkitJsonObject jsonObject = new ToolkitJsonObject();
            jsonObject.putValue("voiceid", this.voiceId);
            jsonObject.putValue("rawscore", Integer.valueOf(this.rawScore));
            jsonObject.putValue("mappedscore", Integer.valueOf(this.mappedScore));
            // Written as a boxed Float. createFromJSON reads it back with getDouble and narrows it
            // to float again.
            jsonObject.putValue("realscore", Float.valueOf(this.realScore));
            return jsonObject;
        }

        public static IdentEntry createFromJSON(JSONObject jsonObject) throws JSONException {
            String id = jsonObject.getString("voiceid");
            int raw = jsonObject.getInt("rawscore");
            int mapped = jsonObject.getInt("mappedscore");
            float real = (float) jsonObject.getDouble("realscore");
            return new IdentEntry(id, raw, mapped, real);
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + rawScore;
            result = prime * result + mappedScore;
            // The cast truncates toward zero, so realScore values of 0.25 and 0.75 both add 0.
            // Entries differing only there share a hash but are still told apart by equals, which
            // compares the exact floats.
            result = prime * result + (int) realScore;
            result = prime * result + ((voiceId == null) ? 0 : voiceId.hashCode());
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            IdentEntry other = (IdentEntry) obj;
            if (rawScore != other.rawScore)
                return false;
            if (mappedScore != other.mappedScore)
                return false;
            // An exact float comparison, so scores that differ only in a low bit make two entries
            // unequal.
            if (realScore != other.realScore)
                return false;
            if (voiceId == null) {
                if (other.voiceId != null)
                    return false;
            } else if (!voiceId.equals(other.voiceId))
                return false;
            return true;
        }
    }
}
