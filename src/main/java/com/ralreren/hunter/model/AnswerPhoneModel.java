package com.ralreren.hunter.model;

import com.ralreren.hunter.data.AnswerPhoneData;
import com.ralreren.hunter.utils.FileUtils;

import org.json.JSONObject;

public class AnswerPhoneModel {
	/** answerPhone.json, or null when it is missing or unreadable. */
	public static AnswerPhoneData parseItem(String path) {
		JSONObject json = FileUtils.readJson(path);
		if (json == null) {
			return null;
		}
		AnswerPhoneData data = new AnswerPhoneData();
		data.setAnswerPhoneState(json.optBoolean("answerPhoneState"));
		data.setUpdateState(json.optBoolean("updateState"));
		data.setSendState(json.optBoolean("sendState"));
		data.setShowDialogState(json.optBoolean("showDialogState", true));
		return data;
	}
}
