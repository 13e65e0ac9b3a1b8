/*
 * Models a named slot that gathers words from two sources: words added one at a time and WordList
 * objects attached by reference. getRebuildType turns the slot's stored rebuild mode into the mode
 * to use, switching to a full rebuild when an attached list asks for one. WordIterator walks the
 * direct words first and then each list's full or modified iterator, and finished afterwards
 * accepts or discards the changes of the list iterators it exhausted. JSON conversion covers id,
 * domain, rebuild mode and direct words, but not attached lists.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONArray;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicSlot implements JSONCompliant {
    private final String id;
    /**
     * Direct words in insertion order; duplicates are kept, since adding never checks for an
     * existing entry.
     */
    private final List<Word> words;
    /**
     * Attached lists, held by reference and never duplicated, because attachWordList checks
     * contains first.
     */
    private final List<WordList> wordLists;
    private final String domain;
    /**
     * Expected to hold one of the RebuildModes values 0, 1 or 2; the constructor accepts any int
     * without checking.
     */
    private final int rebuildMode;

    /**
     * Defaults to domain "normal" and rebuild mode 2, which equal Domains.DYNAMICSLOT_NORMAL and
     * RebuildModes.DYNAMICSLOT_REBUILD_SKIP_EXISTING.
     */
    public DynamicSlot(final String id) {
        this(id, "normal", 2);
    }

    public DynamicSlot(final String id, final String domain) {
        this(id, domain, 2);
    }

    public DynamicSlot(final String id, final String domain, final int rebuildMode) {
        ArgumentChecks.checkValues("id", new String[] { id });
        ArgumentChecks.checkValues("domain", new String[] { domain });
        this.id = id;
        this.words = new ArrayList<Word>();
        this.wordLists = new ArrayList<WordList>();
        this.domain = domain;
        this.rebuildMode = rebuildMode;
    }

    /**
     * Produces a shallow copy: the two lists are new, but the Word and WordList objects inside are
     * the same instances, so a change to an attached WordList is seen through both slots.
     */
    public DynamicSlot copy() {
        final DynamicSlot dynamicSlot = new DynamicSlot(this.id, this.domain, this.rebuildMode);
        dynamicSlot.words.addAll(this.words);
        dynamicSlot.wordLists.addAll(this.wordLists);
        return dynamicSlot;
    }

    public String getId() {
        return this.id;
    }

    public String getDomain() {
        return this.domain;
    }

    /**
     * Mixes domain, id, rebuildMode, wordLists and words with a multiply-by-31 chain over the same
     * fields equals compares, so equal slots hash alike. The null branches for the lists never
     * run, since the constructor always creates both lists.
     */
    @Override
    public final int hashCode() {
        int wordsHash = 0;
        int domainHash;
        if (this.domain == null) {
            domainHash = 0;
        }
        else {
            domainHash = this.domain.hashCode();
        }
        final int domainPart = 31 * (domainHash + 31);
        int idHash;
        if (this.id == null) {
            idHash = 0;
        }
        else {
            idHash = this.id.hashCode();
        }
        final int idPart = 31 * (31 * (domainPart + idHash) + this.rebuildMode);
        int wordListsHash;
        if (this.wordLists == null) {
            wordListsHash = 0;
        }
        else {
            wordListsHash = this.wordLists.hashCode();
        }
        final int listsPart = 31 * (idPart + wordListsHash);
        if (this.words != null) {
            wordsHash = this.words.hashCode();
        }
        return listsPart + wordsHash;
    }

    /**
     * Compares all five fields; the list comparisons are order-sensitive, so slots holding the
     * same words added in a different order are not equal.
     */
    @Override
    public final boolean equals(final Object o) {
        boolean result = true;
        if (this == o) {
            return result;
        }
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }
        final DynamicSlot dynamicSlot = (DynamicSlot)o;
        if (this.domain == null) {
            if (dynamicSlot.domain != null) {
                return false;
            }
        }
        else if (!this.domain.equals(dynamicSlot.domain)) {
            return false;
        }
        if (this.id == null) {
            if (dynamicSlot.id != null) {
                return false;
            }
        }
        else if (!this.id.equals(dynamicSlot.id)) {
            return false;
        }
        if (this.rebuildMode != dynamicSlot.rebuildMode) {
            return false;
        }
        if (this.wordLists == null) {
            if (dynamicSlot.wordLists != null) {
                return false;
            }
        }
        else if (!this.wordLists.equals(dynamicSlot.wordLists)) {
            return false;
        }
        if (this.words == null) {
            if (dynamicSlot.words != null) {
                result = false;
            }
        }
        else if (!this.words.equals(dynamicSlot.words)) {
            return false;
        }
        return result;
    }

    public int getRebuildType() {
        return this.getRebuildType(false);
    }

    /**
     * With a nonzero mode, any attached list whose fullUpdateRequired(full) returns true forces 0,
     * a full rebuild; otherwise the stored mode is returned. For example, mode 2 with one list
     * needing a full update yields 0, while mode 0 skips the loop and returns 0 directly.
     */
    public int getRebuildType(final boolean full) {
        if (this.rebuildMode != 0) {
            final Iterator<WordList> iterator = this.wordLists.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().fullUpdateRequired(full)) {
                    return 0;
                }
            }
        }
        return this.rebuildMode;
    }

    /**
     * Each call builds a fresh iterator with its own copy of the direct words, so words added to
     * the slot afterward don't appear in it.
     */
    public WordIterator getWords(final boolean full) {
        return new WordIterator(this.words, this.wordLists, full);
    }

    public boolean hasWordList() {
        return !this.wordLists.isEmpty();
    }

    public void attachWordList(final WordList wordList) {
        if (!this.wordLists.contains(wordList)) {
            this.wordLists.add(wordList);
        }
    }

    public void addWord(final Word word) {
        ArgumentChecks.checkNotNull("word", word);
        this.words.add(word);
    }

    public void addWords(final Iterable<Word> iterable) {
        ArgumentChecks.checkNotNull("words", iterable);
        final Iterator<Word> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            this.words.add(iterator.next());
        }
    }

    /**
     * List.remove drops only the first equal element for each item given, so removing [a] from [a,
     * a] leaves [a]; items not present are ignored.
     */
    public void removeWords(final Iterable<Word> iterable) {
        ArgumentChecks.checkNotNull("words", iterable);
        final Iterator<Word> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            this.words.remove(iterator.next());
        }
    }

    /**
     * Clears only the direct words; attached word lists stay attached.
     */
    public void clear() {
        this.words.clear();
    }

    /**
     * Attached word lists are not written, so a slot read back through createFromJSON has its
     * words but no lists.
     */
    @Override
    public JSONObject toJSON() {
        final ToolkitJSONObject json = new ToolkitJSONObject();
        json.putValue("id", this.id);
        json.putValue("domain", this.domain);
        json.putValue("rebuildmode", Integer.valueOf(this.rebuildMode));
        final ToolkitJSONArray wordsArray = new ToolkitJSONArray();
        final Iterator<Word> iterator = this.words.iterator();
        while (iterator.hasNext()) {
            wordsArray.put(iterator.next().toJSON());
        }
        json.putValue("words", wordsArray);
        return json;
    }

    /**
     * A required key that is missing or of the wrong type makes the org.json getter throw
     * JSONException, which passes on to the caller.
     */
    public static DynamicSlot createFromJSON(final JSONObject jsonObject) throws JSONException {
        final String id = jsonObject.getString("id");
        final String domain = jsonObject.getString("domain");
        final int rebuildMode = jsonObject.getInt("rebuildmode");
        final DynamicSlot dynamicSlot = new DynamicSlot(id, domain, rebuildMode);
        final JSONArray jsonArray = jsonObject.getJSONArray("words");
        for (int length = jsonArray.length(), i = 0; i < length; ++i) {
            dynamicSlot.addWord(Word.createFromJSON(jsonArray.getJSONObject(i)));
        }
        return dynamicSlot;
    }

    public static final class Domains
    {
        public static final String DYNAMICSLOT_ARTIST = "artist";
        public static final String DYNAMICSLOT_TITLE = "title";
        public static final String DYNAMICSLOT_NAME = "name";
        public static final String DYNAMICSLOT_ALBUM = "album";
        public static final String DYNAMICSLOT_NORMAL = "normal";
    }
    
    public static final class RebuildModes
    {
        public static final int DYNAMICSLOT_REBUILD_FULL = 0;
        public static final int DYNAMICSLOT_REBUILD_UPDATE = 1;
        public static final int DYNAMICSLOT_REBUILD_SKIP_EXISTING = 2;
    }
    
    public static class WordIterator
    {
        private final LinkedList<Word> words;
        private final LinkedList<WordList.WordIterator> wordIterators;
        /**
         * List iterators that ran out; only these are accepted or discarded by finished.
         */
        private final LinkedList<WordList.WordIterator> finishedIterators;
        /**
         * One-step look-ahead: the action getNext returns next, or null once everything is
         * exhausted.
         */
        private WordAction nextAction;
        
        private WordIterator(final List<Word> list, final List<WordList> list2, final boolean full) {
            this.words = new LinkedList<Word>();
            this.wordIterators = new LinkedList<WordList.WordIterator>();
            this.finishedIterators = new LinkedList<WordList.WordIterator>();
            if (list != null) {
                this.words.addAll(list);
            }
            if (list2 != null) {
                final Iterator<WordList> iterator = list2.iterator();
                while (iterator.hasNext()) {
                    // full picks each list's full iterator; otherwise only its modified iterator
                    // is walked.
                    this.wordIterators.add(full ? iterator.next().getFullIterator() : iterator.next().getModifiedIterator());
                }
            }
            this.nextAction = this.computeNext();
        }
        
        public WordAction getNext() {
            final WordAction nextAction = this.nextAction;
            if (this.nextAction != null) {
                this.nextAction = this.computeNext();
            }
            return nextAction;
        }
        
        public boolean hasNext() {
            return this.nextAction != null;
        }
        
        /**
         * Acts only on exhausted iterators: a list iterator still pending because iteration
         * stopped early is neither accepted nor discarded, so calling this before getNext returns
         * null covers only part of the changes.
         */
        public void finished(final boolean accept) {
            final LinkedList<WordList.WordIterator> finishedIterators = this.finishedIterators;
            final LinkedList<WordList.WordIterator> wordIterators = this.wordIterators;
            for (final WordList.WordIterator wordIterator : finishedIterators) {
                if (accept) {
                    wordIterator.acceptChanges();
                }
                else {
                    wordIterator.discardChanges();
                }
            }
        }
        
        // Plain words come first, then each word list iterator until it is exhausted.
        private WordAction computeNext() {
            if (!this.words.isEmpty()) {
                final Word word = this.words.remove();
                WordAction action;
                if (word != null) {
                    action = new WordAction(word, true);
                }
                else {
                    action = null;
                }
                return action;
            }
            // A list iterator that reports no next element, or hands back null, is moved to
            // finishedIterators and the loop tries the next one, so empty lists are skipped
            // without ending iteration.
            while (!this.wordIterators.isEmpty()) {
                WordAction action;
                if (this.wordIterators.getFirst().hasNext()) {
                    action = this.wordIterators.getFirst().next();
                }
                else {
                    action = null;
                }
                if (action != null) {
                    return action;
                }
                this.finishedIterators.add(this.wordIterators.remove());
            }
            return null;
        }
    }
    
}
