/*
 * Shows an AdMob banner in the ad target. createInternal builds a hidden AdView, attaches a
 * listener that reports load, failure and open to the manager, adds the view and requests an ad.
 * The other overrides act on that view, and closeInternal nulls it so later listener callbacks are
 * dropped.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.graphics.Color;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

public class AdProviderAdmob extends AdProvider {
	/**
	 * Null before create and after close; the listener checks it to drop late callbacks.
	 */
	private AdView mAdView = null;
	private String mAdUnitId;

	public AdProviderAdmob(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	@Override
	public String getName() {
		return "admob";
	}

	@Override
	public void createInternal(boolean testMode) {
		try {
			AdUtils.log(getName() + " - onProviderCreate");
			mAdView = new AdView(getActivity());
			mAdView.setAdUnitId(mAdUnitId);
			// Always the fixed BANNER size; placement comes from the base adParams.
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setBackgroundColor(Color.TRANSPARENT);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// A load that lands after close is dropped.
					if (mAdView == null) {
						AdUtils.log("Can't load admob ad, view is null");
						return;
					}
					// Impression first, then the manager, which may show the view, then the
					// "adreceived/admob" page.
					recordImpression();
					onAdViewSuccess();
					trackPageView("adreceived/admob");
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					if (mAdView == null) {
						AdUtils.log("Can't onAdFailedToLoad admob, view is null");
						return;
					}
					AdUtils.log("admob Ad failed to load with error code: " + errorCode);
					// The manager then closes this provider and creates the next.
					onAdViewFailed();
				}

				@Override
				public void onAdOpened() {
					// An opened ad is counted as a click.
					recordClick();
				}
			});
			// The view starts hidden until showInternal or resumeInternal.
			mAdView.setVisibility(View.GONE);
			// The view joins the layout before the ad request goes out.
			getAdTarget().addView(mAdView, adParams);
			mAdView.loadAd(new AdRequest.Builder().build());
		} catch (Exception e) {
			AdUtils.log(this.getClass() + " - Error creating object.");
			onAdViewFailed();
		}
	}

	@Override
	protected void Initialize() {
	}

	@Override
	public void pauseInternal() {
		if (mAdView != null) {
			mAdView.pause();
			// Pausing also hides the view; resumeInternal shows it again.
			mAdView.setVisibility(View.GONE);
		} else {
			AdUtils.log("Can't pause admob, view null");
		}
	}

	@Override
	protected void resumeInternal() {
		if (mAdView != null) {
			mAdView.resume();
			mAdView.setVisibility(View.VISIBLE);
		} else {
			AdUtils.log("Can't resume admob, view null");
			// Resuming with no view reports failure, so the manager moves to the next provider.
			onAdViewFailed();
		}
	}

	@Override
	protected void closeInternal() {
		if (mAdView != null) {
			getAdTarget().removeView(mAdView);
			// Removed from the layout before destroy; nulling it makes pending listener callbacks
			// return early.
			mAdView.destroy();
			mAdView = null;
		} else {
			AdUtils.log("Can't close admob, already closed");
		}
	}

	@Override
	public void showInternal() {
		if (mAdView != null) {
			mAdView.setVisibility(View.VISIBLE);
		} else {
			// Showing with no view reports failure before logging.
			onAdViewFailed();
			AdUtils.log("Can't show admob, view null");
		}
	}

	@Override
	public void hideInternal() {
		if (mAdView != null) {
			mAdView.setVisibility(View.GONE);
		} else {
			AdUtils.log("Can't hide admob, view null");
		}
	}

	@Override
	protected void refreshInternal() {
		if (mAdView != null) {
			// Reloads into the same view; a new success comes through the same listener. With no
			// view the refresh does nothing.
			mAdView.loadAd(new AdRequest.Builder().build());
		}
	}
}
