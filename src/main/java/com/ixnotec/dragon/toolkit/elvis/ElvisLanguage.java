/*
 * Identifies a language by its name alone: equality, JSON output and JSON lookup all use name,
 * while description is only what toString shows. createFromJSON returns the matching shared
 * instance from BinFileNameParser.ALL_LANGUAGES instead of building a new one.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a language + country (locale) pair.
 */
public class ElvisLanguage implements JSONCompliant {
    /**
     * Internal and immutable use name.
     */
    public final String name;
    
    /**
     * Textual description of the language.
     */
    public final String description;
    
    ElvisLanguage(String name, String description) {
        this.name = name;
        this.description = description;
    }
    
    @Override
    public final String toString() {
        return description;
    }
    
    @Override
    public final boolean equals(Object obj) {
        // Two instances with the same name but different descriptions are equal.
        return obj != null && obj instanceof ElvisLanguage && ((ElvisLanguage)obj).name.equals(name);
    }
    
    @Override
    public final int hashCode() {
        // With assertions enabled this throws AssertionError; otherwise every instance returns -1.
        assert false : "hashCode not designed";
        return -1;
    }


    @Override
    public JSONObject toJSON() {
        com.ixnotec.dragon.toolkit.util.json.SafeJSONObject json = new com.ixnotec.dragon.toolkit.util.json.SafeJSONObject();
        json.tryPut("name", name);
        return json;
    }
    
    public static ElvisLanguage createFromJSON(JSONObject json) throws JSONException {
        String name = json.getString("name");
        for (ElvisLanguage lang : BinFileNameParser.ALL_LANGUAGES) {
            if (lang.name.equals(name)) return lang;
        }
        // Reached when no known language has the stored name.
        throw new JSONException("Invalid language name: " + name);
    }
}
