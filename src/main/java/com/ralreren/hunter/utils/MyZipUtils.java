/*
 * Unpacks every entry of a zip file under an output folder: directory entries become folders and
 * file entries are copied out of the zip stream.
 */
package com.ralreren.hunter.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MyZipUtils {
	/** Unpacks the zip file into the folder, making it. */
	public static void UnZipFolder(String zipFile, String outDir) throws Exception {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Each entry's name is resolved against outDir as it stands.
				File out = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					// The zip stream is positioned at the current entry, so the copy reads only
					// that entry's bytes before getNextEntry moves on.
					FileUtils.copyInputToFile(in, out.getPath());
				}
			}
		} finally {
			in.close();
		}
	}
}
