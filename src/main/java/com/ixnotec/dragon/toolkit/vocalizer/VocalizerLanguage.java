package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.JSONUtils.ExtendedJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines languages that are supported by the Vocalizer. One of them can be used for creating
 * {@link VocalizerConfig} instance.
 */
public final class VocalizerLanguage implements JSONCompliant {
    public final String name;
    public final String description;
    public final VocalizerVoice[] voices;

    VocalizerLanguage(String name, String description, String[] voiceNames, String[] voiceDescriptions) {
        this.name = name;
        this.description = description;
        this.voices = createVoices(voiceNames, voiceDescriptions, this);
    }

    @Override
    public final String toString() {
        return description;
    }
    
    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        // Equality and the hash use only name, so languages with the same name but different
        // descriptions are treated as equal.
        if ((o != null) && o instanceof VocalizerLanguage) {
        	final VocalizerLanguage another = (VocalizerLanguage)o;
            result = name.equals(another.name);
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return name.hashCode();
    }

    @Override
    public final JSONObject toJSON() {
        ExtendedJSONObject jVocalizerLanguage = new ExtendedJSONObject();
        // Only the name is written; createFromJSON looks it up in ALL_LANGUAGES.
        jVocalizerLanguage.putValue("name", name);
        return jVocalizerLanguage;
    }

    public static VocalizerLanguage createFromJSON(JSONObject json) throws JSONException {
        String languageName = json.getString("name");
        for (VocalizerLanguage language : VocalizerLanguages.ALL_LANGUAGES) {
            if (language.name.equals(languageName)) {
                return language;
            }
        }
        // Names are compared case-sensitively here, while voice lookup ignores case.
        throw new JSONException("Invalid language name: " + languageName);
    }

    private static VocalizerVoice[] createVoices(String[] voiceNames, String[] voiceDescriptions,
            VocalizerLanguage language) {
        // voiceDescriptions must be at least as long as voiceNames or the loop throws
        // ArrayIndexOutOfBoundsException.
        VocalizerVoice[] voices = new VocalizerVoice[voiceNames.length];
        for (int i = 0; i < voiceNames.length; i++) {
            voices[i] = new VocalizerVoice(voiceNames[i], voiceDescriptions[i], language);
        }
        return voices;
    }
}
