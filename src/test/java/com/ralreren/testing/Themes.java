/*
 * Builds theme test data on the sandboxed storage. make writes an installed theme folder, and zip
 * writes a store package. Both take their config JSON from config, so a folder and a package made
 * with the same id and name describe the same theme. currentId reads back the id of whichever
 * theme the app has applied.
 */
package com.ralreren.testing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralreren.hunter.data.ThemeData;
import com.ralreren.hunter.data.ThemeListData;
import com.ralreren.hunter.model.ThemeModel;
import com.ralreren.hunter.utils.ThemeTools;
import com.ralreren.hunter.utils.mConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test data: theme folders and theme packages. */
public class Themes {
	/**
	 * A 48x80 ARGB bitmap filled with the one colour and compressed to PNG at quality 100, so each
	 * image's bytes depend only on the colour.
	 */
	public static byte[] png(int color) {
		Bitmap bmp = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * The JSON is built by plain concatenation with no escaping, so id and name must hold no quote
	 * or backslash. The image paths here are the same three that make writes, so the config and
	 * the folder agree.
	 */
	private static String config(String id, String name) {
		return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"themeBg\":{\"imgurl\":\"/bg/bg\"},"
				+ "\"themeAction\":{\"imgurl\":[\"/action/1.png\",\"/action/2.png\"],\"x\":10,\"y\":20}}";
	}

	/** A theme folder where the app keeps themes of this type. */
	public static ThemeListData make(int type, String id, String name) throws Exception {
		ThemeListData tld = new ThemeListData();
		tld.type = type;
		tld.tid = id;
		tld.tname = name;
		// The type, tid and tname fields are set before this call because the folder path is
		// derived from the ThemeListData passed in.
		String path = ThemeTools.getThemePath(tld);
		com.ralreren.hunter.utils.FileUtils.writeFile(path + "/" + mConfig.FILE_THEME_CONFIG, config(id, name));
		String[] images = { "/bg/bg", "/action/1.png", "/action/2.png" };
		for (int i = 0; i < images.length; i++) {
			// The image paths include the bg and action subfolders, so those parent folders are
			// created before each file is opened.
			new java.io.File(path + images[i]).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path + images[i]);
			// Each image gets a distinct shade: i=0 writes rgb(0,0,255), i=1 rgb(0,40,255) and i=2
			// rgb(0,80,255).
			out.write(png(Color.rgb(0, 40 * i, 255)));
			out.close();
		}
		return tld;
	}

	/** A theme package as the store serves it. */
	public static void zip(String file, String id, String name) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry("config.json"));
		zip.write(config(id, name).getBytes("UTF-8"));
		// The package carries config.json and only the background image; the two action images
		// named in the config are not included.
		zip.putNextEntry(new ZipEntry("bg/bg"));
		zip.write(png(Color.GREEN));
		zip.close();
	}

	public static String currentId() {
		ThemeData td = ThemeModel.parseTheme(ThemeTools.getCurrentThemePath() + "/" + mConfig.FILE_THEME_CONFIG);
		// Gives null when parseTheme returns no ThemeData for the current theme's config file.
		return td == null ? null : td.id;
	}
}
