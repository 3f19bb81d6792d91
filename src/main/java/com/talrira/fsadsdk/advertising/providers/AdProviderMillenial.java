/*
 * Shows a Millennial Media banner inside the shared ad target and reports its outcome to the
 * AdProvider base class. createInternal picks a slot size, builds the hidden view at the bottom
 * centre and requests an ad; requestCompleted and requestFailed then call onAdViewSuccess or
 * onAdViewFailed. The other lifecycle methods only switch visibility, re-request or remove the
 * view, so they need createInternal to have run first. After closeInternal, millennialAdView is
 * null, and every method and callback checks this to ignore work on a closed provider.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class AdProviderMillenial extends AdProvider implements RequestListener {
	private MMAdView 	millennialAdView = null;
	private String 		millennialId = null;
	/**
	 * ApID sent instead of millennialId when createInternal is called with testMode true.
	 */
	private String		millennialTestId = "28913";
	
	/**
	 * Candidate sizes handed to getOptimalSlotSize; whichever it returns fixes both the ad request
	 * size and the layout size below.
	 */
	private List<BannerSizes> bannerSizesMap = new ArrayList<BannerSizes>(
			Arrays.asList(
				BannerSizes.BANNER_728X90,
				BannerSizes.BANNER_480X60,
				BannerSizes.BANNER_320X50
			)
		);
	
	public AdProviderMillenial(String id) {
		millennialId = id;
	}
	
	@Override
	public void createInternal(boolean testMode) {
		try {
			BannerSizes optimal = getOptimalSlotSize(getActivity(), bannerSizesMap);
			
			AdUtils.log("Optimal banner size for millenial is " + optimal);
			// Element 0 is read as the width and element 1 as the height, in dp.
			int bSize[] = getBannerSizeValues(optimal);
			int placementWidth = bSize[0];
			int placementHeight = bSize[1];
			
			AdUtils.log(getName() + " - onProviderCreate");
			millennialAdView = new MMAdView(getActivity());
			millennialAdView.setApid( ( testMode ? millennialTestId : millennialId) );
			millennialAdView.setListener(this);
			millennialAdView.setId(MMSDK.getDefaultAdId());
			millennialAdView.setWidth(placementWidth);
			millennialAdView.setHeight(placementHeight);
			
			// The ad view takes dp values but LayoutParams need pixels, so each side is scaled by
			// display density; for example, 50 dp at density 2.0 becomes 100 px.
			int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementWidth, getActivity().getResources().getDisplayMetrics());
			int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementHeight, getActivity().getResources().getDisplayMetrics());
			adParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
			
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			millennialAdView.setLayoutParams(adParams);
			MMRequest request = new MMRequest();
			millennialAdView.setMMRequest(request);
			// Added hidden so nothing appears until showInternal or resumeInternal makes it
			// visible.
			millennialAdView.setVisibility(View.GONE);
			getAdTarget().addView(millennialAdView);
			// Starts the request; its result comes back through requestCompleted or requestFailed,
			// since this object is the listener.
			millennialAdView.getAd();
			millennialAdView.setBackgroundColor(Color.TRANSPARENT);
		} catch(Exception e) {
			AdUtils.log("Error initialising AdMob provider: " + e.getMessage());
			// Any exception during setup is reported as a failed ad; millennialAdView may already
			// be set if the error came late.
			onAdViewFailed();
		}
	}
	
	@Override
	protected void Initialize() {
		// Sets up the Millennial SDK with the hosting activity.
		MMSDK.initialize(getActivity());
	}

	@Override
	public void pauseInternal() {
		if( millennialAdView != null ) {
			millennialAdView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void resumeInternal() {
		if( millennialAdView != null ) {
			millennialAdView.setVisibility(View.VISIBLE);
		} else {
			AdUtils.log("Can't resume millenial, view null");
			// Resuming without a view counts as a failure, whereas hideInternal only logs.
			onAdViewFailed();
		}
	}

	@Override
	protected void closeInternal() {
		if( millennialAdView != null ) {
			getAdTarget().removeView(millennialAdView);
			// Nulling the field marks the provider closed for every later call and callback.
			millennialAdView = null;
		} else {
			AdUtils.log("Can't close millenial, already closed");
		}
	}

	@Override
	public void showInternal() {
		if( millennialAdView != null ) {
			millennialAdView.setVisibility(View.VISIBLE);
		} else {
			onAdViewFailed();
			AdUtils.log("Can't show millenial, view null");
		}
	}

	@Override
	public void hideInternal() {
		if( millennialAdView != null ) {
			millennialAdView.setVisibility(View.GONE);
		} else {
			AdUtils.log("Can't hide millenial, view null");
		}
	}

	@Override
	public String getName() {
		return "millennial";
	}

	@Override
	public void MMAdOverlayClosed(MMAd ad) {
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
	}

	@Override
	public void onSingleTap(MMAd ad) {
		recordClick();
	}

	@Override
	public void requestCompleted(MMAd ad) {
		// A result arriving after closeInternal is not reported as success.
		if( millennialAdView == null ) {
			AdUtils.log("Can't complete millenial request, adview is null");
			pauseInternal();
			return;
		}
		
		AdUtils.log("millennial - Received ad");
		onAdViewSuccess();
		trackPageView("adreceived/millennial");
		recordImpression();
	}

	@Override
	public void requestFailed(MMAd ad, MMException exception) {
		// A failure after close is dropped without telling the base class.
		if( millennialAdView == null ) {
			AdUtils.log("Failed millenial request, adview is null");
			return;
		}
		AdUtils.log("millennial Ad failed to load with error code: " + exception.getCode());
		onAdViewFailed();
	}

	@Override
	protected void refreshInternal() {
		if( millennialAdView != null ) {
			// Re-requests on the existing view; the outcome again arrives through the same
			// callbacks.
			millennialAdView.getAd();
		} else {
			AdUtils.log("Can't refresh millenial, view null");
		}
	}

}
