// Stand-in for the toolkit's list type (vendor class, not in the tree): a list that its owner fills
// and hands out, with value equality.
package com.ixnotec.dragon.toolkit.util.internal;

import java.util.ArrayList;
import java.util.Collection;

public class ReadOnlyList<T> extends ArrayList<T>
{
    public ReadOnlyList() {}

    public ReadOnlyList(Collection<? extends T> items)
    {
        super(items);
    }
}
