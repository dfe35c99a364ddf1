package com.ralreren.hunter.model;

import com.ralreren.hunter.data.VmcUpdateData;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.mConfig;

import org.json.JSONObject;

public class VmcUpdateModel {
	/** vmcUpdateConfig.json, or null when it is missing or unreadable. */
	public static VmcUpdateData parseItem(String path) {
		JSONObject json = FileUtils.readJson(path);
		if (json == null) {
			return null;
		}
		VmcUpdateData data = new VmcUpdateData();
		data.vmcUpdateSwitch = json.optString("vmcUpdateSwitch", mConfig.TURN_ON);
		return data;
	}
}
