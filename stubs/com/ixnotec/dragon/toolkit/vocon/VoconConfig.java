/*
 * Stand-in for the VoCon configuration (vendor class, not in the tree): the acoustic model (state)
 * and compiled language model (grammar) files.
 */
package com.ixnotec.dragon.toolkit.vocon;

public class VoconConfig {
    public final String language;
    public final int accuracy;
    public final String variant;
    public final String statePath;
    public final String grammarPath;

    public VoconConfig(String statePath, String grammarPath) {
        this(null, -1, "unspecified", statePath, grammarPath);
    }

    private VoconConfig(String language, int accuracy, String variant, String statePath, String grammarPath) {
        this.language = language;
        this.accuracy = accuracy;
        this.variant = variant;
        this.statePath = statePath;
        this.grammarPath = grammarPath;
    }
}
