/*
 * Holds one Google Mobile Ads InterstitialAd on the Unity activity. An inner listener records load
 * failures and starts a new load each time the ad is closed. show displays a loaded ad or, if the
 * last load failed, requests a new one. No ad exists until preload is called once, because show
 * never starts a load unless a failure was recorded.
 */
package com.valtaren.plugins;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class AdmobInterstitial
{
	private InterstitialAd m_interstitial;
	private Listener m_adListener;

	public AdmobInterstitial(String adUnitId)
	{
		m_interstitial = new InterstitialAd(UnityPlayer.currentActivity);
		m_interstitial.setAdUnitId(adUnitId);
		m_adListener = new Listener(m_interstitial);
		m_interstitial.setAdListener(m_adListener);
	}

	public void preload()
	{
		preLoadAd();
	}

	public boolean show()
	{
		// Worked case: an ad that is not loaded and has no recorded failure means a load is
		// pending or was never started, so show returns false without issuing a request.
		boolean success = m_interstitial.isLoaded();
		if (success)
		{
			m_interstitial.show();
		}
		else if (m_adListener.hasFailed())
		{
			preLoadAd();
		}
		return success;
	}

	private void preLoadAd()
	{
		// Clearing the flag before the request stops a stale failure from triggering another
		// reload while this load is still in flight.
		m_adListener.clearFailed();
		// Every request carries the same test device id.
		AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice("DA761B7C3E897953747FC8FAC5F9286E").build();
		m_interstitial.loadAd(interstitialRequest);
	}

	private class Listener extends AdListener
	{
		private boolean m_loadFailed = false;
		private InterstitialAd m_interstitial;

		public Listener(InterstitialAd interstitialAd)
		{
			m_interstitial = interstitialAd;
		}

		public boolean hasFailed()
		{
			return m_loadFailed;
		}

		public void clearFailed()
		{
			m_loadFailed = false;
		}

		@Override
		public void onAdClosed()
		{
			// Closing a shown ad starts loading the next one, so repeated show calls can succeed
			// without calling preload again.
			preLoadAd();
		}

		@Override
		public void onAdFailedToLoad(int errorCode)
		{
			m_loadFailed = true;
		}

		@Override
		public void onAdLeftApplication()
		{
		}

		@Override
		public void onAdLoaded()
		{
		}

		@Override
		public void onAdOpened()
		{
		}
	}
}
