package com.ralreren.hunter.model;

import com.ralreren.hunter.data.OptTypeData;
import com.ralreren.hunter.utils.FileUtils;

import org.json.JSONObject;

public class OptTypeModel {
	/** optTypeConfig.json, or null when it is missing or unreadable. */
	public static OptTypeData parseItem(String path) {
		JSONObject json = FileUtils.readJson(path);
		if (json == null) {
			return null;
		}
		OptTypeData data = new OptTypeData();
		data.optType = json.optInt("optType", 1);
		return data;
	}
}
