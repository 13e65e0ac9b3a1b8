/*
 * Maps three event kinds to integer codes given in declaration order, RESULTS 0,
 * END_OF_RECOGNITION 1 and AUDIO_SAMPLE_INFORMATION 2, and back again through a linear search in
 * intToEnum.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public enum EDRRecognizerEvent {
    EDRRECOGNIZEREVENT_RESULTS,
    EDRRECOGNIZEREVENT_END_OF_RECOGNITION,
    EDRRECOGNIZEREVENT_AUDIO_SAMPLE_INFORMATION;
    
    final private int javaValue;
    
    /**
     * Each constant takes the counter's current value and advances it, so reordering the constants
     * changes their codes.
     */
    EDRRecognizerEvent() { javaValue = OrdinalCounter.nextValue++; }
    EDRRecognizerEvent(int i) { javaValue = i; OrdinalCounter.nextValue = i + 1; }
    private int getIntValue() { return javaValue; }
    
    public final static EDRRecognizerEvent intToEnum(int i)
    {
        for (EDRRecognizerEvent value : EDRRecognizerEvent.class.getEnumConstants())
        {
            if (value.getIntValue() == i)
                return value;
        }
        
        throw new IllegalArgumentException("Undefined enumeration value in " + EDRRecognizerEvent.class + " for integer '" + i + "'.");
    }
    
    public final int enumToInt() {
        return javaValue;
    }
    
    private static final class OrdinalCounter
    {
        static int nextValue = 0;
    }
}
