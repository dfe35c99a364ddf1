/*
 * Reads the theme at DataModel's index from its list model and shows its name and the background
 * image named in the theme's config file. It offers apply and delete. Applying sets the theme as
 * current and, only when that succeeds, records it as the default in ThemeOrder. Deleting is
 * refused while ContactMode finds a contact using the theme id; otherwise the folder, the list
 * entry and the list's JSON file are removed in that order and the screen closes.
 */
package com.ralreren.theme.previewAndEdit;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.contact.ContactMode;
import com.ralreren.hunter.android.R;
import com.ralreren.hunter.data.ThemeData;
import com.ralreren.hunter.data.ThemeListData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.ThemeModel;
import com.ralreren.hunter.utils.BmpUtils;
import com.ralreren.hunter.utils.ThemeOrder;
import com.ralreren.hunter.utils.ThemeTools;
import com.ralreren.hunter.utils.UrlUtils;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.hunter.view.InfoDialog;
import com.ralreren.ui.activity.MainActivity;

import java.io.File;

/** Shows the theme at DataModel's index; applies it, or deletes a made or downloaded one. */
public class previewAndEditActivity extends Activity implements View.OnClickListener {
	private ThemeListData tld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_edit);
		DataModel dm = DataModel.getInstance();
		// MyCollectionActivity sets the index before opening this screen; a missing list or an
		// index past its end closes the screen at once.
		if (dm.tlm == null || dm.index >= dm.tlm.getCount()) {
			finish();
			return;
		}
		tld = dm.tlm.getItem(dm.index);
		String path = ThemeTools.getThemePath(tld);
		ThemeData td = ThemeModel.parseTheme(path + "/" + mConfig.FILE_THEME_CONFIG);
		if (td != null && td.themeBg != null) {
			findViewById(R.id.preview_bg).setBackgroundDrawable(
					BmpUtils.bitmapToDrawable(BitmapFactory.decodeFile(path + td.themeBg.imgurl)));
		}
		((TextView) findViewById(R.id.preview_name)).setText(tld.tname);
		findViewById(R.id.preview_apply).setOnClickListener(this);
		Button delete = (Button) findViewById(R.id.preview_delete);
		delete.setOnClickListener(this);
		// Type 1 themes get no delete button.
		delete.setVisibility(tld.type == 1 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.preview_apply) {
			if (ThemeTools.setCurrentTheme(tld)) {
				ThemeOrder.getThmOrderInstance(this).setDefaultTheme(tld);
				InfoDialog.showToast(getApplicationContext(), "已应用" + tld.tname);
			}
		} else if (ContactMode.findItemById(this, tld.tid)) {
			InfoDialog.showToast(getApplicationContext(), "有联系人正在使用该主题，不能删除");
		} else {
			DataModel dm = DataModel.getInstance();
			ThemeTools.deleteFolder(new File(ThemeTools.getThemePath(tld)));
			dm.tlm.DelData(dm.index);
			// Type 4 entries are rewritten into the made-theme list file; every other type goes
			// into the local list file.
			if (tld.type == 4) {
				dm.tlm.writeMakeThemeJson(UrlUtils.getLocalList(dm.sdFilePath + mConfig.PATH_MAKE_THEME, "make", 0));
			} else {
				dm.tlm.writeLocalThemeJson(UrlUtils.getLocalList(dm.sdFilePath + mConfig.PATH_LOCAL_THEME, "local", 0));
			}
			dm.addOpModel(this, tld);
			InfoDialog.showToast(getApplicationContext(), "已删除" + tld.tname);
			finish();
		}
	}

	@Override
	protected void onPause() {
		// The MainActivity flag is raised only when this screen is leaving for good.
		if (isFinishing()) {
			MainActivity.startByShowAndMThemeActivity = true;
		}
		super.onPause();
	}
}
