/*
 * Builds a banner AdManager for the Unity activity from the provider ids the caller supplies. It
 * adds the manager's full-width layout at the bottom of the activity's content view and exposes
 * show, hide, popup and pause calls to the Unity bridge. All setup happens in the constructor, and
 * the manager is started only on the first show. The class also serves as the manager's
 * LinkListener, allowing every ad link and returning false for clicks. Construction creates and
 * attaches views, so FsLink builds it on the UI thread.
 */
package com.valtaren.plugins;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.LinkListener;
import com.talrira.fsadsdk.advertising.providers.AdProviderAdmob;
import com.talrira.fsadsdk.advertising.providers.AdProviderFs;
import com.talrira.fsadsdk.advertising.providers.AdProviderMillenial;
import com.talrira.fsadsdk.advertising.providers.AdProviderMobFox;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class FsAdBanner implements LinkListener
{
	private AdManager					m_adManager;
	private boolean					m_testMode = false;
	private boolean					m_started = false;

	public FsAdBanner(HashMap<AdProvider, String> providerIds, boolean test)
	{
		m_testMode = test;
		initialize(providerIds);
	}

	/**
	 * Wraps the process-wide default handler. Exceptions from threads whose name starts with
	 * "AdWorker" are logged and swallowed, while all others go to the previous handler, or are
	 * rethrown wrapped in a RuntimeException if none was set. Each new banner adds another
	 * wrapping layer.
	 */
	private void fixBadGooglePlayServicesAdWorkerThread()
	{
		Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable ex)
			{
				if (thread.getName().startsWith("AdWorker"))
				{
					Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);
				} else
				{
					if (defaultHandler != null)
					{
						defaultHandler.uncaughtException(thread, ex);
					}
					else
					{
						throw new RuntimeException("No default uncaught exception handler.", ex);
					}
				}
			}
		});
	}

	private void initialize(HashMap<AdProvider, String> providerIds)
	{
		// m_adManager is null on every new instance, so this guard never skips setup when it is
		// called from the constructor.
		if (m_adManager == null)
		{
			fixBadGooglePlayServicesAdWorkerThread();
			RelativeLayout adLayout = new RelativeLayout(UnityPlayer.currentActivity);
			adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Full width and content height; the two rules pin the banner to the bottom, centred.
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			m_adManager = new AdManager(UnityPlayer.currentActivity, adLayout, this);
			// Only providers with an id in the map are added, in the order MobFox, AdMob,
			// Millennial; IN_MOBI and JUMPTAB keys add nothing.
			if (providerIds.containsKey(AdProvider.MOBFOX))
			{
				m_adManager.withAdProvider(new AdProviderMobFox(providerIds.get(AdProvider.MOBFOX)));
			}
			if (providerIds.containsKey(AdProvider.ADMOB))
			{
				m_adManager.withAdProvider(new AdProviderAdmob(providerIds.get(AdProvider.ADMOB)));
			}
			if (providerIds.containsKey(AdProvider.IN_MOBI))
			{
			}
			if (providerIds.containsKey(AdProvider.MILLENIAL))
			{
				m_adManager.withAdProvider(new AdProviderMillenial(providerIds.get(AdProvider.MILLENIAL)));
			}
			if (providerIds.containsKey(AdProvider.JUMPTAB))
			{
			}

			String serverUrl = "http://ads.example:3000";
			// Test mode switches to the staging server address.
			if (m_testMode)
			{
				serverUrl = "http://staging-ads.example:3000";
				
			}
			
			m_adManager.withBaseServerAddress(serverUrl);
			// AdProviderFs is always added last, whatever the map holds; manage() runs only after
			// every provider and the server address are set.
			m_adManager.withAdProvider(new AdProviderFs(null)).withMarketVariation(0).manage();
			ViewGroup rootView = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

			rootView.addView(adLayout, adParams);

		}
		
	}

	public void show()
	{
		// start runs only on the first show; later calls only call showAds.
		if (m_started == false)
		{
			m_started = true;
			m_adManager.start();
		}
		m_adManager.showAds();
	}

	public void hide()
	{
		m_adManager.hideAds();
	}

	public void disablePopups()
	{
		m_adManager.disablePopupDialogs();
	}

	public void pauseEvent(boolean paused)
	{
		if (paused)
		{
			// true maps to onPause and false maps to onResume.
			m_adManager.onPause();
		}
		else
		{
			m_adManager.onResume();
		}
	}

	@Override
	public boolean canShowAdWithLink(String link)
	{
		// Every link is allowed, and clickAdWithLink always returns false.
		return true;
	}

	@Override
	public boolean clickAdWithLink(String link)
	{
		return false;
	}
}
