/*
 * Represents one candidate text for a selected range as an ordered list of editor items, rendered
 * by concatenating their texts. addTokens merges a sentence's token run into the list: it finds
 * where that run already ends the list, skips tokens that are present, and appends the rest with
 * single spaces decided by the tokens' no-space directives. getItems hands the live list to the
 * caller, which ChoiceSet.choose passes to the buffer.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.editor;

import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoice;
import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;

final class ItemChoice implements AlterChoice {

    private ArrayList<EditorItem> items;

    public ItemChoice() {
        items = new ArrayList<EditorItem>();
    }

    public final String toString() {
        String result = "";
        if (items != null && items.size() != 0) {
            result = new String();
            for (int i = 0; i < items.size(); i++) {
                result += items.get(i).toString();
            }
        }
        return result;
    }

    public final int size() {
        return items.size();
    }

    public final EditorItem editorItemAt(int pos) {
        EditorItem result = null;
        if (pos >= 0 && pos < items.size()) {
            result = items.get(pos);
        }
        return result;
    }

    public final void addItem(EditorItem item) {
        items.add(item);
    }

    public final void addTokens(ArrayList<Token> newTokens) {
        // Relies on equals to find the most recent copy of the first new token; newTokens must be
        // non-empty or get(0) throws.
        int index = items.lastIndexOf(newTokens.get(0));
        int newTokenIndex = 0;
        if (index != -1) {
            int matchedTokens = 0;
            boolean finished = false;
            // Walks forward from that copy, skipping whitespace and counting consecutive non-WORD
            // items equal to the new tokens, stopping at the first mismatch.
            while (!finished && index < items.size()) {
                EditorItem item = items.get(index);
                if (item.getType() == EditorItem.Type.WHITE_SPACE) { // ignore white space
                    ++index;
                } else if (item.getType() != EditorItem.Type.WORD && matchedTokens < newTokens.size() &&
                           item.equals(newTokens.get(matchedTokens))) {
                    // existing token has identical letters as this new token.
                    ++index;
                    ++matchedTokens;
                } else {
                    finished = true;
                }
            }

            // matched tokens are only skipped when the match runs to the end of the items.
            if (!finished) {
                // Example: items [t1, " ", t2] and newTokens [t1, t2, t3] match t1 and t2 and
                // reach the end, so newTokenIndex is 2 and only t3 is appended; a mismatch earlier
                // leaves newTokenIndex 0 and appends all three.
                newTokenIndex = matchedTokens;
            }

            // When every new token was already present, a trailing space after the final token is
            // removed.
            if (newTokenIndex == newTokens.size() && items.size() > 1) {

                // if the old token is the last one, ignore the space after that token.
                if (items.get(items.size() - 1).getType() ==
                    EditorItem.Type.WHITE_SPACE &&
                    items.get(items.size() - 2).getType() ==
                    EditorItem.Type.TOKEN) {
                    items.remove(items.size() - 1);
                }
            }
        }

        // check for no-space-after last word last.
        boolean noSpaceAfter = true;
        // noSpaceAfter stays true for an empty list or one ending in a word or whitespace, so no
        // space is added before the first appended token.
        if (items.size() > 0) {
            EditorItem item = items.get(items.size() - 1);
            if (item.getType() == EditorItem.Type.TOKEN) {
                noSpaceAfter = ((Token) item).hasNoSpaceAfterDirective();
            }
        }

        for (int i = newTokenIndex; i < newTokens.size(); ++i) {
            TokenImpl newToken = (TokenImpl) newTokens.get(i);
            // A space is added only when neither this token forbids a space before it nor the
            // previous token forbids one after it.
            if (!newToken.hasNoSpaceBeforeDirective() && !noSpaceAfter) {
                // we need to add the white space.
                items.add(new EditorItemImpl(" ",
                        EditorItem.Type.WHITE_SPACE));
            }
            items.add(newToken); // now add the token.
            noSpaceAfter = newToken.hasNoSpaceAfterDirective();
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this choice.
     */
    public final ArrayList<EditorItem> getItems() {
        return items;
    }

}
