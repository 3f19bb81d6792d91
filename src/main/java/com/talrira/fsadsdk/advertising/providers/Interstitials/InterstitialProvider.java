/*
 * Base class for interstitial providers; InterstitialManager drives each one through initialise,
 * loadInterstitial and show.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.InterstitialManager;

/**
 * Base of the interstitial providers. A provider reports to its manager, which sets itself here
 * when the provider is added, and to its listener, if any.
 */
public abstract class InterstitialProvider
{
	/**
	 * Null unless set; subclasses report to it only when present.
	 */
	protected InterstitialListener listener = null;
	protected InterstitialManager mInterstitialManager = null;

	public void setInterstitialManager(InterstitialManager interstitialManager)
	{
		mInterstitialManager = interstitialManager;
	}

	/**
	 * InterstitialManager calls this before every loadInterstitial, not once per provider.
	 */
	public abstract void initialise();

	public abstract void loadInterstitial();

	public abstract String getName();

	public abstract void show();
}
