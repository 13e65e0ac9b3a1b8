// Stand-in for the VoCon language model descriptor (vendor class, not in the tree).
package com.ixnotec.dragon.toolkit.vocon;

public final class LanguageModelInfo
{
    public final String language;
    public final String version;

    LanguageModelInfo(String language, String version)
    {
        this.language = language;
        this.version = version;
    }
}
