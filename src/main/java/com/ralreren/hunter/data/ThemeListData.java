package com.ralreren.hunter.data;

/** One theme of the theme list: 1 default, 2 downloaded, 4 made. */
public class ThemeListData {
	public int type;
	public String tid;
	public String tname;
}
