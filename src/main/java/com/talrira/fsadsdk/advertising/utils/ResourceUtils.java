/*
 * Resolves resource ids by type and name at run time, by default in the running app's package.
 */
package com.talrira.fsadsdk.advertising.utils;

import android.content.Context;

/**
 * Resources are looked up by name, so the host app's own R holds them.
 */
public class ResourceUtils {
	public static int getResourceIdByName(Context context, String packageName, String type, String name) {
		// A 0 result means no such resource.
		return context.getResources().getIdentifier(name, type, packageName);
	}

	public static int getIdAssignedByR(Context context, String name) {
		return getResourceIdByName(context, context.getPackageName(), "id", name);
	}
}
