package com.ralreren.hunter.model;

import com.ralreren.hunter.data.CallData;
import com.ralreren.hunter.data.CallRingData;
import com.ralreren.hunter.data.CallScreenData;
import com.ralreren.hunter.utils.FileUtils;

import org.json.JSONObject;

public class CallDataModel {
	/** callconfig.json, or null when it is missing or unreadable. */
	public static CallData parseItem(String path) {
		JSONObject json = FileUtils.readJson(path);
		if (json == null) {
			return null;
		}
		CallData callData = new CallData();
		JSONObject screen = json.optJSONObject("callScreen");
		if (screen != null) {
			CallScreenData callScreenData = new CallScreenData();
			callScreenData.callScreenSwitch = screen.optString("callScreenSwitch", null);
			callScreenData.comingScreenSwitch = screen.optString("comingScreenSwitch", null);
			callScreenData.outgoingScreenSwitch = screen.optString("outgoingScreenSwitch", null);
			callData.setCallScreenData(callScreenData);
		}
		JSONObject ring = json.optJSONObject("callRing");
		if (ring != null) {
			CallRingData callRingData = new CallRingData();
			callRingData.playRingSwitch = ring.optString("playRingSwitch", null);
			callData.setCallRingData(callRingData);
		}
		return callData;
	}
}
