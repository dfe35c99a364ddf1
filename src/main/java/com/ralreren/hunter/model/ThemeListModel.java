package com.ralreren.hunter.model;

import android.content.Context;

import com.ralreren.hunter.data.ThemeData;
import com.ralreren.hunter.data.ThemeListData;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.MyZipUtils;
import com.ralreren.hunter.utils.UrlUtils;
import com.ralreren.hunter.utils.Utils;
import com.ralreren.hunter.utils.mConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The themes the user has: made (type 4), downloaded (2) and the bundled default ones (1). */
public class ThemeListModel {
	private static final String THEME_SUFFIX = ".ralreren.theme";
	private final List<ThemeListData> themes = new ArrayList<ThemeListData>();

	public void ClearData() {
		themes.clear();
	}

	public int getCount() {
		return themes.size();
	}

	public ThemeListData getItem(int index) {
		return themes.get(index);
	}

	public void AddData(ThemeListData tld, int index) {
		themes.add(index, tld);
	}

	public void DelData(int index) {
		themes.remove(index);
	}

	/** Reads the made themes' list file in the folder. */
	public void readMake(String path, String type, int page) {
		readList(UrlUtils.getLocalList(path, type, page));
	}

	/** Reads the downloaded themes' list file in the folder. */
	public void readLocal(String path, String type, int page) {
		readList(UrlUtils.getLocalList(path, type, page));
	}

	/** Adds the bundled themes (assets/*.ralreren.theme), unzipping each into its folder when missing. */
	public void readDefault(Context ctx, int page) {
		String unzipPath = DataModel.getInstance().sdFilePath + mConfig.PATH_UNZIP_THEME;
		try {
			for (String name : ctx.getAssets().list("")) {
				if (!name.endsWith(THEME_SUFFIX)) {
					continue;
				}
				String id = name.substring(0, name.length() - THEME_SUFFIX.length());
				if (!FileUtils.fileIsExists(unzipPath + id + "/" + mConfig.FILE_THEME_CONFIG)) {
					InputStream in = ctx.getAssets().open(name);
					try {
						FileUtils.copyInputToFile(in, unzipPath + name);
					} finally {
						Utils.closeQuietly(in);
					}
					MyZipUtils.UnZipFolder(unzipPath + name, unzipPath + id);
				}
				ThemeData td = ThemeModel.parseTheme(unzipPath + id + "/" + mConfig.FILE_THEME_CONFIG);
				ThemeListData tld = new ThemeListData();
				tld.type = 1;
				tld.tid = id;
				tld.tname = td != null ? td.name : id;
				themes.add(tld);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Writes the made themes (type 4) into the list file. */
	public boolean writeMakeThemeJson(String listFile) {
		return writeList(listFile, 4);
	}

	/** Writes the downloaded themes (type 2) into the list file. */
	public boolean writeLocalThemeJson(String listFile) {
		return writeList(listFile, 2);
	}

	private void readList(String listFile) {
		JSONObject json = FileUtils.readJson(listFile);
		JSONArray array = json == null ? null : json.optJSONArray("themes");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			ThemeListData tld = new ThemeListData();
			tld.type = item.optInt("type");
			tld.tid = item.optString("tid");
			tld.tname = item.optString("tname");
			themes.add(tld);
		}
	}

	private boolean writeList(String listFile, int type) {
		try {
			JSONArray array = new JSONArray();
			for (ThemeListData tld : themes) {
				if (tld.type == type) {
					array.put(new JSONObject().put("type", tld.type).put("tid", tld.tid).put("tname", tld.tname));
				}
			}
			return FileUtils.writeFile(listFile, new JSONObject().put("themes", array).toString());
		} catch (JSONException e) {
			return false;
		}
	}
}
