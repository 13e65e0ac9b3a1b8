/*
 * Stand-in for the toolkit's class-name helper (vendor class, not in the tree): the simple name that
 * Logger puts before a message.
 */
package com.ixnotec.dragon.toolkit.util.internal;

public final class ClassNames {
    private ClassNames() {}

    public static String nameOf(Class<?> c) {
        String name = c.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
