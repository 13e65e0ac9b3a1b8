/*
 * Stand-in for the Vocalizer model descriptor (vendor class, not in the tree): an installed voice.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

public final class VocalizerModelInfo {
    public final VocalizerVoice voice;

    VocalizerModelInfo(VocalizerVoice voice, int connection, String version) {
        this.voice = voice;
    }
}
