/*
 * Stand-in for the toolkit's progressively filled list (vendor class, not in the tree): a worker
 * appends items while readers see the list grow.
 */
package com.ixnotec.dragon.toolkit.util.internal;

import java.util.ArrayList;

public class ProgressiveList<T> extends ArrayList<T> {
    public ProgressiveList(int capacity) {
        super(Math.max(capacity, 0));
    }

    public synchronized void append(T item, boolean last) {
        add(item);
    }
}
