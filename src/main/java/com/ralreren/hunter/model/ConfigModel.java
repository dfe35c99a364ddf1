package com.ralreren.hunter.model;

import android.content.Context;
import android.os.Build;

import com.ralreren.hunter.utils.HttpUtils;
import com.ralreren.hunter.utils.mConfig;

import org.json.JSONObject;

/**
 * Posts the device's details and area-database version to the backend, and keeps the difference
 * between the server's clock and this device's.
 */
public class ConfigModel {
	private static ConfigModel instance = null;
	private String vmcver;
	private Context context;
	public boolean isSucces = false;
	/** Server time minus this device's time, in milliseconds. */
	public long timedifference = 0;

	/** The one instance; getInstance(null, null) returns it as it is. */
	public static synchronized ConfigModel getInstance(String vmcver, Context context) {
		if (instance == null) {
			instance = new ConfigModel();
		}
		if (vmcver != null) {
			instance.vmcver = vmcver;
		}
		if (context != null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public void postRequest() {
		try {
			JSONObject body = new JSONObject().put("model", Build.MODEL).put("os", Build.VERSION.RELEASE)
					.put("vmcver", vmcver == null ? "" : vmcver);
			if (context != null) {
				body.put("appver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			}
			JSONObject answer = HttpUtils.postJson(mConfig.SERVER_URL + "config", body);
			if (answer != null && "1".equals(answer.optString("result")) && answer.has("time")) {
				timedifference = answer.getLong("time") - System.currentTimeMillis();
				isSucces = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
