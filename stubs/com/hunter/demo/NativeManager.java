// Stand-in for the native area-lookup library: a text database looked up by longest prefix.
package com.hunter.demo;

import android.content.Context;

import com.ralreren.hunter.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native area-lookup library. Its database is a text file, addr.vmc, shipped in
 * the app's assets and put into the app's files: a first line "version=V", then one
 * "prefix,area@carrier" a line. The lookup takes the longest prefix of the number.
 */
public class NativeManager {
	private static final String DB_FILE = "addr.vmc";
	private static final Map<Long, Map<String, String>> openDbs = new HashMap<Long, Map<String, String>>();
	private static long nextHandle = 1;
	private final Context context;

	public NativeManager(Context context) {
		this.context = context;
	}

	/** Copies the database from the assets into the app's files when it is not there. */
	public void sureVmcExist() {
		File db = new File(context.getFilesDir(), DB_FILE);
		if (db.exists()) {
			return;
		}
		try {
			InputStream in = context.getAssets().open(DB_FILE);
			FileUtils.copyInputToFile(in, db.getPath());
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Loads the database; the handle is 0 when it cannot be read. */
	public synchronized long vmcOpenAddrDb() {
		Map<String, String> rows = new HashMap<String, String>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(context.getFilesDir(), DB_FILE)), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				int i = line.indexOf(line.startsWith("version=") ? '=' : ',');
				if (i > 0) {
					rows.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
				}
			}
			in.close();
		} catch (IOException e) {
			return 0;
		}
		long handle = nextHandle++;
		openDbs.put(handle, rows);
		return handle;
	}

	public synchronized String getVmcVersion(long handle) {
		Map<String, String> rows = openDbs.get(handle);
		return rows == null || rows.get("version") == null ? "" : rows.get("version");
	}

	/** "area@carrier" of the longest known prefix of the number, or "" when none is known. */
	public synchronized String vmcGetAddr(long handle, String number) {
		Map<String, String> rows = openDbs.get(handle);
		for (int len = number == null ? 0 : number.length(); rows != null && len > 0; len--) {
			String addr = rows.get(number.substring(0, len));
			if (addr != null) {
				return addr;
			}
		}
		return "";
	}

	public synchronized void vmcCloseAddrDb(long handle) {
		openDbs.remove(handle);
	}
}
