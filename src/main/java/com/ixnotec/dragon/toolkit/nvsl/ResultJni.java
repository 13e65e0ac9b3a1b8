/*
 * Collects speaker and language results that native code builds up through a series of index-based
 * calls, then turns them into one NVSLResult. addSpeakers must run first, since setGenderResult,
 * addEntry and addInterval look a speaker up by position and throw IndexOutOfBoundsException for
 * an index not yet added. createNVSLResult then strips the identification path from each
 * voiceprint id and copies every speaker and language across in the order they were added.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that collects speaker and language results reported by native code.
 */
class ResultJni {
    private final boolean detailed;
    private final ArrayList<NVSLResult.Language> languages = new ArrayList<NVSLResult.Language>();
    private final ArrayList<NVSLResult.Speaker> speakers = new ArrayList<NVSLResult.Speaker>();

    ResultJni(boolean detailed) {
        this.detailed = detailed;
    }

    /**
     * Appends count empty speakers after any already present, so indexes for a second batch start
     * at the previous size.
     */
    void addSpeakers(int count) {
        for (int i = 0; i < count; i++) {
            speakers.add(new NVSLResult.Speaker());
        }
    }

    void setGenderResult(int index, char gender, int genderScore) {
        NVSLResult.Speaker speaker = speakers.get(index);
        speaker.setGender(gender, genderScore);
    }

    void addLanguage(String langCode, String confidenceLevel, int confidenceValue) {
        languages.add(new NVSLResult.Language(langCode, confidenceLevel, confidenceValue));
    }

    void addEntry(int index, String voiceprintId, int score, int level, float similarity) {
        NVSLResult.IdentEntry identEntry = new NVSLResult.IdentEntry(voiceprintId, score, level, similarity);
        NVSLResult.Speaker speaker = speakers.get(index);
        speaker.addIdentEntry(identEntry);
    }

    void addInterval(int index, float start, float end) {
        NVSLResult.Interval interval = new NVSLResult.Interval(start, end);
        NVSLResult.Speaker speaker = speakers.get(index);
        speaker.addInterval(interval);
    }

    NVSLResult createNVSLResult(String identPath) {
        // Returns null rather than an empty result when native code reported neither a speaker nor
        // a language.
        if (speakers.isEmpty() && languages.isEmpty()) {
            return null;
        } else {
            NVSLResult result = new NVSLResult(detailed);
            for (NVSLResult.Speaker speaker : speakers) {
                List<NVSLResult.IdentEntry> identEntryList = speaker.getIdentEntryList();
                for (NVSLResult.IdentEntry identEntry : identEntryList) {
                    // To eliminate the path
                    identEntry.voiceId = identEntry.voiceId.replace("_" + identPath, "");
                }
                result.addSpeaker(speaker);
            }

            for (NVSLResult.Language language : languages) {
                result.addLanguage(language);
            }

            return result;
        }
    }
}
