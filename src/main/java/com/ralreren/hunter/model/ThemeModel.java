package com.ralreren.hunter.model;

import com.ralreren.hunter.data.ThemeData;
import com.ralreren.hunter.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeModel {
	/** A theme's config.json, or null when it is missing or unreadable. */
	public static ThemeData parseTheme(String path) {
		JSONObject json = FileUtils.readJson(path);
		if (json == null) {
			return null;
		}
		ThemeData td = new ThemeData();
		td.id = json.optString("id", null);
		td.name = json.optString("name", null);
		JSONObject bg = json.optJSONObject("themeBg");
		if (bg != null) {
			td.themeBg = new ThemeData.ThemeBg();
			td.themeBg.imgurl = bg.optString("imgurl", null);
		}
		JSONObject action = json.optJSONObject("themeAction");
		if (action != null) {
			td.themeAction = new ThemeData.ThemeAction();
			JSONArray urls = action.optJSONArray("imgurl");
			for (int i = 0; urls != null && i < urls.length(); i++) {
				td.themeAction.imgurls.add(urls.optString(i));
			}
			td.themeAction.x = action.optInt("x");
			td.themeAction.y = action.optInt("y");
		}
		return td;
	}
}
