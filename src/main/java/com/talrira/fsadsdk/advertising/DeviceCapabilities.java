/*
 * Classifies the device as tablet or phone from the screen-size bits of the current configuration.
 */
package com.talrira.fsadsdk.advertising;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceCapabilities {
	/**
	 * "tablet" for a large or bigger screen, else "phone".
	 */
	public static String getDeviceType(Context context) {
		// The mask keeps only the size bits, so LARGE and XLARGE both give "tablet".
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
	}
}
