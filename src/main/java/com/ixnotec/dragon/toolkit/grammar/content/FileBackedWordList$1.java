/*
 * Commits an accepted word-list state to its owner. Under the owner's lock it records the checksum
 * and accepted base, and stores the result of mergeChanges on the full list as the modified list.
 * It then clears pending changes, saves and notifies; the cache snapshot is written only after the
 * lock is released.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import shared.data.WordListState;

import com.ixnotec.dragon.toolkit.util.Logger;

final class FileBackedWordList$1
    implements Runnable
{
    final FileBackedWordList owner;
    final int checksum;
    final WordListState acceptedState;

    FileBackedWordList$1(FileBackedWordList owner, int checksum, WordListState acceptedState)
    {
        this.owner = owner;
        this.checksum = checksum;
        this.acceptedState = acceptedState;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            // Without pending changes nothing is applied, and returning here also skips the
            // snapshot write below.
            if (!owner.hasPending) {
                Logger.error(owner, "Accepting unexpectedly interrupted");
                return;
            }
            owner.checksum = checksum;
            owner.acceptedBase = acceptedState;
            owner.modifiedList = FileBackedWordList.mergeChanges(owner.fullList, acceptedState);
            FileBackedWordList.clearPendingChanges(owner);
            FileBackedWordList.saveModifiedList(owner);
            FileBackedWordList.notifyListChanged(owner);
        }
        FileBackedWordList.writeCacheSnapshot(owner, new FileBackedWordList.CacheSnapshot(acceptedState, checksum, owner.listName));
    }
}
