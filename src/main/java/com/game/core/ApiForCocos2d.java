/*
 * Reports the external storage volume's available and total space in whole megabytes; each call
 * builds a fresh StatFs, and integer division by 1048576 drops any remainder, so 1.9 MB reads as
 * 1.
 */
package com.game.core;

import android.os.Environment;
import android.os.StatFs;

/** External storage sizes in MB. */
public class ApiForCocos2d {

	private static ApiForCocos2d instance;

	public static ApiForCocos2d getInstance() {
		if (instance == null) {
			instance = new ApiForCocos2d();
		}
		return instance;
	}

	public static long freeSpace() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / (1024 * 1024);
	}

	public static long totalSpace() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes() / (1024 * 1024);
	}
}
