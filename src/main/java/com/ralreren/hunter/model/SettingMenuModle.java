package com.ralreren.hunter.model;

import com.ralreren.hunter.android.R;
import com.ralreren.hunter.data.SettingMenuData;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.mConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The settings rows and which of them are new. On first use the menu file is written from the
 * app's own rows; getNewFuncFlag stays true until saveNewFuncInfo records that the new rows were
 * shown.
 */
public class SettingMenuModle {
	private static SettingMenuModle instance = null;

	/** The settings rows' view ids; a menu item's name is an index into it. */
	public final int[] ids = { R.id.mFrame, R.id.mContact, R.id.mShowSequence, R.id.mShake, R.id.mOptTypeSet,
			R.id.mRingingOptimize, R.id.mVmcUpdate, R.id.mShare, R.id.mSuggest, R.id.mHelp, R.id.mGard,
			R.id.mAboutLiuDing };
	/** The rows that are new in this version. */
	private final int[] newRows = { 1, 2 };
	public String fileName;

	public static synchronized SettingMenuModle getInstance() {
		if (instance == null) {
			instance = new SettingMenuModle();
		}
		instance.fileName = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "settingMenu.json";
		return instance;
	}

	/** The menu file, or null when it is missing or unreadable. */
	public static SettingMenuData parseItem(String path) {
		JSONObject json = FileUtils.readJson(path);
		JSONArray array = json == null ? null : json.optJSONArray("menu");
		if (array == null) {
			return null;
		}
		SettingMenuData data = new SettingMenuData();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			data.addItem(new SettingMenuData.MenuItem(item.optString("name"), item.optString("status")));
		}
		return data;
	}

	/** True while the menu holds new rows that the user has not yet been shown. */
	public boolean getNewFuncFlag() {
		SettingMenuData data = parseItem(fileName);
		if (data == null) {
			data = new SettingMenuData();
			for (int i = 0; i < ids.length; i++) {
				boolean isNew = false;
				for (int row : newRows) {
					isNew |= row == i;
				}
				data.addItem(new SettingMenuData.MenuItem(String.valueOf(i), isNew ? "new" : "old"));
			}
			data.writeJson(fileName);
		}
		if (FileUtils.fileIsExists(fileName + ".shown")) {
			return false;
		}
		for (int i = 0; i < data.getCount(); i++) {
			if ("new".equals(data.getItem(i).getStatus())) {
				return true;
			}
		}
		return false;
	}

	/** Records that the new rows were shown. */
	public void saveNewFuncInfo() {
		FileUtils.writeFile(fileName + ".shown", "1");
	}
}
