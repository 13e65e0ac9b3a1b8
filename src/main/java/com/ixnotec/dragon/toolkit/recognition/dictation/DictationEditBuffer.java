package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * Editable buffer over a dictation result.
 */
public interface DictationEditBuffer {

    /**
     * Returns the length of the complete result string
     *
     * @return the length of the complete result string
     */
    public long length();

    /**
     * Inserts a character before the specified position.
     *
     * @param position the insertion position.
     * @param ch the character.
     */
    public void insert(long position, char ch);

    /**
     *
     * Inserts a string before specified position
     *
     * @param start the insertion position.
     * @param text the text to insert.
     */
    public void insert(long start, String text);

    /**
     * Replaces the range &text{[start,end)} with the string.
     *
     * @param start the starting index. (inclusive)
     * @param end the ending index. (exclusive)
     * @param text the replacement text.
     */
    public void replace(long start, long end, String text);

    /**
     * Deletes the character at the specified position.
     *
     * @param position the deletion position.
     */
    public void delete(long position);

    /**
     * Deletes the range &text{[start,end)}.
     *
     * @param start the starting index. (inclusive)
     * @param end the ending index. (exclusive)
     */
    public void delete(long start, long end);

    /**
     * Appends further binary dictation-data to this recognition result.
     *
     * @param dictationData the additional dictation data.
     */
    public void append(byte[] dictationData);
    
    /**
     * Merges dictation data into this buffer, replacing the specified range.
     *
     * @param dictationData the dictation data to merge.
     * @param replacementStart index of the beginning of the replacement.
     * @param replacementEnd index of the end of the replacement.
     */
    public void merge(byte[] dictationData, long replacementStart, long replacementEnd);

    /**
     * Returns the alternate choices at the specified text range.
     *
     * @param start the starting index. (inclusive)
     * @param end the ending index. (exclusive)
     * @return the alternate choices at the specified text range.
     */
    public AlterChoices getChoices(long start, long end);

    /**
     * Returns the editor items of this buffer.
     *
     * @return the editor items of this buffer.
     */
    public EditorItem[] getItems();

    /**
     * Updates this buffer with the given text.
     *
     * @param text the new text.
     */
    public void update(String text);

    /**
     * Returns the text of this buffer.
     *
     * @return the text of this buffer.
     */
    @Override
    public String toString();

}
