/*
 * Stand-in for the toolkit's argument-check helper (vendor class, not in the tree): the checks its
 * callers name, each throwing IllegalArgumentException/IllegalStateException when it fails.
 */
package com.ixnotec.dragon.toolkit.util.internal;

import java.util.Collection;

public final class ArgumentChecks {
    private ArgumentChecks() {}

    public static void checkArgument(String argName, String requirement, boolean valid) {
        if (!valid)
            throw new IllegalArgumentException(argName + " must be " + requirement);
    }

    public static void checkArgument(String argName, boolean valid) {
        checkArgument(argName, "valid", valid);
    }

    public static void checkArgument(String argName, Object value) {
        checkNotNull(argName, value);
    }

    public static void checkNotNull(String argName, Object value) {
        checkArgument(argName, "non-null", value != null);
    }

    public static void checkNotEmpty(String argName, Object value) {
        checkNotNull(argName, value);
        boolean empty = (value instanceof CharSequence && ((CharSequence) value).length() == 0)
                || (value instanceof Collection && ((Collection<?>) value).isEmpty())
                || (value instanceof Object[] && ((Object[]) value).length == 0);
        checkArgument(argName, "non-empty", !empty);
    }

    public static void checkAllNotEmpty(String argNames, Object[] values) {
        for (Object value : values)
            checkNotEmpty(argNames, value);
    }

    public static void checkAnyArgNotNull(String argNames, Object... values) {
        for (Object value : values)
            if (value != null)
                return;
        throw new IllegalArgumentException(argNames + " must not all be null");
    }

    public static void checkState(Object owner, boolean valid, String message) {
        if (!valid)
            throw new IllegalStateException((owner == null ? "" : owner.getClass().getSimpleName() + ": ") + message);
    }

    public static void checkState(Object owner, boolean valid) {
        checkState(owner, valid, "invalid state");
    }

    public static void checkCondition(Object owner, boolean valid, String message) { checkState(owner, valid, message); }
    public static void checkArgNotNull(String argName, Object value) { checkNotNull(argName, value); }
    public static void checkArgForNull(String argName, Object value) { checkNotNull(argName, value); }
    public static void checkString(String argName, String value) { checkNotEmpty(argName, value); }
    public static void checkStringArgForNullOrEmpty(String argName, String value) { checkNotEmpty(argName, value); }
    public static void checkValues(String argNames, String[] values) { checkAllNotEmpty(argNames, values); }
    public static void checkArgsNotAllNull(String argNames, Object... values) { checkAnyArgNotNull(argNames, values); }
}
