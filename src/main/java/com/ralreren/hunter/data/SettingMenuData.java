package com.ralreren.hunter.data;

import com.ralreren.hunter.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The settings rows and whether each is new: name is an index into SettingMenuModle.ids. */
public class SettingMenuData {
	public static class MenuItem {
		private String name;
		private String status;

		public MenuItem(String name, String status) {
			this.name = name;
			this.status = status;
		}

		public String getName() {
			return name;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}

	private List<MenuItem> items = new ArrayList<MenuItem>();

	public int getCount() {
		return items.size();
	}

	public MenuItem getItem(int i) {
		return items.get(i);
	}

	public void addItem(MenuItem item) {
		items.add(item);
	}

	public boolean writeJson(String path) {
		try {
			JSONArray array = new JSONArray();
			for (MenuItem item : items) {
				array.put(new JSONObject().put("name", item.name).put("status", item.status));
			}
			return FileUtils.writeFile(path, new JSONObject().put("menu", array).toString());
		} catch (JSONException e) {
			return false;
		}
	}
}
