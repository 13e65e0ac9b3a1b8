/*
 * Stand-in for the Vocalizer model record (vendor class, not in the tree): one installed voice model
 * as the native library lists it.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

public final class VocalizerModelJni {
    public String name;
    public String voiceName;
    public String languageName;
    public String gender;
    public String path;
    public String version;
    public int connection;
}
