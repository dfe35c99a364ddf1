package com.ralreren.hunter.data;

import com.ralreren.hunter.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A theme's config.json; image urls start with "/" and follow the theme folder's path. */
public class ThemeData {
	public static class ThemeBg {
		public String imgurl;
	}

	public static class ThemeAction {
		public List<String> imgurls = new ArrayList<String>();
		public int x;
		public int y;

		public int getImgUrlCount() {
			return imgurls.size();
		}

		public String getImgUrlItem(int i) {
			return imgurls.get(i);
		}
	}

	public String id;
	public String name;
	public ThemeBg themeBg;
	public ThemeAction themeAction;

	public boolean writeJson(String path) {
		try {
			JSONObject json = new JSONObject().put("id", id).put("name", name);
			if (themeBg != null) {
				json.put("themeBg", new JSONObject().put("imgurl", themeBg.imgurl));
			}
			if (themeAction != null) {
				json.put("themeAction", new JSONObject().put("imgurl", new JSONArray(themeAction.imgurls))
						.put("x", themeAction.x).put("y", themeAction.y));
			}
			return FileUtils.writeFile(path, json.toString());
		} catch (JSONException e) {
			return false;
		}
	}
}
