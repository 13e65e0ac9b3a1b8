/*
 * Stand-in for the VoCon language model descriptor (vendor class, not in the tree).
 */
package com.ixnotec.dragon.toolkit.vocon;

public final class LanguageModelInfo {
    LanguageModelInfo(String language, String version) {
    }
}
