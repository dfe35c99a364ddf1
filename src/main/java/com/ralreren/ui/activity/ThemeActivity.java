/*
 * Lists the store's themes from the file ThemeUpdateLogic writes and reloads whenever its
 * ACTION_UPDATED broadcast arrives. A tap downloads the theme's package on a background thread and
 * unzips it under DataModel's unzip path. Back on the main thread, the theme goes to the top of
 * the user's theme list and the local list file is rewritten.
 */
package com.ralreren.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreren.hunter.android.R;
import com.ralreren.hunter.data.ThemeListData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.HttpUtils;
import com.ralreren.hunter.utils.MyZipUtils;
import com.ralreren.hunter.utils.UrlUtils;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.hunter.view.InfoDialog;
import com.ralreren.theme.update.ThemeUpdateLogic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Tab 1: the store's themes; a tap downloads one into the user's themes. */
public class ThemeActivity extends Activity {
	/**
	 * Runs parallel to the adapter's labels: position i in the list is themes.get(i), so the two
	 * are cleared and filled together.
	 */
	private final List<JSONObject> themes = new ArrayList<JSONObject>();
	private ArrayAdapter<String> adapter;
	/**
	 * The handler is created with the activity on the main thread, so anything posted to it runs
	 * there.
	 */
	private final Handler handler = new Handler();

	private final BroadcastReceiver listReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				download(themes.get(position));
			}
		});
		// Registered here and unregistered in onDestroy, so reloads only reach a live screen.
		registerReceiver(listReceiver, new IntentFilter(ThemeUpdateLogic.ACTION_UPDATED));
		loadList();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(listReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		isExitAppDialog.showSureDialog(ThemeActivity.this);
	}

	private void loadList() {
		JSONObject json = FileUtils.readJson(ThemeUpdateLogic.getListFile());
		// A missing file, or one without a themes array, leaves the list empty.
		JSONArray array = json == null ? null : json.optJSONArray("themes");
		themes.clear();
		adapter.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			themes.add(array.optJSONObject(i));
			adapter.add(array.optJSONObject(i).optString("name"));
		}
	}

	private void download(JSONObject theme) {
		final ThemeListData tld = new ThemeListData();
		tld.type = 2;
		tld.tid = theme.optString("id");
		tld.tname = theme.optString("name");
		final String url = theme.optString("url");
		InfoDialog.showToast(getApplicationContext(), "正在下载" + tld.tname);
		new Thread() {
			@Override
			public void run() {
				String dir = DataModel.getInstance().sdFilePath + mConfig.PATH_UNZIP_THEME;
				// The package is saved as <id>.ralreren.theme and unzipped into a folder named by
				// the id. A failed download skips the unzip, and an exception during the unzip
				// also counts as failure.
				boolean ok = HttpUtils.download(url, dir + tld.tid + ".ralreren.theme");
				try {
					if (ok) {
						MyZipUtils.UnZipFolder(dir + tld.tid + ".ralreren.theme", dir + tld.tid);
					}
				} catch (Exception e) {
					ok = false;
				}
				final boolean done = ok;
				// The result is handed to the main thread, since downloaded() changes the shared
				// list model and shows toasts.
				handler.post(new Runnable() {
					public void run() {
						downloaded(tld, done);
					}
				});
			}
		}.start();
	}

	private void downloaded(ThemeListData tld, boolean ok) {
		if (!ok) {
			InfoDialog.showToast(getApplicationContext(), "下载失败");
			return;
		}
		DataModel dm = DataModel.getInstance();
		// Any entry with the same id is removed first, so downloading a theme again moves it to
		// the top instead of adding a copy: [a, b, c] with b downloaded again becomes [b, a, c].
		for (int i = 0; dm.tlm != null && i < dm.tlm.getCount(); i++) {
			if (dm.tlm.getItem(i).tid.equals(tld.tid)) {
				dm.tlm.DelData(i);
				break;
			}
		}
		if (dm.tlm != null) {
			dm.tlm.AddData(tld, 0);
			dm.tlm.writeLocalThemeJson(UrlUtils.getLocalList(dm.sdFilePath + mConfig.PATH_LOCAL_THEME, "local", 0));
			dm.addOpModel(this, tld);
		}
		InfoDialog.showToast(getApplicationContext(), tld.tname + "下载完成");
	}
}
