/*
 * Stand-in for the toolkit's word list type (vendor class, not in the tree): a list of words for a
 * dynamic slot that hands out its words either in full or as the changes since the last accepted
 * iteration, with a checksum of the accepted state.
 */
package com.ixnotec.dragon.toolkit.grammar;

import java.util.Iterator;

public abstract class WordList {
    /** Walks word additions and removals; the receiver accepts or discards them when done. */
    public interface WordIterator extends Iterator<WordAction> {
        void acceptChanges();

        void discardChanges();

        int getCount();

        int getChecksum();
    }

    public abstract boolean fullUpdateRequired();

    public abstract boolean fullUpdateRequired(boolean includeInternalDependencies);

    public abstract int getAcceptedChecksum();

    public abstract WordIterator getFullIterator();

    public abstract WordIterator getModifiedIterator();
}
