package com.ralreren.hunter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralreren.hunter.data.ThemeData;
import com.ralreren.hunter.data.ThemeListData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.ThemeModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Where a theme lives, its icon, and the current theme (localTheme/current). */
public class ThemeTools {
	private static final int ICON_WIDTH = 96;
	private static final int ICON_HEIGHT = 160;

	/** Made themes (type 4) live under the make-theme path, the others under the unzip path. */
	public static String getThemePath(ThemeListData tld) {
		return DataModel.getInstance().sdFilePath + (tld.type == 4 ? mConfig.PATH_MAKE_THEME : mConfig.PATH_UNZIP_THEME)
				+ tld.tid;
	}

	public static String getCurrentThemePath() {
		return DataModel.getInstance().sdFilePath + mConfig.PATH_LOCAL_THEME + "current";
	}

	/** Copies the theme into localTheme/current, where calls read it. */
	public static boolean setCurrentTheme(ThemeListData tld) {
		File current = new File(getCurrentThemePath());
		deleteFolder(current);
		try {
			copyFolder(new File(getThemePath(tld)), current);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Makes the theme's icon from its background and saves it in the theme's folder. */
	public static Bitmap makeThemeIcon(ThemeListData tld, Context ctx) {
		String path = getThemePath(tld);
		ThemeData td = ThemeModel.parseTheme(path + "/" + mConfig.FILE_THEME_CONFIG);
		if (td == null || td.themeBg == null || td.themeBg.imgurl == null) {
			return null;
		}
		Bitmap bg = BitmapFactory.decodeFile(path + td.themeBg.imgurl);
		if (bg == null) {
			return null;
		}
		Bitmap icon = Bitmap.createScaledBitmap(bg, ICON_WIDTH, ICON_HEIGHT, true);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path + "/icon");
			icon.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(out);
		}
		return icon;
	}

	/** The saved icon, made first when it is missing. */
	public static Bitmap getThemeIcon(ThemeListData tld, Context ctx) {
		Bitmap icon = BitmapFactory.decodeFile(getThemePath(tld) + "/icon");
		return icon != null ? icon : makeThemeIcon(tld, ctx);
	}

	public static void deleteFolder(File dir) {
		FileUtils.delAllFile(dir.getPath());
		dir.delete();
	}

	private static void copyFolder(File from, File to) throws IOException {
		File[] files = from.listFiles();
		if (files == null) {
			throw new IOException("no theme at " + from);
		}
		to.mkdirs();
		for (File f : files) {
			if (f.isDirectory()) {
				copyFolder(f, new File(to, f.getName()));
			} else {
				FileInputStream in = new FileInputStream(f);
				try {
					FileUtils.copyInputToFile(in, new File(to, f.getName()).getPath());
				} finally {
					in.close();
				}
			}
		}
	}
}
