/*
 * Immutable holder for the language, quality and sampling rate of a model.
 */
package com.ixnotec.dragon.toolkit.elvis;

/**
 * @hide
 */
public final class ElvisModelInfo {

    public final ElvisLanguage language;
    public final String quality;
    public final int frequencyHz;
    
    ElvisModelInfo(ElvisLanguage language, String quality, int fs) {
        this.language = language;
        this.quality = quality;
        this.frequencyHz = fs;
    }
    
    @Override
    public final String toString() {
        // For example "English", "high" and 16000 give "English, high, 16000Hz"; a null language
        // throws.
        return language.toString() + ", " + quality + ", " + frequencyHz + "Hz";
    }
}
