/*
 * Stand-in for the VoCon model file naming (vendor class, not in the tree): the file-name patterns of
 * an acoustic model (acmod<v>_<accuracy>_<lang>_..._f<kHz>...dat) and of a compiled language model
 * (clc_<lang>_<variant>...dat), as NativeVoconImpl lists them; NativeSession.resolvePath finds the file.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class VoconPaths {
    private VoconPaths() {}

    static String statePath(String language, int accuracy) {
        return "acmod\\d+_" + accuracy + "_" + language + "_[a-z]+_[a-z]+_f\\d+.*\\.dat";
    }

    static String grammarPath(String language, String variant) {
        return "clc_" + language + "_" + variant + ".*\\.dat";
    }
}
