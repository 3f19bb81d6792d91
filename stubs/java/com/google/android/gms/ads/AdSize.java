// Stand-in for Google Mobile Ads' AdSize (stubs/): a banner size the stand-in does not use; not the real SDK.
package com.google.android.gms.ads;

public class AdSize
{
	/**
	 * Holds no width or height, unlike the real BANNER size.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize()
	{
	}
}
