/*
 * Stand-in for the toolkit's native CPU-probe class (vendor class over a native library, not in the
 * tree): on this JVM no native toolkit library is present, so `loaded` is false and the probes read
 * the JVM's architecture.
 */
package com.ixnotec.dragon.toolkit.util.internal;

public final class NativeUtils {
    public static final boolean loaded = false;

    private NativeUtils() {}

    private static String arch() {
        return System.getProperty("os.arch", "");
    }

    public static boolean isArmV7() { return arch().startsWith("arm"); }
    public static boolean isNeonSupported() { return arch().equals("aarch64") || arch().startsWith("armv8"); }
    public static boolean isX86() { return arch().contains("86") || arch().equals("amd64"); }
}
