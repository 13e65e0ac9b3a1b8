/*
 * Stand-in for the speech stack's id helper (vendor class, not in the tree): empty checks and
 * lenient number parsing of ids read from parameters.
 */
package com.iflytek.yd.util;

public final class IdValidator {
    private IdValidator() {}

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The number in s, or 0 when it holds none. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
