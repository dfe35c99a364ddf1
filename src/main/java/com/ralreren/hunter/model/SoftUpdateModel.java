package com.ralreren.hunter.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ralreren.hunter.utils.HttpUtils;
import com.ralreren.hunter.utils.mConfig;

import org.json.JSONObject;

/** Asks the backend whether a newer version of the app exists. */
public class SoftUpdateModel {
	private final String timedifference;
	private final Context context;
	/** True when a newer version is offered. */
	public boolean isSucces = false;
	public String softUrl;
	public String oldInfo;
	public String newInfo;

	public SoftUpdateModel(String timedifference, Context context) {
		this.timedifference = timedifference;
		this.context = context;
	}

	public void getRequest() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			JSONObject answer = HttpUtils.getJson(mConfig.SERVER_URL + "softupdate?code=" + info.versionCode
					+ "&name=" + Uri.encode(info.versionName) + "&td=" + Uri.encode(timedifference));
			if (answer != null && "1".equals(answer.optString("result"))) {
				softUrl = answer.optString("url");
				oldInfo = answer.optString("oldInfo");
				newInfo = answer.optString("newInfo");
				isSucces = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
