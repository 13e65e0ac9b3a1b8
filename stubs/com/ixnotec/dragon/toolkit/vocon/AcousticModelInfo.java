// Stand-in for the VoCon acoustic model descriptor (vendor class, not in the tree).
package com.ixnotec.dragon.toolkit.vocon;

public final class AcousticModelInfo
{
    public final String language;
    public final int frequency;

    AcousticModelInfo(String language, int frequency)
    {
        this.language = language;
        this.frequency = frequency;
    }
}
