package com.daldatec.netcontrol.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/** Formats a time in milliseconds with the given pattern. */
	public static String formatTime(long time, String pattern) {
		// A new SimpleDateFormat per call, since that class is not thread-safe; the default time
		// zone applies.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
