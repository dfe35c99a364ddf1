package com.ralreren.hunter.data;

import com.ralreren.hunter.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** callconfig.json: how calls look and ring. */
public class CallData {
	private CallScreenData callScreenData;
	private CallRingData callRingData;

	public CallScreenData getCallScreenData() {
		return callScreenData;
	}

	public void setCallScreenData(CallScreenData callScreenData) {
		this.callScreenData = callScreenData;
	}

	public CallRingData getCallRingData() {
		return callRingData;
	}

	public void setCallRingData(CallRingData callRingData) {
		this.callRingData = callRingData;
	}

	public boolean writeJson(String path) {
		try {
			JSONObject json = new JSONObject();
			if (callScreenData != null) {
				json.put("callScreen", new JSONObject().put("callScreenSwitch", callScreenData.callScreenSwitch)
						.put("comingScreenSwitch", callScreenData.comingScreenSwitch)
						.put("outgoingScreenSwitch", callScreenData.outgoingScreenSwitch));
			}
			if (callRingData != null) {
				json.put("callRing", new JSONObject().put("playRingSwitch", callRingData.playRingSwitch));
			}
			return FileUtils.writeFile(path, json.toString());
		} catch (JSONException e) {
			return false;
		}
	}
}
