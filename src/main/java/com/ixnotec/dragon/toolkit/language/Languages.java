/*
 * Reverse lookups that find the Language entry for one engine's identifier. Each scans
 * LanguageTable.ALL_LANGUAGES in table order and returns the first entry whose value equals the
 * argument, or null when none matches.
 */
package com.ixnotec.dragon.toolkit.language;

import com.ixnotec.dragon.toolkit.elvis.ElvisLanguage;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerLanguage;
import com.ixnotec.dragon.toolkit.vocon.VoconLanguage;

public class Languages extends LanguageTable {
    /**
     * Calls equals on the table entry's value. If two entries share an Elvis language, the earlier
     * one always wins.
     */
    public static Language lookupFromElvisLanguage(ElvisLanguage elvisLanguage) {
        for (Language language : LanguageTable.ALL_LANGUAGES) {
            if (language.getElvisLanguage().equals(elvisLanguage)) {
                return language;
            }
        }
        return null;
    }

    public static Language lookupFromVocalizerLanguage(VocalizerLanguage vocalizerLanguage) {
        for (Language language : LanguageTable.ALL_LANGUAGES) {
            if (language.getVocalizerLanguage().equals(vocalizerLanguage)) {
                return language;
            }
        }
        return null;
    }

    public static Language lookupFromVoconLanguage(VoconLanguage voconLanguage) {
        for (Language language : LanguageTable.ALL_LANGUAGES) {
            if (language.getVoconLanguage().equals(voconLanguage)) {
                return language;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive String match against each entry's cloud language.
     */
    public static Language lookupFromCloudLanguage(String cloudLanguage) {
        for (Language language : LanguageTable.ALL_LANGUAGES) {
            if (language.getCloudLanguage().equals(cloudLanguage)) {
                return language;
            }
        }
        return null;
    }

    /**
     * getGrammarLanguage returns the cloud language, so this finds the same entry as
     * lookupFromCloudLanguage for the same string.
     */
    public static Language lookupFromGrammarLanguage(String grammarLanguage) {
        for (Language language : LanguageTable.ALL_LANGUAGES) {
            if (language.getGrammarLanguage().equals(grammarLanguage)) {
                return language;
            }
        }
        return null;
    }
}
