package com.ralreren.hunter.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hunter.demo.NativeManager;
import com.ralreren.contact.ContactData;
import com.ralreren.hunter.android.PhoneReceiver;
import com.ralreren.hunter.android.R;
import com.ralreren.hunter.data.ThemeData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.ThemeModel;
import com.ralreren.hunter.utils.BmpUtils;
import com.ralreren.hunter.utils.GetPhoneNameUtils;
import com.ralreren.hunter.utils.ThemeTools;
import com.ralreren.hunter.utils.mConfig;

/**
 * The incoming-call overlay: the caller's name or number and area, on the background of the
 * caller's own theme, else the current theme.
 */
public class phoneView {
	public View callView;
	private final Context context;
	private final String number;

	public phoneView(Context context, String number) {
		this.context = context;
		this.number = number;
		callView = LayoutInflater.from(context).inflate(R.layout.phone_view, null);
		String themePath = getThemePath();
		ThemeData td = ThemeModel.parseTheme(themePath + "/" + mConfig.FILE_THEME_CONFIG);
		if (td != null && td.themeBg != null && td.themeBg.imgurl != null) {
			callView.setBackgroundDrawable(BmpUtils.bitmapToDrawable(BitmapFactory.decodeFile(themePath + td.themeBg.imgurl)));
		}
	}

	/** The caller's own theme, as CallUpActivity chooses it, else the current theme. */
	private String getThemePath() {
		String themePath = null;
		ContactData db = new ContactData(context);
		db.open();
		Cursor c = db.getItem(db.findItemByPhone(number));
		if (c != null && c.getCount() > 0) {
			String themeId = c.getString(c.getColumnIndexOrThrow(ContactData.KEY_APLLY_THEME_ID));
			String themeType = c.getString(c.getColumnIndexOrThrow(ContactData.KEY_APLLY_THEME_TYPE));
			if (themeType != null) {
				themePath = DataModel.getInstance().sdFilePath
						+ (themeType.equals("4") ? mConfig.PATH_MAKE_THEME : mConfig.PATH_UNZIP_THEME) + themeId;
			}
		}
		if (c != null) {
			c.close();
		}
		db.closeclose();
		PhoneReceiver.thisNumHaveSureTheme = themePath != null;
		return themePath != null ? themePath : ThemeTools.getCurrentThemePath();
	}

	/** Shows the caller's name (or the number when unknown) and area. */
	public void getNameAndArea() {
		String name = GetPhoneNameUtils.getNameByPhone(number, context);
		NativeManager nm = new NativeManager(context);
		long handle = nm.vmcOpenAddrDb();
		String area = nm.vmcGetAddr(handle, number);
		nm.vmcCloseAddrDb(handle);
		((TextView) callView.findViewById(R.id.phone_name)).setText(name.equals("未知") ? number : name);
		((TextView) callView.findViewById(R.id.phone_area)).setText(area.replace('@', ' '));
	}

	/** Takes the overlay off the screen. */
	public void removeView(boolean animate) {
		if (callView.getParent() != null) {
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(callView);
		}
	}
}
