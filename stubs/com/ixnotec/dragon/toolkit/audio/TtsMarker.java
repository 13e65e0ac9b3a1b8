/*
 * Stand-in for the toolkit's TTS marker (vendor class, not in the tree): a range (start, length) of the
 * spoken text that a synthesised chunk reached.
 */
package com.ixnotec.dragon.toolkit.audio;

public class TtsMarker {
    public final int start;
    public final int len;

    public TtsMarker(String text, int start, int len) {
        this.start = start;
        this.len = len;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TtsMarker && ((TtsMarker) o).start == start && ((TtsMarker) o).len == len;
    }

    @Override
    public int hashCode() {
        return start * 31 + len;
    }
}
