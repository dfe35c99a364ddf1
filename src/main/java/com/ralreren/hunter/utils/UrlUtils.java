package com.ralreren.hunter.utils;

/** Where the theme lists are kept, and the backend's theme store. */
public class UrlUtils {
	/** The list file of the given type and page in the folder. */
	public static String getLocalList(String path, String type, int page) {
		return path + type + "List" + page + ".json";
	}

	/** The store's theme list. */
	public static String getThemeListUrl() {
		return mConfig.SERVER_URL + "themes";
	}
}
