/*
 * Bundles the identifiers one language has in each engine: the Elvis, Vocalizer and VoCon
 * languages and a cloud language string, plus a display name. The static getGrammarLanguage turns
 * a Locale into a "language-country" string built from two lookup chains, or into null. equals and
 * hashCode both use the cloud language and the three engine languages and ignore the display name,
 * so equal objects always hash alike.
 */
package com.ixnotec.dragon.toolkit.language;

import com.ixnotec.dragon.toolkit.elvis.ElvisLanguage;
import com.ixnotec.dragon.toolkit.util.internal.EqualityUtils;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerLanguage;
import com.ixnotec.dragon.toolkit.vocon.VoconLanguage;

import java.util.Locale;

public class Language {
    private final ElvisLanguage elvisLanguage;
    private final String cloudLanguage;
    private final VocalizerLanguage vocalizerLanguage;
    private final VoconLanguage voconLanguage;
    private final String displayName;

    /**
     * Package-private, so instances come only from this package. No argument is checked, but
     * equals and hashCode later call methods on cloudLanguage.
     */
    Language(ElvisLanguage elvisLanguage, VocalizerLanguage vocalizerLanguage, VoconLanguage voconLanguage, String cloudLanguage, String displayName) {
        this.elvisLanguage = elvisLanguage;
        this.vocalizerLanguage = vocalizerLanguage;
        this.voconLanguage = voconLanguage;
        this.cloudLanguage = cloudLanguage;
        this.displayName = displayName;
    }

    public ElvisLanguage getElvisLanguage() {
        return this.elvisLanguage;
    }

    public VocalizerLanguage getVocalizerLanguage() {
        return this.vocalizerLanguage;
    }

    public VoconLanguage getVoconLanguage() {
        return this.voconLanguage;
    }

    public String getCloudLanguage() {
        return this.cloudLanguage;
    }

    /**
     * Returns the cloud language, so this and getCloudLanguage give the same string.
     */
    public String getGrammarLanguage() {
        return this.cloudLanguage;
    }

    /**
     * Builds "xxx-YYY" from a locale, or returns null. Null comes back for a null locale, for
     * codes that are not two letters, for an unlisted language and for an unlisted country.
     * Example: en_US gives "eng" then "-USA", so "eng-USA".
     */
    public static String getGrammarLanguage(Locale locale) {
        if (locale == null) {
            return null;
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Both codes must be exactly two characters. A locale with no country, such as
        // Locale("en"), has an empty country and returns null.
        if (language == null || language.length() != 2 || country == null || country.length() != 2) {
            return null;
        }
        StringBuilder grammarLanguageBuilder;
        String grammarLanguage;
        // The language part is chosen first. Each known two-letter code maps to a fixed
        // three-letter string, and any other code returns null at once.
        if (language.equals("de")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("deu");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("en")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("eng");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("es")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("spa");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("fr")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("fra");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("it")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("ita");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("ja")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("jpn");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("ko")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("kor");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("zh")) {
            // Chinese is split by country. CT, GD and HK give "yue" and every other country gives
            // "cmn". So zh_HK ends as "yue-CHN" and zh_TW as "cmn-TWN".
            if (country.equals("CT") || country.equals("GD") || country.equals("HK")) {
                grammarLanguageBuilder = new StringBuilder().append("");
                grammarLanguageBuilder.append("yue");
                grammarLanguage = grammarLanguageBuilder.toString();
            } else {
                grammarLanguageBuilder = new StringBuilder().append("");
                grammarLanguageBuilder.append("cmn");
                grammarLanguage = grammarLanguageBuilder.toString();
            }
        } else if (language.equals("tr")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("tur");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("no")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("nor");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("sv")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("swe");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("pl")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("pol");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("pt")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("por");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("fi")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("fin");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("da")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("dan");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("nl")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("nld");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("uk")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("ukr");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("el")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("ell");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else if (language.equals("ru")) {
            grammarLanguageBuilder = new StringBuilder().append("");
            grammarLanguageBuilder.append("rus");
            grammarLanguage = grammarLanguageBuilder.toString();
        } else {
            return null;
        }
        // The country suffix is picked apart from the language except for US, and pairs are not
        // checked. For example, de_US yields "deu-USA".
        grammarLanguage = grammarLanguage + "-";
        if (country.equals("CA")) {
            grammarLanguage = grammarLanguage + "CAN";
        } else if (country.equals("CN")) {
            grammarLanguage = grammarLanguage + "CHN";
        } else if (country.equals("DE")) {
            grammarLanguage = grammarLanguage + "DEU";
        } else if (country.equals("ES")) {
            grammarLanguage = grammarLanguage + "ESP";
        } else if (country.equals("FR")) {
            grammarLanguage = grammarLanguage + "FRA";
        } else if (country.equals("GB")) {
            grammarLanguage = grammarLanguage + "GBR";
        } else if (country.equals("IT")) {
            grammarLanguage = grammarLanguage + "ITA";
        } else if (country.equals("JP")) {
            grammarLanguage = grammarLanguage + "JPN";
        } else if (country.equals("KR")) {
            grammarLanguage = grammarLanguage + "KOR";
        } else if (country.equals("TW")) {
            grammarLanguage = grammarLanguage + "TWN";
        } else if (country.equals("US")) {
            // Spanish in the US gets "XLA" rather than "USA": es_US gives "spa-XLA", while en_US
            // gives "eng-USA".
            if (language.equals("es")) {
                grammarLanguage = grammarLanguage + "XLA";
            } else {
                grammarLanguage = grammarLanguage + "USA";
            }
        } else if (country.equals("TR")) {
            grammarLanguage = grammarLanguage + "TUR";
        } else if (country.equals("NO")) {
            grammarLanguage = grammarLanguage + "NOR";
        } else if (country.equals("SE")) {
            grammarLanguage = grammarLanguage + "SWE";
        } else if (country.equals("AU")) {
            grammarLanguage = grammarLanguage + "AUS";
        } else if (country.equals("PL")) {
            grammarLanguage = grammarLanguage + "POL";
        } else if (country.equals("BR")) {
            grammarLanguage = grammarLanguage + "BRA";
        } else if (country.equals("PT")) {
            grammarLanguage = grammarLanguage + "PRT";
        } else if (country.equals("FI")) {
            grammarLanguage = grammarLanguage + "FIN";
        } else if (country.equals("DK")) {
            grammarLanguage = grammarLanguage + "DNK";
        } else if (country.equals("NL")) {
            grammarLanguage = grammarLanguage + "NLD";
        } else if (country.equals("UA")) {
            grammarLanguage = grammarLanguage + "UKR";
        } else if (country.equals("GR")) {
            grammarLanguage = grammarLanguage + "GRC";
        } else if (country.equals("RU")) {
            grammarLanguage = grammarLanguage + "RUS";
        } else if (country.equals("CT") || country.equals("GD")) {
            grammarLanguage = grammarLanguage + "CHS";
        } else if (country.equals("HK")) {
            grammarLanguage = grammarLanguage + "CHN";
        } else {
            grammarLanguage = null;
        }
        return grammarLanguage;
    }

    /**
     * The display name appears here only; it plays no part in equality.
     */
    @Override
    public final String toString() {
        return this.displayName;
    }

    /**
     * Two languages are equal when their cloud languages match by String.equals and their three
     * engine languages match through EqualityUtils.areEqual. The display name is not compared.
     */
    @Override
    public final boolean equals(Object o) {
        boolean z = true;
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof Language)) {
            return false;
        }
        Language other = (Language) o;
        if (!(this.cloudLanguage.equals(other.cloudLanguage) && EqualityUtils.areEqual(this.elvisLanguage, other.elvisLanguage) && EqualityUtils.areEqual(this.vocalizerLanguage, other.vocalizerLanguage) && EqualityUtils.areEqual(this.voconLanguage, other.voconLanguage))) {
            z = false;
        }
        return z;
    }

    /**
     * Adds the hashes of the same four fields that equals compares; a null engine language adds 0.
     * Equal objects therefore get equal hashes whatever their display names.
     */
    @Override
    public final int hashCode() {
        int i = 0;
        int result = this.cloudLanguage.hashCode() + (this.elvisLanguage == null ? 0 : this.elvisLanguage.hashCode());
        if (this.vocalizerLanguage == null) {
            result += 0;
        } else {
            result += this.vocalizerLanguage.hashCode();
        }
        if (this.voconLanguage != null) {
            i = this.voconLanguage.hashCode();
        }
        return result + i;
    }
}
