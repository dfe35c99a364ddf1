package com.ralreren.hunter.data;

import com.ralreren.hunter.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** answerPhone.json: whether this phone can answer calls through the app, and the notice's state. */
public class AnswerPhoneData {
	private boolean answerPhoneState;
	private boolean updateState;
	private boolean sendState;
	private boolean showDialogState = true;

	public boolean getAnswerPhoneState() {
		return answerPhoneState;
	}

	public void setAnswerPhoneState(boolean answerPhoneState) {
		this.answerPhoneState = answerPhoneState;
	}

	public boolean getUpdateState() {
		return updateState;
	}

	public void setUpdateState(boolean updateState) {
		this.updateState = updateState;
	}

	public boolean getSendState() {
		return sendState;
	}

	public void setSendState(boolean sendState) {
		this.sendState = sendState;
	}

	public boolean getShowDialogState() {
		return showDialogState;
	}

	public void setShowDialogState(boolean showDialogState) {
		this.showDialogState = showDialogState;
	}

	public boolean writeJson(String path) {
		try {
			JSONObject json = new JSONObject().put("answerPhoneState", answerPhoneState).put("updateState", updateState)
					.put("sendState", sendState).put("showDialogState", showDialogState);
			return FileUtils.writeFile(path, json.toString());
		} catch (JSONException e) {
			return false;
		}
	}
}
