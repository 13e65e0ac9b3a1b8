package com.ixnotec.dragon.toolkit.recognition.dictation.editor;

import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;

/**
 * This class implements a generic item in a doc structure, it can be a Token, a White Space or a Capitalization Item .
 */
final class EditorItemImpl implements EditorItem {

	private String text;
    private Type type;

	/**
	 * Constructor
	 * 
	 * @param text
	 *            displayed text e.g. "a"
	 * @param type
	 *            type of this item
	 * @throws IllegalArgumentException if Item is WORD and text is 'null'
	 */
	public EditorItemImpl(String text, Type type) {
        // Only WORD requires text; a WHITE_SPACE item always holds " " whatever was passed.
        if (text == null && type == Type.WORD) {
			throw new IllegalArgumentException("Text cannot be null!");
        }
        this.type = type;
		if(this.type == Type.WHITE_SPACE) {
			this.text=" ";
		}
		else {
		    this.text = text;
		}
	}

	@Override
	public final int length() {
		// Throws NullPointerException for a non-WORD, non-whitespace item built with null text.
		return text.length();
	}

	@Override
	public final Type getType() {
		return type;
	}

	@Override
	public final String toString() {
		return text;
	}

}
