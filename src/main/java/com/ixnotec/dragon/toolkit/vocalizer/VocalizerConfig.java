package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONObject;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration used for creating a {@link Vocalizer} instance.
 */
public final class VocalizerConfig implements JSONCompliant {
    /**
     * frequency and gender use 0 as a default when not set.
     */
    final String language;
    final int gender;
    final String voice;
    final int frequency;

    /**
     * Creates VocalizerConfig to generate voice in specified {@link VocalizerLanguage}.
     */
    public VocalizerConfig(VocalizerLanguage language) {
        ArgumentChecks.checkNotNull("language", language);
        this.language = language.name;
        this.voice = null;
        this.frequency = 0;
        this.gender = 0;
    }
    
    /**
     * Creates VocalizerConfig to generate voice in specified {@link VocalizerVoice}.
     */
    public VocalizerConfig(VocalizerVoice voice) {
        ArgumentChecks.checkNotNull("voice", voice);
        this.language = voice.language.name;
        this.voice = voice.name;
        this.frequency = 0;
        this.gender = 0;
    }
    
    /**
     * Creates VocalizerConfig to generate voice in specified language.
     */
    public VocalizerConfig(String language) {
        ArgumentChecks.checkNotEmpty("language", language);
        this.language = language;
        this.voice = null;
        this.frequency = 0;
        this.gender = 0;
    }

    /**
     * Creates VocalizerConfig to generate voice in specified language and voice.
     */
    public VocalizerConfig(String language, String voice) {
        ArgumentChecks.checkAllNotEmpty("language and voice", new String[]{language, voice});
        this.language = language;
        this.voice = voice;
        this.frequency = 0;
        this.gender = 0;
    }

    /**
     * Creates VocalizerConfig to generate voice in specified language and frequency.
     * The frequency must be one of the values of Vocalizer.Frequencies.
     */
    public VocalizerConfig(String language, int frequencyKhz) {
        ArgumentChecks.checkNotEmpty("language", language);
        // The allowed values are 0, 8, 11, 16 and 22.
        ArgumentChecks.checkArgument("freqKhz", "equals to one of the values from \"Vocalizer.Frequencies\" class",
                frequencyKhz == 0 || frequencyKhz == 8 || frequencyKhz == 11
                        || frequencyKhz == 16 || frequencyKhz == 22);
        this.language = language;
        this.voice = null;
        this.frequency = frequencyKhz;
        this.gender = 0;
    }

    /**
     * Creates VocalizerConfig to generate voice in specified language and voice.
     * The frequency must be one of the values of Vocalizer.Frequencies.
     */
    public VocalizerConfig(String language, String voice, int frequencyKhz) {
        ArgumentChecks.checkAllNotEmpty("language and voice", new String[]{language, voice});
        ArgumentChecks.checkArgument("freqKhz", "equals to one of the values from \"Vocalizer.Frequencies\" class",
                frequencyKhz == 0 || frequencyKhz == 8 || frequencyKhz == 11
                        || frequencyKhz == 16 || frequencyKhz == 22);
        this.language = language;
        this.voice = voice;
        this.frequency = frequencyKhz;
        this.gender = 0;
    }
    
    /**
     * Creates VocalizerConfig to generate voice in specified language and voice, and with the specified
     * frequency and gender. The frequency must be one of the values of Vocalizer.Frequencies and the gender
     * one of the values of Vocalizer.Genders.
     */
    public VocalizerConfig(String language, String voice, int frequencyKhz, int gender) {
        ArgumentChecks.checkAllNotEmpty("language and voice", new String[]{language, voice});
        ArgumentChecks.checkArgument("freqKhz", "equals to one of the values from \"Vocalizer.Frequencies\" class",
                frequencyKhz == 0 || frequencyKhz == 8 || frequencyKhz == 11
                || frequencyKhz == 16 || frequencyKhz == 22);
        // The allowed values are 0, 1 and 2.
        ArgumentChecks.checkArgument("gender", "equals to one of the values from \"Vocalizer.Genders\" class",
                gender == 0 || gender == 1 || gender == 2);
        this.language = language;
        this.voice = voice;
        this.gender = gender;
        this.frequency = frequencyKhz;
    }

    @Override
    public final JSONObject toJSON() {
        ToolkitJSONObject nonNullJsonObject = new ToolkitJSONObject();
        nonNullJsonObject.putValue("language", language);
        nonNullJsonObject.putValue("voice", voice);
        // Written even when 0, so createFromJSON rebuilds the same values.
        nonNullJsonObject.putValue("frequency", Integer.valueOf(frequency));
        nonNullJsonObject.putValue("gender", Integer.valueOf(gender));
        return nonNullJsonObject;
    }

    public static VocalizerConfig createFromJSON(JSONObject json) throws JSONException {
        int freqKhz = json.optInt("frequency", 0);
        int gender = json.optInt("gender", 0);
        String language = json.optString("language", null);
        String voice = null;
        // If "language" is missing, "voice" must exist or a JSONException is thrown. The
        // constructor then still rejects the null language, so the call fails in either case.
        if (language == null) {
            voice = json.getString("voice");
        } else {
            voice = json.optString("voice", null);
        }
        // This constructor needs a non-empty voice, so JSON with a language but no voice uses the
        // language and frequency constructor.
        if (voice == null) {
            return new VocalizerConfig(language, freqKhz);
        }
        return new VocalizerConfig(language, voice, freqKhz, gender);
    }
}
