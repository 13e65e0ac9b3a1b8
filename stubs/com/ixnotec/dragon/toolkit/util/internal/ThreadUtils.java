/*
 * Stand-in for the toolkit's thread helper (vendor class, not in the tree): sleep that keeps the
 * interrupt flag.
 */
package com.ixnotec.dragon.toolkit.util.internal;

public final class ThreadUtils {
    private ThreadUtils() {}

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
