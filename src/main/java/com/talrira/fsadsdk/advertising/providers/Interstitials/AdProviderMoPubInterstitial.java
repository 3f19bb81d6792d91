/*
 * Wraps a MoPubInterstitial as an InterstitialProvider, switching to a separate ad unit id when
 * the device reports itself as a tablet. initialise must run before loadInterstitial or show,
 * which both use the interstitial field. Load results arrive through MoPub's
 * InterstitialAdListener callbacks and are forwarded to the manager and an optional listener.
 * onShow fires as soon as show returns, and dismissal is reported to the manager and listener 5
 * seconds after MoPub's callback.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import android.os.Handler;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class AdProviderMoPubInterstitial extends InterstitialProvider implements MoPubInterstitial.InterstitialAdListener
{
	private MoPubInterstitial interstitial = null;
	/**
	 * Phone ad unit id; initialise overwrites it with tabletId on tablets, so a later initialise
	 * keeps the tablet id.
	 */
	private String mopubId = "";
	private String tabletId = "";



	public AdProviderMoPubInterstitial(String id, String tabletId)
	{
		this.mopubId = id;
		this.tabletId = tabletId;
	}

	public AdProviderMoPubInterstitial(String id, String tabletId, InterstitialListener listener)
	{
		this.mopubId = id;
		this.tabletId = tabletId;
		this.listener = listener;
	}

	@Override
	public void initialise()
	{
		AdUtils.log(getName() + " - Initialising");
		String deviceType = DeviceCapabilities.getDeviceType(mInterstitialManager.getActivity());
		// Comparing with the constant first means a null device type simply keeps the phone id.
		if("tablet".equals(deviceType))
		{
			AdUtils.log("Tablet detected.. Setting tablet id");
			this.mopubId = tabletId;
		}

		interstitial = new MoPubInterstitial(mInterstitialManager.getActivity(), mopubId);
		interstitial.setInterstitialAdListener(this);
	}

	@Override
	public void loadInterstitial()
	{
		try
		{
			AdUtils.log(getName() + " - Loading interstitial");
			interstitial.load();
		}
		catch (Exception ex)
		{
			// A load exception drops the ad object and logs it, but tells neither the manager nor
			// the listener, unlike onInterstitialFailed.
			interstitial = null;
			AdUtils.log(getName() + " - " + ex.getMessage());
		}
		catch (OutOfMemoryError e)
		{
			interstitial = null;
			AdUtils.log(getName() + " Out of memory");
		}
	}

	@Override
	public String getName() { return "mopub"; }


	@Override
	public void show()
	{
		try
		{
			AdUtils.log(getName() + " - Showing interstitial");
			interstitial.show();

			// onShow is raised here, as soon as show returns without throwing, rather than from
			// onInterstitialShown.
			if(listener != null)
			{
				listener.onShow();
			}
		}
		catch (Exception ex)
		{
			interstitial = null;
			AdUtils.log (getName() + " " + ex.getMessage ());
		}
		catch (OutOfMemoryError e)
		{
			interstitial = null;
			AdUtils.log (getName() + " Out of memory");
		}
	}



	@Override
	public void onInterstitialClicked(MoPubInterstitial mopubInterstitial)
	{
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial)
	{
		// The no-argument Handler posts to the Looper of the thread running this callback;
		// onDismiss and the view success reach listener and manager 5000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AdUtils.log("MoPub onInterstitialDismissed");
				if(listener != null)
				{
					listener.onDismiss();
				}
				mInterstitialManager.onIntersitialViewSuccess();
			}
		}, 5000);
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode moPubErrorCode)
	{
		// Failure notifies the listener first and then the manager.
		AdUtils.log("mopub Interstitial failed to load with error code: " + moPubErrorCode.name());
		if(listener != null)
		{
			listener.onFailed();
		}
		mInterstitialManager.onInterstitialViewFailed();
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial)
	{
		AdUtils.log("mopub - Received interstitial ad");
		// Success notifies the manager first and then the listener.
		mInterstitialManager.onInterstitialLoaded();
		if(listener != null)
		{
			listener.onLoaded();
		}
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial mopubInterstitial)
	{
		AdUtils.log("mopub - interstitial shown");
	}
}
