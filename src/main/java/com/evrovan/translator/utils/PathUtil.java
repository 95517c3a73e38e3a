/*
 * Builds directory paths ending in a separator and creates each directory the first time it is
 * asked for. Rule files live under the app's internal files directory, and custom folders live
 * under a fixed root on external storage.
 */
package com.evrovan.translator.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class PathUtil {
	private static final String NOVEL_CACHE_DIR = "novelCache" + File.separator;
	private static final String RULE_DIR = "rule" + File.separator;
	public static final String CACHE_ROOT_DIR = "SogouSearch";

	public static String getTransCodeRuleDir(Context context) {
		String ruleDir = getNovelCachePath(context) + RULE_DIR;
		File ruleDirFile = new File(ruleDir);
		if (!ruleDirFile.exists()) {
			ruleDirFile.mkdirs();
		}
		// The trailing separator lets callers append a file name directly.
		return ruleDirFile.getAbsolutePath() + File.separator;
	}

	public static String getNovelCachePath(Context context) {
		String path = context.getFilesDir() + File.separator;
		return path;
	}

	/**
	 * relativePath is appended as is, so it needs no leading slash: "logs" gives the external root
	 * plus SogouSearch/logs.
	 */
	public static String getCustomPath(String relativePath) {
		String path = getCacheRootDir() + relativePath;

		File cachePath = new File(path);
		if (!cachePath.exists()) {
			cachePath.mkdirs();
		}
		return path;
	}

	public static String getCacheRootDir() {
		// Only logs when storage is not mounted; the path is still built and returned.
		if (!IOUtils.isSDcardAvailable()) {
			Log.d("PathUtil", "SD Card is unaviliable");
		}
		String cacheRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CACHE_ROOT_DIR + "/";
		File cacheRoot = new File(cacheRootDir);
		if (!cacheRoot.exists()) {
			cacheRoot.mkdirs();
		}
		return cacheRootDir;
	}
}
