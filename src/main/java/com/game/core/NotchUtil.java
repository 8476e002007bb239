package com.game.core;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

public class NotchUtil {

	/** True when the default display reports a cutout. */
	public static boolean hasNotchInScreen(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getCutout() != null;
	}

	/** Total size of internal storage (the data directory) in bytes, as text. */
	public static String getTotalInternalMemorySize() {
		return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
	}
}
