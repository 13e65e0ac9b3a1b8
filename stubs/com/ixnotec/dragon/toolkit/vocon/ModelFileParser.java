/*
 * Stand-in for the VoCon model file-name parser (vendor class, not in the tree): reads the groups of
 * the patterns NativeVoconImpl matches acmod(1)_(2)_(3 lang)_(4)_(5)_f(6 kHz) and clc_(1 lang)_(2 version).
 */
package com.ixnotec.dragon.toolkit.vocon;

import java.util.regex.Matcher;

final class ModelFileParser {
    private ModelFileParser() {}

    static String acousticModelLanguage(Matcher m) { return m.group(3); }
    static String acousticModelFrequency(Matcher m) { return m.group(6); }
    static String languageModelLanguage(Matcher m) { return m.group(1); }
    static String languageModelVersion(Matcher m) { return m.group(2); }
}
