/*
 * Static entry points for the Unity side. The caller first registers provider ids by integer;
 * create then builds one banner and one AdMob interstitial on the UI thread, and later calls
 * forward to them on the UI thread. s_providerIds must be filled before create's runnable runs,
 * because the banner reads it during construction.
 */
package com.valtaren.plugins;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class FsLink
{
	public static  FsAdBanner								s_adBanner;
	public static  AdmobInterstitial						s_interstitial;
	private static boolean									s_testMode;
	private static HashMap<AdProvider, String>				s_providerIds = new HashMap<AdProvider, String>();

	public static void addProviderId(int provider, String providerId)
	{
		// Out-of-range ints throw in FromInt; registering the same provider again replaces its id.
		AdProvider prov = AdProvider.FromInt(provider);
		s_providerIds.put(prov, providerId);
	}
	
	public static HashMap<AdProvider, String> getProviders()
	{
		// Returns the shared map itself, so changes made through it affect any later create.
		return s_providerIds;
	}

	public static void create(boolean test)
	{
		s_testMode = test;
		// The outer check skips posting once the banner exists; the inner checks cover two create
		// calls posted before either has run. s_testMode is read when the runnable runs, so the
		// last create before then wins.
		if (s_adBanner == null)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (s_adBanner == null)
					{
						s_adBanner = new FsAdBanner(s_providerIds, s_testMode);
					}
					if (s_interstitial == null)
					{
						// Takes its id from the ADMOB_INTERSTITIAL entry, independently of the
						// banner ids.
						s_interstitial = new AdmobInterstitial(s_providerIds.get(AdProvider.ADMOB_INTERSTITIAL));
					}
				}
			});
		}
	}

	public static void showAd()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The null check sits inside the runnable, so a showAd made right after create
				// still works: UI-thread runnables run in posting order.
				if (s_adBanner != null)
				{
					s_adBanner.show();
				}
			}
		});
	}

	public static void hideAd()
	{
		// This check runs on the caller's thread, so a call made before create's runnable has run
		// is silently dropped; the same holds for the methods below.
		if (s_adBanner != null)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					s_adBanner.hide();
				}
			});
		}
	}

	public static void disablePopup()
	{
		if (s_adBanner != null)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					s_adBanner.disablePopups();
				}
			});
		}
	}

	public static void pauseEvent(final boolean paused)
	{
		if (s_adBanner != null)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					s_adBanner.pauseEvent(paused);
				}
			});
		}
	}
	
	public static void preloadInterstitial()
	{
		if (s_interstitial != null)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					s_interstitial.preload();
				}
			});
		}
	}
	
	public static void showInterstitial()
	{
		if (s_interstitial != null)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					s_interstitial.show();
				}
			});
		}
	}
}
