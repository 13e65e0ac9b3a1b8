/*
 * Gives each predefined Vocalizer voice a named constant by picking it by position out of the
 * voices array of its VocalizerLanguage, then gathers all 70 constants into ALL_VOICES. Loading
 * this class forces VocalizerLanguage to initialize first, because every field reads one of its
 * constants. Static fields and the static block run in the order written, so the array is built
 * only after every constant holds its voice. The class is package-private, so these public fields
 * are reachable only from code in the same package.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

/**
 * Has no instances or methods, only constants resolved once when the class loads.
 */
class VocalizerVoices {
    /**
     * Indexes are positions within one language's voices array and start again at 0 for each
     * language; Italian supplies four voices here, at indexes 0 to 3. If a language's array is
     * shorter than an index used below, the read throws ArrayIndexOutOfBoundsException and class
     * initialization fails with ExceptionInInitializerError, so none of these constants can be
     * used.
     */
    public static final VocalizerVoice ALICE = VocalizerLanguage.ITALIAN.voices[0];
    public static final VocalizerVoice FEDERICA = VocalizerLanguage.ITALIAN.voices[1];
    public static final VocalizerVoice LUCA = VocalizerLanguage.ITALIAN.voices[2];
    public static final VocalizerVoice PAOLA = VocalizerLanguage.ITALIAN.voices[3];
    /**
     * Languages with a single entry here are read only at index 0; that does not show how many
     * voices their arrays hold, only that no other index is named.
     */
    public static final VocalizerVoice MEI_JIA = VocalizerLanguage.MANDARIN_TRADITIONAL.voices[0];
    public static final VocalizerVoice FELIPE = VocalizerLanguage.BRAZILIAN_PORTUGUESE.voices[0];
    public static final VocalizerVoice LUCIANA = VocalizerLanguage.BRAZILIAN_PORTUGUESE.voices[1];
    public static final VocalizerVoice IOANA = VocalizerLanguage.ROMANIAN.voices[0];
    public static final VocalizerVoice TIAN_TIAN = VocalizerLanguage.MANDARIN_SIMPLIFIED.voices[0];
    public static final VocalizerVoice CATARINA = VocalizerLanguage.EUROPEAN_PORTUGUESE.voices[0];
    public static final VocalizerVoice JOANA = VocalizerLanguage.EUROPEAN_PORTUGUESE.voices[1];
    public static final VocalizerVoice AMELIE = VocalizerLanguage.CANADIAN_FRENCH.voices[0];
    public static final VocalizerVoice NICOLAS = VocalizerLanguage.CANADIAN_FRENCH.voices[1];
    public static final VocalizerVoice SORA = VocalizerLanguage.KOREAN.voices[0];
    public static final VocalizerVoice AUDREY = VocalizerLanguage.EUROPEAN_FRENCH.voices[0];
    public static final VocalizerVoice THOMAS = VocalizerLanguage.EUROPEAN_FRENCH.voices[1];
    public static final VocalizerVoice LAURA = VocalizerLanguage.SLOVAK.voices[0];
    public static final VocalizerVoice ELLEN = VocalizerLanguage.BELGIAN_DUTCH.voices[0];
    public static final VocalizerVoice SATU = VocalizerLanguage.FINNISH.voices[0];
    public static final VocalizerVoice ALVA = VocalizerLanguage.SWEDISH.voices[0];
    public static final VocalizerVoice OSKAR = VocalizerLanguage.SWEDISH.voices[1];
    public static final VocalizerVoice CARMIT = VocalizerLanguage.HEBREW.voices[0];
    public static final VocalizerVoice MAGNUS = VocalizerLanguage.DANISH.voices[0];
    public static final VocalizerVoice SARA = VocalizerLanguage.DANISH.voices[1];
    public static final VocalizerVoice HENRIK = VocalizerLanguage.NORWEGIAN.voices[0];
    public static final VocalizerVoice NORA = VocalizerLanguage.NORWEGIAN.voices[1];
    /**
     * The UNSPECIFIED language also provides a voice at index 0, and it is placed in ALL_VOICES
     * like any other voice, so code iterating the array sees it too.
     */
    public static final VocalizerVoice UNSPECIFIED = VocalizerLanguage.UNSPECIFIED.voices[0];
    public static final VocalizerVoice MARISKA = VocalizerLanguage.HUNGARIAN.voices[0];
    /**
     * German is read at indexes 0 to 2, so these three constants must stay in step with the order
     * of that language's array.
     */
    public static final VocalizerVoice ANNA = VocalizerLanguage.GERMAN.voices[0];
    public static final VocalizerVoice YANNICK = VocalizerLanguage.GERMAN.voices[1];
    public static final VocalizerVoice PETRA = VocalizerLanguage.GERMAN.voices[2];
    public static final VocalizerVoice SIN_JI = VocalizerLanguage.CANTONESE_TRADITIONAL.voices[0];
    public static final VocalizerVoice CEM = VocalizerLanguage.TURKISH.voices[0];
    public static final VocalizerVoice YELDA = VocalizerLanguage.TURKISH.voices[1];
    public static final VocalizerVoice JORDI = VocalizerLanguage.CANADIAN_ENGLISH.voices[0];
    public static final VocalizerVoice MONTSERRAT = VocalizerLanguage.CANADIAN_ENGLISH.voices[1];
    public static final VocalizerVoice KYOKO = VocalizerLanguage.JAPANESE.voices[0];
    public static final VocalizerVoice OTOYA = VocalizerLanguage.JAPANESE.voices[1];
    public static final VocalizerVoice TARIK = VocalizerLanguage.ARABIC.voices[0];
    public static final VocalizerVoice JUAN = VocalizerLanguage.LATIN_AMERICAN_SPANISH.voices[0];
    public static final VocalizerVoice PAULINA = VocalizerLanguage.LATIN_AMERICAN_SPANISH.voices[1];
    public static final VocalizerVoice DIEGO = VocalizerLanguage.ARGENTINIAN_SPANISH.voices[0];
    public static final VocalizerVoice IVETA = VocalizerLanguage.CZECH.voices[0];
    public static final VocalizerVoice ZUZANA = VocalizerLanguage.CZECH.voices[1];
    public static final VocalizerVoice CARLOS = VocalizerLanguage.COLOMBIAN_SPANISH.voices[0];
    public static final VocalizerVoice JORGE = VocalizerLanguage.EUROPEAN_SPANISH.voices[0];
    public static final VocalizerVoice MONICA = VocalizerLanguage.EUROPEAN_SPANISH.voices[1];
    public static final VocalizerVoice KAREN = VocalizerLanguage.AUSTRALIAN_ENGLISH.voices[0];
    public static final VocalizerVoice LEE = VocalizerLanguage.AUSTRALIAN_ENGLISH.voices[1];
    public static final VocalizerVoice MIREN = VocalizerLanguage.BASQUE.voices[0];
    public static final VocalizerVoice MOIRA = VocalizerLanguage.IRISH_ENGLISH.voices[0];
    public static final VocalizerVoice DANIEL = VocalizerLanguage.BRITISH_ENGLISH.voices[0];
    public static final VocalizerVoice SERENA = VocalizerLanguage.BRITISH_ENGLISH.voices[1];
    public static final VocalizerVoice MELINA = VocalizerLanguage.GREEK.voices[0];
    public static final VocalizerVoice NIKOS = VocalizerLanguage.GREEK.voices[1];
    public static final VocalizerVoice FIONA = VocalizerLanguage.SOUTH_AFRICAN_ENGLISH.voices[0];
    /**
     * United States English is the only language here read at five indexes, 0 to 4; reordering its
     * voices array would change which voice each of these names refers to.
     */
    public static final VocalizerVoice ALLISON = VocalizerLanguage.UNITED_STATES_ENGLISH.voices[0];
    public static final VocalizerVoice AVA = VocalizerLanguage.UNITED_STATES_ENGLISH.voices[1];
    public static final VocalizerVoice SAMANTHA = VocalizerLanguage.UNITED_STATES_ENGLISH.voices[2];
    public static final VocalizerVoice TOM = VocalizerLanguage.UNITED_STATES_ENGLISH.voices[3];
    public static final VocalizerVoice ZOE = VocalizerLanguage.UNITED_STATES_ENGLISH.voices[4];
    public static final VocalizerVoice TESSA = VocalizerLanguage.NEW_ZEALAND_ENGLISH.voices[0];
    public static final VocalizerVoice EWA = VocalizerLanguage.POLISH.voices[0];
    public static final VocalizerVoice MILENA = VocalizerLanguage.RUSSIAN.voices[0];
    public static final VocalizerVoice YURI = VocalizerLanguage.RUSSIAN.voices[1];
    public static final VocalizerVoice CLAIRE = VocalizerLanguage.DUTCH.voices[0];
    public static final VocalizerVoice XANDER = VocalizerLanguage.DUTCH.voices[1];
    public static final VocalizerVoice KANYA = VocalizerLanguage.THAI.voices[0];
    public static final VocalizerVoice CARMELA = VocalizerLanguage.GAELIC.voices[0];
    public static final VocalizerVoice DAMAYANTI = VocalizerLanguage.HINDI.voices[0];
    /**
     * Declared final but assigned in the static block rather than inline, which Java permits as
     * long as the block assigns it exactly once.
     */
    public static final VocalizerVoice[] ALL_VOICES;

    static {
        // Lists the constants in exactly their declaration order, Italian first and Hindi last, so
        // a position in this array matches the field's position above. The references are
        // qualified with the class name; that form compiles even before a field's declaration, so
        // moving this block above the fields would fill the array with nulls instead of failing to
        // compile. A new voice constant must be added here by hand or it will be missing from the
        // array.
        ALL_VOICES = new VocalizerVoice[] { VocalizerVoices.ALICE, VocalizerVoices.FEDERICA, VocalizerVoices.LUCA, VocalizerVoices.PAOLA,
                VocalizerVoices.MEI_JIA, VocalizerVoices.FELIPE, VocalizerVoices.LUCIANA, VocalizerVoices.IOANA, VocalizerVoices.TIAN_TIAN,
                VocalizerVoices.CATARINA, VocalizerVoices.JOANA, VocalizerVoices.AMELIE, VocalizerVoices.NICOLAS, VocalizerVoices.SORA,
                VocalizerVoices.AUDREY, VocalizerVoices.THOMAS, VocalizerVoices.LAURA, VocalizerVoices.ELLEN, VocalizerVoices.SATU,
                VocalizerVoices.ALVA, VocalizerVoices.OSKAR, VocalizerVoices.CARMIT, VocalizerVoices.MAGNUS, VocalizerVoices.SARA,
                VocalizerVoices.HENRIK, VocalizerVoices.NORA, VocalizerVoices.UNSPECIFIED, VocalizerVoices.MARISKA, VocalizerVoices.ANNA,
                VocalizerVoices.YANNICK, VocalizerVoices.PETRA, VocalizerVoices.SIN_JI, VocalizerVoices.CEM, VocalizerVoices.YELDA,
                VocalizerVoices.JORDI, VocalizerVoices.MONTSERRAT, VocalizerVoices.KYOKO, VocalizerVoices.OTOYA, VocalizerVoices.TARIK,
                VocalizerVoices.JUAN, VocalizerVoices.PAULINA, VocalizerVoices.DIEGO, VocalizerVoices.IVETA, VocalizerVoices.ZUZANA,
                VocalizerVoices.CARLOS, VocalizerVoices.JORGE, VocalizerVoices.MONICA, VocalizerVoices.KAREN, VocalizerVoices.LEE,
                VocalizerVoices.MIREN, VocalizerVoices.MOIRA, VocalizerVoices.DANIEL, VocalizerVoices.SERENA, VocalizerVoices.MELINA,
                VocalizerVoices.NIKOS, VocalizerVoices.FIONA, VocalizerVoices.ALLISON, VocalizerVoices.AVA, VocalizerVoices.SAMANTHA,
                VocalizerVoices.TOM, VocalizerVoices.ZOE, VocalizerVoices.TESSA, VocalizerVoices.EWA, VocalizerVoices.MILENA, VocalizerVoices.YURI,
                VocalizerVoices.CLAIRE, VocalizerVoices.XANDER, VocalizerVoices.KANYA, VocalizerVoices.CARMELA, VocalizerVoices.DAMAYANTI };
    }
}
