/*
 * Shows a MobFox banner in the shared ad target and reports results to the AdProvider base class.
 * createInternal builds the view for the publisher id, sizes its ad space to the chosen slot and
 * adds it hidden. The SDK callbacks record clicks and impressions, and report success or failure.
 * Pause and resume also pause or resume the SDK view and go through the base hide and show.
 * Refresh discards the view and builds a new one through createInternal.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.graphics.Color;
import android.view.View;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.banner.AdView;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdProviderMobFox extends AdProvider implements AdListener {
	private AdView 	mMobFoxView 		= null;
	/**
	 * Set by the first noAdFound or adClosed and cleared in createInternal, so those two callbacks
	 * report failure at most once for each view built.
	 */
	private boolean mAdFailCalled 		= false;
	
	/**
	 * Candidate sizes handed to getOptimalSlotSize; the one it returns gives the ad space width
	 * and height in this order.
	 */
	private List<BannerSizes> bannerSizesMap = new ArrayList<BannerSizes>(
		Arrays.asList(
				BannerSizes.BANNER_728X90,
				BannerSizes.BANNER_320X50,
				BannerSizes.BANNER_300X50,
				BannerSizes.BANNER_216X36			
		)
	);
	
	private String mMobFoxPublisherId;
	public AdProviderMobFox(String mobFoxPublisherId) {
		mMobFoxPublisherId = mobFoxPublisherId;
	}
	
	@Override
	public String getName() {
		return "mobfox";
	}
	
	@Override
	public void createInternal(boolean testMode) {
		try {
			mMobFoxView = new AdView(getActivity(), "http://my.mobfox.com/request.php", mMobFoxPublisherId, false, false);
			
			BannerSizes optimal = getOptimalSlotSize(getActivity(), bannerSizesMap);
			int[] result = getBannerSizeValues(optimal);
			int placementWidth = result[0];
			int placementHeight = result[1];
			AdUtils.log("MobFox banner size optimized to: " +  optimal.toString());
			
			mMobFoxView.setBackgroundColor(Color.TRANSPARENT);
			mMobFoxView.setAdspaceWidth(placementWidth);
			mMobFoxView.setAdspaceHeight(placementHeight);
			mMobFoxView.setAdListener(this);
			mMobFoxView.setVisibility(View.GONE);
			// Cleared for every new view, so a view rebuilt by refreshInternal can report failure
			// again.
			mAdFailCalled = false;
			// adParams is the field inherited from AdProvider; this class does not assign it.
			getAdTarget().addView(mMobFoxView, adParams);
			AdUtils.log(getName() + " - onProviderCreate");
		} catch(Exception e) {
			onAdViewFailed();
		}
	}
	
	@Override
	protected void Initialize() {
		
	}

	@Override
	public void pauseInternal() {
		if( mMobFoxView != null ) {
			mMobFoxView.pause();
			// Goes through the base hide rather than hideInternal, so any bookkeeping there runs
			// too.
			hide();
			AdUtils.log("Mobfox paused");
		} else {
			onAdViewFailed();
			AdUtils.log("Can't pause mobfox, view null");
		}
	}

	@Override
	protected void resumeInternal() {
		if( mMobFoxView != null ) {
			mMobFoxView.resume();
			// Uses the base show for the same reason that pauseInternal uses hide.
			show();
			AdUtils.log("Mobfox resumed");
		} else {
			AdUtils.log("Can't resume mobfox, view null");
			onAdViewFailed();
		}
	}

	@Override
	protected void closeInternal() {
		if( mMobFoxView != null ) {
			// The listener is detached first so that callbacks from the discarded view no longer
			// reach this provider.
			mMobFoxView.setAdListener(null);
			getAdTarget().removeView(mMobFoxView);
			mMobFoxView.setVisibility(View.GONE);
			mMobFoxView.pause();		
			mMobFoxView = null;
		} else {
			AdUtils.log("Can't close mobfox, already gone");
		}
	}

	@Override
	public void adClicked() {
		recordClick();
	}

	@Override
	public void noAdFound() {
		AdUtils.log(getName() + " - No ad found");
		if( !mAdFailCalled ) {
			onAdViewFailed();
			mAdFailCalled = true;
		}
	}

	@Override
	public void adLoadSucceeded(Ad ad) {
		// A load reported after close counts no impression.
		if( mMobFoxView == null ) {
			AdUtils.log("Can't load mobfox, view null");
			return;
		}
		
		AdUtils.log(getName() + " - Ad Loaded");
		recordImpression();
		trackPageView("adreceived/mobfox");
		onAdViewSuccess();
	}

	@Override
	public void adClosed(Ad ad, boolean completed) {
		AdUtils.log(getName() + " - Ad closed");
		// Shares the guard with noAdFound, so closing an ad counts as failure only if none has
		// been reported yet for this view.
		if( !mAdFailCalled ) {
			onAdViewFailed();
			mAdFailCalled = true;
		}
	}

	@Override
	public void hideInternal() {
		if( mMobFoxView != null ) {
			AdUtils.log("MobFox hide");
			mMobFoxView.setVisibility(View.GONE);
		} else {
			AdUtils.log("Can't hide mobfox, view null");
		}
	}

	@Override
	public void showInternal() {
		if( mMobFoxView != null ) {
			AdUtils.log("MobFox show");
			mMobFoxView.setVisibility(View.VISIBLE);
		} else {
			AdUtils.log("Can't show mobfox, view null");
			onAdViewFailed();
		}
	}

	@Override
	public void adShown(Ad ad, boolean completed) {
	}

	@Override
	protected void refreshInternal() {
		// Refresh closes the old view, then builds and adds a whole new one, using the current
		// testMode and resetting the failure guard.
		closeInternal();
		createInternal(testMode);
	}
}
