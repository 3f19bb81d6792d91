// Stand-in for Millennial Media's MMSDK (stubs/): no-op initialisation and a fixed view id; not the real SDK.
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK
{
	private static final int DEFAULT_AD_ID = 1897808289;

	public static void initialize(Context context)
	{
	}

	public static int getDefaultAdId()
	{
		return DEFAULT_AD_ID;
	}
}
