/*
 * Collects named values, each tagged with a type and a bit mask of Flags, in a map keyed by name;
 * adding a key that already exists replaces its earlier entry. The add methods without a flags
 * argument supply default masks.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.util.HashMap;

public class FuzzyMatchData
{
	/**
	 * Each constant is a single bit, so masks are built with | and tested with &.
	 */
	public class Flags
	{
		public static final int SPEAKABLE = 1;
		public static final int ACTIVATABLE = 2;
		public static final int INTEGER = 4;
		public static final int ARRAY = 8;
		public static final int RESULTACCUMULATE = 16;
	}
	
	/**
	 * Package-private so code in this package can read the stored entries directly.
	 */
	final HashMap<String, Entry> entries;
	
	public FuzzyMatchData()
	{
		entries = new HashMap<String, Entry>();
	}
	
	public void addInteger(final String key, final int value)
	{
		ArgumentChecks.checkString("key", key);
		// Default mask is ACTIVATABLE | INTEGER, which is 6.
		entries.put(key, new Entry(ValueType.INTEGER, Integer.valueOf(value), Flags.ACTIVATABLE | Flags.INTEGER));
	}
	
	public void addInteger(final String key, final int value, final int flags)
	{
		ArgumentChecks.checkString("key", key);
		entries.put(key, new Entry(ValueType.INTEGER, value, flags));
	}
	
	public void addString(final String key, final String value)
	{
		ArgumentChecks.checkString("key", key);
		ArgumentChecks.checkString("value", value);
		// 10 is ACTIVATABLE | ARRAY, that is 2 + 8.
		entries.put(key, new Entry(ValueType.STRING, value, 10));
	}
	
	public void addString(final String key, final String value, final int flags)
	{
		ArgumentChecks.checkString("key", key);
		ArgumentChecks.checkString("value", value);
		entries.put(key, new Entry(ValueType.STRING, value, flags));
	}
	
	public void addSpeakableString(final String key, final String value)
	{
		ArgumentChecks.checkString("key", key);
		ArgumentChecks.checkString("value", value);
		// 11 is SPEAKABLE | ACTIVATABLE | ARRAY, that is 1 + 2 + 8.
		entries.put(key, new Entry(ValueType.SPEAKABLE, value, 11));
	}
	
	public void addSpeakableString(final String key, final String value, final int flags)
	{
		ArgumentChecks.checkString("key", key);
		ArgumentChecks.checkString("value", value);
		entries.put(key, new Entry(ValueType.SPEAKABLE, value, flags));
	}
	
	enum ValueType
	{
		INTEGER, 
		STRING, 
		SPEAKABLE;
	}
	
	final class Entry
	{
		final ValueType type;
		final Object value;
		final int flags;
		
		Entry(final ValueType type, final Object value, final int flags) {
			this.type = type;
			this.value = value;
			this.flags = flags;
		}
	}
}
