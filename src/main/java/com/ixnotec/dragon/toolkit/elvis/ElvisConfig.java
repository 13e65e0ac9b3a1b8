package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the current configuration of an {@link ElvisEngine}.
 */
public final class ElvisConfig implements JSONCompliant {
    /*package*/ final String language;
    /*package*/ final String quality;
    /*package*/ final int samplingRate;
    
    /*package*/final String binFile;
    
    /**
     * Create an ElvisConfig with a specific binfile
     * @param binFile the full path of the binfile to use.
     * @hide
     */
    public ElvisConfig(String binFile) {
        // A binfile config has no language, quality or sampling rate. toJSON relies on language
        // being null to choose the binfile form.
        ArgumentChecks.checkString("binfile", binFile);
        this.language = null;
        this.quality = null;
        this.samplingRate = 0;
        this.binFile = binFile;
    }
    
    /**
     * Create an ElvisConfig for any language and specific frequency
     * @param samplingRate the frequency
     * @see #ElvisConfig(ElvisLanguage, String, int)
     * @hide
     */
    public ElvisConfig(int samplingRate) {
        // Uses the UNSPECIFIED language name rather than a concrete language. toJSON then writes
        // the language form.
        this(BinFileNameParser.UNSPECIFIED, "unspecified", samplingRate);
    }
    
    /**
     * Create an ElvisConfig for any quality and specific language and frequency
     * @param language the language
     * @param samplingRate the frequency
     * @see #ElvisConfig(ElvisLanguage, String, int)
     */
    public ElvisConfig(ElvisLanguage language, int samplingRate) {
        this(language, "unspecified", samplingRate);
    }
    
    /**
     * @hide
     */
    public ElvisConfig(Language language, String quality, int samplingRate) {
        ArgumentChecks.checkNotNull("language", language);
        ArgumentChecks.checkNotNull("quality", quality);
        // Only the ElvisLanguage name string is kept, not the Language object.
        this.language = language.getElvisLanguage().name;
        this.quality = quality;
        this.samplingRate = samplingRate;
        this.binFile = null;
    }
    
    /**
     * Create an ElvisConfig for any quality and specific language and frequency
     * @param language the language
     * @param samplingRate the frequency
     */
    public ElvisConfig(Language language, int samplingRate) {
        this(language, "unspecified", samplingRate);
    }
    
    /**
     * Create an ElvisConfig for a specific language, quality, and frequency
     * @param language the language
     * @param quality the quality
     * @param samplingRate the frequency
     */
    public ElvisConfig(ElvisLanguage language, String quality, int samplingRate) {
        ArgumentChecks.checkNotNull("language", language);
        ArgumentChecks.checkNotNull("quality", quality);
        this.language = language.name;
        this.quality = quality;
        this.samplingRate = samplingRate;
        this.binFile = null;
    }
    
    /**
     * Used by createFromJSON and for the unspecified-language case. It performs no argument
     * checks, so values read from JSON are stored as they are.
     */
    private ElvisConfig(String language, String quality, int samplingRate) {
        this.language = language;
        this.samplingRate = samplingRate;
        this.quality = quality;
        this.binFile = null;
    }

    /**
     * @hide
     */
    @Override
    public final JSONObject toJSON() {
        com.ixnotec.dragon.toolkit.util.json.SafeJSONObject json = new com.ixnotec.dragon.toolkit.util.json.SafeJSONObject();
        // The two JSON forms are mutually exclusive: language, quality and sampling_rate, or
        // binfile alone.
        if (language != null) {
            json.tryPut("language", language);
            json.tryPut("quality", quality);
            json.tryPut("sampling_rate", Integer.valueOf(samplingRate));
        } else {
            json.tryPut("binfile", binFile);
        }
        return json;
    }
    
    /**
     * @hide
     */
    public static ElvisConfig createFromJSON(JSONObject json) throws JSONException {
        // The presence of "binfile" chooses the form. Otherwise all three language keys are
        // required, and a missing one throws JSONException.
        String binfile = json.optString("binfile", null);
        return binfile != null ? new ElvisConfig(binfile) :
            new ElvisConfig(json.getString("language"),
                   json.getString("quality"),
                   json.getInt("sampling_rate"));
    }
}
