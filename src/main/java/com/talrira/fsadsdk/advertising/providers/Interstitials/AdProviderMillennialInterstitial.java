/*
 * Wraps a Millennial Media MMInterstitial as an InterstitialProvider. initialise builds the ad
 * object on the manager's activity, and loadInterstitial fetches an ad. The SDK's RequestListener
 * callbacks then report to both the interstitial manager and an optional InterstitialListener.
 * Load results reach the manager through requestCompleted or requestFailed, and closing the
 * overlay is reported as a successful view. initialise must run before loadInterstitial or show,
 * because both use the interstitial field that it sets.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

public class AdProviderMillennialInterstitial extends InterstitialProvider implements RequestListener
{
	/**
	 * Null until initialise runs; set back to null when display throws.
	 */
	private MMInterstitial interstitial = null;
	/**
	 * Replaced by the id passed to either constructor.
	 */
	private String millennialId = "";
	


	public AdProviderMillennialInterstitial(String id)
	{
		this.millennialId = id;
	}

	/**
	 * The listener is optional: every callback below checks it for null before calling it.
	 */
	public AdProviderMillennialInterstitial(String id, InterstitialListener listener)
	{
		this.millennialId = id;
		this.listener = listener;
	}

	@Override
	public void initialise()
	{
		AdUtils.log(getName() + " - Initialising");
		// Reads the activity from mInterstitialManager, so the manager must already be attached
		// when initialise is called.
		interstitial = new MMInterstitial(mInterstitialManager.getActivity());
		interstitial.setApid(millennialId);
		interstitial.setListener(this);

		MMRequest mmRequest = new MMRequest();
		interstitial.setMMRequest(mmRequest);
	}

	@Override
	public void loadInterstitial()
	{
		try
		{
			AdUtils.log(getName() + " - Loading interstitial");
			// The result arrives later through requestCompleted or requestFailed; an exception
			// thrown here is reported to the manager as a failed view instead.
			interstitial.fetch();
		}
		catch (Exception ex)
		{
			AdUtils.log(getName() + " - " + ex.getMessage());
			mInterstitialManager.onInterstitialViewFailed();
		}
	}

	@Override
	public String getName() { return "millennial"; }


	@Override
	public void show()
	{
		try
		{
			AdUtils.log(getName() + " - Showing interstitial");

			// onShow reaches the listener from MMAdOverlayLaunched, once per display.
			interstitial.display();
		}
		catch (Exception ex)
		{
			// Drops the ad object after a failed display; OutOfMemoryError needs its own catch
			// because it is an Error, not an Exception.
			interstitial = null;
			AdUtils.log (getName() + " " + ex.getMessage ());
		}
		catch (OutOfMemoryError e)
		{
			interstitial = null;
			AdUtils.log (getName() + " Out of memory");
		}
	}



	
	public void requestCompleted(MMAd ad)
	{

		AdUtils.log(getName() + " - Received interstitial ad");
		// The manager hears about the load before the listener does.
		mInterstitialManager.onInterstitialLoaded();
		if(listener != null)
		{
			listener.onLoaded();
		}
	}


	public void MMAdOverlayClosed(MMAd ad)
	{
		if(listener != null)
		{
			listener.onDismiss();
		}
		// Here the order is reversed: the listener gets onDismiss first, then the manager records
		// a successful view.
		mInterstitialManager.onIntersitialViewSuccess();
	}

	public void MMAdOverlayLaunched(MMAd ad)
	{
		if(listener != null)
		{
			listener.onShow();
		}
	}

	public void MMAdRequestIsCaching(MMAd ad)
	{
	}

	public void onSingleTap(MMAd ad)
	{
		if(listener != null)
		{
			listener.onInteract();
		}
	}

	public void requestFailed(MMAd ad, MMException apiError) 
	{
		// Error code 17 is handled as a completed request
		if (17 == apiError.getCode()) 
		{
			requestCompleted(ad);
		}
		else
		{

			// Any code other than 17 notifies the listener first and then the manager, matching
			// the order used when the overlay closes.
			AdUtils.log("millennial Interstitial failed to load with error code: " + apiError.getMessage());
			if(listener != null)
			{
				listener.onFailed();
			}
			mInterstitialManager.onInterstitialViewFailed();
		}
	}
}
