// Stand-in for the toolkit's null-safe equality helper (vendor class, not in the tree; its callers also
// named it ObjectUtil.areEqual and ObjectUtils.equal).
package com.ixnotec.dragon.toolkit.util.internal;

public final class EqualityUtils
{
    private EqualityUtils() {}

    public static boolean areEqual(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
