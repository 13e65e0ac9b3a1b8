package com.ixnotec.dragon.toolkit.recognition.dictation.editor;

import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoices;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationEditBuffer;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResultManager;
import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * Editable dictation text held as words, white space and recognized tokens; each mutation bumps a
 * version that invalidates outstanding choice sets.
 */
public final class EditBuffer implements DictationEditBuffer {
    private ArrayList<EditorItem> items;
    private DictationResult result;
    /**
     * Tokens longer than this are not inserted.
     */
    private final long maxLength;
    private long version = 0;

    public EditBuffer(long maxSize, DictationResultImpl result) {
        this.maxLength = maxSize;
        this.items = new ArrayList<EditorItem>();
        this.result = result;

        if (result.size() > 0) {
            // Only the first sentence of the result forms the visible text.
            appendTokens(result.getSentence(0).getTokens(), false);
        }
    }

    // convenience class to keep packed positions.
    public final class Position {
        public int index = 0;
        public int offset = 0;
    }

    public final class Selection2 {
        public Position start = new Position();
        public Position end = new Position();
    }

    public final class TimeRange {
        public long startTime = -1;
        public long endTime   = -1;
    }

    /*
     * Buffer data methods
     */
    public final long length() {
        // Rebuilds the whole text on each call, so bounds checks cost time linear in the buffer.
        return toString().length();
    }

    public final AlterChoices getChoices(long start, long end) {
        if (start >= end) {
            throw new IllegalArgumentException(
                      "The indicated range is invalid. The range is treated " +
                      "as [start, end), therefore start cannot be greater or " +
                      "equal to end.");
        } else if (start < 0 || start > this.length() || end < 0 || end > this.length()) {
            throw new IndexOutOfBoundsException("Indicated position is out of bounds.");
        } else {
            return createChoices(start, end);
        }
    }

    /*
     * Mutator methods
     */
    // with editor items
    public final void insert(long position, char ch) {
        if (position < 0 || position > this.length()) {
            throw new IndexOutOfBoundsException("Indicated position is out of bounds.");
        } else {
            insert(position, Character.toString(ch));
        }
    }

    public final void insert(long position, String text) {
        if (text == null || text.length() == 0) {
            return;
        }

        incrementVersion();

        Position pos = findPosition(position);
        int i = pos.index, startIdx = 0;
        // Inserting inside an item merges the new text with that item; the original item is
        // replaced by the new pieces.
        if (pos.offset != 0) { // we are inside an item
            // get the word and split out the insertion of a new word.
            String oldWord = items.remove(pos.index).toString();
            String tmp = oldWord.substring(0,pos.offset)
                         + text + oldWord.substring(pos.offset);
            text = tmp;
        }

        // we won't adjust the tokens, so don't break them into tokens.
        // split on spaces, adding white space as we go
        int spaceIndex = text.indexOf(" ");

        // E.g. "ab cd" yields word "ab", space, word "cd"; consecutive spaces each become their
        // own white-space item.
        while (spaceIndex != -1) {
            if (spaceIndex == startIdx) {
                // space is first char, add it as whitespace
                items.add(i++, new EditorItemImpl(" ", EditorItem.Type.WHITE_SPACE));
            } else if (spaceIndex > startIdx) {
                // we have some text before previous whitespace
                items.add(i++, new EditorItemImpl(text.substring(startIdx, spaceIndex),
                                                  EditorItem.Type.WORD));
                items.add(i++, new EditorItemImpl(" ", EditorItem.Type.WHITE_SPACE));
            } else { // spaceIndex < startIdx :
                // nothing to add.
            }
            startIdx = spaceIndex + 1;
            spaceIndex = text.indexOf(" ", startIdx);
        }

        if (startIdx < text.length()) {
            // create a new word
            items.add(i++, new EditorItemImpl(text.substring(startIdx), EditorItem.Type.WORD));
        }
    }

    public final void delete(long start) {
        // Deletes the single character at start.
        this.delete(start, 1+start);
    }

    public final void delete(long start, long end) {
        if (start >= end) {
            throw new IllegalArgumentException(
                      "The indicated range is invalid. The range is treated " +
                      "as [start, end), therefore start cannot be greater or " +
                      "equal to end.");
        }
        incrementVersion();

        Selection2 select = findSelection(start, end);

        // start at the end of the text means nothing to delete.
        if (select.start.index == items.size()) {
            throw new IndexOutOfBoundsException("Index out of bounds!");
        }

        if (select.end.index == select.start.index) {
            // we are in the same item, so we need to cut the selection out of it.
            String str = items.get(select.end.index).toString();

            String newStr = str.substring(0,select.start.offset)
                            + str.substring(select.end.offset);
            // A cut inside one item always leaves a WORD, even if it was a token.
            items.set(select.end.index,
                      new EditorItemImpl(newStr, EditorItem.Type.WORD));
        } else { // scan the blocks containing select and delete them.

            int strt = -1;
            // A partial first item keeps its head and is excluded from removal.
            if (select.start.offset != 0) { // we are inside an item
                int idx = select.start.index;
                String str = items.get(idx).toString();
                String newStr = str.substring(0, select.start.offset);
                items.set(idx, new EditorItemImpl(newStr, EditorItem.Type.WORD));
                strt = idx + 1;
            } else {
                strt = select.start.index;
            }

            int endIdx = -1;
            if (select.end.index != items.size()) {
                int idx = select.end.index;
                String str = items.get(idx).toString();
                // The last item keeps its tail and is not removed, since endIdx is exclusive.
                if (select.end.offset != 0) {
                    String newStr = str.substring(select.end.offset);
                    items.set(idx, new EditorItemImpl(newStr, EditorItem.Type.WORD));
                }
                endIdx = idx;
            } else {
                endIdx = select.end.index;
            }

            if (strt < endIdx) {
                // deletes all items until endIdx, inclusive of strt.
                items.subList(strt, endIdx).clear();
            }
        }
    }

    public final void replace(long start, long end, String newText) {
        long len = this.length();
        if (start < 0 || start > len || end < 0 || end > len) {
            throw new IndexOutOfBoundsException("Indicated position is out of bounds.");
        }

        // delete and insert bump the version again; any change makes old choice sets stale.
        incrementVersion();
        delete(start, end);
        insert(start, newText);
    }

    public final void update(String text) {
        if (text == null) {
            throw new IllegalArgumentException("text cannot be null.");
        }

        incrementVersion();
        String str = this.toString();
        CharSequence oldText = str.subSequence(0, str.length());
        CharSequence newText = text.subSequence(0, text.length());

        int shift = 0;
        int startIndex = 0;
        int oldLength = oldText.length();
        int newLength = newText.length();
        // Only compare over the shorter text so indexes stay in range.
        int traceLength = (oldLength > newLength) ? newLength : oldLength;
        int delLen = 0;
        int insLen = 0;
        int end = 0;

        // find start
        while (startIndex < traceLength) {
            char firstChar = oldText.charAt(startIndex);
            char secondChar = newText.charAt(startIndex);
            if (firstChar == secondChar) {
                startIndex++;
            } else {
                break;
            }
        }

        // find end
        while (shift < traceLength) {
            // Scans from both ends; for "abc" to "axc" startIndex is 1 and shift 1.
            char firstChar = oldText.charAt(oldLength - shift - 1);
            char secondChar = newText.charAt(newLength - shift - 1);
            if (firstChar == secondChar) {
                ++shift;
            } else {
                break;
            }
        }

        // set end, deletion and insertion lengths
        end = newLength - shift - 1;
        // For the example: delLen = (3-1-1)-1+1 = 1, insLen = 1, so "b" is replaced by "x".
        delLen = (oldLength - shift - 1) - startIndex + 1;
        delLen = (delLen < 0) ? 0 : delLen;
        insLen = end - startIndex + 1;
        insLen = (insLen < 0) ? 0 : insLen;

        // normalize differences.
        int lenDiff = newLength - (oldLength - delLen + insLen);
        if (lenDiff != 0) {
            if (oldLength > newLength) {
                delLen = oldLength - newLength;
            } else {
                insLen = newLength - oldLength;
            }
        }

        if (insLen != 0 || delLen != 0) {
            if (insLen == 0) {
                delete(startIndex, startIndex + delLen);
            } else if (delLen == 0) {
                insert(startIndex, text.substring(startIndex, startIndex + insLen));
            } else {
                replace(startIndex, startIndex + delLen,
                        text.substring(startIndex, startIndex + insLen));
            }
        }
    }

    /*
     * Access methods
     */
    public final String toString() {
        String result = "";
        if (items.size() == 0) {
            result = "";
        } else {
            result = new String();
            for (int i = 0; i < items.size(); ++i) {
                result += items.get(i).toString();
            }
        }
        return result;
    }


    public final EditorItem[] getItems() {
        return items.toArray(new EditorItem[items.size()]);
    }

    /*
     * Recognition methods
     */
    public final void merge(byte[] audio, long start, long end) {
        if (start < 0 || end > this.length() || start >= end) {
            throw new IllegalArgumentException("Invalid start or end position");
        }

        incrementVersion();
        // Times must be read before delete removes the tokens that carry them.
        TimeRange range = findTimeRange(start, end);

        delete(start, end);

        DictationResult newSpeech = DictationResultManager
                                        .createDictationResult(audio);

        if (newSpeech.size() > 0) {
            if (range.startTime == -1 && result.size() > 0) {
                range.startTime = result.sentenceAt(0).getStartTime();
            }
            if (range.endTime == -1 && result.size() > 0) {
                range.endTime = result.sentenceAt(0).getEndTime();
            }
            long tokStart = range.startTime; // for tokens
            // New speech end time is relative, so it is offset from the start of the replaced
            // range.
            long tokEnd   = range.startTime + newSpeech.sentenceAt(0).getEndTime();

            result.merge(newSpeech, range.startTime, range.endTime);
            SentenceImpl sentence = (SentenceImpl)result.sentenceAt(0);
            if (sentence.size() > 0) {
                ArrayList<Token> tokens = sentence
                                              .getTokensInRange(tokStart, tokEnd);

                // Recomputed after delete, since the item layout has changed.
                int index = findPosition(start).index;

                if (index > 0) {
                    EditorItem item = items.get(index - 1);

                    // no space is added after white space or after a token
                    // with a no-space-after directive.
                    if (item.getType() != EditorItem.Type.WHITE_SPACE) {
                        if (item.getType() == EditorItem.Type.TOKEN) {
                            insertTokens(index, tokens, !((Token)item).hasNoSpaceAfterDirective());
                        } else {
                            insertTokens(index, tokens, true);
                        }
                    } else {
                        insertTokens(index, tokens, false);
                    }
                } else {
                    insertTokens(index, tokens, false);
                }
            }
            // -1 marks no token found near the range; fall back to the sentence bounds.
            if (range.startTime == -1) {
                range.startTime = result.sentenceAt(0).getStartTime();
            }
            if (range.endTime == -1) {
                range.endTime = result.sentenceAt(0).getEndTime();
            }

        } else {
            range.startTime = 0;
            range.endTime   = 0;
        }
    }

    public final void append(byte[] audio) {
        incrementVersion();

        DictationResult newSpeech = DictationResultManager
                                    .createDictationResult(audio);

        if (newSpeech.size() > 0) {
            long sentenceStart = 0;
            if (result.size() > 0) {
                // new speech appended to existing tokens, so start is previous
                // sentence end time
                sentenceStart = result.sentenceAt(0).getEndTime();
            }

            result.append(newSpeech);
            SentenceImpl sentence = (SentenceImpl)result.sentenceAt(0);

            if (sentence.size() > 0) {
                ArrayList<Token> tokens = sentence.getTokensInRange(sentenceStart,
                        sentence.getEndTime());

                if (items.size() > 0) {
                    EditorItem item = items.get(items.size() - 1);
                    // no space is added after white space or after a token
                    // with a no-space-after directive.
                    if (item.getType() != EditorItem.Type.WHITE_SPACE) {
                        if (item.getType() == EditorItem.Type.TOKEN) {
                            appendTokens(tokens, !((Token)item).hasNoSpaceAfterDirective());
                        } else {
                            appendTokens(tokens, true);
                        }
                    } else {
                        appendTokens(tokens, false);
                    }
                } else {
                    appendTokens(tokens, false);
                }
            }
        }
    }

    /**
    * Finds the item index and offset of a character position.
    */
    private Position findPosition(long pos) {
        if (pos < 0) {
            throw new IndexOutOfBoundsException("Position is less than 0!");
        } else {
            Position position = new Position();

            long curIdx = 0; // count position in characters

            for (int i = 0; i < items.size(); ++i) {
                EditorItem item = items.get(i);
                // A position on an item boundary resolves to the later item with offset 0.
                if (pos >= curIdx && pos < curIdx + item.length()) {
                    // pos is in item item.
                    position.index = i;
                    position.offset = (int)(pos - curIdx);
                    return position;
                } else {
                    // update curidx, go to next item.
                    curIdx += item.length();
                }
            }

            // we got here, so we didn't find the selection,
            // check for position at end of list.
            if (pos == curIdx) {
                position.index = items.size();
                position.offset = 0;
                return position;
            }

            // pos is larger than total buffer size, so error
            throw new IndexOutOfBoundsException("Position is greater than " +
                                                "buffer length!");
        }
    }

    /**
     * Finds the item positions of the start and end of a character range.
     */
    private Selection2 findSelection(long start, long end) {
        if (start < 0 || end < start) {
            throw new IndexOutOfBoundsException(
                "start is less than 0 or end is less than start!");
        } else {
            Selection2 selection = new Selection2();

            long curIdx = 0; // count position in characters
            for (int i = 0; i < items.size(); ++i) {
                EditorItem item = items.get(i);
                // Start is recorded but scanning continues until end is found; end equal to start
                // lands in the same item.
                if (start >= curIdx && start < curIdx + item.length()) {
                    // start is in the current item.
                    selection.start.index = i;
                    selection.start.offset = (int)(start - curIdx);
                }

                if (end >= curIdx && end < curIdx + item.length()) {
                    // end position is within the current item.
                    selection.end.index = i;
                    selection.end.offset = (int)(end - curIdx);
                    return selection;
                } else {
                    // else, update curIdx and go to next item.
                    curIdx += item.length();
                }

            }

            // if start was at the omega position, add position.
            if (start == curIdx) { // start is at end of list.
                selection.start.index = items.size();
                selection.start.offset = 0;
            }

            if (end == curIdx) { // end is at end of list.
                selection.end.index = items.size();
                selection.end.offset = 0;
                return selection;
            } else if (end > curIdx) { // end position is > end of buffer.
                throw new IndexOutOfBoundsException("end is greater than "
                                                    + "buffer length!");
            }

            return selection;
        }
    }

    private TimeRange findTimeRange(long start, long end) {
        if (start < 0 || end < start) {
            throw new IndexOutOfBoundsException("start is less than 0 or end is less than start!");
        } else {
            TimeRange range = new TimeRange();
            Token previousToken = null;
            long index = 0;
            EditorItem item;
            Token firstAfterEnd = null;
            Token lastBeforeEnd = null;
            Token firstAfterStart = null;

            for (int i = 0; i < items.size(); ++i) {
                item = items.get(i);
                if (item.getType() == EditorItem.Type.TOKEN) {
                    // Token positions are compared with character offsets accumulated over all
                    // item lengths.
                    if (index < start) {
                        previousToken = (Token) item;
                    }

                    if (index >= start && firstAfterStart == null) {
                        firstAfterStart = (Token) item;
                    }

                    if (index < end) {
                        lastBeforeEnd = (Token) item;
                    }

                    if (index >= end) {
                        firstAfterEnd = (Token) item;
                        break;
                    }
                }
                index += item.length();
            }

            // index stops at the first token at or past end, so this only triggers when the loop
            // ran out.
            if (end > index) { // end position is > end of buffer.
                throw new IndexOutOfBoundsException("end is greater than "
                                                    + "buffer length!");
            }

            // select time range based on found tokens.
            if (firstAfterStart != null) {
                range.startTime = firstAfterStart.getStartTime();

            } else if (previousToken != null) {
                range.startTime = previousToken.getEndTime();
            }

            // Ranges with no tokens stay at -1 for whichever bound found nothing.
            if (lastBeforeEnd != null) {
                range.endTime = lastBeforeEnd.getEndTime();

            } else if (firstAfterEnd != null) {
                range.endTime = firstAfterEnd.getStartTime();
            }
            return range;
        }
    }

    private void appendTokens(List<? extends Token> tokens, boolean addWhitespace) {
        insertTokens(items.size(), tokens, addWhitespace);
    }

    private void insertTokens(int index, List<? extends Token> tokens, boolean addWhitespace) {

        int i = index;
        // addWhitespace false means the first token is placed without a leading space.
        boolean noSpaceAfter = !addWhitespace;
        if (tokens != null) {
            for (int j = 0; j < tokens.size(); ++j) {
                TokenImpl newToken = (TokenImpl) tokens.get(j);
                boolean noSpaceBefore = newToken.hasNoSpaceBeforeDirective();
                long charCount = 0;
                charCount += newToken.length();
                // Checks each token on its own, not the running total; a single long token stops
                // all later ones.
                if (charCount > maxLength) {
                    // token exceeds the maximum length, ignore the rest.
                    break;
                }

                if (!noSpaceBefore && !noSpaceAfter) {
                    // we need to add the white space.
                    items.add(i++, new EditorItemImpl(" ", EditorItem.Type.WHITE_SPACE));
                }
                items.add(i++, newToken); // now add the token.
                noSpaceAfter = newToken.hasNoSpaceAfterDirective();
            }
        }
    }


    /*
     * Misc methods
     */
    private void insertItems(int i, ArrayList< EditorItem> toInsert) {
         items.addAll(i, toInsert);
    }


    /**
     * Item replacement for choice sets; the position is taken before delete alters the list.
     */
    public final void replaceItems(long start, long end, ArrayList<EditorItem> items) {
        Position position = findPosition(start);
        delete(start, end);
        if (position.offset == 0) {
            insertItems(position.index, items);
        } else {
            insertItems(position.index + 1, items);
        }
    }

    private void incrementVersion() {
        version++;
    }

    public final boolean isVersion(long version) {
        return version == this.version;
    }

    private AlterChoices createChoices(long start, long end) {
        Position start_pos = findPosition(start);
        Position end_pos = findPosition(end);
        // one list of choices per sentence of the result.
        ChoiceSet choices = new ChoiceSet(this, result.size(), start, end, version);

        int start_index = start_pos.index; // default to starting with start_pos index.

        // A range starting mid-item keeps only that item's tail as plain text.
        if (start_pos.offset != 0) {
            // import a portion of the string on range [start_pos.offset, end).
            start_index = start_pos.index + 1; // skip the first item if a sub-word selection.

            String str = items.get(start_pos.index).toString();

            // append as a single word.
            choices.addItem(new EditorItemImpl(str.substring(start_pos.offset),
                                               EditorItem.Type.WORD));
        }

        // end_pos points to the item past the end of the range.
        int last_index = end_pos.index - 1;
        for (int i = start_index; i <= last_index; ++i) {

            EditorItem item = items.get(i);
            EditorItem.Type type = item.getType();
            switch (type) {

            case WHITE_SPACE:
                choices.addItem(items.get(i));
                break;

            case WORD: // user entered word
                choices.addItem(items.get(i));
                break;

            case TOKEN: // not user entered word.
                Token baseToken = (Token) items.get(i);

                // Each sentence contributes its tokens overlapping this token's time span as its
                // own alternative.
                for (int j = 0; j < result.size(); ++j) {
                    ArrayList<Token> tokens = ((SentenceImpl)(result.sentenceAt(j)))
                                              .getTokensInRange(baseToken.getStartTime(),
                                                                baseToken.getEndTime());
                    // a sentence without tokens in this range adds nothing to its choice.
                    if (!tokens.isEmpty()) {
                        // add the alternatives to this token
                        choices.addTokens(j, tokens);
                    }
                }
                break;

            default:
                break;
            }
        }

        // A range ending mid-item keeps the item's head as plain text.
        if (end_pos.offset != 0) {
            // import a portion of the string on range [0, end_pos.offset).
            String str = items.get(end_pos.index).toString();
            // append as a single word.
            choices.addItem(new EditorItemImpl(str.substring(0, end_pos.offset),
                                               EditorItem.Type.WORD));
        }

        // the choiceset would have added in all duplicates, so remove them now.
        choices.removeDuplicates();

        return choices;
    }
}
