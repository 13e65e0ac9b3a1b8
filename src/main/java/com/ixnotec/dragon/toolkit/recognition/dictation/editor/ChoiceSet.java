/*
 * Holds one ItemChoice per sentence of a dictation result and lets the caller apply one of them to
 * a character range [start, end) of an EditBuffer. EditBuffer.createChoices fills it in order:
 * addItem appends the same item to every choice, addTokens merges a token run into one choice, and
 * removeDuplicates then drops choices whose text repeats an earlier one. choose writes the picked
 * choice's items back through replaceItems, but only while the buffer's version still equals the
 * one captured at construction.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.editor;

import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoice;
import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoices;
import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;
import java.util.Iterator;

final class ChoiceSet implements AlterChoices {

    private ArrayList<AlterChoice> choices;

    private EditBuffer editBuffer;

    /**
     * Snapshot of the buffer version; every buffer mutation increments the buffer's counter, after
     * which choose throws IllegalStateException.
     */
    private final long version;

    private boolean modified;

    /**
     * Character range in the buffer that choose replaces, handed unchanged to replaceItems.
     */
    private long start;
    private long end;

    public ChoiceSet(EditBuffer editBuffer, int size, long start, long end, long version) {
        modified = false;
        this.version = version;
        // Pre-fills size empty ItemChoice objects so addTokens can index any sentence; with size 0
        // every choose call is out of range.
        choices = new ArrayList<AlterChoice>(size);
        for (int i = 0; i < size; ++i) {
            choices.add(i, new ItemChoice());
        }
        this.editBuffer = editBuffer;
        this.start = start;
        this.end = end;
    }

    public final void choose(int choiceIndex) {
        if (choiceIndex < 0 || choiceIndex >= choices.size()) {
            throw new IndexOutOfBoundsException("Index provided is not "
                                                + "within range.");
        }

        // The cast holds because the list only ever contains ItemChoice objects, and
        // removeDuplicates keeps the same objects.
        ItemChoice choice = (ItemChoice) choices.get(choiceIndex);
        if (editBuffer.isVersion(version)) {
            editBuffer.replaceItems(start, end, choice.getItems());
        } else {
            throw new IllegalStateException(
                "The DictationEditBuffer has been modified since this AlterChoices object was created.");
        }

    }

    public final String[] toStringArray() {
        String[] choiceArray = new String[size()];
        for (int i = 0; i < size(); ++i) {
            choiceArray[i] = getChoiceAt(i).toString();
        }
        return choiceArray;
    }

    public final int size() {
        return choices.size();
    }

    /**
     * Returns null for an out-of-range index instead of throwing, unlike choose.
     */
    public final AlterChoice getChoiceAt(int pos) {
        AlterChoice choice = null;
        if (pos >= 0 && pos < choices.size()) {
            choice = choices.get(pos);
        }
        return choice;
    }

    /**
     * Each choice receives the same item object, so whitespace and typed words are shared text
     * across all choices.
     */
    public final void addItem(EditorItem item) {
        modified = false; // reset state
        Iterator<AlterChoice> itr = choices.iterator();
        while (itr.hasNext()) {
            ItemChoice choice = (ItemChoice) itr.next();
            choice.addItem(item);
        }
    }

    /**
     * tokenSet selects a choice by sentence index; an index outside the list throws from get.
     */
    public final void addTokens(int tokenSet, ArrayList<Token> tokenArray) {
        modified = false; // reset state
        ((ItemChoice)choices.get(tokenSet)).addTokens(tokenArray);
    }

    /**
     * Compares choices by rendered text and keeps first occurrences in order, e.g. texts "a b", "a
     * c", "a b" leave "a b", "a c". It runs only once until an add resets modified.
     */
    public final void removeDuplicates() {
        if (!modified && choices.size() > 1) {
            ArrayList<AlterChoice> newChoices = new ArrayList<AlterChoice>();
            ArrayList<String> choiceStrings = new ArrayList<String>();
            newChoices.add(choices.get(0));
            choiceStrings.add(choices.get(0).toString());

            for (int i = 1; i < choices.size(); ++i) {
                AlterChoice choice = choices.get(i);
                String choiceString = choice.toString();
                if (!choiceStrings.contains(choiceString)) {
                    newChoices.add(choice);
                    choiceStrings.add(choiceString);
                }
            }
            choices = newChoices;
            modified = true;
        }
    }
}
