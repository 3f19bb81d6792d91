/*
 * Numbers the ad networks a caller can configure by integer id.
 */
package com.valtaren.plugins;

public enum AdProvider
{
	MOBFOX (0),
	IN_MOBI (1),
	MILLENIAL (2),
	ADMOB (3),
	MOPUB (4),
	JUMPTAB (5),
	FLURRY (6),
	ADMOB_INTERSTITIAL (7);

	private int m_value;
	
	private AdProvider(int value)
	{
		m_value = value;
	}
	
	public int Id()
	{
		return m_value;
	}
	
	public static AdProvider FromInt(int value)
	{
		// Indexes values() by ordinal, which equals m_value only while the constants stay declared
		// in 0..7 order; other ints throw ArrayIndexOutOfBoundsException.
		return AdProvider.values()[value];
	}
}
