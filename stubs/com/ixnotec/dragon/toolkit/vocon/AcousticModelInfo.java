/*
 * Stand-in for the VoCon acoustic model descriptor (vendor class, not in the tree).
 */
package com.ixnotec.dragon.toolkit.vocon;

public final class AcousticModelInfo {
    AcousticModelInfo(String language, int frequency) {
    }
}
