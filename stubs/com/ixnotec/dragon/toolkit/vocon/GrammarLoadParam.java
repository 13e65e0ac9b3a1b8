/*
 * Stand-in for the VoCon grammar load options (vendor class, not in the tree); RebuildTask carries it
 * through unchanged and no caller reads a member.
 */
package com.ixnotec.dragon.toolkit.vocon;

public final class GrammarLoadParam {
}
