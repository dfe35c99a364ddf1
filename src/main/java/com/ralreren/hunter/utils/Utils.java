/*
 * Holds two helpers: closing a stream while ignoring failures, and turning a name into toneless
 * pinyin one character at a time.
 */
package com.ralreren.hunter.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.Closeable;

public class Utils {
	/**
	 * Accepts null and swallows any exception from close, so it can sit in finally blocks without
	 * hiding the real error.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	/** The name's pinyin without tones, other characters as they are; never null. */
	public static String getSpell(String name) {
		StringBuilder sb = new StringBuilder();
		if (name == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// Each character is converted on its own. When a character has several readings, the first
		// one is taken. Characters with no pinyin, where the array is null, are appended
		// unchanged, so "王b2" gives "wangb2".
		for (char c : name.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
