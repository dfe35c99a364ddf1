package com.ralreren.hunter.model;

import android.net.Uri;

import com.ralreren.hunter.data.VmcUpdateData;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.HttpUtils;
import com.ralreren.hunter.utils.mConfig;

import org.json.JSONObject;

/** Asks the backend whether a newer area database exists; reads the local update switch. */
public class VmcUpdateModel {
	private final String vmcver;
	public boolean isSucces = false;
	/** "1" when a newer area database exists. */
	public String result = "0";
	public String downurl;
	public String msg;

	public VmcUpdateModel(String vmcver) {
		this.vmcver = vmcver;
	}

	public void getRequest() {
		JSONObject answer = HttpUtils.getJson(mConfig.SERVER_URL + "vmcupdate?ver=" + Uri.encode(vmcver));
		if (answer != null) {
			result = answer.optString("result", "0");
			downurl = answer.optString("downurl", null);
			msg = answer.optString("msg", null);
			isSucces = true;
		}
	}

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
