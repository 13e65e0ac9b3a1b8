/*
 * Keeps a word list in step with a copy cached on disk, and hands out iterators that report only
 * what changed since the last accepted version. initialize() must run first, and every public
 * query blocks until it has. After that, queries read fullList, acceptedBase and modifiedList
 * under the shared lock. Accepting an iterator's changes puts them into a pending state at once. A
 * queued task then writes the cache file and promotes the changes to the accepted base. Only the
 * most recently created iterator may accept changes.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pcollections.PVector;
import org.pcollections.TreePVector;

final class FileBackedWordList extends WordList {
    /**
     * Written as the first int of the cache file, and readCache ignores any file whose first int
     * differs, so changing the layout written by writeCache needs a new value here.
     */
    private static int fileVersion = 1;
    List<WordAction> fullList;
    /**
     * Entries last accepted and persisted; every place that sets it also sets modifiedList to
     * mergeChanges(fullList, acceptedBase).
     */
    PVector<WordAction> acceptedBase;
    List<WordAction> modifiedList;
    /**
     * Set while an accepted iterator's changes wait for the background cache write; while
     * hasPending is true, new iterators start from here and needsFullUpdate reports false.
     */
    PVector<WordAction> pendingBase;
    List<WordAction> pendingList;
    String listName;
    int checksum;
    boolean hasPending;
    /**
     * Supplied by the caller rather than created here; it guards the list fields, checksum,
     * hasPending and activeIterator.
     */
    final Object lock;
    /**
     * Most recently created iterator; finish() commits changes only from this one.
     */
    private ChangeTrackingIterator activeIterator;
    private final FileManager fileManager;
    private final String fileName;
    private final boolean disableCache;
    /**
     * Runs the cache writes posted by finish() off the caller's thread.
     */
    private final TaskQueue notifier;
    private boolean initialized;
    private boolean initializing;
    /**
     * Guards initialized and initializing, and is the monitor that waitForInitialization waits on.
     */
    private final Object initLock = new Object();

    FileBackedWordList(final FileManager fileManager, final String fileName, final boolean disableCache,
            final Object _lock) {
        this.fileManager = fileManager;
        this.fileName = fileName;
        this.disableCache = disableCache;
        this.notifier = new TaskQueue();
        this.lock = _lock;
        // Marks initialization as in progress so that queries arriving before initialize() wait
        // for it.
        synchronized (this.initLock) {
            this.initializing = true;
        }
    }

    /**
     * Uses the cached accepted list only when caching is allowed and its stored key equals key.
     * Otherwise it starts from an empty base and deletes the cache file, so every entry of full
     * shows up as changed. It publishes the state under lock and then wakes threads blocked in
     * waitForInitialization.
     */
    final void initialize(final List<WordAction> full, final String key, final boolean disable) {
        this.listName = key;
        PVector<WordAction> accepted = null;
        int check = 0;
        if (disable == false && !this.disableCache) {
            final CacheSnapshot snapshot = this.readCache();
            // A cache written for another key is ignored, so a renamed list never reuses entries
            // stored under the old name.
            if (snapshot != null && key.equals(snapshot.key)) {
                accepted = snapshot.entries;
                check = snapshot.checksum;
            }
        }
        final List<WordAction> modified;
        if (accepted == null) {
            accepted = TreePVector.empty();
            this.fileManager.delete(this.fileName);
            modified = full;
        }
        else {
            modified = mergeChanges(full, accepted);
        }
        synchronized (this.lock) {
            this.checksum = check;
            this.acceptedBase = accepted;
            this.fullList = full;
            this.modifiedList = modified;
        }
        // Only the first call flips the flags and notifies; later calls still replace the lists
        // above.
        synchronized (this.initLock) {
            if (this.initialized == false) {
                this.initializing = false;
                this.initialized = true;
                this.initLock.notifyAll();
                new StringBuilder("Notify initialization complete(file name:").append(this.fileName).append(")");
            }
        }
    }

    /**
     * Replaces the source list and recomputes the difference against the unchanged accepted base;
     * pending fields are left as they are.
     */
    final void updateFullList(final List<WordAction> newList) {
        synchronized (this.lock) {
            new StringBuilder("update full list for: ").append(this.fileName);
            this.fullList = newList;
            this.modifiedList = mergeChanges(newList, this.acceptedBase);
        }
    }

    @Override
    public final boolean fullUpdateRequired() {
        return this.needsFullUpdate(false);
    }

    @Override
    public final boolean fullUpdateRequired(boolean includeInternalDependencies) {
        return this.needsFullUpdate(includeInternalDependencies);
    }

    /**
     * Reports a full update only when nothing is pending and either nothing has been accepted
     * while the list is non-empty, or the difference is longer than the list itself. Example:
     * fullList [A] and acceptedBase [B, C] give modifiedList [A added, B removed, C removed]. Its
     * size of 3 is greater than 1, so the result is true unless includeInternalDependencies is
     * set.
     */
    private boolean needsFullUpdate(boolean includeInternalDependencies) {
        boolean result = false;
        this.waitForInitialization();
        synchronized (this.lock) {
            if (!hasPending) {
                if (this.acceptedBase.isEmpty() && !this.fullList.isEmpty()) {
                    result = true;
                }
                else if ((this.modifiedList.size() > this.fullList.size()) && !includeInternalDependencies) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public final int getAcceptedChecksum() {
        this.waitForInitialization();
        synchronized (this.lock) {
            return this.checksum;
        }
    }

    @Override
    public final WordIterator getFullIterator() {
        return this.createIterator(true);
    }

    @Override
    public final WordIterator getModifiedIterator() {
        return this.createIterator(false);
    }

    /**
     * A full request over an empty fullList falls through to the pending or accepted difference.
     * The new iterator replaces activeIterator, so an earlier iterator can no longer commit its
     * changes.
     */
    private WordIterator createIterator(final boolean full) {
        this.waitForInitialization();
        synchronized (this.lock) {
            if (full && !fullList.isEmpty()) {
                // Starting from an empty base means that reading every entry rebuilds the whole
                // list, and accepting it replaces the accepted base entirely.
                PVector<WordAction> base = TreePVector.empty();
                this.activeIterator = new ChangeTrackingIterator(base, fullList);
            }
            else if (hasPending) {
                this.activeIterator = new ChangeTrackingIterator(pendingBase, pendingList);
            }
            else {
                this.activeIterator = new ChangeTrackingIterator(acceptedBase, modifiedList);
            }
            return this.activeIterator;
        }
    }

    /**
     * Returns once initialize() has run. An interrupt only ends the current wait, and the loop
     * then waits again while initialized is false.
     */
    private void waitForInitialization() {
        synchronized (this.initLock) {
            while (!this.initialized) {
                new StringBuilder("Waiting for initialization to complete... (file name:").append(this.fileName).append(")");
                if (this.initializing) {
                    try {
                        // Wait here either for initialization to complete, or for
                        // caller thread to be interrupted.
                        this.initLock.wait();
                    }
                    catch (InterruptedException e) {

                    }
                }
                else {
                    // Reached only when initializing is false, and it returns without waiting.
                    Logger.error(this, "Not initialized or initializing!");
                    break;
                }
            }
        }
    }

    /**
     * Returns the entries of full that are not in base, followed by one removal for each base
     * entry left unmatched. Matching uses equals and consumes one base copy per match. Example:
     * full [A, B, C] with base [A, D] gives [B, C, D as a removal]. An empty base returns full
     * itself, not a copy.
     */
    static List<WordAction> mergeChanges(final List<WordAction> full, final List<WordAction> base) {
        if (!base.isEmpty()) {
            final List<WordAction> result = new ArrayList<WordAction>();
            // we need to be able to remove items as we handle them
            final List<WordAction> basePending = new ArrayList<WordAction>(base);
            for (final WordAction wordAction : full) {
                if (basePending.contains(wordAction)) {
                    // found in base
                    basePending.remove(wordAction);
                }
                else {
                    // not found in base
                    result.add(wordAction);
                }
            }
            // Any remaining items from the base are added to the result as removals
            for (final WordAction baseAction : basePending) {
                result.add(new WordAction(baseAction.getWord(), false));
            }
            return result;
        }
        return full;
    }

    /**
     * Writes version, key, checksum and entries in the order readCache reads them back. It returns
     * false when the stream cannot be opened or a write throws, and it closes the stream in both
     * cases.
     */
    private boolean writeCache(final CacheSnapshot snapshot) {
        synchronized (this.lock) {
            new StringBuilder("Writing to file ").append(this.fileName);
            ObjectOutputStream oos = ContentManager.openWriteStream(this.fileManager, this.fileName);
            if (oos != null) {
                boolean success = false;
                try {
                    oos.writeInt(fileVersion);
                    oos.writeUTF(snapshot.key);
                    oos.writeInt(snapshot.checksum);
                    WordAction.writeListTo(snapshot.entries, oos);
                    new StringBuilder("Saved ").append(snapshot.entries.size()).append(" items");
                    success = true;
                }
                catch (IOException e) {
                    Logger.error(this, "Error reading to file " + this.fileName, e);
                }
                try {
                    oos.close();
                }
                catch (IOException e) {
                }
                return success;
            }
            return false;
        }
    }

    /**
     * Returns null when the file cannot be opened, holds another version or fails to read; only a
     * fully read entry list yields a snapshot.
     */
    private CacheSnapshot readCache() {
        final String name = null;
        int check = 0;
        PVector<WordAction> entries = null;
        synchronized (this.lock) {
            new StringBuilder("Reading from file ").append(this.fileName);
            String key = name;
            final ObjectInputStream ois = ContentManager.openReadStream(this.fileManager, this.fileName);
            if (ois != null) {
                try {
                    final int version = ois.readInt();
                    if (version == fileVersion) {
                        key = ois.readUTF();
                        check = ois.readInt();
                        entries = WordAction.readPersistentListFrom(ois);
                        new StringBuilder("Loaded ").append(entries.size()).append(" items");
                    }
                }
                catch (IOException e) {
                    Logger.error(this, "Error reading from file " + this.fileName, e);
                }
                try {
                    ois.close();
                }
                catch (IOException e2) {
                }
            }
            if (entries != null) {
                return new CacheSnapshot(entries, check, key);
            }
            return null;
        }
    }

    /**
     * Immutable holder for the entries, checksum and key of one cache file.
     */
    static final class CacheSnapshot {
        final PVector<WordAction> entries;
        final int checksum;
        final String key;

        CacheSnapshot(final PVector<WordAction> _entries, final int _checksum, final String _key) {
            this.entries = _entries;
            this.checksum = _checksum;
            this.key = _key;
        }
    }

    /**
     * Replays a list of add and remove actions onto a persistent vector that starts at base. It
     * keeps a checksum equal to the sum of the word hash codes in the current vector, and the int
     * sum wraps on overflow.
     */
    private final class ChangeTrackingIterator implements WordIterator {
        private final List<WordAction> words;
        private final PVector<WordAction> baseList;
        private final Iterator<WordAction> iterator;
        private final int total;
        private int checksum;
        private PVector<WordAction> currentList;
        private int readCount;
        private boolean finished;

        ChangeTrackingIterator(final PVector<WordAction> base, final List<WordAction> full) {
            this.words = full;
            this.baseList = base;
            this.currentList = base;
            // Example: base [A, B] starts the checksum at the sum of the hash codes of words A and
            // B.
            int sum = 0;
            for (final WordAction action : base) {
                sum += action.getWord().hashCode();
            }
            this.checksum = sum;
            this.readCount = 0;
            this.iterator = full.iterator();
            this.total = full.size();
        }

        /**
         * Only the active iterator can commit. With changes, the pending fields and checksum are
         * set at once, so new iterators and getAcceptedChecksum see them before the file is
         * written. The queued task then writes the file and promotes the changes to acceptedBase.
         * Without changes, it only releases activeIterator.
         */
        private void finish(final boolean wantChanges) {
            ArgumentChecks.checkState(this, !this.finished);
            this.finished = true;
            final PVector<WordAction> changes = wantChanges ? this.currentList : null;
            final int check = this.getChecksum();
            synchronized (FileBackedWordList.this.lock) {
                if (this != FileBackedWordList.this.activeIterator) {
                    Logger.error(FileBackedWordList.this, "Can't accept changes on old iterator");
                }
                else {
                    FileBackedWordList.this.activeIterator = null;
                    if (changes != null) {
                        FileBackedWordList.this.hasPending = true;
                        FileBackedWordList.this.pendingBase = changes;
                        FileBackedWordList.this.pendingList = mergeChanges(FileBackedWordList.this.fullList, changes);
                        FileBackedWordList.this.checksum = check;
                        // Persist the accepted list in the background, then clear the pending state
                        notifier.post(new Runnable() {
                            @Override
                            public void run() {
                                // The cache write happens before the lock is taken, so the
                                // accepted state changes only after the write attempt, whatever
                                // its result.
                                writeCache(new CacheSnapshot(changes, check, listName));
                                synchronized (lock) {
                                    acceptedBase = changes;
                                    modifiedList = mergeChanges(fullList, changes);
                                    pendingBase = null;
                                    pendingList = null;
                                    hasPending = false;
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public final void acceptChanges() {
            // Accepting without reading any entry counts as a discard, so the stored state stays
            // unchanged.
            this.finish(this.readCount > 0);
        }

        @Override
        public final void discardChanges() {
            this.finish(false);
        }

        @Override
        public final boolean hasNext() {
            return this.iterator.hasNext();
        }

        /**
         * Example: current [A] with checksum h(A). Reading B as added gives [A, B] and h(A)+h(B).
         * Reading A as removed then gives [B] and h(B). A removal for a word not present changes
         * nothing.
         */
        @Override
        public final WordAction next() {
            final WordAction nextWord = this.iterator.next();
            ++this.readCount;
            if (nextWord.isAdded()) {
                this.checksum += nextWord.getWord().hashCode();
                this.currentList = this.currentList.plus(nextWord);
            }
            else {
                // The vector holds entries in their added form, so the lookup builds that form of
                // the removed word.
                final WordAction toRemove = new WordAction(nextWord.getWord(), true);
                if (this.currentList.contains(toRemove)) {
                    this.currentList = this.currentList.minus(toRemove);
                    this.checksum -= nextWord.getWord().hashCode();
                }
            }
            return nextWord;
        }

        /**
         * Does nothing; entries cannot be removed through this iterator.
         */
        @Override
        public final void remove() {
        }

        /**
         * Size of the whole list being walked, not the number of entries left.
         */
        @Override
        public final int getCount() {
            return this.total;
        }

        @Override
        public final int getChecksum() {
            return this.checksum;
        }
    }
}
