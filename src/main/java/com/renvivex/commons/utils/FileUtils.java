package com.renvivex.commons.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folder and file copy helpers.
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	private FileUtils() {
	}

	/**
	 * Makes sure the folder exists, creating it and its parents if needed.
	 *
	 * @return true if the folder exists afterwards
	 */
	public static boolean ensureFolderExistence(String folderPath) {
		File folder = new File(folderPath);
		return folder.isDirectory() || folder.mkdirs();
	}

	/**
	 * Copies a file.
	 *
	 * @param fromFile the file to copy
	 * @param toFile   where to write the copy (its folder is created if needed)
	 * @param rewrite  whether an existing toFile is replaced
	 * @return true if the copy was written
	 */
	public static boolean copyfile(File fromFile, File toFile, boolean rewrite) {
		if (fromFile == null || !fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
			return false;
		}
		File parent = toFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (toFile.exists()) {
			if (!rewrite) {
				return false;
			}
			toFile.delete();
		}
		try (InputStream in = new FileInputStream(fromFile); OutputStream out = new FileOutputStream(toFile)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			RLog.e(TAG, "copy " + fromFile + " to " + toFile + " failed", e);
			return false;
		}
	}
}
