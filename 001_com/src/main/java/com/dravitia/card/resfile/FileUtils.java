package com.dravitia.card.resfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File listing for the resource scan. Paths are File.getPath() of files reached from the given
 * folder, so they start with that folder's path.
 */
public class FileUtils {

	/**
	 * 递归列出dir下所有文件: adds the path of every file under dir, in every sub folder, to
	 * files. Folders themselves are not added. A missing dir adds nothing.
	 */
	public static void showAllFiles(File dir, List<String> files) {
		File[] all = dir.listFiles();
		if (all == null) {
			return;
		}
		for (File f : all) {
			if (f.isDirectory()) {
				showAllFiles(f, files);
			} else {
				files.add(f.getPath());
			}
		}
	}

	/**
	 * 列出目录下的文件: the paths of the files directly in dirPath (no sub folders). Empty,
	 * never null, when the folder is missing or empty.
	 */
	public static List<String> listFiles(String dirPath) {
		List<String> files = new ArrayList<String>();
		File[] all = new File(dirPath).listFiles();
		if (all == null) {
			return files;
		}
		for (File f : all) {
			if (f.isFile()) {
				files.add(f.getPath());
			}
		}
		return files;
	}
}
