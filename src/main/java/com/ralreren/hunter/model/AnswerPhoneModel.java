package com.ralreren.hunter.model;

import android.net.Uri;
import android.os.Build;

import com.ralreren.hunter.data.AnswerPhoneData;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.HttpUtils;
import com.ralreren.hunter.utils.mConfig;

import org.json.JSONObject;

/**
 * Asks the backend whether this phone's model can answer calls through the app; a successful
 * answer is kept in answerPhone.json.
 */
public class AnswerPhoneModel {
	private String url;
	public boolean isSucces = false;
	public boolean canAnswerPhone = true;

	public void initUrl() {
		url = mConfig.SERVER_URL + "answerphone?model=" + Uri.encode(Build.MODEL);
	}

	public void getRequest() {
		JSONObject answer = HttpUtils.getJson(url);
		if (answer == null || !"1".equals(answer.optString("result"))) {
			return;
		}
		canAnswerPhone = answer.optBoolean("canAnswer", true);
		isSucces = true;
		String jsonFile = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "answerPhone.json";
		AnswerPhoneData data = parseItem(jsonFile);
		if (data == null) {
			data = new AnswerPhoneData();
		}
		data.setAnswerPhoneState(canAnswerPhone);
		data.setUpdateState(false);
		data.writeJson(jsonFile);
	}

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
