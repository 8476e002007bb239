package com.lahm.library;

import android.content.Context;
import android.os.Build;

/** Stand-in for the emulator check library, which no registry here serves: it reads the build's tell-tales. */
public class EasyProtectorLib {

	public static String checkIsRunningInEmulator(Context context) {
		String build = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.HARDWARE + "|" + Build.PRODUCT).toLowerCase();
		boolean emulator = build.startsWith("generic") || build.contains("emulator") || build.contains("sdk_gphone")
				|| build.contains("android sdk built for") || build.contains("goldfish") || build.contains("ranchu")
				|| build.contains("vbox") || build.contains("google_sdk");
		return String.valueOf(emulator);
	}
}
