/*
 * Shows a MoPub banner in the shared ad target and reports load results to the AdProvider base
 * class. createInternal swaps in the tablet ad unit on tablets, creates a full-width view at the
 * bottom, starts loading with auto-refresh on and adds it hidden. The banner callbacks turn loads
 * and clicks into success, impression and click records. closeInternal removes and destroys the
 * view and nulls mMoPubView, which the callbacks and lifecycle methods check.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class AdProviderMoPub extends AdProvider implements MoPubView.BannerAdListener {
	private MoPubView mMoPubView = null;

	private String moPubPublisherId;
	/**
	 * Ad unit id used in place of the banner id when the device reports itself as a tablet.
	 */
	private String tabletId;

	public AdProviderMoPub(String bannerId, String tabletId) {
		moPubPublisherId = bannerId;
		this.tabletId = tabletId;
	}

	@Override
	public String getName() {
		return "mopub";
	}

	@Override
	public void createInternal(boolean testMode) {
		try {
			AdUtils.log(getName() + " - onProviderCreate");

			mMoPubView = new MoPubView(getActivity());

			// This overwrites moPubPublisherId itself, so any later createInternal also keeps the
			// tablet id.
			if ("tablet".equals(DeviceCapabilities.getDeviceType(getActivity()))) {
				moPubPublisherId = tabletId;
			}

			// The view spans the width of the target, uses its own content height and sits at the
			// bottom.
			adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			mMoPubView.setBackgroundColor(Color.TRANSPARENT);
			mMoPubView.setAdUnitId(moPubPublisherId);
			mMoPubView.loadAd();
			mMoPubView.setVisibility(View.GONE);
			mMoPubView.setBannerAdListener(this);
			// Since the SDK reloads on its own schedule, refreshInternal only forces one extra
			// load.
			mMoPubView.setAutorefreshEnabled(true);
			getAdTarget().addView(mMoPubView, adParams);
			AdUtils.log(getName() + " - Called load ad");
		} catch (Exception e) {
			AdUtils.log(this.getClass() + " - Error creating object.");
			onAdViewFailed();
		}
	}
	
	@Override
	protected void Initialize() {
		
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {

	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		// Callbacks after closeInternal are ignored, so a closed provider reports no failure.
		if (mMoPubView == null) {
			AdUtils.log("Can't onAdFailedToLoad mopub, view is null");
			return;
		}

		AdUtils.log("mopub Ad failed to load with error code: " + errorCode);
		onAdViewFailed();
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		if (mMoPubView == null) {
			AdUtils.log("Can't load mopub ad, view is null");
			// A load reported after close is answered by hiding instead of counting an impression.
			hide();
		} else {
			recordImpression();
			onAdViewSuccess();
			trackPageView("adreceived/mopub");
		}
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		recordClick();
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {

	}

	@Override
	protected void closeInternal() {
		if (mMoPubView != null) {
			getAdTarget().removeView(mMoPubView);

			// The view is removed from the layout before it is destroyed; nulling the field then
			// marks the provider closed.
			mMoPubView.destroy();
			mMoPubView = null;
		} else {
			AdUtils.log("Can't close mopub, already closed");
		}
	}

	@Override
	public void pauseInternal() {
		if (mMoPubView != null) {
			AdUtils.log("Pausing MoPub");
			mMoPubView.setVisibility(View.GONE);
		} else {
			// Pausing without a view is treated as a failure here, while hideInternal only logs.
			onAdViewFailed();
			AdUtils.log("Can't pause mopub, view null");
		}
	}

	@Override
	protected void resumeInternal() {
		if (mMoPubView != null) {
			AdUtils.log("Resuming MoPub");
			mMoPubView.setVisibility(View.VISIBLE);
		} else {
			AdUtils.log("Can't resume mopub, view null");
			onAdViewFailed();
		}
	}

	@Override
	public void hideInternal() {
		if (mMoPubView != null) {
			AdUtils.log("Hide MoPub");
			mMoPubView.setVisibility(View.GONE);
		} else {
			AdUtils.log("Can't hide mopub, view null");
		}
	}

	@Override
	public void showInternal() {
		if (mMoPubView != null) {
			AdUtils.log("Show MoPub");
			mMoPubView.setVisibility(View.VISIBLE);
		} else {
			onAdViewFailed();
			AdUtils.log("Can't show mopub, view null");
		}
	}

	@Override
	protected void refreshInternal() {
		if (mMoPubView != null) {
			mMoPubView.loadAd();
		}
	}
}
