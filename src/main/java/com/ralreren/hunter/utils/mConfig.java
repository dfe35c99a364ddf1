package com.ralreren.hunter.utils;

import android.content.Context;

/**
 * Paths under DataModel.sdFilePath, switch values, broadcast actions and the backend's address.
 */
public class mConfig {
	/** The application context; set by MyApplication and MainActivity. */
	public static Context ralrerenContext = null;
	/** The backend's address: the stand-in server on this machine. */
	public static String SERVER_URL = "http://localhost:8086/";

	public static final String PATH_RALREREN_CONFIG = "config/";
	public static final String PATH_LOCAL_THEME = "localTheme/";
	public static final String PATH_MAKE_THEME = "makeTheme/";
	public static final String PATH_UNZIP_THEME = "unzipTheme/";
	public static final String FILE_THEME_CONFIG = "config.json";

	public static final String TURN_ON = "on";
	public static final String TURN_OFF = "off";

	/** Sent to close the incoming-call screen; ScreenService hears it. */
	public static final String FLAG_SCREEN_R = "com.ralreren.flag.screen";
	/** Sent by ScreenService; CallScreenActivity closes on it. */
	public static final String FLAG_CALL_R = "com.ralreren.flag.call";
}
