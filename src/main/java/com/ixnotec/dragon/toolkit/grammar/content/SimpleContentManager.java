package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Content manager whose content is a list of {@link Word} values supplied by the application.
 */
public class SimpleContentManager extends ContentManager {
    /**
     * Words managed by this SimpleContentManager.
     */
    private final ArrayList<WordAction> words2;
    /**
     * If true, things that require a rebuild request rebuild immediately rather than getting saved for later.
     */
    private boolean watching;
    /**
     * Set to true when a rebuild is needed.
     */
    private boolean pending;

    /**
     * Constructor
     * 
     * @param fileName Name of the file that will be used to save content to the disk.
     * @param fileManager Object used to create and access files on the cache or assets file system.
     */
    public SimpleContentManager(String fileName, FileManager fileManager, boolean synchronous,
            boolean preventAutoRebuilds, Context context, Word... startingWords) {
        super(fileName, fileManager, preventAutoRebuilds, context);
        words2 = new ArrayList<WordAction>(startingWords.length);
        for (Word word : startingWords) {
            words2.add(new WordAction(word, true));
        }
        // Must run after words2 is filled, because initialization may take a snapshot of it on the
        // main queue. synchronous is passed as the initial flag, which discards any saved file.
        this.initialize(synchronous);
    }

    /**
     * Adds content to the {@link ContentManager} Adding new content marks the {@link ContentManager} dirty causing a
     * content rebuild after a short delay
     * 
     * @param wordsToAdd Collection containing the content to be added.
     */
    public void addContent(Collection<? extends Word> wordsToAdd) {
        // The add, remove and clear methods change words2 without locking. They are expected to
        // run on the thread that also drives the snapshot in getPlatformFullIterator.
        words2.ensureCapacity(words2.size() + wordsToAdd.size());
        for (Word word : wordsToAdd) {
            words2.add(new WordAction(word, true));
        }
        rebuild();
    }

    /**
     * @see SimpleContentManager#addContent(Collection)
     */
    public void addContent(Word... wordsToAdd) {
        words2.ensureCapacity(words2.size() + wordsToAdd.length);
        for (Word word : wordsToAdd) {
            words2.add(new WordAction(word, true));
        }
        rebuild();
    }

    /**
     * Removes content to the {@link ContentManager} Removing new content marks the {@link ContentManager} dirty causing
     * a content rebuild after a short delay
     * 
     * @param wordsToRemove Collection containing the content to be removed.
     */
    public void removeContent(Collection<? extends Word> wordsToRemove) {
        for (Word word : wordsToRemove) {
            // Removal uses WordAction equality on a new wrapper, so it removes the first equal
            // entry, if there is one.
            words2.remove(new WordAction(word, true));
        }
        rebuild();
    }

    /**
     * @see SimpleContentManager#removeContent(Collection)
     */
    public void removeContent(Word... wordsToRemove) {
        for (Word word : wordsToRemove) {
            words2.remove(new WordAction(word, true));
        }
        rebuild();
    }

    /**
     * Clears all content being managed by this object. Clearing the {@link ContentManager} marks it dirty causing a
     * content rebuild after a short delay
     */
    public void clearContent() {
        words2.clear();
        rebuild();
    }

    /**
     * Starts watching for content updates and requests any rebuild that was saved for later.
     */
    @Override
    protected void watchForContentUpdates(Context context) {
        watching = true;
        // A change made while not watching is replayed here, so it isn't lost across a release and
        // re-initialize.
        if (pending)
            rebuild();
    }

    /**
     * Stops watching for content updates.
     */
    @Override
    protected void stopWatchingForContentUpdates(Context context) {
        watching = false;
    }

    /**
     * Gets a platform specific full iterator for this {@link ContentManager}'s content.
     * 
     * @return a platform specific full iterator for this {@link ContentManager}'s content.
     */
    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        // The copy means later edits to words2 don't affect an ongoing rebuild.
        return new SnapshotIterator(this.words2);
    }

    private void rebuild() {
        if (watching) {
            pending = false;
            // Goes through the 10 s debounce in ContentManager; with preventAutoRebuilds this does
            // nothing.
            this.onContentUpdate();
        } else {
            pending = true;
        }
    }

    /**
     * A fixed-size copy of the list; getSize reports the size at construction time.
     */
    private final static class SnapshotIterator implements PlatformFullIterator {
        private final Iterator<WordAction> iterator;
        private final int size;

        SnapshotIterator(List<WordAction> pending) {
            this.iterator = new ArrayList<WordAction>(pending).iterator();
            this.size = pending.size();
        }

        @Override
        public boolean hasNext() {
            return this.iterator.hasNext();
        }

        @Override
        public WordAction next() {
            return this.iterator.next();
        }

        @Override
        public void remove() {
            this.iterator.remove();
        }

        @Override
        public int getSize() {
            return this.size;
        }
    }
}
