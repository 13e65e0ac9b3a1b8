package com.ixnotec.dragon.toolkit.util;

import android.util.Log;

import com.ixnotec.dragon.toolkit.util.internal.ClassNames;

/**
 * This class provides static utilities to log text such as errors and warnings.
 */
public final class Logger
{
    /**
     * Placeholder class whose simple name shows whether class names have been obfuscated
     */
    private static final class SimpleNameCheck
    {
        /**
         * True when this class's simple name is not "Obf"
         */
        private static final boolean classNameCheck = !"Obf".equals(SimpleNameCheck.class.getSimpleName());
    }
    
    /**
     * This is a convenience method to log with the "VERBOSE" level. 
     */
    public static void verbose(Object obj, String msg) {
        Log.v("NMT", formatMessage(obj, msg));
    }

    /**
     * This is a convenience method to log with the "DEBUG" level.
     */
    public static void debug(Object obj, String msg) {
        Log.d("NMT", formatMessage(obj, msg));
    }
    
    /**
     * This is a convenience method to log with the "INFO" level.
     */
    public static void info(Object obj, String msg) {
        Log.i("NMT", formatMessage(obj, msg));
    }

    /**
     * This is a convenience method to log with the "WARN" level.
     */
    public static void warn(Object obj, String msg) {
        Log.w("NMT", formatMessage(obj, msg));
    }

    /**
     * This is a convenience method to log with the "ERROR" level.
     */
    public static void error(Object obj, String msg) {
        Log.e("NMT", formatMessage(obj, msg));
    }

    /**
     * This is a convenience method to log with the "ERROR" level.
     */
    public static void error(Object obj, String msg, Throwable e) {
        Log.e("NMT", formatMessage(obj, msg), e);
    }
    
    /**
     * Prefixes the message with a tag taken from a String source as is, or from the class name of
     * a Class or other object.
     */
    private static String formatMessage(Object source, String message)
    {
    	if (source != null)
    	{
    		// When classNameCheck is true the tag is null and the message is logged without a
    		// prefix.
    		String tag = (SimpleNameCheck.classNameCheck ? null : (source instanceof String ? (String) source : (source instanceof Class ? ClassNames.nameOf((Class<?>) source) : ClassNames.nameOf(source.getClass()))));
    		
    		// An empty tag is skipped so no bare ": " prefix appears.
    		if (tag != null && tag.length() != 0)
    		{
    			message = tag + ": " + message;
    		}
    	}
    	
    	return message;
    }
}
