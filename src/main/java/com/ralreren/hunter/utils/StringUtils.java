/*
 * Null-or-empty string checks; a string of only whitespace counts as not empty.
 */
package com.ralreren.hunter.utils;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}
}
