/*
 * Returns an uppercase index letter for the first non-blank character of a name. It returns "#"
 * for null, blank input, or a first character outside A–Z and a–z; for example "  bob" gives "B"
 * and "1x" gives "#".
 */
package com.daldatec.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameIndexUtils {
	public static String getInitial(String str) {
		String initialStr = "";
		if (str == null) {
			return "#";
		}
		String trimStr = str.trim();
		if (trimStr.length() == 0) {
			return "#";
		}
		String firstChar = trimStr.substring(0, 1);
		char cha = firstChar.charAt(0);
		String pattern = "^[A-Za-z]+$";
		Pattern pat = Pattern.compile(pattern);
		Matcher mat;
		mat = pat.matcher(String.valueOf(cha));
		if (mat.matches()) {
			initialStr = String.valueOf(cha).toUpperCase();
		} else {
			initialStr = "#";
		}
		return initialStr;
	}
}
