/*
 * Maps return codes to integers and back: SUCCESS is pinned at 0, each following constant takes
 * the next value in declaration order, and INVALID_FILE_FORMAT ends at 17. intToEnum searches
 * linearly and throws for any unmatched integer.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public enum EDRReturnCode {
    EDRRETURNCODE_SUCCESS(0),
    EDRRETURNCODE_FAILED,
    EDRRETURNCODE_NOT_INITIALIZED,
    EDRRETURNCODE_INVALID_PARAMETER,
    EDRRETURNCODE_INVALID_IN_CURRENT_STATE,
    EDRRETURNCODE_AUDIO_DATA_DISCARDED,
    EDRRETURNCODE_NOT_IN_VALID_RANGE,
    EDRRETURNCODE_UNSUPPORTED_LANGUAGE,
    EDRRETURNCODE_INVALID_LANGUAGE_SETTINGS,
    EDRRETURNCODE_INVALID_KEY,
    EDRRETURNCODE_INVALID_VALUE,
    EDRRETURNCODE_INVALID_SETTING,
    EDRRETURNCODE_WORDSET_ALREADY_REGISTERED,
    EDRRETURNCODE_WORDSET_NOT_REGISTERED,
    EDRRETURNCODE_WORSETS_ALREADY_BUILT,
    EDRRETURNCODE_COULD_NOT_OPEN_FILE,
    EDRRETURNCODE_COULD_NOT_OPEN_FILE_WRITE,
    EDRRETURNCODE_INVALID_FILE_FORMAT;
    
    final private int javaValue;
    
    EDRReturnCode() { javaValue = OrdinalCounter.nextValue++; }
    /**
     * SUCCESS(0) sets the counter to 1, so FAILED gets 1 and NOT_INITIALIZED 2; inserting a
     * constant shifts every code after it.
     */
    EDRReturnCode(int i) { javaValue = i; OrdinalCounter.nextValue = i + 1; }
    private int getIntValue() { return javaValue; }
    
    public final static EDRReturnCode intToEnum(int i)
    {
        for (EDRReturnCode value : EDRReturnCode.class.getEnumConstants())
        {
            if (value.getIntValue() == i)
                return value;
        }
        
        throw new IllegalArgumentException("Undefined enumeration value in " + EDRReturnCode.class + " for integer '" + i + "'.");
    }
    
    public final int enumToInt() {
        return javaValue;
    }
    
    /**
     * A nested holder is needed because enum constructors may not read the enum's own non-constant
     * static fields.
     */
    private static final class OrdinalCounter
    {
        static int nextValue = 0;
    }
}
