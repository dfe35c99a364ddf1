package com.ralreren.hunter.data;

import com.ralreren.hunter.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** vmcUpdateConfig.json: whether the area database updates itself, "on" or "off". */
public class VmcUpdateData {
	public String vmcUpdateSwitch;

	public boolean writeJson(String path) {
		try {
			return FileUtils.writeFile(path, new JSONObject().put("vmcUpdateSwitch", vmcUpdateSwitch).toString());
		} catch (JSONException e) {
			return false;
		}
	}
}
