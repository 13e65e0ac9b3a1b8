/*
 * Holds the fixed table of languages the Vocalizer offers, each a shared constant carrying its
 * name, its description and the voices built for it. Each language builds its own VocalizerVoice
 * objects at class initialization and hands itself to them, so a voice and its language refer to
 * each other. Languages compare and hash by name alone. They serialize to JSON as just that name,
 * and createFromJSON maps the name back to the matching constant in ALL_LANGUAGES. A round trip
 * therefore yields the same shared instance rather than a new copy.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines languages that are supported by the Vocalizer. One of them can be used for creating
 * {@link VocalizerConfig} instance.
 */
public final class VocalizerLanguage implements JSONCompliant {
    /**
     * Code such as "deu-DEU", used as the key for equality, hashing, JSON and lookup.
     */
    public final String name;
    /**
     * Readable label, also returned by toString.
     */
    public final String description;
    /**
     * Built once in the constructor, in the order of the names passed in.
     */
    public final VocalizerVoice[] voices;

    // The language table: each language with the voices Vocalizer has for it (voice descriptions are
    // their names). VocalizerVoices names the voices, Vocalizer.Languages points at these constants.
    public static final VocalizerLanguage ARABIC = new VocalizerLanguage("ara-SAU", "Arabic", new String[] { "Tarik" }, new String[] { "Tarik" });
    public static final VocalizerLanguage ARGENTINIAN_SPANISH = new VocalizerLanguage("spa-ARG", "Argentinian Spanish", new String[] { "Diego" }, new String[] { "Diego" });
    public static final VocalizerLanguage AUSTRALIAN_ENGLISH = new VocalizerLanguage("eng-AUS", "Australian English", new String[] { "Karen", "Lee" }, new String[] { "Karen", "Lee" });
    public static final VocalizerLanguage BASQUE = new VocalizerLanguage("eus-ESP", "Basque", new String[] { "Miren" }, new String[] { "Miren" });
    public static final VocalizerLanguage BELGIAN_DUTCH = new VocalizerLanguage("nld-BEL", "Belgian Dutch", new String[] { "Ellen" }, new String[] { "Ellen" });
    public static final VocalizerLanguage BRAZILIAN_PORTUGUESE = new VocalizerLanguage("por-BRA", "Brazilian Portuguese", new String[] { "Felipe", "Luciana" }, new String[] { "Felipe", "Luciana" });
    public static final VocalizerLanguage BRITISH_ENGLISH = new VocalizerLanguage("eng-GBR", "British English", new String[] { "Daniel", "Serena" }, new String[] { "Daniel", "Serena" });
    public static final VocalizerLanguage CANADIAN_ENGLISH = new VocalizerLanguage("eng-CAN", "Canadian English", new String[] { "Jordi", "Montserrat" }, new String[] { "Jordi", "Montserrat" });
    public static final VocalizerLanguage CANADIAN_FRENCH = new VocalizerLanguage("fra-CAN", "Canadian French", new String[] { "Amelie", "Nicolas" }, new String[] { "Amelie", "Nicolas" });
    public static final VocalizerLanguage CANTONESE_TRADITIONAL = new VocalizerLanguage("yue-HKG", "Cantonese (Traditional)", new String[] { "Sin-Ji" }, new String[] { "Sin-Ji" });
    public static final VocalizerLanguage COLOMBIAN_SPANISH = new VocalizerLanguage("spa-COL", "Colombian Spanish", new String[] { "Carlos" }, new String[] { "Carlos" });
    public static final VocalizerLanguage CZECH = new VocalizerLanguage("ces-CZE", "Czech", new String[] { "Iveta", "Zuzana" }, new String[] { "Iveta", "Zuzana" });
    public static final VocalizerLanguage DANISH = new VocalizerLanguage("dan-DNK", "Danish", new String[] { "Magnus", "Sara" }, new String[] { "Magnus", "Sara" });
    public static final VocalizerLanguage DUTCH = new VocalizerLanguage("nld-NLD", "Dutch", new String[] { "Claire", "Xander" }, new String[] { "Claire", "Xander" });
    public static final VocalizerLanguage EUROPEAN_FRENCH = new VocalizerLanguage("fra-FRA", "European French", new String[] { "Audrey", "Thomas" }, new String[] { "Audrey", "Thomas" });
    public static final VocalizerLanguage EUROPEAN_PORTUGUESE = new VocalizerLanguage("por-PRT", "European Portuguese", new String[] { "Catarina", "Joana" }, new String[] { "Catarina", "Joana" });
    public static final VocalizerLanguage EUROPEAN_SPANISH = new VocalizerLanguage("spa-ESP", "European Spanish", new String[] { "Jorge", "Monica" }, new String[] { "Jorge", "Monica" });
    public static final VocalizerLanguage FINNISH = new VocalizerLanguage("fin-FIN", "Finnish", new String[] { "Satu" }, new String[] { "Satu" });
    public static final VocalizerLanguage GAELIC = new VocalizerLanguage("gla-GBR", "Gaelic", new String[] { "Carmela" }, new String[] { "Carmela" });
    public static final VocalizerLanguage GERMAN = new VocalizerLanguage("deu-DEU", "German", new String[] { "Anna", "Yannick", "Petra" }, new String[] { "Anna", "Yannick", "Petra" });
    public static final VocalizerLanguage GREEK = new VocalizerLanguage("ell-GRC", "Greek", new String[] { "Melina", "Nikos" }, new String[] { "Melina", "Nikos" });
    public static final VocalizerLanguage HEBREW = new VocalizerLanguage("heb-ISR", "Hebrew", new String[] { "Carmit" }, new String[] { "Carmit" });
    public static final VocalizerLanguage HINDI = new VocalizerLanguage("hin-IND", "Hindi", new String[] { "Damayanti" }, new String[] { "Damayanti" });
    public static final VocalizerLanguage HUNGARIAN = new VocalizerLanguage("hun-HUN", "Hungarian", new String[] { "Mariska" }, new String[] { "Mariska" });
    public static final VocalizerLanguage IRISH_ENGLISH = new VocalizerLanguage("eng-IRL", "Irish English", new String[] { "Moira" }, new String[] { "Moira" });
    public static final VocalizerLanguage ITALIAN = new VocalizerLanguage("ita-ITA", "Italian", new String[] { "Alice", "Federica", "Luca", "Paola" }, new String[] { "Alice", "Federica", "Luca", "Paola" });
    public static final VocalizerLanguage JAPANESE = new VocalizerLanguage("jpn-JPN", "Japanese", new String[] { "Kyoko", "Otoya" }, new String[] { "Kyoko", "Otoya" });
    public static final VocalizerLanguage KOREAN = new VocalizerLanguage("kor-KOR", "Korean", new String[] { "Sora" }, new String[] { "Sora" });
    public static final VocalizerLanguage LATIN_AMERICAN_SPANISH = new VocalizerLanguage("spa-MEX", "Latin American Spanish", new String[] { "Juan", "Paulina" }, new String[] { "Juan", "Paulina" });
    public static final VocalizerLanguage MANDARIN_SIMPLIFIED = new VocalizerLanguage("cmn-CHN", "Mandarin (Simplified)", new String[] { "Tian-Tian" }, new String[] { "Tian-Tian" });
    public static final VocalizerLanguage MANDARIN_TRADITIONAL = new VocalizerLanguage("cmn-TWN", "Mandarin (Traditional)", new String[] { "Mei-Jia" }, new String[] { "Mei-Jia" });
    public static final VocalizerLanguage NEW_ZEALAND_ENGLISH = new VocalizerLanguage("eng-NZL", "New Zealand English", new String[] { "Tessa" }, new String[] { "Tessa" });
    public static final VocalizerLanguage NORWEGIAN = new VocalizerLanguage("nor-NOR", "Norwegian", new String[] { "Henrik", "Nora" }, new String[] { "Henrik", "Nora" });
    public static final VocalizerLanguage POLISH = new VocalizerLanguage("pol-POL", "Polish", new String[] { "Ewa" }, new String[] { "Ewa" });
    public static final VocalizerLanguage ROMANIAN = new VocalizerLanguage("ron-ROU", "Romanian", new String[] { "Ioana" }, new String[] { "Ioana" });
    public static final VocalizerLanguage RUSSIAN = new VocalizerLanguage("rus-RUS", "Russian", new String[] { "Milena", "Yuri" }, new String[] { "Milena", "Yuri" });
    public static final VocalizerLanguage SLOVAK = new VocalizerLanguage("slk-SVK", "Slovak", new String[] { "Laura" }, new String[] { "Laura" });
    public static final VocalizerLanguage SOUTH_AFRICAN_ENGLISH = new VocalizerLanguage("eng-ZAF", "South African English", new String[] { "Fiona" }, new String[] { "Fiona" });
    public static final VocalizerLanguage SWEDISH = new VocalizerLanguage("swe-SWE", "Swedish", new String[] { "Alva", "Oskar" }, new String[] { "Alva", "Oskar" });
    public static final VocalizerLanguage THAI = new VocalizerLanguage("tha-THA", "Thai", new String[] { "Kanya" }, new String[] { "Kanya" });
    public static final VocalizerLanguage TURKISH = new VocalizerLanguage("tur-TUR", "Turkish", new String[] { "Cem", "Yelda" }, new String[] { "Cem", "Yelda" });
    public static final VocalizerLanguage UNITED_STATES_ENGLISH = new VocalizerLanguage("eng-USA", "United States English", new String[] { "Allison", "Ava", "Samantha", "Tom", "Zoe" }, new String[] { "Allison", "Ava", "Samantha", "Tom", "Zoe" });
    /**
     * A real table entry with its own single voice. Lookups for the name "unspecified" return this
     * constant like any other.
     */
    public static final VocalizerLanguage UNSPECIFIED = new VocalizerLanguage("unspecified", "Unspecified", new String[] { "unspecified" }, new String[] { "unspecified" });
    /**
     * Declared after every constant, so static initialization has already built each one and no
     * entry is null. createFromJSON searches this array in order, so a language left out of it
     * cannot be restored from JSON.
     */
    public static final VocalizerLanguage[] ALL_LANGUAGES = { ARABIC, ARGENTINIAN_SPANISH, AUSTRALIAN_ENGLISH, BASQUE, BELGIAN_DUTCH, BRAZILIAN_PORTUGUESE, BRITISH_ENGLISH, CANADIAN_ENGLISH, CANADIAN_FRENCH, CANTONESE_TRADITIONAL, COLOMBIAN_SPANISH, CZECH, DANISH, DUTCH, EUROPEAN_FRENCH, EUROPEAN_PORTUGUESE, EUROPEAN_SPANISH, FINNISH, GAELIC, GERMAN, GREEK, HEBREW, HINDI, HUNGARIAN, IRISH_ENGLISH, ITALIAN, JAPANESE, KOREAN, LATIN_AMERICAN_SPANISH, MANDARIN_SIMPLIFIED, MANDARIN_TRADITIONAL, NEW_ZEALAND_ENGLISH, NORWEGIAN, POLISH, ROMANIAN, RUSSIAN, SLOVAK, SOUTH_AFRICAN_ENGLISH, SWEDISH, THAI, TURKISH, UNITED_STATES_ENGLISH, UNSPECIFIED };

    /**
     * Package-private, so only the table above creates instances. name and description are
     * assigned before createVoices runs, so each new voice sees a language that already has them.
     * The voices field of that language is not yet set at that moment.
     */
    VocalizerLanguage(String name, String description, String[] voiceNames, String[] voiceDescriptions) {
        this.name = name;
        this.description = description;
        this.voices = createVoices(voiceNames, voiceDescriptions, this);
    }

    /**
     * Gives the description, for example "German" rather than "deu-DEU", which suits display
     * lists.
     */
    @Override
    public final String toString() {
        return description;
    }
    
    @Override
    public final boolean equals(Object o) {
        // Only the name is compared, so two instances with the same name are equal whatever their
        // description or voices.
        boolean result = false;
        if ((o != null) && o instanceof VocalizerLanguage) {
        	final VocalizerLanguage another = (VocalizerLanguage)o;
            result = name.equals(another.name);
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Hashes the same field equals compares, so equal languages always share a hash code.
        return name.hashCode();
    }

    @Override
    public final JSONObject toJSON() {
        // Only the name is written, which is all createFromJSON needs to find the constant again.
        ToolkitJSONObject jVocalizerLanguage = new ToolkitJSONObject();
        jVocalizerLanguage.putValue("name", name);
        return jVocalizerLanguage;
    }

    /**
     * getString throws JSONException when "name" is missing. The match is exact and
     * case-sensitive, so "deu-DEU" returns GERMAN while "DEU-DEU" throws the invalid-name
     * exception below.
     */
    public static VocalizerLanguage createFromJSON(JSONObject json) throws JSONException {
        String languageName = json.getString("name");
        for (VocalizerLanguage language : ALL_LANGUAGES) {
            if (language.name.equals(languageName)) {
                return language;
            }
        }
        throw new JSONException("Invalid language name: " + languageName);
    }

    /**
     * The descriptions array must have at least as many entries as the names array, or the loop
     * indexes past its end. An empty names array gives a language with no voices.
     */
    private static VocalizerVoice[] createVoices(String[] voiceNames, String[] voiceDescriptions,
            VocalizerLanguage language) {
        VocalizerVoice[] voices = new VocalizerVoice[voiceNames.length];
        for (int i = 0; i < voiceNames.length; i++) {
            // Passes the language under construction so every voice links back to the language
            // that owns it.
            voices[i] = new VocalizerVoice(voiceNames[i], voiceDescriptions[i], language);
        }
        return voices;
    }
}
