package com.ralreren.hunter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreren.hunter.data.ThemeListData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.ThemeListModel;

import java.util.Random;

/**
 * The order in which calls show themes: random, in sequence, or always the applied default. The
 * choice, the last theme shown and the default are kept in preferences.
 */
public class ThemeOrder {
	public enum ORDER_TYPE {
		RANDOM, SEQUENCE, DEFAULT
	}

	private static ThemeOrder instance = null;
	private SharedPreferences prefs;

	public static synchronized ThemeOrder getThmOrderInstance(Context ctx) {
		if (instance == null) {
			instance = new ThemeOrder();
		}
		instance.prefs = ctx.getSharedPreferences("themeOrder", Context.MODE_PRIVATE);
		return instance;
	}

	public ORDER_TYPE getThemeOrderType() {
		return ORDER_TYPE.valueOf(prefs.getString("type", ORDER_TYPE.DEFAULT.name()));
	}

	public void setThemeOrderType(ORDER_TYPE type, Context ctx) {
		prefs.edit().putString("type", type.name()).commit();
	}

	/** The theme that "repeat default" shows: the one the user applied last. */
	public void setDefaultTheme(ThemeListData tld) {
		prefs.edit().putString("defaultId", tld.tid).putString("lastId", tld.tid).commit();
	}

	/** Picks the next theme in the chosen order and copies it into localTheme/current. */
	public void getNextTheme(Context ctx) {
		ThemeListModel tlm = DataModel.getInstance().tlm;
		if (tlm == null) {
			tlm = new ThemeListModel();
			tlm.readMake(DataModel.getInstance().sdFilePath + mConfig.PATH_MAKE_THEME, "make", 0);
			tlm.readLocal(DataModel.getInstance().sdFilePath + mConfig.PATH_LOCAL_THEME, "local", 0);
			tlm.readDefault(ctx, 0);
			DataModel.getInstance().setTlm(tlm);
		}
		if (tlm.getCount() == 0) {
			return;
		}
		int last = find(tlm, prefs.getString("lastId", null));
		int next;
		switch (getThemeOrderType()) {
		case RANDOM:
			next = new Random().nextInt(tlm.getCount());
			break;
		case SEQUENCE:
			next = (last + 1) % tlm.getCount();
			break;
		default:
			next = find(tlm, prefs.getString("defaultId", null));
			if (next < 0) {
				next = find(tlm, null);
			}
			break;
		}
		ThemeListData tld = tlm.getItem(Math.max(next, 0));
		if (ThemeTools.setCurrentTheme(tld)) {
			prefs.edit().putString("lastId", tld.tid).commit();
		}
	}

	/** The index of the theme with this id; with a null id, of the first bundled theme; else -1. */
	private int find(ThemeListModel tlm, String tid) {
		for (int i = 0; i < tlm.getCount(); i++) {
			if (tid == null ? tlm.getItem(i).type == 1 : tid.equals(tlm.getItem(i).tid)) {
				return i;
			}
		}
		return -1;
	}
}
