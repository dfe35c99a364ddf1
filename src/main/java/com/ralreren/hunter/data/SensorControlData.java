package com.ralreren.hunter.data;

import com.ralreren.hunter.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** sensorConfig.json: the sensor switch ("on"/"off") and what it does (0 answer, 1 reject). */
public class SensorControlData {
	public String sensorSwitch;
	public int sensorFunc;

	public boolean writeJson(String path) {
		try {
			return FileUtils.writeFile(path,
					new JSONObject().put("sensorSwitch", sensorSwitch).put("sensorFunc", sensorFunc).toString());
		} catch (JSONException e) {
			return false;
		}
	}
}
