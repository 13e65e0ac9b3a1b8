package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrResult;
import com.ixnotec.dragon.toolkit.edr.internal.jni.MutableInteger;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringArray;

import java.util.ArrayList;

/**
 * EdrResult implementation.
 */
public final class ChoiceResult extends EdrResult {
    private ArrayList<String> choices = new ArrayList<String>();
    private final boolean atEndOfRecognition;

    /**
     * Constructor. Creates an ChoiceResult instance.
     * <p>
     * Used at end of recognition when {@link #isAtEndOfRecognition()} returns true.
     */
    public ChoiceResult() {
        this.atEndOfRecognition = true;
    }

    /**
     * Constructor. Creates an ChoiceResult instance from a list of string returned from the recognition.
     * 
     * @param edrChoices
     *            the list of string
     */
    public ChoiceResult(StringArray edrChoices) {
        MutableInteger size = new MutableInteger();

        edrChoices.getSize(size);
        // Choices are copied out of the native array up front, so later reads do not go through
        // JNI.
        for (int i = 0; i < size.getValue(); i++) {
            StringBuffer buffer = new StringBuffer();
            edrChoices.getStringAtIndex(i, buffer);
            this.choices.add(buffer.toString());
        }

        this.atEndOfRecognition = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixnotec.dragon.toolkit.edr.EdrResult#getChoiceCount()
     */
    @Override
    public final int getChoiceCount() {
        return this.choices.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixnotec.dragon.toolkit.edr.EdrResult#getChoiceAtIndex(int)
     */
    @Override
    public final String getChoiceAtIndex(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getChoiceCount() - 1.
        return this.choices.get(index);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixnotec.dragon.toolkit.edr.EdrResult#isAtEndOfRecognition()
     */
    @Override
    public final boolean isAtEndOfRecognition() {
        return this.atEndOfRecognition;
    }
}
