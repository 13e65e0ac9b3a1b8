/*
 * Describes one Vocalizer voice by name and description, linked to the language whose table
 * created it. Voices compare and hash by name and serialize to JSON as just that name. Restoring
 * from JSON looks the name up among the known voices, ignoring case, and returns the shared
 * instance found there.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines voice names that are supported by the Vocalizer. They are used for creating
 * {@link VocalizerConfig} instances.
 */
public final class VocalizerVoice implements JSONCompliant {
    public final String name;
    public final String description;
    public final VocalizerLanguage language;

    /**
     * Package-private: voices are created by VocalizerLanguage while it builds its voice list.
     */
    VocalizerVoice(String name, String description, VocalizerLanguage language) {
        this.name = name;
        this.description = description;
        this.language = language;
    }

    @Override
    public final String toString() {
        return description;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        // Compares names exactly and ignores the language, unlike findByName.
        if ((o != null) && o instanceof VocalizerVoice) {
            final VocalizerVoice another = (VocalizerVoice)o;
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
        ToolkitJSONObject jVocalizerVoice = new ToolkitJSONObject();
        jVocalizerVoice.putValue("name", name);
        return jVocalizerVoice;
    }

    public static VocalizerVoice createFromJSON(JSONObject json) throws JSONException {
        String voiceName = json.getString("name");
        // A missing "name" makes getString throw, and an unknown name throws below, so this never
        // returns null.
        VocalizerVoice voice = VocalizerVoice.findByName(voiceName);
        if (voice == null) {
            throw new JSONException("Invalid voice name: " + voiceName);
        }
        return voice;
    }

	static VocalizerVoice findByName(String name) {
		// Returns the first voice in VocalizerVoices.ALL_VOICES whose name matches ignoring case,
		// so "tarik" finds "Tarik". Returns null when no voice matches.
		for(VocalizerVoice voice: VocalizerVoices.ALL_VOICES) {
			if(voice.name.equalsIgnoreCase(name)) {
				return voice;
			}
		}
		return null;
	}
}
