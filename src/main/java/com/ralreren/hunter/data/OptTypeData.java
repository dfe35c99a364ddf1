package com.ralreren.hunter.data;

import com.ralreren.hunter.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** optTypeConfig.json: the slide type, 1 up-down, 2 left-right. */
public class OptTypeData {
	public int optType;

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public boolean writeJson(String path) {
		try {
			return FileUtils.writeFile(path, new JSONObject().put("optType", optType).toString());
		} catch (JSONException e) {
			return false;
		}
	}
}
