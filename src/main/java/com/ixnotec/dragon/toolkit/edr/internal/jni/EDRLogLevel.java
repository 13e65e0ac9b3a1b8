/*
 * Pairs each log level with a fixed integer code, FATAL 1 through TRACE 6, and converts both ways:
 * enumToInt returns the stored code and intToEnum scans the constants for a match.
 */
package com.ixnotec.dragon.toolkit.edr.internal.jni;

public enum EDRLogLevel {
    EDRLOGLEVEL_FATAL(1),
    EDRLOGLEVEL_ERROR(2),
    EDRLOGLEVEL_WARNING(3),
    EDRLOGLEVEL_INFO(4),
    EDRLOGLEVEL_DEBUG(5),
    EDRLOGLEVEL_TRACE(6);
    
    final private int javaValue;
    
    EDRLogLevel() { javaValue = OrdinalCounter.nextValue++; }
    EDRLogLevel(int i) { javaValue = i; OrdinalCounter.nextValue = i + 1; }
    private int getIntValue() { return javaValue; }
    
    public final static EDRLogLevel intToEnum(int i)
    {
        for (EDRLogLevel value : EDRLogLevel.class.getEnumConstants())
        {
            if (value.getIntValue() == i)
                return value;
        }
        
        // Codes 0 and anything above 6 have no constant and end here.
        throw new IllegalArgumentException("Undefined enumeration value in " + EDRLogLevel.class + " for integer '" + i + "'.");
    }
    
    public final int enumToInt() {
        return javaValue;
    }
    
    private static final class OrdinalCounter
    {
        static int nextValue = 0;
    }
}
