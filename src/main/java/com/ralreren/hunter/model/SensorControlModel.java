package com.ralreren.hunter.model;

import com.ralreren.hunter.data.SensorControlData;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.mConfig;

import org.json.JSONObject;

public class SensorControlModel {
	/** sensorConfig.json, or null when it is missing or unreadable. */
	public static SensorControlData parseItem(String path) {
		JSONObject json = FileUtils.readJson(path);
		if (json == null) {
			return null;
		}
		SensorControlData data = new SensorControlData();
		data.sensorSwitch = json.optString("sensorSwitch", mConfig.TURN_OFF);
		data.sensorFunc = json.optInt("sensorFunc", 0);
		return data;
	}
}
